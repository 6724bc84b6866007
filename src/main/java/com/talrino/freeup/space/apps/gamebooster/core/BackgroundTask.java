package com.talrino.freeup.space.apps.gamebooster.core;

import android.os.AsyncTask;

/**
 * Base of the app's background checks, such as StartupChecker's CheckTask.
 */
public abstract class BackgroundTask extends AsyncTask {
}
