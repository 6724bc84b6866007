/*
 * Shows a splash image and, when its animation ends, opens MainActivity and finishes itself. The
 * Japanese image is used when the default locale's language is "ja", and the English one
 * otherwise.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talrino.freeup.space.apps.gamebooster.R;

import java.util.Locale;

public class SplashScreen extends BaseActivity {
    private ImageView splashText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        splashText = (ImageView) findViewById(R.id.image_splash_text);
        // Only the language code is compared, so every Japanese region matches and all other
        // languages get the English image.
        if (Locale.getDefault().getLanguage().equals("ja")) {
            splashText.setImageDrawable(getResources().getDrawable(R.drawable.text_jp_splash));
        }
        else {
            splashText.setImageDrawable(getResources().getDrawable(R.drawable.text_en_splash));
        }
        Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_text_anim);
        splashAnimation.setAnimationListener(new SplashAnimationListener());
        splashText.startAnimation(splashAnimation);
    }

    class SplashAnimationListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            // Finishing removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            finish();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
}
