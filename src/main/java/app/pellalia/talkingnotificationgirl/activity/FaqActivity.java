/*
 * Screen that inflates the FAQ layout and closes when its back image is tapped.
 */
package app.pellalia.talkingnotificationgirl.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import app.pellalia.talkingnotificationgirl.R;

/**
 * Shows the questions and answers of R.string.faq.
 */
public class FaqActivity extends AppCompatActivity {

    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so tapping the image ends the screen the same way
                // the system back key does.
                onBackPressed();
            }
        });
    }
}
