/*
 * Starts the app under Robolectric the way the phone's launcher would, then prints a plain-text
 * picture of the home screen. The launcher activity's class name comes from the package's launch
 * intent and is loaded by reflection. The activity is driven through setup, and the views under
 * android.R.id.content are walked depth-first by print. The services the launch asked for are
 * listed last.
 */
package app.pellalia.talkingnotificationgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone's launcher does, under Robolectric, and prints what the home screen
 * shows and the services it started. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so services started in any
        // of those callbacks are already queued when the loop below reads them.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("Title: " + home.getTitle());
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            print(content.getChildAt(i));
        }
        Intent service;
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // stops at null.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("Started service: " + service.getComponent().getClassName());
        }
    }

    private static void print(View view) {
        // A hidden view also hides its whole subtree, because returning here skips the recursion
        // below.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints as "text" when it is a TextView and prints nothing
        // otherwise, but its children are still visited.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            System.out.println("  " + (id.isEmpty() ? "text" : id) + ": " + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println("  " + id + (view.isClickable() ? " (button)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
