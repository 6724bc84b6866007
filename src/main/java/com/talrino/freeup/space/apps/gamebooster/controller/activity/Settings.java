/*
 * Offers review, feedback and share actions, a notification toggle, and an AdColony interstitial
 * shown when leaving the screen. Taps on the text rows come to the activity's own onClick, which
 * dispatches by view id. The toggle writes the notification flag to MainActivity's static field
 * and to preferences at once. For the ad, onCreate configures AdColony and builds the listener,
 * and onResume requests an ad when none is kept or the kept one has expired. The listener keeps a
 * filled ad and asks again when it is expiring, and onBackPressed shows the kept ad before
 * closing.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.util.IntentUtils;
import com.talrino.freeup.space.apps.gamebooster.data.storage.ModeStorage;

public class Settings extends BaseActivity implements View.OnClickListener {
    public FrameLayout toggleLayout;
    public TextView shareButton, feedbackButton, reviewButton, notificationButton;
    public ToggleButton notificationToggle;


    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
     */
    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", "feedback@apps.example", null));
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Sends the store link as plain text through a chooser, so the user picks the target app.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.gamebooster");
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        // adInterstitial stays null until a request is filled, so a back press before then closes
        // without an ad. finish is called directly instead of the super method.
        if (adInterstitial != null) {
            adInterstitial.show();
        }
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Review:
                // Opens the store page for this package, then stores rate_on as false in
                // preferences.
                IntentUtils.openUrl(MainActivity.instance, "market://details?id=" + MainActivity.instance.getPackageName());
                MainActivity.instance.prefsEditor.putBoolean("rate_on", false).commit();
                break;
            case R.id.Feedback:
                sendFeedbackEmail();
                break;
            case R.id.Share:
                shareApp();
                break;
        }
    }

    private AdColonyInterstitial adInterstitial;
    private AdColonyAdOptions adOptions;
    private AdColonyInterstitialListener adListener;
    private final String adColonyAppId = "YOUR_ADCOLONY_APP_ID";
    private final String adColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // Options and metadata are built once here and reused by both interstitial requests, the
        // one in onResume and the one in onExpiring.
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setUserID("unique_user_id")
                .setKeepScreenOn(true);

        // AdColony must be configured before any request is made. The first request comes from
        // onResume, which runs after onCreate, so this order holds.
        AdColony.configure(this, appOptions, adColonyAppId, adColonyZoneId);

        AdColonyUserMetadata userData = new AdColonyUserMetadata().setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");

        adOptions = new AdColonyAdOptions().setUserMetadata(userData);

        // Only the filled and expiring events act. The opened and not-filled handlers are empty,
        // so an unfilled request leaves adInterstitial as it was until the next onResume.
        adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                /* Keep the ad so it can be shown on back press */
                adInterstitial = ad;
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                /* Request a fresh ad */
                AdColony.requestInterstitial(adColonyZoneId, adListener, adOptions);
            }
        };


        toggleLayout = (FrameLayout) findViewById(R.id.toggle_lay);
        reviewButton = (TextView) findViewById(R.id.Review);
        feedbackButton = (TextView) findViewById(R.id.Feedback);
        shareButton = (TextView) findViewById(R.id.Share);
        notificationButton = (TextView) findViewById(R.id.Notification);
        reviewButton.setTypeface(MainActivity.primaryTypeface);
        feedbackButton.setTypeface(MainActivity.primaryTypeface);
        shareButton.setTypeface(MainActivity.primaryTypeface);
        notificationButton.setTypeface(MainActivity.primaryTypeface);
        reviewButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        View line1 = findViewById(R.id.line1);
        // Each separator fades from transparent to opaque over 900, 950 and 1000 ms, so they
        // appear one after another.
        Animation fadeIn1 = new AlphaAnimation(0.0f, 1.0f);
        fadeIn1.setInterpolator(new DecelerateInterpolator());
        fadeIn1.setDuration(900);
        line1.startAnimation(fadeIn1);
        View line2 = findViewById(R.id.line2);
        Animation fadeIn2 = new AlphaAnimation(0.0f, 1.0f);
        fadeIn2.setInterpolator(new DecelerateInterpolator());
        fadeIn2.setDuration(950);
        line2.startAnimation(fadeIn2);
        View line3 = findViewById(R.id.line3);
        Animation fadeIn3 = new AlphaAnimation(0.0f, 1.0f);
        fadeIn3.setInterpolator(new DecelerateInterpolator());
        fadeIn3.setDuration(1000);
        line3.startAnimation(fadeIn3);

        // Animate the buttons
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        // A fresh Animation per view keeps each duration separate. The toggle row and the three
        // buttons slide in over 500, 600, 700 and 800 ms.
        slideInAnimation.setDuration(500);
        slideInAnimation.setInterpolator(new DecelerateInterpolator());
        toggleLayout.startAnimation(slideInAnimation);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        slideInAnimation.setDuration(600);
        slideInAnimation.setInterpolator(new DecelerateInterpolator());
        reviewButton.startAnimation(slideInAnimation);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        slideInAnimation.setDuration(700);
        slideInAnimation.setInterpolator(new DecelerateInterpolator());
        feedbackButton.startAnimation(slideInAnimation);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        slideInAnimation.setDuration(800);
        slideInAnimation.setInterpolator(new DecelerateInterpolator());
        shareButton.startAnimation(slideInAnimation);

        notificationToggle = (ToggleButton) findViewById(R.id.toggle_button);
        // The toggle starts from the in-memory flag rather than reading preferences.
        notificationToggle.setChecked(MainActivity.notificationEnabled);

        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                MainActivity.notificationEnabled = isOn;

                // A new ModeStorage only carries the values to write. The count is reset to 0 when
                // notifications are turned on; otherwise the count written is whatever a fresh
                // ModeStorage holds.
                ModeStorage storage = new ModeStorage();
                storage.notificationEnabled = MainActivity.notificationEnabled;

                if (storage.notificationEnabled) {
                    storage.notificationCount = 0;
                }

                // Both keys are written and committed one after the other on every toggle change.
                MainActivity.instance.prefsEditor.putBoolean("notification_on", MainActivity.notificationEnabled).commit();
                MainActivity.instance.prefsEditor.putInt("notification_count", storage.notificationCount).commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the first one right after onCreate.
        // A request is made when no ad has been kept yet, or when the kept ad has expired.
        if (adInterstitial == null || adInterstitial.isExpired()) {
            // The request uses the same listener, so a filled result replaces adInterstitial.
            AdColony.requestInterstitial(adColonyZoneId, adListener, adOptions);
        }
    }
}
