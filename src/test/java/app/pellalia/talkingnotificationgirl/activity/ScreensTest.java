/*
 * Robolectric tests of the secondary screens, each reached the way a user reaches it. MainActivity
 * is launched with permissions granted, a button is tapped, and the recorded intent is used to
 * build the screen. A screen opened a second time in one test must show what the first instance
 * saved, because preferences last for the whole test. Time-driven behaviour, such as the preview's
 * speech and close, is checked by advancing the main looper's clock.
 */
package app.pellalia.talkingnotificationgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.pellalia.talkingnotificationgirl.R;
import app.pellalia.talkingnotificationgirl.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Opens a screen as the app does: by tapping its button on the launched home screen. */
    private static <T extends Activity> ActivityController<T> start(int button, Class<T> screen) {
        TestApp.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen is built from the intent the home screen actually sent, so any extras it
        // added reach the screen under test.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <T extends Activity> T open(int button, Class<T> screen) {
        return start(button, screen).get();
    }

    /**
     * Checks all four images at once, so a test proves that exactly one avatar shows its _on
     * drawable.
     */
    private static void assertAvatars(Activity screen, int model, int reader, int spike, int robot) {
        assertEquals(model, TestApp.image(screen, R.id.ivModel));
        assertEquals(reader, TestApp.image(screen, R.id.ivReader));
        assertEquals(spike, TestApp.image(screen, R.id.ivSpike));
        assertEquals(robot, TestApp.image(screen, R.id.ivRobot));
    }

    @Test
    public void avatarKeepsOneSelection() {
        AvatarActivity avatar = open(R.id.ivAvatar, AvatarActivity.class);
        // With nothing stored beforehand, "model" has been saved by the time the screen is open,
        // and it is shown as the selected avatar.
        assertEquals("model", TestApp.settings().getString("avatar", null));
        assertAvatars(avatar, R.drawable.model_on, R.drawable.reader_off, R.drawable.spike_off, R.drawable.robot_off);

        avatar.findViewById(R.id.ivSpike).performClick();
        assertEquals("spike", TestApp.settings().getString("avatar", null));
        assertAvatars(avatar, R.drawable.model_off, R.drawable.reader_off, R.drawable.spike_on, R.drawable.robot_off);

        // A new instance reads the saved choice back rather than falling back to "model".
        avatar = open(R.id.ivAvatar, AvatarActivity.class);
        assertAvatars(avatar, R.drawable.model_off, R.drawable.reader_off, R.drawable.spike_on, R.drawable.robot_off);
        avatar.findViewById(R.id.ivBack).performClick();
        assertTrue(avatar.isFinishing());
    }

    @Test
    public void previewSpeaksThenCloses() {
        // Stored before the screen opens, so the preview picks the robot background.
        TestApp.settings().edit().putString("avatar", "robot").commit();
        PreviewActivity preview = open(R.id.ivPreview, PreviewActivity.class);
        assertEquals(R.drawable.robot_bg, TestApp.image(preview, R.id.ivMain));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Only the main looper's clock moves: the text must be spoken within 1 s while the screen
        // stays open, and the screen must finish and shut the engine down by 3 s in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("This is a demo notification", tts.getLastSpokenText());
        assertFalse(preview.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(preview.isFinishing());
        assertTrue(tts.isShutdown());
    }

    @Test
    public void previewLeftEarlyRunsNoMoreTimers() {
        // Home is pressed at 0.5 s, and the system then destroys the stopped screen.
        ActivityController<PreviewActivity> preview = start(R.id.ivPreview, PreviewActivity.class);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // saveInstanceState comes before stop, in the same order the system uses when the user
        // leaves the screen.
        preview.pause().saveInstanceState(new Bundle()).stop().destroy();

        // Idling past both delays shows that the timers were cancelled: nothing was spoken and
        // finish was never called, yet the engine was still shut down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(preview.get().isFinishing());
        assertTrue(tts.isShutdown());
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void settingsShowAndSaveOnBack() {
        SettingActivity setting = open(R.id.ivSetting, SettingActivity.class);
        EditText caller = setting.findViewById(R.id.edtCaller);
        EditText sms = setting.findViewById(R.id.edtSms);
        SwitchButton smsSwitch = setting.findViewById(R.id.switch_sms);
        // Values shown with empty preferences: the caller greeting "Hi" and the SMS switch on.
        assertEquals("Hi", caller.getText().toString());
        assertTrue(smsSwitch.isChecked());

        caller.setText("Hello");
        // An empty SMS greeting must be saved as an empty string, not dropped.
        sms.setText("");
        smsSwitch.setChecked(false);
        // Idling runs any work the edits and the switch posted to the main looper before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.ivBack).performClick();
        assertTrue(setting.isFinishing());
        assertEquals("Hello", TestApp.settings().getString("caller", null));
        assertEquals("", TestApp.settings().getString("sms", null));
        // The untouched caller switch is saved as true as well.
        assertTrue(TestApp.settings().getBoolean("sw_caller", false));
        assertFalse(TestApp.settings().getBoolean("sw_sms", true));

        setting = open(R.id.ivSetting, SettingActivity.class);
        assertEquals("Hello", ((EditText) setting.findViewById(R.id.edtCaller)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchButton) setting.findViewById(R.id.switch_sms)).isChecked());
    }

    @Test
    public void dndStoresTheCheckBox() {
        DndActivity dnd = open(R.id.ivDnd, DndActivity.class);
        CheckBox box = dnd.findViewById(R.id.chbDnd);
        assertFalse(box.isChecked());
        // The click toggles the box and stores the value at once, without back being pressed.
        box.performClick();
        assertTrue(TestApp.settings().getBoolean("dnd", false));

        dnd = open(R.id.ivDnd, DndActivity.class);
        assertTrue(((CheckBox) dnd.findViewById(R.id.chbDnd)).isChecked());
        dnd.findViewById(R.id.chbDnd).performClick();
        assertFalse(TestApp.settings().getBoolean("dnd", true));
        dnd.findViewById(R.id.ivBack).performClick();
        assertTrue(dnd.isFinishing());
    }

    @Test
    public void faqShowsAnswersAndCloses() {
        FaqActivity faq = open(R.id.ivFaq, FaqActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches, ignoring case, any view whose text contains the phrase, and
        // the first match must hold the whole FAQ string.
        faq.getWindow().getDecorView().findViewsWithText(shown, "Who is announced?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(faq.getString(R.string.faq), ((TextView) shown.get(0)).getText().toString());
        faq.findViewById(R.id.ivBack).performClick();
        assertTrue(faq.isFinishing());
    }
}
