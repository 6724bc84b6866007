/*
 * Starts whatever activity handles viewing the given URL, built from the string by Uri.parse.
 */
package com.talrino.freeup.space.apps.gamebooster.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
