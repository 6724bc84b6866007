/*
 * Turns the public app and mode lists into JSON text, each list as an array under one key, apps or
 * modes. Callers fill the lists first; each method reads them as they stand at the call and keeps
 * no other state. Key names differ from field names (name is written as title), so a change here
 * must be matched where the text is parsed.
 */
package com.talrino.freeup.space.apps.gamebooster.data.storage;

import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Writes the app and mode lists as the JSON that MainActivity.parseApps and parseModes read back.
 */
public class ModeStorage {
    public ArrayList<AppEntry> apps = new ArrayList<>();
    public ArrayList<ApplyModeItem> modes = new ArrayList<>();
    public Boolean notificationEnabled;
    public int notificationCount;

    /** Every entry but the trailing "add apps" tile, which is always last. */
    public String appsJson() {
        JSONArray array = new JSONArray();
        try {
            // Stops one short of the end; an empty list makes the bound -1, so the loop is skipped
            // and an empty array is written.
            for (int i = 0; i < apps.size() - 1; i++) {
                AppEntry app = apps.get(i);
                // An app with no mode is written with mode_id -1 rather than an absent key.
                array.put(new JSONObject()
                        .put("package_name", app.packageName)
                        .put("appname", app.appName)
                        .put("updated", app.installTime)
                        .put("added", app.addedDate)
                        .put("file_size", app.fileSize)
                        .put("installed_date", app.installedDate)
                        .put("mode_id", app.mode == null ? -1 : app.mode.id));
            }
            return new JSONObject().put("apps", array).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public String modesJson() {
        JSONArray array = new JSONArray();
        try {
            for (ApplyModeItem mode : modes) {
                array.put(new JSONObject()
                        .put("id", mode.id)
                        .put("title", mode.name)
                        .put("logo_id", mode.logoId)
                        .put("icon_id", mode.iconId)
                        .put("small_icon_id", mode.smallIconId)
                        .put("custom", mode.custom)
                        .put("checked", mode.checked)
                        .put("mobiledata", mode.mobileData)
                        .put("bluetooth", mode.bluetooth)
                        .put("autobrightness", mode.autoBrightness)
                        .put("screenrotation", mode.screenRotation)
                        .put("autosync", mode.autoSync)
                        .put("sound", mode.sound));
            }
            return new JSONObject().put("modes", array).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
