/*
 * Robolectric tests of a round. playLevel stores a level and starts the round the way the main
 * screen's play button does. awaitEndOfRound pumps the main looper until the round's fragment
 * opens the answer screen. The question_cards rows the round writes are counted through the same
 * DatabaseHelper, so every check follows the looper having been idled.
 */
package jp.galdero.playingcardsmemorygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The stored level becomes the first spinner entry on the main screen, so the default choice
     * sends that level, for example 2 in, 2 out.
     */
    private ActivityController<CardsActivity> playLevel(int stored) {
        Level level = db.getLevel();
        level.setLevel(stored);
        db.updatelevel(level);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.playButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CardsActivity.class, intent).setup();
    }

    /** Lets the fragment's timer tick in real time until the round opens the next screen. */
    private Intent awaitEndOfRound(CardsActivity cards) throws InterruptedException {
        // Gives up after 15 s. A round that never ends then returns null, and the caller fails
        // rather than hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while (shadowOf(cards).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            // Runs the tasks the timer posted; Robolectric's paused main looper runs nothing until
            // it is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(cards).getNextStartedActivity();
    }

    @Test
    public void playShowsTheLevelsCardsThenOpensTheAnswerScreen() throws InterruptedException {
        CardsActivity cards = playLevel(2).get();
        Intent answer = awaitEndOfRound(cards);
        assertEquals(AnswerCardsActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(2, answer.getIntExtra("level", 0));
        // Level 2 shows two cards and stores one row for each.
        assertEquals(2, db.getCardCount());
    }

    @Test
    public void eachShownCardIsStoredWithItsOwnRankAndSuit() throws InterruptedException {
        CardsActivity cards = playLevel(1).get();
        CardsActivity.PlaceholderFragment fragment = (CardsActivity.PlaceholderFragment)
                cards.getSupportFragmentManager().findFragmentById(R.id.container);
        List<Integer> shown = new ArrayList<>();
        // Each direct call to getCardId stores a card, so the nth stored row must name the
        // drawable returned by the nth call.
        for (int i = 0; i < 400; i++) {
            shown.add(fragment.getCardId());
        }
        List<Card> stored = db.getAllcards();
        for (int i = 0; i < shown.size(); i++) {
            Card card = stored.get(i);
            // Type then number, such as h and 7, forms the drawable entry name h7.
            String name = card.getType() + card.getNumber();
            assertEquals(name, cards.getResources().getResourceEntryName(shown.get(i)));
        }
        awaitEndOfRound(cards);
    }

    @Test
    public void leavingOrRotatingMidRoundKeepsOneTimer_nextRoundStartsEmpty() throws InterruptedException {
        ActivityController<CardsActivity> round = playLevel(5);
        // A recreate, as on rotation, must not start a second timer: after 1.7 s only one card has
        // been stored.
        round.recreate();
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getCardCount());

        // Destroying mid-round stops the timer, so 1.5 s later the count is still one.
        round.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getCardCount());
        // A new round started with the same intent and torn down at once leaves no rows: the
        // earlier row is gone, and no card is stored before teardown.
        Robolectric.buildActivity(CardsActivity.class, round.getIntent()).setup().pause().stop().destroy();
        assertEquals(0, db.getCardCount());
    }
}
