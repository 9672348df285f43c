/*
 * Stands in for the phone around the app in Robolectric tests. launch builds MainActivity and then
 * really creates and starts each service the activity asked for, because Robolectric only records
 * startService calls. The permission grant and the contacts provider must be set up before the
 * code under test runs. Preferences are read from the same "mysettings" file the app writes, so
 * tests can set a value before launching and check it afterwards.
 */
package app.pellalia.talkingnotificationgirl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pellalia.talkingnotificationgirl.activity.MainActivity;

/**
 * What the phone supplies around the app in tests: the launch, the services it starts and the
 * contacts provider.
 */
public class TestApp {

    /**
     * Order matters: MainActivityTest compares the app's permission request to this array element
     * by element.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE};

    /**
     * Launches the home screen, then creates and starts each service it asked for, as the phone's
     * system would.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Each intent is taken off the queue as it is read, so a service that starts another
        // service during its own start is picked up by this same loop.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName())
                    .asSubclass(Service.class);
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        return home;
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** The drawable resource an ImageView of the screen shows. */
    public static int image(Activity screen, int id) {
        // Throws ClassCastException if the id is not an ImageView; the result is the resource id
        // Robolectric recorded when the drawable was created.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences settings() {
        return app().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }

    public static void addContact(String number, String name) {
        // Each call registers a new provider instance, and its onCreate clears the static map. The
        // put must come after that, and only the contact added last survives; for example, adding
        // "5551234" and then "5550000" leaves only "5550000".
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.names.put(number, name);
    }

    /** Android's contacts provider, answering PhoneLookup queries with the names added above. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees the entries the tests add.
         * Keys must match the looked-up number exactly as a string.
         */
        static final Map<String, String> names = new HashMap<>();

        @Override
        public boolean onCreate() {
            names.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, and each row holds only the name,
            // so it fits a projection of one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The number is the URI's last path segment, as in a PhoneLookup filter URI;
            // selection, args and order are ignored.
            String name = names.get(uri.getLastPathSegment());
            if (name != null) {
                // An unknown number gives an empty cursor, not null.
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
