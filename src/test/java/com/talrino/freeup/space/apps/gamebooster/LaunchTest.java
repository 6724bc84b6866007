/*
 * Checks the app's entry path: the launch intent names SplashScreen, and the splash picks its text
 * image by locale. Once its animation has run, the splash finishes and starts a MainActivity that
 * comes up visible.
 */
package com.talrino.freeup.space.apps.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start: the launcher opens SplashScreen, whose animation leads to the main screen. */
public class LaunchTest extends AppTest {
    private ActivityController<SplashScreen> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        // Only created, not started, so tests see the splash before its animation begins.
        return Robolectric.buildActivity(SplashScreen.class, launcher).create();
    }

    private static int shownText(SplashScreen splash) {
        ImageView text = splash.findViewById(R.id.image_splash_text);
        // The shadow reports which drawable resource the image was loaded from.
        return shadowOf(text.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashShowsItsTextThenOpensTheMainScreen() {
        ActivityController<SplashScreen> controller = launch();
        SplashScreen splash = controller.get();
        assertEquals(R.drawable.text_en_splash, shownText(splash));
        assertFalse(splash.isFinishing());

        // Robolectric runs the animation's frames as its clock advances.
        controller.start().resume().visible();
        // Idling runs what the animation posted; by its end the splash has finished and queued the
        // main screen.
        idle();
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        // Runs the main screen's startup background work before its state is checked.
        settle();
        assertFalse(main.isFinishing());
        assertTrue(main.getWindow().getDecorView().isShown());
    }

    @Test
    @Config(qualifiers = "ja")
    public void splashShowsTheJapaneseTextInJapanese() {
        assertEquals(R.drawable.text_jp_splash, shownText(launch().get()));
    }
}
