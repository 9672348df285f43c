/*
 * Speaks incoming-call announcements through a TextToSpeech engine owned by this service. onCreate
 * publishes the instance through getInstance and starts the engine; onInit then sets the voice
 * language from the stored "langues_voice" index. onDestroy unpublishes the instance and shuts the
 * engine down. Callers such as CallEvent check getInstance for null and then call newCall, which
 * builds the sentence and flushes any speech in progress.
 */
package app.pellalia.talkingnotificationgirl.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.pellalia.talkingnotificationgirl.other.glob;

import java.util.Locale;

public class ServiceCall extends Service implements TextToSpeech.OnInitListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not created.
     */
    private static ServiceCall instance;

    public static ServiceCall getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tts = new TextToSpeech(this, this);
    }

    @Override
    public void onDestroy() {
        instance = null;
        tts.shutdown();
        super.onDestroy();
    }

    private TextToSpeech tts;

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // The language comes from the "FileName" preferences, not from "mysettings"; an
            // unsupported result is only logged.
            int result = tts.setLanguage(getLocaleVoice());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    private void speakOut(String senderName,String greeting) {

        String intro;
        // An empty greeting becomes "Hi"; otherwise a greeting such as "Hello" gives "Hello you
        // have a call from " followed by the name.
        if ("".equals(greeting)){
            intro = "Hi you have a call from ";
        }else{
            intro =greeting+ " you have a call from ";
        }

        // QUEUE_FLUSH drops any pending utterance, so each repeat from the ringing loop replaces
        // the last one instead of queueing behind it; the four-argument speak exists from Lollipop
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("call", intro + senderName);

            tts.speak(intro + senderName, TextToSpeech.QUEUE_FLUSH, null, null);


        } else {
            Log.e("call", intro + senderName);

            tts.speak(intro + senderName, TextToSpeech.QUEUE_FLUSH, null);

        }



    }

    public void newCall(String sender,String greeting) {

        Log.e("ringing-s", glob.isRinging + "");

        speakOut(sender,greeting);

    }
    /**
     * Maps the stored index 0 to 4 to US English, French, Spanish (Spain), German (Germany) and
     * Russian (Russia); any other index, or none stored, falls back to US English.
     */
    public Locale getLocaleVoice() {
        SharedPreferences prefs = getSharedPreferences("FileName", MODE_PRIVATE);
        int voiceLanguage = prefs.getInt("langues_voice", 0);

        switch (voiceLanguage) {
            case 0:
               return Locale.US;

            case 1:
               return Locale.FRENCH;

            case 2:
               return new Locale("es", "ES");

            case 3:
               return Locale.GERMANY;

            case 4:
               return new Locale("ru", "RU");


        }
        return Locale.US;

    }
}
