/*
 * Robolectric tests of the start screen: the level spinner built from the stored level, the
 * tutorial and privacy menu items, and the time-attack path through TimeattackActivity to a round.
 * Each check builds a new MainActivity, so a test that changes the database must do so before
 * setupActivity.
 */
package jp.galdero.playingcardsmemorygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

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
public class MainActivityTest {

    @Before
    public void allowTapSound() {
        // Gives created players a 100 ms media so the tap sound can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void spinnerListsUnlockedLevelsFromTheHighest() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Spinner spinner = activity.findViewById(R.id.spinner1);
        // A new database holds level 1, so only Lv.1 is listed.
        assertEquals(1, spinner.getCount());
        assertEquals("Lv.1", spinner.getItemAtPosition(0));

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Level level = db.getLevel();
        level.setLevel(3);
        db.updatelevel(level);
        // The spinner is filled on creation, so only a new activity shows the stored level 3.
        spinner = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.spinner1);
        assertEquals(3, spinner.getCount());
        assertEquals("Lv.3", spinner.getItemAtPosition(0));
        // Levels run from the highest down: position 0 is Lv.3 and position 2 is Lv.1.
        assertEquals("Lv.1", spinner.getItemAtPosition(2));
    }

    @Test
    public void tutorialItemResetsTutorialAndOpensIt_privacyItemOpensBrowser() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The flag is set to 1 first so that the menu item's reset to 0 can be seen.
        db.updatetutorial(1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(0, db.getTutorials());
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        TutorialActivity shown = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // android.R.id.content holds the inflated layout, whose first child must be the text view
        // showing tutorial_text.
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertEquals(shown.getString(R.string.tutorial_text),
                ((TextView) content.getChildAt(0)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://maker.example/privacy-policy/", privacy.getDataString());
    }

    @Test
    public void timeAttackStartsTheChosenLevel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.attackButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeattackActivity.class.getName(), intent.getComponent().getClassName());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is registered after MainActivity, so only players made by the time-attack
        // screen are collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<TimeattackActivity> controller =
                Robolectric.buildActivity(TimeattackActivity.class, intent).setup();
        TimeattackActivity attack = controller.get();
        Spinner spinner = attack.findViewById(R.id.spinner1);
        // Position 2 sends level 3 although the stored level is 1, so this spinner starts at level
        // 1 and does not follow the stored level.
        spinner.setSelection(2);
        attack.findViewById(R.id.attackStartButton).performClick();
        Intent round = shadowOf(attack).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), round.getComponent().getClassName());
        assertEquals(3, round.getIntExtra("level", 0));

        // Teardown must release the screen's single player, leaving it in the END state.
        controller.pause().stop().destroy();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
