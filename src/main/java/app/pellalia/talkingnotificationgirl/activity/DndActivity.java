/*
 * Shows a checkbox bound to the boolean "dnd" in the "mysettings" preferences. The box is set from
 * the stored value, which is false when absent, and every click writes the box's new state back at
 * once. MainActivity reads the same key when it restarts so that its icon matches.
 */
package app.pellalia.talkingnotificationgirl.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.pellalia.talkingnotificationgirl.R;

public class DndActivity extends AppCompatActivity {

    SharedPreferences pref;
    ImageView ivBack;
    CheckBox chbDnd;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dnd);

        pref = getApplicationContext().getSharedPreferences("mysettings", MODE_PRIVATE);
        chbDnd = findViewById(R.id.chbDnd);
        ivBack = findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing key reads as false, which leaves the box unchecked.
        if (pref.getBoolean("dnd", false)) {
            chbDnd.setChecked(true);
        } else {
            chbDnd.setChecked(false);
        }

        // The click listener runs after the box has toggled, so isChecked already holds the new
        // state to store.
        chbDnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chbDnd.isChecked()) {
                    editor = pref.edit();
                    editor.putBoolean("dnd", true);
                    editor.commit();
                } else {
                    editor = pref.edit();
                    editor.putBoolean("dnd", false);
                    editor.commit();
                }
            }
        });


    }
}
