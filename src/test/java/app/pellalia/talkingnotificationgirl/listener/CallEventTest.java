/*
 * Tests spoken call announcements from start to finish. A contact is added, the app is launched
 * with its services really started, and each call state is set on the shadow TelephonyManager
 * before the PHONE_STATE broadcast goes out. What was spoken is read from ServiceCall's private
 * TextToSpeech field. The announcements repeat on a loop that runs in real time, so the tests wait
 * with Thread.sleep and take several seconds each.
 */
package app.pellalia.talkingnotificationgirl.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import app.pellalia.talkingnotificationgirl.TestApp;
import app.pellalia.talkingnotificationgirl.service.ServiceCall;

@RunWith(RobolectricTestRunner.class)
public class CallEventTest {

    @Before
    public void setUp() throws Exception {
        // A new process: no call-state listener registered yet.
        ReflectionHelpers.setStaticField(CallEvent.class, "phoneListener", null);
        TestApp.addContact("5551234", "Alice");
        TestApp.launch();
    }

    /** The phone's call state changes, then its PHONE_STATE broadcast goes out. */
    private void callState(int state, String number) {
        Context app = TestApp.app();
        // The number is carried by the shadow's call state, because the broadcast intent carries
        // no extras.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        // Idling runs the receiver and anything it posted to the main thread before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowTextToSpeech tts() {
        // Needs the ServiceCall instance that TestApp.launch started in setUp.
        return shadowOf((TextToSpeech) ReflectionHelpers.getField(ServiceCall.getInstance(), "tts"));
    }

    private static List<String> spoken() {
        return tts().getSpokenTextList();
    }

    @Test
    public void ringingContactIsAnnouncedUntilAnswered() throws Exception {
        TestApp.settings().edit().putString("caller", "Hello").commit();

        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // A 5.5 s wait lets exactly one announcement through, as the list below must hold it only
        // once.
        Thread.sleep(5500);
        // The text is the stored greeting, then the fixed phrase, then the contact's name.
        assertEquals(Arrays.asList("Hello you have a call from Alice"), spoken());

        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // Five more seconds after OFFHOOK with no new entry shows that answering the call stops
        // the repeats.
        Thread.sleep(5000);
        assertEquals(1, spoken().size());

        // The next call is announced once, by one loop, however many broadcasts came before.
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        Thread.sleep(5500);
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(2, spoken().size());
    }

    @Test
    public void silentUnlessActiveSwitchedOnAndKnown() throws Exception {
        // Each ring clears the receiver's stop flag again, so a loop that a gate failed to hold
        // back would still speak within the 5.5 s wait below.
        TestApp.settings().edit().putBoolean("active", false).commit();
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        callState(TelephonyManager.CALL_STATE_IDLE, null);

        TestApp.settings().edit().putBoolean("active", true).putBoolean("sw_caller", false).commit();
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        callState(TelephonyManager.CALL_STATE_IDLE, null);

        TestApp.settings().edit().remove("sw_caller").commit();
        // 5559999 is not a contact, so nothing may be announced even though active is on and the
        // switch is back to its default.
        callState(TelephonyManager.CALL_STATE_RINGING, "5559999");
        Thread.sleep(5500);
        // This one check covers all three held-back rings above.
        assertTrue(spoken().isEmpty());
        callState(TelephonyManager.CALL_STATE_IDLE, null);

        // A missing switch counts as on and a missing greeting reads "hi"; an empty one says "Hi".
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        Thread.sleep(5500);
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        // Comparing as sets allows the phrase to be spoken more than once, but no other text.
        assertEquals(new HashSet<>(Arrays.asList("hi you have a call from Alice")), new HashSet<>(spoken()));
        // newCall is called directly with an empty greeting, bypassing the broadcast and the
        // gates.
        ServiceCall.getInstance().newCall("Alice", "");
        assertEquals("Hi you have a call from Alice", tts().getLastSpokenText());
    }
}
