/*
 * Lets the player type back the cards that were just shown, then sends that answer to a results
 * screen. The activity records when the answer screen first opened and keeps that time when it is
 * recreated. Its nested fragment builds the input text from button taps. On OK, the fragment
 * passes that text, the level from the launching intent and the elapsed seconds to ResultActivity.
 * Suit buttons add a bare letter and number buttons add their label plus a space, so an entry
 * reads like "H5 D7 ".
 */
package jp.galdero.playingcardsmemorygame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnswerCardsActivity extends AppCompatActivity {

    private final static String TAG = "AnswerCardsActivity";
    private final static String PKG = "jp.galdero.playingcardsmemorygame.";
    /**
     * Static so that the OK listener in the static nested fragment can read it directly; it holds
     * wall-clock milliseconds, and the clear time is measured from it.
     */
    private static long startTime;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // onCreate also runs when the activity is recreated, so the start time of the first
        // creation is kept in the saved state and the clear time is measured from it.
        startTime = savedInstanceState == null
                ? System.currentTimeMillis() : savedInstanceState.getLong("start_time");
        setContentView(R.layout.activity_answer_cards);
        // The fragment is added only on first creation; on recreation the fragment manager puts
        // the saved fragment back into the container itself, and adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a rotation would restart the clock and
        // shorten the reported clear time.
        outState.putLong("start_time", startTime);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.answer_cards, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Stores 0 in the number column of the single tutorials row before opening the
            // tutorial screen; that value is read back through getTutorials.
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.updatetutorial(0);
            Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.menu_privacy) {
            // Opens the privacy policy page in whichever app handles a view intent for a web
            // address.
            Uri uri = Uri.parse("https://cardgame-maker.example/privacy-policy/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Tap sound shared by every button on this screen; it is created in onCreateView and
         * released in onDestroyView, so it must not be played after the view is gone.
         */
        private MediaPlayer se;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_answer_cards, container, false);
            se = MediaPlayer.create(getActivity(), R.raw.tap);

            // The launching intent must carry an extras bundle, which CardsActivity fills with the
            // level; getInt gives 0 when the "level" key is absent.
            final int level = getActivity().getIntent().getExtras().getInt("level");
            // The title is the two strings with the level number between them, for example a level
            // of 5 placed in the middle.
            getActivity().setTitle(getString(R.string.choose) + level + getString(R.string.cards_that_are_displayed));

            View heartButton = rootView.findViewById(R.id.heartButton);
            View diamondButton = rootView.findViewById(R.id.diamondButton);
            View spadeButton = rootView.findViewById(R.id.spadeButton);
            View clubButton = rootView.findViewById(R.id.clubButton);
            Button bkButton = rootView.findViewById(R.id.bkButton);
            Button clearButton = rootView.findViewById(R.id.clearButton);
            Button okButton = rootView.findViewById(R.id.ok);

            Button oneButton = rootView.findViewById(R.id.one);
            Button twoButton = rootView.findViewById(R.id.two);
            Button threeButton = rootView.findViewById(R.id.three);
            Button fourButton = rootView.findViewById(R.id.four);
            Button fiveButton = rootView.findViewById(R.id.five);
            Button sixButton = rootView.findViewById(R.id.six);
            Button sevenButton = rootView.findViewById(R.id.seven);
            Button eightButton = rootView.findViewById(R.id.eight);
            Button nineButton = rootView.findViewById(R.id.nine);
            Button tenButton = rootView.findViewById(R.id.ten);
            Button jButton = rootView.findViewById(R.id.j);
            Button qButton = rootView.findViewById(R.id.q);
            Button kButton = rootView.findViewById(R.id.k);

            final TextView selectText = rootView.findViewById(R.id.yourSelect);

            // Appends "H" with no trailing space, so a suit letter joins the next number tap into
            // one token such as "H5 ".
            View.OnClickListener heartListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    String strSelectText = (String) selectText.getText();
                    StringBuffer sb = new StringBuffer(strSelectText);
                    sb.append("H");
                    selectText.setText(sb);
                }
            };
            View.OnClickListener diamondListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    String strSelectText = (String) selectText.getText();
                    StringBuffer sb = new StringBuffer(strSelectText);
                    sb.append("D");
                    selectText.setText(sb);
                }
            };
            View.OnClickListener spadeListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    String strSelectText = (String) selectText.getText();
                    StringBuffer sb = new StringBuffer(strSelectText);
                    sb.append("S");
                    selectText.setText(sb);
                }
            };
            View.OnClickListener clubListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    String strSelectText = (String) selectText.getText();
                    StringBuffer sb = new StringBuffer(strSelectText);
                    sb.append("C");
                    selectText.setText(sb);
                }
            };
            // Removes the last character, and when that character is the space a number button
            // added, also the one before it; "H5 " becomes "H", "H" becomes empty, and empty text
            // is left alone.
            View.OnClickListener backspaceListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    CharSequence typedText = selectText.getText();
                    if (typedText.length() > 0) {
                        char lastchar = typedText.charAt(typedText.length() - 1);
                        int index = -1;
                        if (String.valueOf(lastchar).equals(" ")) {
                            index = -2;
                        }
                        selectText.setText(typedText.subSequence(0, typedText.length() + index));
                    }
                }
            };

            View.OnClickListener clearListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    selectText.setText("");
                }
            };
            View.OnClickListener okListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    // The end time is read first, so the sound and the string handling are not
                    // counted in the clear time.
                    long endTime = System.currentTimeMillis();
                    String strSelectText = (String) selectText.getText();

                    CharSequence typedText = selectText.getText();
                    // Only one trailing space is dropped, so "H5 D7 " is sent as "H5 D7"; an empty
                    // answer is sent as it is.
                    if (typedText.length() > 0) {
                        char lastchar = typedText.charAt(typedText.length() - 1);
                        if (String.valueOf(lastchar).equals(" ")) {
                            strSelectText = (String) typedText.subSequence(0, typedText.length() - 1);
                        }
                    }

                    Intent intent = new Intent(getActivity(), ResultActivity.class);
                    intent.putExtra("result", strSelectText);
                    intent.putExtra("level", level);
                    // Milliseconds are divided by a float, so 12345 ms becomes 12.345 seconds
                    // instead of being cut to 12.
                    intent.putExtra("clear_time", (endTime - startTime) / (float) 1000);
                    startActivity(intent);
                }
            };
            // One listener serves all thirteen number buttons, and the label of the pressed button
            // decides what is appended, followed by a space that separates tokens.
            View.OnClickListener cardListener = new View.OnClickListener() {
                public void onClick(View view) {
                    se.start();
                    String strSelectText = (String) selectText.getText();
                    StringBuffer sb = new StringBuffer(strSelectText);
                    // View.findViewById checks the view's own id first, so this returns the
                    // clicked button itself.
                    Button button = view.findViewById(view.getId());
                    String buttonText = button.getText().toString();
                    sb.append(buttonText);
                    sb.append(" ");
                    selectText.setText(sb);
                }
            };

            heartButton.setOnClickListener(heartListener);
            diamondButton.setOnClickListener(diamondListener);
            spadeButton.setOnClickListener(spadeListener);
            clubButton.setOnClickListener(clubListener);
            bkButton.setOnClickListener(backspaceListener);
            clearButton.setOnClickListener(clearListener);
            okButton.setOnClickListener(okListener);
            oneButton.setOnClickListener(cardListener);
            twoButton.setOnClickListener(cardListener);
            threeButton.setOnClickListener(cardListener);
            fourButton.setOnClickListener(cardListener);
            fiveButton.setOnClickListener(cardListener);
            sixButton.setOnClickListener(cardListener);
            sevenButton.setOnClickListener(cardListener);
            eightButton.setOnClickListener(cardListener);
            nineButton.setOnClickListener(cardListener);
            tenButton.setOnClickListener(cardListener);
            jButton.setOnClickListener(cardListener);
            qButton.setOnClickListener(cardListener);
            kButton.setOnClickListener(cardListener);

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // MediaPlayer.create returns null when it cannot prepare the sound, hence the check;
            // releasing frees the native player each time the view is torn down.
            if (se != null) {
                se.release();
            }
        }
    }
}
