/*
 * Shows a run of random playing cards one at a time, records each card in the database, and then
 * hands over to the answer screen. The activity reads the level from its intent and sets the
 * static count from the number of stored card rows. The fragment's timer posts a tick to the main
 * thread every 1.5 seconds, after a 1 second delay. Each tick either shows and stores a new card
 * or, once count equals level, starts AnswerCardsActivity with the level and finishes. Count and
 * level are static, so the activity, the fragment and the timer task share them.
 */
package jp.galdero.playingcardsmemorygame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CardsActivity extends AppCompatActivity {

    private final static String TAG = "CardsActivity";
    private final static String PKG = "jp.galdero.playingcardsmemorygame.";
    private static int level;
    /**
     * Number of cards shown so far in this round; when the activity is recreated it resumes from
     * the stored row count, so a rotation does not restart the sequence.
     */
    private static int count;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        level = bundle.getInt("level");
        DatabaseHelper db = new DatabaseHelper(CardsActivity.this);
        // A new round drops the rows of a round that was left early; a recreated one keeps its own.
        if (savedInstanceState == null) {
            db.deletecard();
        }
        // On a fresh round this is 0 because the rows were just deleted; after recreation it
        // equals the number of cards already shown.
        count = db.getCardCount();

        setContentView(R.layout.activity_cards);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cards, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.menu_privacy) {
            Uri uri = Uri.parse("https://cardgame-maker.example/privacy-policy/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        private final static String TAG = "PlaceholderFragment";
        /**
         * Created on the main thread while the fragment is built, so posted work runs on the main
         * looper, where views may be touched.
         */
        private final Handler mHandler = new Handler();
        private Timer moveTimer;
        private MoveTimerTask moveTimerTask;
        private View rootView;
        private ImageView imageView;
        private DatabaseHelper db;

        /**
         * Runs on the Timer's background thread and only posts work, so every read and write of
         * count and of the view happens on the main thread. With level 3 and no stored rows, ticks
         * at 1.0, 2.5 and 4.0 seconds show cards at count 0, 1 and 2. The tick at 5.5 seconds sees
         * count 3 and opens the answer screen.
         */
        public class MoveTimerTask extends TimerTask {

            public void run() {

                // main looperに対して処理をキューイングします
                mHandler.post(new Runnable() {
                    public void run() {
                        Log.d("count", String.valueOf(count));
                        if (count == level) {
                            Activity activity = getActivity();
                            // When the fragment is detached, nothing happens on this tick and
                            // count still advances.
                            if (activity != null) {
                                moveTimer.cancel();

                                Intent intent = new Intent(activity, AnswerCardsActivity.class);
                                intent.putExtra("level", level);
                                startActivity(intent);
                                activity.finish();
                            }
                        } else {
                            if (imageView != null) {
                                imageView.setImageResource(getCardId());
                            }
                        }
                        count++;
                    }
                });

            }
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Log.d(TAG, "onCreateView");
            rootView = inflater.inflate(R.layout.fragment_cards, container, false);
            imageView = rootView.findViewById(R.id.cardImage);
            db = new DatabaseHelper(getActivity());


            // A retained fragment keeps its fields across a configuration change, but onCreateView
            // still runs again and starts a fresh timer here.
            setRetainInstance(true);

            moveTimer = new Timer();
            moveTimerTask = new MoveTimerTask();
            // First tick after 1000 ms, then one every 1500 ms; at a fixed rate, ticks that run
            // late are caught up rather than skipped.
            moveTimer.scheduleAtFixedRate(moveTimerTask,1000, 1500);


            return rootView;
        }

        /**
         * Stops the round's timer with the view it draws on, so a rotation leaves only the timer
         * that onCreateView starts again, and leaving the screen stops the round.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            moveTimer.cancel();
            // Dropping queued posts keeps a tick that was already handed to the main thread from
            // running after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Picks a random index into the cards resource array, stores the matching card row and
         * returns that entry's drawable for display. The rank is index/4+2, with 14 stored as 1,
         * and the suit follows index%4 in the order c, d, h, s. Index 49 gives 12+2=14, stored as
         * "1", with suit "d"; index 0 gives "2" of "c". The typed array is recycled only after the
         * resource id has been read from it.
         */
        public int getCardId() {
            TypedArray cardArray = getResources().obtainTypedArray(R.array.cards);
            Random rnd = new Random();
            int cardIndex = rnd.nextInt(cardArray.length());
            Card card = new Card();
            int num = cardIndex / 4 + 2;
            if (num == 14) {
                num = 1;
            }
            card.setNumber(String.valueOf(num));

            switch (cardIndex % 4) {
                case 0:
                    card.setType("c");
                    break;
                case 1:
                    card.setType("d");
                    break;
                case 2:
                    card.setType("h");
                    break;
                case 3:
                    card.setType("s");
                    break;
                default:
                    break;
            }
            // The row is written before the image is shown, so the stored rows follow the order in
            // which the player saw the cards.
            db.insertcard(card);
            int resourceId = cardArray.getResourceId(cardIndex, 0);
            cardArray.recycle();
            return resourceId;

        }

    }
}
