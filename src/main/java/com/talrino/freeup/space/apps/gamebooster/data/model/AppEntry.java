package com.talrino.freeup.space.apps.gamebooster.data.model;

import android.graphics.drawable.Drawable;

/**
 * One tile of the main grid or one row of AddApps: an installed app, or the trailing "add apps"
 * tile, which has a name and icon only.
 */
public class AppEntry {
    public String appName;
    public Drawable icon;
    public String packageName;
    public boolean selected;
    public ApplyModeItem mode;
    public long addedDate;
    public long installTime;
    public String installedDate;
    public String fileSize;
    public int pid;

    public AppEntry() {
    }

    public AppEntry(String appName, Drawable icon) {
        this.appName = appName;
        this.icon = icon;
    }
}
