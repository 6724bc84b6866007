package com.talrino.freeup.space.apps.gamebooster.data.model;

/**
 * A mode that can be applied to apps: its drawables and the settings of the toggle rows.
 * autoBrightness and sound are spinner indexes into brightness_option and sounds_option.
 */
public class ApplyModeItem {
    public int id;
    public String name;
    public String description;
    public int logoId;
    public int iconId;
    public int smallIconId;
    public boolean mobileData, bluetooth, screenRotation, autoSync;
    public int autoBrightness;
    public int sound;
    public boolean custom, checked;
    public boolean selected;

    public ApplyModeItem() {
    }

    public ApplyModeItem(String name, String description, int id) {
        this.name = name;
        this.description = description;
        this.id = id;
    }
}
