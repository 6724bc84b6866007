/*
 * Drives AddApps, opened from the main grid's add tile. It checks that the screen refuses to sort
 * while loading and lists only installed apps not yet on the grid. It checks the size or install
 * date shown for each app and the re-sort on each popup choice. It checks that the checked apps
 * reach the grid and storage.
 */
package com.talrino.freeup.space.apps.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.AddApps;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AddAppsTest extends AppTest {
    /**
     * Each row is inflated anew with no recycled view, so it shows the adapter's data rather than
     * leftover widget state.
     */
    private static List<String> rows(AddApps screen, int textId) {
        ListView list = screen.findViewById(R.id.ListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private static void sortBy(AddApps screen, int choice) {
        screen.findViewById(R.id.sort_ll).performClick();
        popup().findViewById(choice).performClick();
    }

    @Test
    public void listsNewAppsSortsThemAndAddsTheChecked() throws Exception {
        // Install times and sizes differ for each app, so the name sort and the install sort order
        // Chess and Maps differently.
        install("com.example.maps", "Maps", 3_000_000_000L, 3 * 1048576, false);
        install("com.example.chess", "Chess", 1_000_000_000L, 1048576 / 2, false);
        install("com.example.owned", "Owned", 2_000_000_000L, 1, false);
        // Owned is already on the grid, so the list must leave it out.
        MainActivity.appList.add(entry("com.example.owned", "Owned", 1, 1));
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.GridView);

        // Position 1 is the add tile, after Owned.
        grid.performItemClick(null, 1, 0);
        AddApps screen = next(main, AddApps.class);
        // No sort may read the lists while the load task is still filling them.
        screen.findViewById(R.id.sort_ll).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ListView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.load_wheel).getVisibility());
        assertEquals(List.of("Chess", "Maps"), rows(screen, R.id.title));
        // Sizes are shown in MiB with two decimals: 524288 bytes gives 0.50 MB and 3145728 bytes
        // gives 3.00 MB.
        assertEquals(List.of("0.50 MB", "3.00 MB"), rows(screen, R.id.subtitle));

        sortBy(screen, R.id.sort_installed);
        // Newest install comes first, Maps at 3e9 ms before Chess at 1e9 ms, and the subtitle
        // switches to the install date.
        assertEquals(List.of("Maps", "Chess"), rows(screen, R.id.title));
        String date = new SimpleDateFormat("MM/dd/yy").format(3_000_000_000L);
        assertEquals(date, rows(screen, R.id.subtitle).get(0));
        assertEquals("Installed", ((TextView) screen.findViewById(R.id.sort_title)).getText().toString());
        sortBy(screen, R.id.sort_recent);
        // Only the Maps row is checked, found by its title, since this sort's order is not
        // asserted.
        assertEquals("3.00 MB", rows(screen, R.id.subtitle).get(rows(screen, R.id.title).indexOf("Maps")));
        sortBy(screen, R.id.sort_name);
        assertEquals(List.of("Chess", "Maps"), rows(screen, R.id.title));

        ListView list = screen.findViewById(R.id.ListView);
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.btn_add).performClick();
        assertTrue(screen.isFinishing());
        resumeMain();

        // The list now holds Maps, Owned and the add tile; the new app lands first in the grid and
        // in the saved array.
        assertEquals(3, MainActivity.appList.size());
        assertEquals("Maps", MainActivity.appList.get(0).appName);
        assertEquals("com.example.maps", saved("apps").getJSONObject(0).getString("package_name"));
    }

    @Test
    public void installSortKeepsAppsInstalledAtTheSameTime() throws Exception {
        install("com.example.maps", "Maps", 1000, 1, false);
        install("com.example.chess", "Chess", 1000, 1, false);
        MainActivity main = startMain();
        ((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 0, 0);
        AddApps screen = next(main, AddApps.class);
        settle();
        sortBy(screen, R.id.sort_installed);
        // Both apps install at 1000 ms, so only membership is asserted: an equal key must not drop
        // either app.
        assertTrue(rows(screen, R.id.title).containsAll(List.of("Chess", "Maps")));
    }
}
