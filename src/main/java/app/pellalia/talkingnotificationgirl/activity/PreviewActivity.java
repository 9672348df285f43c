/*
 * Demo screen that shows the saved avatar's background, speaks a sample sentence with TextToSpeech
 * after one second, and closes itself after three. The engine is created in onCreate with this
 * activity as its init listener, and onInit sets the language chosen by getLocaleVoice. Both
 * timers run on one Handler so that onDestroy can cancel them together, and the engine is shut
 * down on both the back and destroy paths.
 */
package app.pellalia.talkingnotificationgirl.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import app.pellalia.talkingnotificationgirl.R;

import java.util.Locale;

public class PreviewActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    ImageView ivMain;
    SharedPreferences pref;
    /**
     * Created on the main thread, so the posted runnables run on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        pref = getApplicationContext().getSharedPreferences("mysettings", MODE_PRIVATE);
        tts = new TextToSpeech(this, this);

        ivMain = findViewById(R.id.ivMain);

        // Same mapping as the avatar chooser: an unknown stored value leaves the layout's image,
        // and no saved value shows the model background.
        if (pref.contains("avatar")) {
            if (pref.getString("avatar", "model").equals("model")) {
                ivMain.setImageResource(R.drawable.model_bg);
            } else if (pref.getString("avatar", "model").equals("reader")) {
                ivMain.setImageResource(R.drawable.reader_bg);
            } else if (pref.getString("avatar", "model").equals("spike")) {
                ivMain.setImageResource(R.drawable.spike_bg);
            } else if (pref.getString("avatar", "model").equals("robot")) {
                ivMain.setImageResource(R.drawable.robot_bg);
            }
        } else {
            ivMain.setImageResource(R.drawable.model_bg);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speakOut("This is a demo notification");
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the user's own back has already closed the screen.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        }, 3000);

    }


    private void speakOut(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("lg", text);
            // The four-argument speak exists from API 21; older devices use the three-argument
            // form. QUEUE_FLUSH drops anything still queued.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            Log.e("lg", text);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A result of missing data or an unsupported language is only logged.
            int result = tts.setLanguage(getLocaleVoice());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    public void onUtteranceCompleted(String uttId) {
        onBackPressed();
    }


    public Locale getLocaleVoice() {
        Locale mylocale;
        // Reads from its own preference file "FileName", not "mysettings". Values 0 to 4 map to US
        // English, French, Spanish (Spain), German (Germany) and Russian (Russia). An unset key
        // reads as 0, and any value outside 0 to 4 also falls back to US English.
        SharedPreferences prefs = getSharedPreferences("FileName", MODE_PRIVATE);
        int voiceLanguage = prefs.getInt("langues_voice", 0);
        switch (voiceLanguage) {
            case 0:
                mylocale = Locale.US;
                break;
            case 1:
                mylocale = Locale.FRENCH;
                break;
            case 2:
                mylocale = new Locale("es", "ES");
                break;
            case 3:
                mylocale = Locale.GERMANY;
                break;
            case 4:
                mylocale = new Locale("ru", "RU");
                break;
            default:
                mylocale = Locale.US;
        }
        return mylocale;
    }

    @Override
    public void onBackPressed() {
        // Shuts the engine down before leaving, so speech stops when the screen closes.
        tts.shutdown();
        super.onBackPressed();
    }

    /**
     * A screen destroyed before its timers ran, as after home or a rotation, drops them and
     * releases the engine.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        tts.shutdown();
        super.onDestroy();
    }
}
