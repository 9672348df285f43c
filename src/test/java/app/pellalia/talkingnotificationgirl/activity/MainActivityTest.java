/*
 * Robolectric tests of the home screen. Each test builds a fresh MainActivity with setup(), which
 * leaves the started activities and services in Robolectric's queues. The tap helper and the
 * assertions drain those queues in order. Preferences start empty in every test, so a stored value
 * comes either from the screen itself or from an earlier step of the same test.
 */
package app.pellalia.talkingnotificationgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.pellalia.talkingnotificationgirl.R;
import app.pellalia.talkingnotificationgirl.TestApp;
import app.pellalia.talkingnotificationgirl.service.ServiceCall;
import app.pellalia.talkingnotificationgirl.service.ServiceSms;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Permissions are granted before the activity is built; with false nothing is granted, so
     * every permission check the screen makes fails.
     */
    private static MainActivity launch(boolean granted) {
        if (granted) {
            TestApp.grantPermissions();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the view and returns the class name of the screen it opened, its action, or null. */
    private static String tap(MainActivity home, int id) {
        home.findViewById(id).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        if (opened == null) {
            return null;
        }
        // An explicit intent gives its class name; an implicit one, such as a permission request
        // or a store link, gives its action instead.
        return opened.getComponent() == null ? opened.getAction() : opened.getComponent().getClassName();
    }

    @Test
    public void launchStartsServicesAndStoresActive() {
        MainActivity home = launch(false);
        // Start order is asserted: ServiceCall comes first, then ServiceSms.
        assertEquals(ServiceCall.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceSms.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // Reading with default false means the test fails, rather than passes by default, if
        // launch never wrote the key.
        assertTrue(TestApp.settings().getBoolean("active", false));
    }

    @Test
    public void onOffFlipsActiveImageAndToast() {
        MainActivity home = launch(true);
        home.findViewById(R.id.ivOnOff).performClick();
        // The default here is true, the opposite of the value expected, for the same reason.
        assertFalse(TestApp.settings().getBoolean("active", true));
        assertEquals(R.drawable.on_off_off, TestApp.image(home, R.id.ivOnOff));
        assertEquals("Inactive", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.ivOnOff).performClick();
        assertTrue(TestApp.settings().getBoolean("active", false));
        assertEquals(R.drawable.on_off_on, TestApp.image(home, R.id.ivOnOff));
        assertEquals("Active", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionsButtonsRequestThemAndOpenNothing() {
        // The system shows one request at a time, so each tap gets a home screen of its own.
        for (int id : new int[]{R.id.ivOnOff, R.id.ivDnd, R.id.ivPreview, R.id.ivAvatar}) {
            MainActivity home = launch(false);
            // Robolectric records a permission request as a started activity with this action, and
            // the next line checks that the tap opened nothing else.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(home, id));
            assertNull(shadowOf(home).getNextStartedActivity());
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            // Every one of the four buttons must ask with request code 1 for all three
            // permissions, in TestApp.PERMISSIONS order.
            assertEquals(1, request.requestCode);
            assertEquals(Arrays.asList(TestApp.PERMISSIONS), Arrays.asList(request.requestedPermissions));
        }
        // A denied on/off tap leaves the stored active flag as launch wrote it.
        assertTrue(TestApp.settings().getBoolean("active", false));
        MainActivity home = launch(false);
        // Settings and FAQ open even without permissions, and on the same screen one after the
        // other.
        assertEquals(SettingActivity.class.getName(), tap(home, R.id.ivSetting));
        assertEquals(FaqActivity.class.getName(), tap(home, R.id.ivFaq));
    }

    @Test
    public void withPermissionsScreensOpenAndPreviewNeedsVolume() {
        MainActivity home = launch(true);
        assertEquals(AvatarActivity.class.getName(), tap(home, R.id.ivAvatar));
        assertEquals(DndActivity.class.getName(), tap(home, R.id.ivDnd));

        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // At music volume 0 the preview opens nothing and shows a toast; at volume 5 the same tap
        // opens the preview.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertNull(tap(home, R.id.ivPreview));
        assertEquals("Increase Media Volume", ShadowToast.getTextOfLatestToast());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(PreviewActivity.class.getName(), tap(home, R.id.ivPreview));
    }

    @Test
    public void storeLinksOpenOrToastWithoutStore() {
        MainActivity home = launch(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity handles, as happens on a phone without the store; the toast
        // asserted below is what the screen shows in that case.
        shadowOf(TestApp.app()).checkActivities(true);
        home.findViewById(R.id.ivRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName store = new ComponentName("com.android.vending", "Store");
        // Registers a fake store activity that accepts VIEW intents for market and https URIs, so
        // both links below resolve and are recorded with their data.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(store, filter);
        home.findViewById(R.id.ivRate).performClick();
        assertEquals("market://details?id=app.pellalia.talkingnotificationgirl",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.ivMore).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void dndImageFollowsStoredFlagOnReturn() {
        // No permissions are granted here, because the test only needs the DND image and never
        // taps a button.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(R.drawable.dnd_off, TestApp.image(home.get(), R.id.ivDnd));
        TestApp.settings().edit().putBoolean("dnd", true).commit();
        // The flag is written while the screen is showing, and dnd_on is expected only after the
        // stop, restart and resume cycle, so the screen must read the flag again when the user
        // returns.
        home.pause().stop().restart().start().resume();
        assertEquals(R.drawable.dnd_on, TestApp.image(home.get(), R.id.ivDnd));
    }
}
