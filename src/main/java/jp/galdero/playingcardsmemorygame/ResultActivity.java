/*
 * Shows the outcome of one round. The fragment compares the player's typed cards, passed in the
 * launching intent as result with level and clear_time, against the cards read from the database
 * helper, and marks the board as a win or a loss. A win at the stored level adds to a streak that
 * raises the level every third time, and the new level is written back. The play count rises on
 * every showing and drives an occasional review prompt, while a level-up prompt offers a tweet.
 * Buttons replay the same level, return to MainActivity, or share the level by tweet or through a
 * messaging app.
 */
package jp.galdero.playingcardsmemorygame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class ResultActivity extends AppCompatActivity {
	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String TAG = "ResultActivity";
	private static final String PKG = "jp.galdero.playingcardsmemorygame.";
	private static final int MAX = 25;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Adds the fragment only on a fresh start, because the fragment manager restores it on
		// recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment())
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch (id) {
			case R.id.action_settings:
				DatabaseHelper mydbHelper = new DatabaseHelper(getApplicationContext());
				mydbHelper.updatetutorial(0);
				Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
				startActivity(intent);
				return true;

			case R.id.menu_privacy:
				Uri uri = Uri.parse("https://maker.example/privacy-policy/");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		protected static final String TAG = "ResultActivity";
		/**
		 * A review done value of 0 allows the review popup. The popup's OK button stores done and
		 * its "don't show again" button stores 9 instead.
		 */
		protected static final int done = 1;
		protected static final int not_anymore = 9;

		/**
		 * Kept as a field so the click listeners and dialog callbacks reuse the same helper.
		 */
		private DatabaseHelper dbHelper;
		/**
		 * Set only by addLevelAndTimes. It is read by the popup choice and by tweet to prefix the
		 * level-up message.
		 */
		private boolean levelUp = false;
		/**
		 * Set once any popup has been shown, so a later check in onCreateView does not open a
		 * second one.
		 */
		private boolean displayed = false;

		private View rootView;
		private MediaPlayer se;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_result, container, false);

			TextView yourText = rootView.findViewById(R.id.yourText);
			TextView answerText = rootView.findViewById(R.id.answerText);

			//for review
			dbHelper = new DatabaseHelper(getActivity());
			// The count is raised before play30times reads it, so the 30th, 60th and later result
			// screens are the ones that qualify.
			addPlaycount();
			Review review = dbHelper.getReview();
			if (play30times() && review.getDone() == 0) {
				displayPopup();
				displayed = true;
			}

			se = MediaPlayer.create(getActivity(), R.raw.tap);

			Intent i = getActivity().getIntent();
			Bundle extras = i.getExtras();
			final int playingLevel = extras.getInt("level");

			//Get your result
			String your_result = extras.getString("result");
			// Every card becomes two characters. For example, "10H 3s" becomes "Ah 3s", which is
			// shown as "10h 3s" and compared as "Ah3s".
			your_result = typeReplaces(your_result);
			yourText.setText(yourText.getText() + display10(your_result));
			your_result = your_result.replaceAll(" ", "");

			//Get Clear time
			float cleartime = extras.getFloat("clear_time");

			//DBからカードデータ取得し、答え合わせ
			List<Card> cards = dbHelper.getAllcards();
			// Builds the correct answer string from the stored cards and shows it with the same
			// A-to-10 display rule.
			String answer = dbHelper.getCardsString(cards);
			answerText.setText(answerText.getText() + display10(answer));

			boolean lose = false;
			// Each card needs exactly two characters. Two cards need a length of 4; any other
			// length is a loss without comparing. With no cards and an empty result, both lengths
			// are 0, the loop never runs, and the round counts as a win.
			if (your_result.length() == cards.size() * 2) {
				int position = 0;
				for (Card card : cards) {
					String cardType = card.getType();
					String cardNumber = card.getNumber();
					cardNumber = numberReplaces(cardNumber);

					// position advances by two per card: the first character of each pair, then
					// the second.
					char your_card = your_result.charAt(position++);
					char your_type = your_result.charAt(position++);

					String your_type_s = String.valueOf(your_type);

					// A pair may come as number then suit or suit then number. A digit, or A, J, Q
					// or K, in first place counts as number first. Matching is case-sensitive, so
					// only lowercase stored suits can ever match.
					if (isDigit(String.valueOf(your_card)) || "AJQK".indexOf(your_card) >= 0) {
						//number first
						if (cardNumber.equals(String.valueOf(your_card)) && cardType.equals(your_type_s)) {
							//correct answer
						} else {
							lose = true;
							break;
						}
					} else {
						//type first
						if (cardNumber.equals(String.valueOf(your_type)) && cardType.equals(String.valueOf(your_card))) {
							//correct answer
						} else {
							lose = true;
							break;
						}
					}

				}
			} else {
				lose = true;
			}

			//end 正否判定

			TextView clearTime = rootView.findViewById(R.id.clearTime);
			clearTime.setText(String.valueOf(cleartime) + "s");

			//check and increase level or times
			Level level = dbHelper.getLevel();

			LinearLayout resultBoard = rootView.findViewById(R.id.resultBoard);
			//Correct Answer 正否判定、レベル増加処理
			if (lose) {
				resultBoard.setBackgroundResource(R.drawable.lose);
			} else {
				resultBoard.setBackgroundResource(R.drawable.win);
				// Only a win at the stored level counts toward the streak. Winning at a lower
				// level chosen from the spinner leaves the level record unchanged.
				if (playingLevel == level.getLevel()) {
					level = addLevelAndTimes(level);
					dbHelper.updatelevel(level);
				}
			}

			// At level 5 or above, with no review answer yet, the review popup takes the place of
			// the level-up popup; displayed keeps any two popups from both showing.
			if (!displayed && isLevelUp() && level.getLevel() >= 5 && review.getDone() == 0) {
				displayPopup();
				displayed = true;
			}
			if (!displayed && isLevelUp()) {
				displayLevelUpPopup();
			}

			//データ削除
			dbHelper.deletecard();


			View endBtn = rootView.findViewById(R.id.endButton);
			View nextBtn = rootView.findViewById(R.id.nextButton);
			View tweetButton = rootView.findViewById(R.id.tweetButton);
			View lineButton = rootView.findViewById(R.id.lineButton);

			View.OnClickListener endListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					se.start();
					Random rnd = new Random();
					int n = rnd.nextInt(100);
					Log.d(TAG, String.valueOf(n));

					// Returns to MainActivity with the current stored level and an end flag of
					// "1".
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.putExtra("level", dbHelper.getLevel().getLevel());
					intent.putExtra("end", "1");
					startActivity(intent);
				}
			};

			View.OnClickListener nextListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					se.start();
					Random rnd = new Random();
					int n = rnd.nextInt(100);
					Log.d(TAG, String.valueOf(n));

					// Replays the level that was just played, not the possibly raised stored
					// level.
					Intent intent = new Intent(getActivity(), CardsActivity.class);
					intent.putExtra("level", playingLevel);
					startActivity(intent);
				}
			};

			View.OnClickListener tweetListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					se.start();
					tweet();
				}
			};

			View.OnClickListener lineListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					se.start();
					Context context = getActivity();

					// Sharing goes to the messaging app only when its package is found; otherwise
					// a toast asks for it to be installed.
					if (appInstalled(context, "jp.naver.line.android")) {
						// LINEがインストールされている時の処理
						sendTextToLine(context);
					} else {
						// LINEがインストールされていない時の処理
						Toast.makeText(context, getString(R.string.must_be_installed_line_app), Toast.LENGTH_SHORT).show();
					}
				}

				private void sendTextToLine(Context context) {
					try {
						StringBuilder sb = new StringBuilder();
						Level level = dbHelper.getLevel();
						String msg = getString(R.string.currently_my_memory_is_the_level) + String.valueOf(level.getLevel()) + "!";
						sb.append("line://msg/text/" + msg).append(" #memca ")
								.append("http://bit.ly/1qdyqiM");
						// The text is parsed as an intent URI with URI_INTENT_SCHEME. Any
						// exception from parsing or starting it is caught, and nothing is shown.
						Intent intent = Intent.parseUri(sb.toString(), Intent.URI_INTENT_SCHEME);
						context.startActivity(intent);
					} catch (Exception e) {

					}
				}
			};


			nextBtn.setOnClickListener(nextListener);
			endBtn.setOnClickListener(endListener);
			tweetButton.setOnClickListener(tweetListener);
			lineButton.setOnClickListener(lineListener);

			return rootView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (se != null) {
				se.release();
			}
		}

		/**
		 * getPackageInfo throws NameNotFoundException for a package that is not installed, which
		 * becomes false.
		 */
		public boolean appInstalled(Context context, String pname) {
			PackageManager packageManager = context.getPackageManager();
			try {
				packageManager.getPackageInfo(pname, PackageManager.GET_ACTIVITIES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		//review rate
		private void displayPopup() {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
			dlg.setIcon(R.drawable.ic_launcher); // アプリアイコン

			dlg.setTitle(getString(R.string.congratulations));
			dlg.setMessage(getString(R.string.write_five_stars_review));
			dlg.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						// OK stores done, which is not 0, so the review check stops passing, and
						// then opens the store page.
						public void onClick(DialogInterface dialog, int id) {
							Review review = dbHelper.getReview();
							review.setDone(done);
							dbHelper.updateReview(review);
							gotoMarket(getActivity(), "jp.galdero.playingcardsmemorygame");
						}
					});

			dlg.setNeutralButton(getString(R.string.skip),
					new DialogInterface.OnClickListener() {
						// Skip stores nothing, so the review value stays 0 and the popup can show
						// again at the next multiple of 30 plays or at the next qualifying
						// level-up.
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			dlg.setNegativeButton(getString(R.string.dontshowagain),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Review review = dbHelper.getReview();
							review.setDone(not_anymore);
							dbHelper.updateReview(review);
						}
					});
			dlg.show();
		}

		private void gotoMarket(Context context, String pname) {
			Uri uri = Uri.parse("market://details"
					+ "?id=" + pname);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}

		/**
		 * Reads the level after any update in onCreateView, so the shared message carries the new
		 * level.
		 */
		public void tweet() {
			String buf;
			//level
			Level level = dbHelper.getLevel();
			String message = " " + getString(R.string.currently_my_memory_is_the_level) + String.valueOf(level.getLevel()) + "!";
			if (this.isLevelUp()) {
				message = getString(R.string.your_level_is_now_up) + message;
			}


			try {
				// Each part is URL-encoded on its own. The literal "+" between them stands for a
				// space in the query, and url is added as a second parameter.
				message = URLEncoder.encode(message, "UTF-8") + "+"
						+ URLEncoder.encode("#playingcardsmemorygame", "UTF-8");
				message += "&url=" + URLEncoder.encode("http://bit.ly/1qdyqiM", "UTF-8");
				buf = "https://twitter.com/intent/tweet?text=" + message;
			} catch (UnsupportedEncodingException e) {
				buf = null;
				e.printStackTrace();
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buf)));
		}

		/**
		 * Offered only when the level rose and the review popup was not shown instead; its
		 * positive button shares through tweet.
		 */
		private void displayLevelUpPopup() {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
			dlg.setIcon(R.drawable.ic_launcher); // アプリアイコン

			dlg.setTitle(getString(R.string.congratulations));
			dlg.setMessage(getString(R.string.your_level_is_now_up));
			dlg.setPositiveButton(getString(R.string.tweet),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							tweet();
						}
					});

			dlg.setNeutralButton(getString(R.string.skip),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			dlg.show();
		}

		private void addPlaycount() {
			Playcount playcount = dbHelper.getPlaycount();
			int times = playcount.getTimes();
			playcount.setTimes(times + 1);
			dbHelper.updateplaycount(playcount);
		}

		private boolean play30times() {
			Playcount playcount = dbHelper.getPlaycount();
			int times = playcount.getTimes();
			// True when the raised count is a multiple of 30. For example, 30 or 60 gives true and
			// 31 gives false.
			if (times % 30 == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Lowercases the suit letters and turns "10" into "A", so ten takes one character like
		 * every other rank. For example, "10D" becomes "Ad".
		 */
		private String typeReplaces(String string) {
			string = string.replaceAll("D", "d");
			string = string.replaceAll("H", "h");
			string = string.replaceAll("S", "s");
			string = string.replaceAll("C", "c");
			string = string.replaceAll("10", "A");
			return string;
		}

		/**
		 * Reverses the ten token for display. Every "A" in the string becomes "10".
		 */
		private String display10(String string) {
			string = string.replaceAll("A", "10");
			return string;
		}

		/**
		 * Maps a stored number to the one-character rank used in answers: 10 to A, 11 to J, 12 to
		 * Q and 13 to K. Lower numbers such as "7" pass through unchanged.
		 */
		private String numberReplaces(String number) {
			number = number.replaceAll("10", "A");
			number = number.replaceAll("11", "J");
			number = number.replaceAll("12", "Q");
			number = number.replaceAll("13", "K");

			return number;
		}

		/**
		 * Counts wins at the current level. A stored times value of 2 becomes 3, which raises the
		 * level by one, resets times to 0 and sets levelUp. A value of 0 becomes 1, and the level
		 * stays the same.
		 */
		private Level addLevelAndTimes(Level level) {
			int times = level.getTimes();
			int currentLevel = level.getLevel();
			times++;
			if (times == 3) {
				level.setLevel(currentLevel + 1);
				times = 0;
				this.setLevelUp(true);
			}
			level.setTimes(times);
			return level;
		}

		/**
		 * Tries to parse the single-character string as an int. Digits give true; letters such as
		 * A or h give false.
		 */
		private static boolean isDigit(final String value) {
			try {
				Integer.parseInt(value);
				return true;
			} catch (final NumberFormatException e) {
				return false;
			}
		}

		public boolean isLevelUp() {
			return levelUp;
		}

		public void setLevelUp(boolean levelUp) {
			this.levelUp = levelUp;
		}
	}
}
