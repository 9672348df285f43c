/*
 * Edits the spoken texts for calls and SMS ("caller", "sms") and their on/off switches
 * ("sw_caller", "sw_sms") in the "mysettings" preferences. Saved values are loaded into the fields
 * on creation. All four are written back together only in onBackPressed, which both the back key
 * and the back icon reach.
 */
package app.pellalia.talkingnotificationgirl.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.pellalia.talkingnotificationgirl.R;

import com.suke.widget.SwitchButton;

public class SettingActivity extends AppCompatActivity {

    SharedPreferences settings;
    SwitchButton switch_sms, switch_caller;
    EditText edtCaller, edtSms;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        settings = getSharedPreferences("mysettings", MODE_PRIVATE);
        switch_caller = findViewById(R.id.switch_caller);
        switch_sms = findViewById(R.id.switch_sms);
        edtCaller = findViewById(R.id.edtCaller);
        edtSms = findViewById(R.id.edtSms);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each field or switch is filled only when its key exists; otherwise the layout's initial
        // value stays, and that value is what gets saved on back.
        if (settings.contains("caller")) {
            edtCaller.setText(settings.getString("caller", "Hi"));
        }

        if (settings.contains("sms")) {
            edtSms.setText(settings.getString("sms", "Hi"));
        }

        if (settings.contains("sw_caller")) {
            switch_caller.setChecked(settings.getBoolean("sw_caller", true));
        }
        if (settings.contains("sw_sms")) {
            switch_sms.setChecked(settings.getBoolean("sw_sms", true));
        }

    }

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = settings.edit();

        // An emptied field still returns a non-null Editable, so it is stored as an empty string;
        // "Hi" is written only when getText returns null.
        if (edtCaller.getText() == null) {
            editor.putString("caller", "Hi");
        } else {
            editor.putString("caller", edtCaller.getText().toString());
        }
        if (edtSms.getText() == null) {
            editor.putString("sms", "Hi");
        } else {
            editor.putString("sms", edtSms.getText().toString());
        }
        if (switch_caller.isChecked()) {
            editor.putBoolean("sw_caller", true);
        } else {
            editor.putBoolean("sw_caller", false);
        }
        if (switch_sms.isChecked()) {
            editor.putBoolean("sw_sms", true);
        } else {
            editor.putBoolean("sw_sms", false);
        }

        // A single synchronous commit for all four values, done before super.onBackPressed
        // finishes the screen.
        editor.commit();
        super.onBackPressed();
    }

}
