/*
 * Lets the user pick one of four avatars and stores the choice as the string under "avatar" in the
 * private "mysettings" preferences, which PreviewActivity reads to pick its background. On
 * creation the saved value decides which tile shows its highlighted image, and a first visit
 * writes "model" as the default. Each tile's click handler commits its own value and then redraws
 * all four tiles so that exactly one shows its on image.
 */
package app.pellalia.talkingnotificationgirl.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import app.pellalia.talkingnotificationgirl.R;

public class AvatarActivity extends AppCompatActivity {

    ImageView ivBack, ivModel, ivReader, ivSpike, ivRobot;
    SharedPreferences pref;
    /**
     * Shared by every handler; each one assigns a fresh editor before writing, so no pending edits
     * carry over between clicks.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        pref = getApplicationContext().getSharedPreferences("mysettings", MODE_PRIVATE);
        ivModel = findViewById(R.id.ivModel);
        ivReader = findViewById(R.id.ivReader);
        ivSpike = findViewById(R.id.ivSpike);
        ivRobot = findViewById(R.id.ivRobot);
        ivBack = findViewById(R.id.ivBack);

        // With a saved value, only the matching tile is switched to its on image, and the others
        // keep whatever image the layout gives them. A stored string other than the four known
        // values changes no tile. The "model" default passed to getString never applies here,
        // because the key is known to exist.
        if (pref.contains("avatar")) {
            if (pref.getString("avatar", "model").equals("model")) {
                ivModel.setImageResource(R.drawable.model_on);
            } else if (pref.getString("avatar", "model").equals("reader")) {
                ivReader.setImageResource(R.drawable.reader_on);
            } else if (pref.getString("avatar", "model").equals("spike")) {
                ivSpike.setImageResource(R.drawable.spike_on);
            } else if (pref.getString("avatar", "model").equals("robot")) {
                ivRobot.setImageResource(R.drawable.robot_on);
            }
        } else {
            // First visit: the code saves "model" so that later reads, here and in
            // PreviewActivity, find a value, and then draws the tiles to match.
            editor = pref.edit();
            editor.putString("avatar", "model");
            editor.commit();

            ivModel.setImageResource(R.drawable.model_on);
            ivReader.setImageResource(R.drawable.reader_off);
            ivSpike.setImageResource(R.drawable.spike_off);
            ivRobot.setImageResource(R.drawable.robot_off);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ivModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the choice is stored before the tiles are
                // redrawn and before any other screen reads it.
                editor = pref.edit();
                editor.putString("avatar", "model");
                editor.commit();

                ivModel.setImageResource(R.drawable.model_on);
                ivReader.setImageResource(R.drawable.reader_off);
                ivSpike.setImageResource(R.drawable.spike_off);
                ivRobot.setImageResource(R.drawable.robot_off);
            }
        });

        ivReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = pref.edit();
                editor.putString("avatar", "reader");
                editor.commit();

                // Same pattern as the other tiles: store "reader", then set one on image and three
                // off images, so the previous choice is cleared whatever it was.
                ivModel.setImageResource(R.drawable.model_off);
                ivReader.setImageResource(R.drawable.reader_on);
                ivSpike.setImageResource(R.drawable.spike_off);
                ivRobot.setImageResource(R.drawable.robot_off);
            }
        });

        ivSpike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = pref.edit();
                editor.putString("avatar", "spike");
                editor.commit();

                ivModel.setImageResource(R.drawable.model_off);
                ivReader.setImageResource(R.drawable.reader_off);
                ivSpike.setImageResource(R.drawable.spike_on);
                ivRobot.setImageResource(R.drawable.robot_off);
            }
        });

        ivRobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = pref.edit();
                editor.putString("avatar", "robot");
                editor.commit();

                ivModel.setImageResource(R.drawable.model_off);
                ivReader.setImageResource(R.drawable.reader_off);
                ivSpike.setImageResource(R.drawable.spike_off);
                ivRobot.setImageResource(R.drawable.robot_on);
            }
        });

    }
}
