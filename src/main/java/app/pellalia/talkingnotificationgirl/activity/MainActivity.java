/*
 * Home screen that starts ServiceCall and ServiceSms, keeps the on/off flag "active", shows the
 * "dnd" flag, and opens the preview, avatar, do-not-disturb, settings and help screens. It shares
 * state with the other screens only through the "mysettings" preferences, read on creation and,
 * for "dnd", again in onRestart. The preview, avatar, do-not-disturb and on/off taps first pass
 * isPermissionGranted, which asks for the contacts, SMS and phone-state permissions and drops the
 * tap when any is missing. An Audience Network interstitial and an AdMob interstitial are created
 * and loaded on creation, shown after some navigations, and reloaded once dismissed.
 */
package app.pellalia.talkingnotificationgirl.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.pellalia.talkingnotificationgirl.R;
import app.pellalia.talkingnotificationgirl.service.ServiceCall;
import app.pellalia.talkingnotificationgirl.service.ServiceSms;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class MainActivity extends AppCompatActivity {

    ImageView ivOnOff, ivDnd, ivPreview, ivAvatar, ivSetting, ivRate, ivMore, ivFaq;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Both fields hold the same system audio service; audioManager serves the preview volume
     * check, and am is used only for the ring-volume logs.
     */
    AudioManager audioManager, am;
    /**
     * Media volume read by the most recent preview tap; 0 means muted.
     */
    int vol;
    /**
     * Audience Network interstitial, created once in initFBInterstitial and released in onDestroy.
     */
    private InterstitialAd interstitialAd;
    /**
     * AdMob interstitial, written fully qualified because the Audience Network class has the same
     * simple name.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Both services are started on every creation of this screen; starting a service that is
        // already running only delivers another start command to it.
        startService(new Intent(this, ServiceCall.class));
        startService(new Intent(this, ServiceSms.class));
        pref = getApplicationContext().getSharedPreferences("mysettings", MODE_PRIVATE);

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Each ad is created before its load call, and each load helper does nothing when its ad
        // object is null.
        initFBInterstitial(this);
        loadFBInterstitial();

        initAdmobInterstitial(this);
        loadAdmobInterstitial();


        ivOnOff = findViewById(R.id.ivOnOff);
        ivDnd = findViewById(R.id.ivDnd);
        ivPreview = findViewById(R.id.ivPreview);
        ivAvatar = findViewById(R.id.ivAvatar);
        ivSetting = findViewById(R.id.ivSetting);
        ivRate = findViewById(R.id.ivRate);
        ivMore = findViewById(R.id.ivMore);
        ivFaq = findViewById(R.id.ivFaq);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The icon is set only when the flag has been saved; with no saved value, the layout's
        // image stays. onRestart repeats this without the contains check.
        if (pref.contains("dnd")) {
            Log.e("hiii", pref.getBoolean("dnd", false) + "");

            if (pref.getBoolean("dnd", false)) {
                ivDnd.setImageResource(R.drawable.dnd_on);
            } else {
                ivDnd.setImageResource(R.drawable.dnd_off);
            }
        }

        ivDnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    Intent i = new Intent(MainActivity.this, DndActivity.class);
                    startActivity(i);
                }
            }
        });

        // First launch: the code saves "active" as true, so later reads and toggles start from a
        // stored value, and shows the on image.
        if (pref.contains("active")) {
            if (pref.getBoolean("active", true)) {
                ivOnOff.setImageResource(R.drawable.on_off_on);
            } else {
                ivOnOff.setImageResource(R.drawable.on_off_off);
            }
        } else {
            editor = pref.edit();
            editor.putBoolean("active", true);
            editor.commit();

            Log.e("def", pref.getBoolean("active", true) + "");
            ivOnOff.setImageResource(R.drawable.on_off_on);
        }


        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e("v", vol + "");
                    // TextToSpeech speaks on the media stream by default, so at volume 0 the
                    // preview would be silent. Instead of opening the screen, the code asks the
                    // user to raise the volume. Example: volume 0 shows the toast, and volume 1
                    // opens PreviewActivity.
                    if (vol > 0) {
                        Intent i = new Intent(MainActivity.this, PreviewActivity.class);
                        startActivity(i);
                        // Called right after startActivity, so a loaded ad shows over the newly
                        // opened screen; if no ad is loaded, nothing happens.
                        showFBInterstitial();
                    } else {
                        Toast.makeText(MainActivity.this, "Increase Media Volume", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    Intent i = new Intent(MainActivity.this, AvatarActivity.class);
                    startActivity(i);
                    showAdmobInterstitial();
                }

            }
        });

        ivFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, FaqActivity.class);
                startActivity(i);
            }
        });


        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(i);
                showFBInterstitial();
            }
        });

        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market URI is handled by the store app; if no app can open it, gotoStore
                // catches the failure and shows a toast.
                gotoStore("market://details?id=" + getPackageName());
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore("https://play.google.com/store/apps/developer?id=Example+Developer");
            }
        });

        ivOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    // The default true matches the value stored on first launch. Each tap flips
                    // the flag, the image and the toast together. Example: with active true, the
                    // tap shows the off image and the "Inactive" toast, then stores false.
                    if (pref.getBoolean("active", true)) {
                        ivOnOff.setImageResource(R.drawable.on_off_off);
                        Toast.makeText(MainActivity.this, "Inactive", Toast.LENGTH_SHORT).show();

                        Log.e("vol", am.getStreamVolume(AudioManager.STREAM_RING) + "");
                        editor = pref.edit();
                        editor.putBoolean("active", false);
                        editor.commit();
                    } else {
                        Log.e("vol", am.getStreamVolume(AudioManager.STREAM_RING) + "");
                        Toast.makeText(MainActivity.this, "Active", Toast.LENGTH_SHORT).show();
                        ivOnOff.setImageResource(R.drawable.on_off_on);

                        editor = pref.edit();
                        editor.putBoolean("active", true);
                        editor.commit();
                    }
                }

            }
        });

        ivDnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    Intent i = new Intent(MainActivity.this, DndActivity.class);
                    startActivity(i);
                    showAdmobInterstitial();
                }
            }
        });
    }

    //function to open playstore
    public void gotoStore(String url) {

        Uri uri = Uri.parse(url);

        // ACTION_VIEW lets the system choose any app that handles the URI. If none can,
        // startActivity throws ActivityNotFoundException, which is caught below so the screen
        // keeps running.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when all three runtime permissions are held. On API 23 and up, any missing
     * one triggers a request for all three with request code 1 and returns false, so the tapped
     * action does not run and the user must tap again after granting. Below API 23, permissions
     * are granted at install, so the method returns true.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted1");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked1");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE}, 1);
                return false;
            }
        } else {
            Log.v("TAG", "Permission is granted1");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            Log.d("TAG", "External storage2");
            // results are empty when the request was interrupted
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("re", "stmy+" + pref.getBoolean("dnd", false));

        if (pref.getBoolean("dnd", false)) {
            ivDnd.setImageResource(R.drawable.dnd_on);
        } else {
            ivDnd.setImageResource(R.drawable.dnd_off);
        }


    }

    private void initAdmobInterstitial(Context context) {
        // The unit id comes from a string resource. The listener acts only on close, loading the
        // next ad so that a later showAdmobInterstitial finds one ready; the other callbacks only
        // call super.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }


    /**
     * Unlike the Audience Network loader, this one does not check whether an ad is already loaded
     * before sending a request.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmobInterstitial() {
        // Shows the ad only if it has finished loading; otherwise the call does nothing and starts
        // no load.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }


    private void initFBInterstitial(Context context) {
        // The ad is bound to this activity with the unit id from resources. Dismissal loads the
        // next ad, errors are only logged, and the remaining callbacks are empty.
        interstitialAd = new InterstitialAd(MainActivity.this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fbi", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

            }


            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


    }

    /**
     * Releases the Audience Network ad, which holds this activity and its listener.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            // A new ad is requested only when none is currently loaded.
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public void showFBInterstitial() {
        if (interstitialAd != null) {
            // Like the AdMob helper, this shows only an ad that has finished loading and otherwise
            // does nothing.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }

    }


}
