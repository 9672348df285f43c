/*
 * Speaks new-message announcements through its own TextToSpeech engine, with the same lifecycle as
 * ServiceCall. onCreate publishes the instance and starts the engine, onInit sets the language
 * from the "langues_voice" index, and onDestroy clears the instance and shuts the engine down.
 * SMSEvent calls newSMS only after checking getInstance for null.
 */
package app.pellalia.talkingnotificationgirl.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class ServiceSms extends Service implements TextToSpeech.OnInitListener {

    /**
     * Null until onCreate and again after onDestroy.
     */
    private static ServiceSms instance;

    public static ServiceSms getInstance() {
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

            // Reads "langues_voice" from the "FileName" preferences; an unsupported language is
            // only logged.
            int result = tts.setLanguage(getLocaleVoice());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }


        } else {
            Log.e("TTS", "Initilization Failed!");
        }


    }

    private void speakOut(String senderName, String greeting) {

      String intro;
        // An empty greeting becomes "Hi"; a greeting of "hi" gives "hi you have a message from "
        // followed by the sender name.
        if ("".equals(greeting)){
            intro = "Hi you have a message from ";
        }else{
            intro =greeting+ " you have a message from ";
        }
        // QUEUE_FLUSH cuts off any speech still playing when a new message is announced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            tts.speak(intro + senderName, TextToSpeech.QUEUE_FLUSH, null, null);

        } else {

            tts.speak( intro +senderName, TextToSpeech.QUEUE_FLUSH, null);

        }



    }

    public void newSMS(String sender, String greeting) {

        speakOut(sender, greeting);

    }
    /**
     * Index 0, or any value outside 1 to 4, gives US English; 1 gives French, 2 Spanish (Spain), 3
     * German (Germany) and 4 Russian (Russia).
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
            default:return Locale.US;


        }

    }
}
