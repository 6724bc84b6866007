/*
 * Robolectric tests drive the Settings screen, reached from the main screen's menu popup. They
 * check which intents its Review, Feedback and Share entries start, and how its toggle stores the
 * notification setting in shared preferences and acts on the next main screen start.
 */
package com.talrino.freeup.space.apps.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTest {
    private Settings openSettings() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_menu).performClick();
        popup().findViewById(R.id.settings).performClick();
        return next(main, Settings.class);
    }

    /**
     * Feedback and Share are expected to wrap their intent in a chooser, so the inner intent is
     * read from its extra.
     */
    private static Intent chosen(Settings settings) {
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void reviewFeedbackAndShareOpenTheirTargets() {
        Settings settings = openSettings();
        // Set true first so that the later false can only come from the Review click.
        prefs().edit().putBoolean("rate_on", true).commit();

        settings.findViewById(R.id.Review).performClick();
        // The review intent is started through the main activity, so it is read from that
        // activity's shadow.
        Intent review = shadowOf(MainActivity.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), review.getDataString());
        assertFalse(prefs().getBoolean("rate_on", true));

        settings.findViewById(R.id.Feedback).performClick();
        Intent mail = chosen(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        settings.findViewById(R.id.Share).performClick();
        Intent share = chosen(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void toggleShowsAndSavesTheNotificationSetting() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        startMain();
        // Saved before Settings opens so that the toggle starts unchecked.
        prefs().edit().putBoolean("notification_on", false).commit();
        Settings settings = openSettings();
        ToggleButton toggle = settings.findViewById(R.id.toggle_button);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue(prefs().getBoolean("notification_on", false));
        // The default of -1 means the zero must have been written when the toggle was turned on.
        assertEquals(0, prefs().getInt("notification_count", -1));
        // Clears earlier notifications so that the count of one comes from this restart alone.
        manager.cancelAll();
        startMain();
        assertEquals(1, shadowOf(manager).size());
        toggle.performClick();
        // With a default of true, a false result here must be a stored value.
        assertFalse(prefs().getBoolean("notification_on", true));
        assertFalse(MainActivity.notificationEnabled);
    }
}
