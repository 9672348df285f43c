/*
 * Turns an incoming phone call into repeated spoken announcements of the caller's contact name. A
 * phone-state broadcast registers one PhoneListener. On ringing, the listener reads the
 * "mysettings" preferences and, if announcing is enabled, starts a thread that hands the name and
 * a greeting to the running ServiceCall every five seconds. Any other call state clears the shared
 * glob.isRinging flag and sets stop, which ends that thread. Callers not found in the contacts
 * give a null name and are never spoken.
 */
package app.pellalia.talkingnotificationgirl.listener;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.pellalia.talkingnotificationgirl.other.glob;
import app.pellalia.talkingnotificationgirl.service.ServiceCall;

public class CallEvent extends BroadcastReceiver {
    private Context context;
    /**
     * Set by the listener when ringing ends and checked by the announcing thread after each sleep;
     * a new ring resets it to false.
     */
    public Boolean stop = false;
    /** Registered once per process, by the first phone-state broadcast. */
    private static PhoneListener phoneListener;

    public CallEvent() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so the listener can reach a Context later; the listener belongs to the CallEvent
        // that created it, so it reads that instance's context, pref and stop.
        this.context = context;
        String action = intent.getAction();
        if (action.equals("android.intent.action.PHONE_STATE")) {
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Call-state changes arrive through PhoneListener, not through this receiver. The
            // first broadcast registers it, and it then hears every later change, so later
            // broadcasts register no second listener and start no duplicate loop.
            if (phoneListener == null) {
                phoneListener = new PhoneListener();
                telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {

        }
    }

    /**
     * Loaded on each ring and read by the announcing thread to pick the greeting.
     */
    public SharedPreferences pref;

    /**
     * Being an inner class, this listener works on the fields of the CallEvent that registered it,
     * and the static field keeps it as the only listener in the process.
     */
    private class PhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Looked up before any setting is checked; it is null when the number matches
                    // no contact, which then suppresses every announcement from the thread.
                    String name_caller = getContactName(context, incomingNumber);
                    pref = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
                    Log.e("cal", name_caller + "");
                    // glob.isRinging keeps the loop alive and is also logged by ServiceCall; stop
                    // is cleared so that a flag left over from the previous call does not end a
                    // thread started now.
                    glob.isRinging = true;
                    stop = false;
                    Log.e("sc", pref.getBoolean("active", true) + "");

                    // Announcing needs "active" to be stored and true; a missing key counts as off
                    // here, even though the getBoolean default is true.
                    if ((pref.contains("active")&&pref.getBoolean("active", true))) {


                        // If "sw_caller" is stored, its value decides; if it is absent, the else
                        // branch starts the same loop, so a missing switch counts as on.
                        if ((pref.contains("sw_caller")))
                        {
                            if (pref.getBoolean("sw_caller", true))
                            {



                                // Worked timing: for a ring lasting 12 s, the name is spoken at
                                // about 5 s and 10 s; after the next sleep stop is true, and the
                                // loop breaks before speaking again.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        while (glob.isRinging) {
                                            try {
                                                // The sleep comes first, so the first announcement
                                                // is about five seconds after ringing starts, and a
                                                // hang-up during the sleep is seen before anything
                                                // is spoken.
                                                Thread.sleep(5000);
                                                if (stop == true) {
                                                    break;
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Log.e("ringing", glob.isRinging + "");
                                            // Skips speaking but keeps looping when the caller is
                                            // not a contact or ServiceCall has not been created;
                                            // the greeting is the stored "caller" value if
                                            // present, otherwise "hi".
                                            if (name_caller != null)
                                                if (ServiceCall.getInstance() != null) {
                                                    if (pref.contains("caller")) {
                                                        ServiceCall.getInstance().newCall(name_caller, pref.getString("caller", "Hi"));
                                                    } else {
                                                        ServiceCall.getInstance().newCall(name_caller, "hi");
                                                    }
                                                }
                                        }

                                    }
                                }).start();




                            }}else{



                                // Same loop as above, used when no "sw_caller" value has been
                                // stored.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        while (glob.isRinging) {
                                            try {
                                                Thread.sleep(5000);
                                                if (stop == true) {
                                                    break;
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Log.e("ringing", glob.isRinging + "");
                                            if (name_caller != null)
                                                if (ServiceCall.getInstance() != null) {
                                                    if (pref.contains("caller")) {
                                                        ServiceCall.getInstance().newCall(name_caller, pref.getString("caller", "Hi"));
                                                    } else {
                                                        ServiceCall.getInstance().newCall(name_caller, "hi");
                                                    }
                                                }
                                        }

                                    }
                                }).start();




                        }




                    }
                    break;
                // Every non-ringing state ends announcing: clearing isRinging fails the while
                // test, and stop breaks the loop right after its current sleep.
                case TelephonyManager.CALL_STATE_IDLE:
                    glob.isRinging = false;
                    stop = true;
                    Log.e("ringing-idle", glob.isRinging + "");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    glob.isRinging = false;
                    stop = true;
                    Log.e("ringing-off", glob.isRinging + "");
                    break;
                default:
                    glob.isRinging = false;
                    stop = true;
                    Log.e("ringing-d", glob.isRinging + "");
            }
        }
    }


    /**
     * Queries the contacts PhoneLookup filter for the number and returns the display name of the
     * first matching row, or null when the query gives no cursor or no row; the cursor is closed
     * before returning.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }
}
