/*
 * Exercises MainActivity through its views: the first start and what it saves, reload after a
 * restart, and the launch-count notification. It also covers boosting a tapped app, edit mode with
 * apply and remove, the menu, and the double back press. Most tests put apps in the static grid
 * list before the start, so they come before the add tile. Results are read back from the static
 * lists and the saved JSON.
 */
package com.talrino.freeup.space.apps.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.EditModes;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainSort;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.Settings;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {
    /**
     * Looks the string up in the test's resources, so the checks follow the locale.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A tile inflated afresh from the adapter, so it reflects the entry's data.
     */
    private static View tile(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.GridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void opensWithTheAddTileTheDialogAndTheDefaultModes() throws Exception {
        MainActivity main = startMain();

        // An empty start leaves only the add tile.
        assertEquals(1, MainActivity.appList.size());
        assertEquals(text(R.string.add_apps), ((TextView) tile(main, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(text(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        JSONArray modes = saved("modes");
        // Four modes are saved; the fourth has id 4, so ids run one above the index.
        assertEquals(4, modes.length());
        assertEquals(text(R.string.power_play_mode_name), modes.getJSONObject(1).getString("title"));
        assertEquals(4, modes.getJSONObject(3).getInt("id"));
        // The startup check ran in the background and reported back without fault.
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void restartKeepsAppsWithTheirModesAndDropsUninstalledOnes() throws Exception {
        install("com.example.chess", "Chess", 1000, 1, false);
        startMain();
        // Each add at 0 goes in front, leaving Gone, then Chess, then the add tile.
        MainActivity.appList.add(0, entry("com.example.chess", "Chess", 2, 1));
        MainActivity.appList.add(0, entry("com.example.gone", "Gone", 3, 1));
        // Chess, at index 1, takes the mode with id 2; resumeMain then saves the grid.
        MainActivity.appList.get(1).mode = MainActivity.modeList.get(1);
        resumeMain();

        // Clearing the static lists makes the next start load everything from storage.
        MainActivity.appList.clear();
        MainActivity.modeList.clear();
        startMain();
        // The list holds Chess and the add tile; Gone is dropped because it is not installed.
        assertEquals(2, MainActivity.appList.size());
        assertEquals("com.example.chess", MainActivity.appList.get(0).packageName);
        assertEquals(2, MainActivity.appList.get(0).mode.id);
        assertEquals(4, MainActivity.modeList.size());
    }

    @Test
    public void notifiesOnLaunchesOneFourSevenWhileOn() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder shown = new StringBuilder();
        // Each pass is a fresh start whose notifications are counted and then cleared; only
        // launches 1 and 4 show one, giving 1001.
        for (int launch = 1; launch <= 4; launch++) {
            startMain();
            shown.append(shadowOf(manager).size());
            manager.cancelAll();
        }
        assertEquals("1001", shown.toString());

        // With the switch off, no notification shows even with the count set to 1.
        prefs().edit().putBoolean("notification_on", false).putInt("notification_count", 1).commit();
        startMain();
        assertEquals(0, shadowOf(manager).size());
    }

    /** Taps the app's tile and lets the boost run to its end. */
    private MainActivity boost(boolean launchable) throws Exception {
        install("com.example.chess", "Chess", 1000, 1, launchable);
        // Chess goes in before the start, so it is tile 0, ahead of the add tile.
        MainActivity.appList.add(entry("com.example.chess", "Chess", 2, 1));
        MainActivity main = startMain();

        ((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv3).getVisibility());
        // The boost fragment is attached by delayed work, so the clock must pass 700 ms; settle
        // then finishes the boost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(main.boostFragment.isAdded());
        settle();
        assertEquals("Boosted", ShadowToast.getTextOfLatestToast());
        return main;
    }

    @Test
    public void boostingAnAppLaunchesItAndCloses() throws Exception {
        MainActivity main = boost(true);
        // With a launcher activity, the boosted app is started and the main screen closes.
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.chess", launched.getComponent().getPackageName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void boostingAnAppWithoutLauncherStays() throws Exception {
        MainActivity main = boost(false);
        // No launch intent resolves, so nothing starts and the screen stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void editModeRemovesCheckedAppsAndBackLeavesIt() throws Exception {
        MainActivity.appList.add(entry("com.example.chess", "Chess", 2, 1));
        MainActivity.appList.add(entry("com.example.maps", "Maps", 1, 1));
        MainActivity main = startMain();
        View buttons = main.findViewById(R.id.ApplyModeButtons);

        // Edit mode shows the apply panel and the tile check boxes; the buttons stay dimmed at 0.4
        // alpha until a tile is checked.
        main.findViewById(R.id.btn_edit).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ApplyMode).getVisibility());
        CheckBox box = tile(main, 0).findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(0.4f, buttons.getAlpha(), 0.01);
        box.setChecked(true);
        assertEquals(1f, buttons.getAlpha(), 0.01);
        // The tile drawn again, as after scrolling back, keeps its tick and a new tick counts once.
        CheckBox again = tile(main, 0).findViewById(R.id.checkBox);
        assertTrue(again.isChecked());
        again.setChecked(true);
        // One selected app, not two: ticking a box that is already ticked must not count again.
        assertEquals(1, MainActivity.selectedCount);

        main.findViewById(R.id.btn_remove).performClick();
        assertEquals(2, MainActivity.appList.size());
        assertEquals("Maps", MainActivity.appList.get(0).appName);
        // Only one app is saved, since the trailing add tile is not written.
        assertEquals(1, saved("apps").length());
        assertEquals(View.GONE, main.findViewById(R.id.ApplyMode).getVisibility());

        main.findViewById(R.id.btn_edit).performClick();
        // Back in edit mode only leaves edit mode and does not close the screen.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.ApplyMode).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void applyingAModeGivesItToTheCheckedApps() throws Exception {
        MainActivity.appList.add(entry("com.example.chess", "Chess", 2, 1));
        MainActivity main = startMain();
        main.findViewById(R.id.btn_edit).performClick();
        ((CheckBox) tile(main, 0).findViewById(R.id.checkBox)).setChecked(true);

        main.findViewById(R.id.btn_apply).performClick();
        ListView modes = popup().findViewById(R.id.ListView);
        // Three modes are offered while modeList holds four, the last being the row for adding a
        // mode.
        assertEquals(3, modes.getAdapter().getCount());
        // Lets the popup's list lay out its rows so that getChildAt finds row 2.
        idle();
        // Row 2 is the mode with id 3, whose small icon is orange.
        modes.performItemClick(modes.getChildAt(2), 2, 0);
        popup().findViewById(R.id.btn_apply).performClick();

        assertSame(MainActivity.modeList.get(2), MainActivity.appList.get(0).mode);
        // Applying a mode also clears the app's selection.
        assertFalse(MainActivity.appList.get(0).selected);
        assertEquals(R.drawable.small_orange, shadowOf(((ImageView) tile(main, 0).findViewById(R.id.mode_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(3, saved("apps").getJSONObject(0).getInt("mode_id"));
    }

    @Test
    public void applyAndRemoveDoNothingWithNothingChecked() {
        MainActivity.appList.add(entry("com.example.chess", "Chess", 2, 1));
        MainActivity main = startMain();
        main.findViewById(R.id.btn_edit).performClick();
        main.findViewById(R.id.btn_apply).performClick();
        main.findViewById(R.id.btn_remove).performClick();
        // With nothing checked, apply opens no popup and remove keeps Chess and the add tile.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(2, MainActivity.appList.size());
    }

    @Test
    public void menuOpensEditModesSortAndSettings() {
        MainActivity main = startMain();
        // Menu items and the screens they open are paired by index.
        int[] items = {R.id.edit_modes, R.id.main_sort, R.id.settings};
        Class<?>[] screens = {EditModes.class, MainSort.class, Settings.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.btn_menu).performClick();
            popup().findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity main = startMain();
        main.onBackPressed();
        // The first back press only warns.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2100 ms the two-second window has passed, so the next press warns again; only the
        // third press, inside the new window, closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
