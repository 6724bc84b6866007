/*
 * Gives every Robolectric test a clean start and shared helpers. Before each test it empties the
 * app's static lists and flags. It also routes AsyncTask work to a paused executor, so background
 * work runs only when a test calls settle. The helpers start and resume the main screen, follow
 * the activity a screen started, install fake packages with sized APK files, and read what the app
 * saved to shared preferences.
 */
package com.talrino.freeup.space.apps.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.EditModes;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;

/** Shared set-up: the app keeps its lists in static fields, which outlive a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh executor; it
     * holds tasks until runAll.
     */
    protected final PausedExecutorService background = new PausedExecutorService();
    /**
     * Set by startMain; resumeMain dereferences it, so a test must start the main screen first.
     */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void resetApp() {
        MainActivity.appList.clear();
        MainActivity.modeList.clear();
        MainActivity.selectedCount = 0;
        EditModes.isEditing = false;
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the queued background work and what it posts back. */
    protected void settle() {
        // runAll returns how many tasks ran, and idling may post results that queue new tasks, so
        // the loop repeats until a pass runs none. A task whose result starts another takes passes
        // of 1, 1 and 0, then a last idle.
        while (background.runAll() > 0) {
            idle();
        }
        idle();
    }

    protected static void idle() {
        // Runs only the messages due now on the paused main looper; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return mainController.get();
    }

    /** Brings the main screen back, as after a screen that it opened closes. */
    protected void resumeMain() {
        // Pause then resume makes MainActivity run onResume again; the tests that call this then
        // read the saved lists and the grid.
        mainController.pause().resume();
        settle();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off Robolectric's queue of started activities, so a later call sees the
        // next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The cast holds because the assertion above checked the class name.
        T started = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Installs a user app whose APK has the given size; a launchable one has a launcher activity. */
    protected static void install(String packageName, String label, long installed, long apkBytes, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // A temporary file sized with setLength gives the APK its byte count without writing any
        // data.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkBytes);
        }
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Only a launchable app gets a launcher activity, so a launch intent resolves only for it;
        // the boost tests rely on this split.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** An app on the grid, as AddApps leaves it. */
    protected static AppEntry entry(String packageName, String name, long added, long installed) {
        AppEntry app = new AppEntry(name, null);
        app.packageName = packageName;
        app.addedDate = added;
        app.installTime = installed;
        app.installedDate = "01/02/26";
        app.fileSize = "1.00 MB";
        return app;
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and this is the file that the saved helper reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_shared_pref", 0);
    }

    protected static JSONArray saved(String key) throws Exception {
        // Each saved value is an object holding one array under the same key, the shape
        // ModeStorage writes; if nothing has been saved, getString returns null and the parse
        // fails.
        return new JSONObject(prefs().getString(key, null)).getJSONArray(key);
    }

    protected static View popup() {
        // Fails if no popup was ever shown, so tests that expect none ask the shadow directly.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
