/*
 * Opens the game's start screen: the activity starts crash reporting and analytics, adds
 * PlaceholderFragment once, and routes the menu to the tutorial or the privacy page. The fragment
 * calls the helper's deletecard, reads the stored level and fills a spinner with one entry per
 * level, from the highest down. Its buttons play a tap sound and then start CardsActivity with the
 * chosen level, open TimeattackActivity, or only log a random number. The tap sound player belongs
 * to the fragment's view and is released in onDestroyView.
 */
package jp.galdero.playingcardsmemorygame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
	private static final int MAX = 33;
	//本番用
	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String TAG = "MainActivity";
	private static final String PKG = "jp.galdero.playingcardsmemorygame.";
	private FirebaseAnalytics mFirebaseAnalytics;

    private boolean testMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// On recreation the fragment manager restores the fragment already in the container, so
		// adding one only on a fresh start keeps a second copy from stacking on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment())
					.commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();


		switch (id) {
			// The settings item writes tutorial value 0 through the helper and then opens
			// TutorialActivity.
			case R.id.action_settings:
				DatabaseHelper mydbHelper = new DatabaseHelper(getApplicationContext());
				mydbHelper.updatetutorial(0);
				Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
				startActivity(intent);
				return true;
			// Opens the privacy page in whatever app handles ACTION_VIEW for a web link.
			case R.id.menu_privacy:
				Uri uri = Uri.parse("https://maker.example/privacy-policy/");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
				return true;
			default:
				break;
		}

		// Items not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		private String[] array_spinner;
		private Spinner spinner;
		/**
		 * Created in onCreateView and released in onDestroyView, so each view owns one player.
		 */
		private MediaPlayer se;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);

			se = MediaPlayer.create(getActivity(), R.raw.tap);

			//debug
			Random rnd2 = new Random();
			int n2 = rnd2.nextInt(100);
			Log.d(TAG, String.valueOf(n2));

			spinner = rootView.findViewById(R.id.spinner1);

			final DatabaseHelper mydbHelper = new DatabaseHelper(getActivity());
			// deletecard is called each time this view is built, before the level is read.
			mydbHelper.deletecard();

			final int level = mydbHelper.getLevel().getLevel();
			// Entries run from the highest level down. For example, level 3 gives "Lv.3", "Lv.2",
			// "Lv.1".
			array_spinner = new String[level];
			for (int i=0; i < level; i ++) {
				array_spinner[i] = "Lv." + String.valueOf(level-i);
			}

			ArrayAdapter adapter = new ArrayAdapter(
					getActivity(), R.layout.my_spinner_item, array_spinner);
			spinner.setAdapter(adapter);

			View playBtn = rootView.findViewById(R.id.playButton);
			View recommendedBtn = rootView.findViewById(R.id.recommendedButton);

			View.OnClickListener playListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					se.start();
					// Position i maps back to level minus i. With level 3, position 0 starts level
					// 3 and position 2 starts level 1.
					int i = spinner.getSelectedItemPosition();

					Log.d(TAG, String.valueOf(level-i));
					Intent intent = new Intent(getActivity(), CardsActivity.class);
					intent.putExtra("level", level-i);
					startActivity(intent);
				}
			};
			View.OnClickListener recommendedListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This button only plays the tap sound and logs a random number from 0 to 99.
					se.start();
					Random rnd = new Random();
					int n = rnd.nextInt(100);
					Log.d(TAG, String.valueOf(n));
				}
			};
			View.OnClickListener attackListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					se.start();
					// move to time attack mode
					Intent intent = new Intent(getActivity(), TimeattackActivity.class);
					startActivity(intent);
				}
			};

			playBtn.setOnClickListener(playListener);
			recommendedBtn.setOnClickListener(recommendedListener);
			rootView.findViewById(R.id.attackButton).setOnClickListener(attackListener);

			return rootView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// MediaPlayer.create returns null when it cannot create the player, so release is
			// guarded.
			if (se != null) {
				se.release();
			}
		}
	}
}
