/*
 * Works the mode screens reached from the main menu. EditModes lists the modes with a trailing row
 * for adding one, and AddModes creates or edits a mode. DeleteModes removes checked custom modes,
 * and MainSort sets the grid order. After a child screen closes, each test resumes EditModes
 * through editController before reading storage, as returning to it would. Results are read from
 * MainActivity's static lists and the saved JSON.
 */
package com.talrino.freeup.space.apps.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.AddModes;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.DeleteModes;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.EditModes;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainSort;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ModesTest extends AppTest {
    /**
     * Set by openEditModes; save and the delete test need it to resume EditModes.
     */
    private ActivityController<EditModes> editController;

    private EditModes openEditModes() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_menu).performClick();
        popup().findViewById(R.id.edit_modes).performClick();
        // Built from the intent that the menu choice started, so EditModes sees what the main
        // screen sent.
        editController = Robolectric.buildActivity(EditModes.class, shadowOf(main).getNextStartedActivity()).setup();
        return editController.get();
    }

    /**
     * The last row adds a mode; any other row opens that mode for editing.
     */
    private AddModes openRow(EditModes edit, int position) {
        ListView list = edit.findViewById(R.id.ModeList);
        list.performItemClick(null, position, 0);
        return next(edit, AddModes.class);
    }

    /** Saves the mode and returns to EditModes, which saves the list. */
    private void save(AddModes screen) {
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(screen.isFinishing());
        editController.pause().resume();
    }

    private static String savedMode(int index, String key) throws Exception {
        // get().toString() lets booleans and numbers be compared as text, such as false or 2.
        return saved("modes").getJSONObject(index).get(key).toString();
    }

    @Test
    public void createsAModeBeforeTheAddRowWithItsSettings() throws Exception {
        EditModes edit = openEditModes();
        // Row 3 is the add row, after the three built-in modes.
        AddModes screen = openRow(edit, 3);
        ((RadioButton) screen.findViewById(R.id.radio_blue)).setChecked(true);
        ListView toggles = screen.findViewById(R.id.toggle_list);
        ((ToggleButton) toggles.getChildAt(1).findViewById(R.id.toggle_button)).setChecked(false);
        ((Spinner) toggles.getChildAt(2).findViewById(R.id.spinner)).setSelection(2);
        // Running the looper lets the spinner's selection take effect before the next step.
        idle();
        // Scrolls row 5 into view; ListView keeps children only for visible rows, so the child
        // index is the row minus the first visible position.
        toggles.setSelection(5);
        idle();
        ((Spinner) toggles.getChildAt(5 - toggles.getFirstVisiblePosition()).findViewById(R.id.spinner)).setSelection(1);
        idle();
        save(screen);

        // The new mode is inserted at index 3, before the add row, which moves to index 4.
        assertEquals(5, MainActivity.modeList.size());
        ApplyModeItem mode = MainActivity.modeList.get(3);
        // With the name left empty, the mode is named Custom Mode 1, and its id of 5 continues
        // after the four existing ids.
        assertEquals("Custom Mode 1", mode.name);
        assertEquals(5, mode.id);
        assertEquals(R.drawable.icon_blue, mode.iconId);
        assertEquals(R.drawable.small_blue, mode.smallIconId);
        // Mobile data keeps its default of on.
        assertTrue(mode.mobileData);
        assertFalse(mode.bluetooth);
        assertEquals(2, mode.autoBrightness);
        assertEquals(1, mode.sound);
        assertEquals("New Mode", MainActivity.modeList.get(4).name);
        // The saved JSON holds the changed toggle and the spinner index.
        assertEquals("false", savedMode(3, "bluetooth"));
        assertEquals("2", savedMode(3, "autobrightness"));
    }

    @Test
    public void anEmptyNameTakesTheLowestFreeNumber() throws Exception {
        EditModes edit = openEditModes();
        List<String> names = new ArrayList<>();
        // The names are typed in turn; each new mode sits at size minus 2, just before the add
        // row.
        for (String typed : new String[] {"", "Custom Mode 3", "", ""}) {
            AddModes screen = openRow(edit, MainActivity.modeList.size() - 1);
            ((EditText) screen.findViewById(R.id.et_name)).setText(typed);
            save(screen);
            names.add(MainActivity.modeList.get(MainActivity.modeList.size() - 2).name);
        }
        // An empty name takes the lowest unused number. The first empty name gets 1, and 3 is
        // typed. The next empty name gets 2, and the last gets 4.
        assertEquals(List.of("Custom Mode 1", "Custom Mode 3", "Custom Mode 2", "Custom Mode 4"), names);
        // Index 6 is the fourth custom mode; the ids ran 5, 6, 7 and 8.
        assertEquals(8, MainActivity.modeList.get(6).id);
    }

    @Test
    public void editingAModeChangesItForItsAppsAndSavesBoth() throws Exception {
        MainActivity.appList.add(entry("com.example.chess", "Chess", 2, 1));
        EditModes edit = openEditModes();
        // The mode is assigned after EditModes opens, so the edit must reach an app that already
        // holds it.
        MainActivity.appList.get(0).mode = MainActivity.modeList.get(0);
        AddModes screen = openRow(edit, 0);
        // The first built-in mode opens purple, with the first toggle on and bluetooth off.
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_purple)).isChecked());
        ListView toggles = screen.findViewById(R.id.toggle_list);
        assertTrue(((ToggleButton) toggles.getChildAt(0).findViewById(R.id.toggle_button)).isChecked());
        assertFalse(((ToggleButton) toggles.getChildAt(1).findViewById(R.id.toggle_button)).isChecked());

        ((EditText) screen.findViewById(R.id.et_name)).setText("");
        ((RadioButton) screen.findViewById(R.id.radio_green)).setChecked(true);
        ((ToggleButton) toggles.getChildAt(1).findViewById(R.id.toggle_button)).setChecked(true);
        save(screen);

        ApplyModeItem mode = MainActivity.modeList.get(0);
        // Emptying the name renames even a built-in mode, to Custom Mode 1, the lowest free
        // number.
        assertEquals("Custom Mode 1", mode.name);
        assertTrue(mode.bluetooth);
        // The mode is edited in place, so the app still points at the same object.
        assertSame(mode, MainActivity.appList.get(0).mode);
        assertEquals(R.drawable.small_green, mode.smallIconId);
        // The app's saved mode_id is the mode's unchanged id, 1.
        assertEquals(1, saved("apps").getJSONObject(0).getInt("mode_id"));
        assertEquals("true", savedMode(0, "bluetooth"));
        // Choosing green also swaps the large logo stored under logo_id.
        assertEquals(String.valueOf(R.drawable.applymode_green), savedMode(0, "logo_id"));
    }

    @Test
    public void deletesCheckedCustomModesAfterConfirming() throws Exception {
        MainActivity.appList.add(entry("com.example.chess", "Chess", 2, 1));
        EditModes edit = openEditModes();
        // Saves a custom mode with its defaults at index 3, then gives it to Chess.
        save(openRow(edit, 3));
        MainActivity.appList.get(0).mode = MainActivity.modeList.get(3);

        edit.findViewById(R.id.btn_del_icon).performClick();
        DeleteModes screen = next(edit, DeleteModes.class);
        ListView list = screen.findViewById(R.id.ModeList);
        // Four rows while modeList holds five, without the add row; the custom mode is row 3.
        assertEquals(4, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.checkBox)).setChecked(true);
        // A re-inflated row keeps the tick, so the tick is held in the data rather than the view.
        assertTrue(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.checkBox)).isChecked());
        screen.findViewById(R.id.btn_del).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm button posted; the screen then finishes.
        idle();
        assertTrue(screen.isFinishing());
        editController.pause().resume();

        // The list is back to four entries, and the app that held the deleted mode now has none.
        assertEquals(4, MainActivity.modeList.size());
        assertNull(MainActivity.appList.get(0).mode);
        assertEquals(4, saved("modes").length());
    }

    @Test
    public void deleteWithNothingCheckedJustCloses() {
        EditModes edit = openEditModes();
        edit.findViewById(R.id.btn_del_icon).performClick();
        DeleteModes screen = next(edit, DeleteModes.class);
        // Clears the dialog recorded when the main screen started, so a null below means no dialog
        // was shown here.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.btn_del).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.isFinishing());
        assertEquals(4, MainActivity.modeList.size());
    }

    private static List<String> grid() {
        List<String> names = new ArrayList<>();
        // Stops short of the trailing add tile.
        for (int i = 0; i < MainActivity.appList.size() - 1; i++) {
            names.add(MainActivity.appList.get(i).appName);
        }
        return names;
    }

    @Test
    public void mainSortReordersTheGridAndIsSaved() throws Exception {
        MainActivity.appList.add(entry("com.example.maps", "Maps", 2, 3));
        // Added dates 2, 1, 3 and install times 3, 2, 1 give each sort a different order.
        MainActivity.appList.add(entry("com.example.chess", "Chess", 1, 2));
        MainActivity.appList.add(entry("com.example.go", "Go", 3, 1));
        MainActivity main = startMain();
        // The initial order is newest added first.
        assertEquals(List.of("Go", "Maps", "Chess"), grid());

        int[] choices = {R.id.name, R.id.installed, R.id.recent};
        List<List<String>> orders = List.of(List.of("Chess", "Go", "Maps"), List.of("Maps", "Chess", "Go"), List.of("Go", "Maps", "Chess"));
        for (int i = 0; i < choices.length; i++) {
            main.findViewById(R.id.btn_menu).performClick();
            popup().findViewById(R.id.main_sort).performClick();
            MainSort sort = next(main, MainSort.class);
            ((RadioButton) sort.findViewById(choices[i])).setChecked(true);
            sort.findViewById(R.id.btn_save).performClick();
            assertTrue(sort.isFinishing());
            resumeMain();
            // The saved codes are name 1, installed 2 and recent 0, from (i + 1) % 3.
            assertEquals((i + 1) % 3, prefs().getInt("main_sort", -1));
            // The name sort is alphabetical; the installed and recent sorts go newest first.
            assertEquals(orders.get(i), grid());
        }
    }

    @Test
    public void mainSortKeepsAppsThatShareADate() throws Exception {
        MainActivity.appList.add(entry("com.example.maps", "Maps", 1, 1));
        MainActivity.appList.add(entry("com.example.chess", "Chess", 1, 1));
        startMain();
        assertEquals(List.of("Maps", "Chess"), grid());
        // Switches to the install sort by writing the preference directly.
        prefs().edit().putInt("main_sort", 2).commit();
        resumeMain();
        // Equal dates keep the existing order, and both apps stay listed and saved.
        assertEquals(List.of("Maps", "Chess"), grid());
        assertEquals(2, saved("apps").length());
    }
}
