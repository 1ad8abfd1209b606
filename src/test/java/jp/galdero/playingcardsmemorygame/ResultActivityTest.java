/*
 * Robolectric tests of the result screen. build stores the round's cards through DatabaseHelper
 * and opens ResultActivity with the answer, level and time that the answer screen sends. The
 * verdict is read from the resultBoard background. Level progress, play count and review state are
 * read back from the same database, so the order of storeLevel, show and each assertion matters.
 * Popups are checked through the latest dialog ShadowAlertDialog recorded.
 */
package jp.galdero.playingcardsmemorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Stores the cards as the round does ("h7": suit h, number 7) and sends what the answer screen sends. */
    private ActivityController<ResultActivity> build(String answer, int playingLevel, String... cards) {
        for (String c : cards) {
            Card card = new Card();
            // The first character is the suit and the rest the rank, so d10 keeps 10 whole.
            card.setType(c.substring(0, 1));
            card.setNumber(c.substring(1));
            db.insertcard(card);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result", answer).putExtra("level", playingLevel).putExtra("clear_time", 1.5f);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup();
    }

    private ResultActivity show(String answer, int playingLevel, String... cards) {
        return build(answer, playingLevel, cards).get();
    }

    private void storeLevel(int value, int times) {
        Level level = db.getLevel();
        level.setLevel(value);
        level.setTimes(times);
        db.updatelevel(level);
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int board(ResultActivity activity) {
        // Compares the drawable id the background was created from, R.drawable.win or
        // R.drawable.lose.
        return shadowOf(activity.findViewById(R.id.resultBoard).getBackground()).getCreatedFromResId();
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void rightAnswerAtTheHighestLevelWinsAndCountsOneWin() {
        ResultActivity activity = show("H7 D10", 1, "h7", "d10");
        // The answer comes back in lower case, while the cards line ends each card with a space.
        assertEquals("Your answer: h7 d10", text(activity, R.id.yourText));
        assertEquals("Cards: h7 d10 ", text(activity, R.id.answerText));
        assertEquals("1.5s", text(activity, R.id.clearTime));
        assertEquals(R.drawable.win, board(activity));
        // A win at the stored highest level adds a win: level 1 with times 0 becomes times 1, and
        // the judged cards are deleted.
        assertEquals(1, db.getLevel().getLevel());
        assertEquals(1, db.getLevel().getTimes());
        assertEquals(0, db.getCardCount());

        activity.findViewById(R.id.endButton).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Next replays the level that was played, which need not be the highest.
        activity.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("level", 0));
    }

    @Test
    public void rotatingTheResultKeepsItsVerdict() {
        ActivityController<ResultActivity> result = build("H7", 1, "h7");
        Configuration landscape = new Configuration(result.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity; times staying at 1 shows the win is not
        // counted twice.
        result.configurationChange(landscape);
        assertEquals(R.drawable.win, board(result.get()));
        assertEquals("Cards: h7 ", text(result.get(), R.id.answerText));
        assertEquals(1, db.getLevel().getTimes());
    }

    @Test
    public void thirdWinRaisesTheLevelWithAPopup_fromLevelFiveTheReviewPopup() {
        // Two wins plus this one reach three, so level goes from 1 to 2 and times restarts at 0.
        storeLevel(1, 2);
        show("H7", 1, "h7");
        assertEquals(2, db.getLevel().getLevel());
        assertEquals(0, db.getLevel().getTimes());
        assertEquals("Your level is now up!", latestDialogMessage());

        // From 4 with two wins the level reaches 5, and the latest dialog is then the review
        // request.
        storeLevel(4, 2);
        show("H7", 4, "h7");
        assertEquals(5, db.getLevel().getLevel());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.write_five_stars_review),
                latestDialogMessage());
    }

    @Test
    public void wrongCardOrCountLoses_lowerLevelWinLeavesProgressAlone() {
        storeLevel(3, 1);
        // A wrong rank loses, and so does one right card out of two.
        assertEquals(R.drawable.lose, board(show("H8 D10", 3, "h7", "d10")));
        assertEquals(R.drawable.lose, board(show("H7", 3, "h7", "d10")));
        // A win at level 2, below the stored 3, still shows the win board but leaves level 3 and
        // times 1 untouched.
        assertEquals(R.drawable.win, board(show("H7", 2, "h7")));
        assertEquals(3, db.getLevel().getLevel());
        assertEquals(1, db.getLevel().getTimes());
    }

    @Test
    public void numberFirstAndSuitFirstTensFacesAndAcesAllMatch() {
        // A rank may come before its suit, Q stands for 12, and 1 is the ace.
        assertEquals(R.drawable.win, board(show("7H D10 SQ 1C", 1, "h7", "d10", "s12", "c1")));
        // Suit and rank may even be separate tokens: "10 H Q S" matches h10 and s12.
        assertEquals(R.drawable.win, board(show("10 H Q S", 1, "h10", "s12")));
    }

    @Test
    public void tweetAndLineShareTheCurrentLevel() {
        ResultActivity activity = show("H7", 1, "h7");
        activity.findViewById(R.id.tweetButton).performClick();
        // The tweet intent carries the current level and the game's hashtag, form-encoded in the
        // query.
        assertEquals("https://twitter.com/intent/tweet?text=+My+memory+is+currently+at+level+1%21"
                        + "+%23playingcardsmemorygame&url=http%3A%2F%2Fbit.ly%2F1qdyqiM",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.lineButton).performClick();
        // Without the LINE package only a toast appears. Once the shadow package manager installs
        // it, the same button starts the LINE message intent.
        assertEquals("The LINE app must be installed.", ShadowToast.getTextOfLatestToast());
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).installPackage(line);
        activity.findViewById(R.id.lineButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("line://msg/text/My memory is currently at level 1!"));
    }

    @Test
    public void everyThirtiethResultAsksForAReview() {
        // A stored count of 29 makes this result the 30th, which shows the review dialog.
        Playcount playcount = db.getPlaycount();
        playcount.setTimes(29);
        db.updateplaycount(playcount);
        ResultActivity activity = show("H7", 1, "h7");
        // The positive button opens the store page. Idling runs the click the dialog posted to the
        // main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=jp.galdero.playingcardsmemorygame",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Setting done back to 0 allows the popup again, and reset drops the earlier dialog so
        // that the next lookup sees the new one.
        Review asked = db.getReview();
        asked.setDone(0);
        db.updateReview(asked);
        ShadowAlertDialog.reset();
        // 59 makes this the 60th result, the next multiple of 30.
        playcount.setTimes(59);
        db.updateplaycount(playcount);
        show("H7", 1, "h7");
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button stores 9 in done.
        assertEquals(9, db.getReview().getDone());
    }
}
