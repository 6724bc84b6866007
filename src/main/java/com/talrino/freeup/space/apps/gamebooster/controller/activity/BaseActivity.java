package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity that wraps the context with Calligraphy so custom fonts apply to every screen.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every screen that extends this class gets the Calligraphy-wrapped context, so custom
        // fonts apply without any per-screen code.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle bundle, PersistableBundle p) {
        super.onCreate(bundle, p);
    }
}
