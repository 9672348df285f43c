/*
 * Tests spoken SMS announcements. A contact is added, the app is launched with ServiceSms really
 * started, and SMS_RECEIVED broadcasts carrying hand-built PDUs are sent to it. The receive helper
 * clears the service's record of spoken text before each broadcast, so a null result means that
 * this message spoke nothing.
 */
package app.pellalia.talkingnotificationgirl.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.pellalia.talkingnotificationgirl.TestApp;
import app.pellalia.talkingnotificationgirl.service.ServiceSms;

@RunWith(RobolectricTestRunner.class)
public class SMSEventTest {

    @Before
    public void setUp() throws Exception {
        TestApp.addContact("5551234", "Alice");
        TestApp.launch();
    }

    /** A 3GPP SMS-DELIVER PDU from a 7-digit national number, with the 7-bit text "Hi". */
    private static byte[] pdu(String number) {
        // The number needs an odd count of digits, so that the added F makes the pairs come out
        // even.
        String digits = number + "F";
        StringBuilder hex = new StringBuilder("00040781");
        for (int i = 0; i < digits.length(); i += 2) {
            // Swaps each pair of digits: for "5551234F" the pairs become 55, 15, 32 and F4.
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        hex.append("0000").append("62216180000000").append("02C834");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each two hex characters become one byte.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Sends the broadcast the phone sends for an arriving SMS and returns what was spoken. */
    private static String receive(String number) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp");
        // A null number sends the broadcast with no pdus extra at all.
        if (number != null) {
            sms.putExtra("pdus", new Object[]{pdu(number)});
        }
        TextToSpeech tts = ReflectionHelpers.getField(ServiceSms.getInstance(), "tts");
        // Cleared so that a message which speaks nothing returns null instead of the text spoken
        // before it.
        shadowOf(tts).clearLastSpokenText();
        TestApp.app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void messageFromContactIsAnnounced() {
        TestApp.settings().edit().putString("sms", "Hello").commit();
        assertEquals("Hello you have a message from Alice", receive("5551234"));

        TextToSpeech tts = ReflectionHelpers.getField(ServiceSms.getInstance(), "tts");
        // onDestroy is called directly, without a service controller, and it must shut the engine
        // down.
        ServiceSms.getInstance().onDestroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void silentUnlessActiveSwitchedOnAndKnown() {
        TestApp.settings().edit().putBoolean("active", false).commit();
        assertNull(receive("5551234"));
        TestApp.settings().edit().putBoolean("active", true).putBoolean("sw_sms", false).commit();
        assertNull(receive("5551234"));
        TestApp.settings().edit().remove("sw_sms").commit();
        // An unknown sender.
        assertNull(receive("5559999"));
        // A broadcast without PDUs.
        assertNull(receive(null));

        // A missing switch counts as on and a missing greeting reads "hi"; an empty one says "Hi".
        assertEquals("hi you have a message from Alice", receive("5551234"));
        TestApp.settings().edit().putString("sms", "").commit();
        assertEquals("Hi you have a message from Alice", receive("5551234"));
    }
}
