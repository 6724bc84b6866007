package com.talrino.freeup.space.apps.gamebooster.core;

import android.content.Context;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;

public class BoostChecker {
    /** Whether the grid holds an app besides the trailing "add apps" tile. */
    public static boolean check(Context context) {
        return MainActivity.appList.size() > 1;
    }
}
