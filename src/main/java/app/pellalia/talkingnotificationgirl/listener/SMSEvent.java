/*
 * Speaks the sender's contact name when an SMS arrives. Each SMS_RECEIVED broadcast reads the
 * "mysettings" preferences and takes the originating address from the message PDUs. It looks that
 * address up in the contacts and, if a name is found and a ServiceSms is running, passes the name
 * with a greeting to that service. Unlike calls, each message is announced once, with no repeat
 * loop.
 */
package app.pellalia.talkingnotificationgirl.listener;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import app.pellalia.talkingnotificationgirl.service.ServiceSms;

public class SMSEvent extends BroadcastReceiver {
    private boolean isOnThisRingerMode;
    private Context context;
    private SMSEvent smsEvent;
    private int battery;

    public SMSEvent() {
        smsEvent = this;
    }


    @Override
    public void onReceive(Context ctx, Intent intent) {

        context = ctx;

        // Read on every broadcast, so a changed setting applies to the next message.
        pref = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        //description: message reçu
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {


                    try {
                        // Same gating as for calls: "active" must be stored and true; "sw_sms" set
                        // to false blocks announcing, while a missing "sw_sms" takes the else
                        // branch and announces.
                        if ((pref.contains("active") && pref.getBoolean("active", true))) {

                            if ((pref.contains("sw_sms"))) {

                                if (pref.getBoolean("sw_sms", true)) {
                                    // Null for senders not in the contacts, so those are never
                                    // announced.
                                    String senderName = getContactName(context, getNumberSMS(intent));

                                    if (senderName != null) {
                                        if (ServiceSms.getInstance() != null) {

                                            // The greeting is the stored "sms" string, or "hi"
                                            // when none is stored; ServiceSms turns an empty
                                            // string into "Hi".
                                            if (pref.contains("sms")) {

                                                ServiceSms.getInstance().newSMS(senderName,pref.getString("sms","Hi"));
                                            }else{ServiceSms.getInstance().newSMS(senderName,"hi");}


                                        }
                                    }
                                }
                            } else {
                                String senderName = getContactName(context, getNumberSMS(intent));

                                if (senderName != null) {
                                    if (ServiceSms.getInstance() != null) {

                                        if (pref.contains("sms")) {

                                            ServiceSms.getInstance().newSMS(senderName,pref.getString("sms","Hi"));
                                        }else{ServiceSms.getInstance().newSMS(senderName,"hi");}

                                    }
                                }


                            }
                        }

                    } catch (Exception e) {
                        // Any exception, such as one from a missing "pdus" extra or a failed
                        // lookup, is only logged, so the broadcast ends without speaking.
                        Log.e("Exception", e.getMessage());
                    }

        }
            }






    public SharedPreferences pref;

    /**
     * Decodes each PDU in the "pdus" extra and returns the originating address of the last one, or
     * an empty string when the intent has no extras.
     */
    public String getNumberSMS(Intent intent) {

        final Bundle bundle = intent.getExtras();

        String msgs = "", mob = "";

        if (bundle != null) {
            Object[] pdu = (Object[]) bundle.get("pdus");
            SmsMessage[] message = new SmsMessage[pdu.length];


            for (int i = 0; i < message.length; i++) {

                message[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                mob = message[i].getOriginatingAddress();
                msgs = msgs + message[i].getMessageBody().toString();
            }
        }
        return mob;

    }


    /**
     * Same lookup as CallEvent.getContactName: the first display name that matches the number
     * through PhoneLookup, or null.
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
