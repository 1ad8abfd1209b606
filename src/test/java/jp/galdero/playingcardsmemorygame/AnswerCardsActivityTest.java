/*
 * Robolectric tests of the answer screen opened for level 2. The tap helper clicks buttons and
 * then returns the yourSelect text. The intent that OK starts is checked for the trimmed answer,
 * the level and the elapsed time.
 */
package jp.galdero.playingcardsmemorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AnswerCardsActivityTest {
    private ActivityController<AnswerCardsActivity> controller;
    private AnswerCardsActivity activity;

    @Before
    public void openWithLevelTwo() {
        // Gives every MediaPlayer a 100 ms media with no preparation delay, so the players the
        // screen creates for its tap sounds have something to load.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerCardsActivity.class)
                .putExtra("level", 2);
        controller = Robolectric.buildActivity(AnswerCardsActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * With no ids it clicks nothing and only reads the current answer, which is how the rotation
     * test reads it back.
     */
    private String tap(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        return ((TextView) activity.findViewById(R.id.yourSelect)).getText().toString();
    }

    @Test
    public void suitAndRankButtonsBuildTheAnswerThatOkSends() {
        assertEquals("Choose the 2 cards that were displayed", activity.getTitle().toString());
        // Each card is a suit letter, then its rank, then a space, so the field keeps a trailing
        // space that OK's extra drops.
        assertEquals("H7 D10 ", tap(R.id.heartButton, R.id.seven, R.id.diamondButton, R.id.ten));
        tap(R.id.ok);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("H7 D10", result.getStringExtra("result"));
        assertEquals(2, result.getIntExtra("level", 0));
    }

    @Test
    public void backspaceTakesACardsSpaceWithTheCharacterBefore_clearEmpties() {
        // "S1 " loses both the space and the 1 in one press. On the next line the first press
        // empties "S" and the second shows that backspace on an empty field leaves it empty.
        assertEquals("S", tap(R.id.spadeButton, R.id.one, R.id.bkButton));
        assertEquals("", tap(R.id.bkButton, R.id.bkButton));
        assertEquals("", tap(R.id.clubButton, R.id.k, R.id.clearButton));
    }

    @Test
    public void rotatingKeepsTheTypedAnswerAndTheStartTime() throws InterruptedException {
        tap(R.id.heartButton, R.id.seven);
        Thread.sleep(300);
        // recreate rebuilds the activity as a rotation does, so the new instance must restore both
        // the typed text and the start time.
        activity = controller.recreate().get();
        assertEquals("H7 ", tap());
        tap(R.id.ok);
        // The 300 ms slept before recreating still counts, so clear_time, in seconds, is at least
        // 0.3.
        assertTrue(shadowOf(activity).getNextStartedActivity().getFloatExtra("clear_time", 0) >= 0.3f);
    }
}
