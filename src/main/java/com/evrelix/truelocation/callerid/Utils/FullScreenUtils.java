/*
 * Reads system bar sizes and the navigation-bar setting from the platform's own resources, and
 * keeps two static margins for other screens to share. Sizes come back in pixels, and pxToDp
 * converts them to density-independent pixels.
 */
package com.evrelix.truelocation.callerid.Utils;

import android.content.Context;
import android.content.res.Resources;

// Sizes of the system bars, for screens drawn under them (GetStarted)
public class FullScreenUtils {
    /**
     * These are boxed Integers, so they read null until a setter is called, and being static, the
     * one value is shared by every screen.
     */
    public static Integer marginTop;
    public static Integer marginBottom;

    public static int pxToDp(Context context, int px) {
        // Dividing by the float density and rounding gives whole dp: 63 px at density 2.625 gives
        // 24 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    public static void setMarginTop(int margin) {
        marginTop = margin;
    }

    public static void setMarginBottom(int margin) {
        marginBottom = margin;
    }

    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, so the result is false
        // unless the resource exists and is true.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // A missing system dimension gives 0 rather than an exception, so callers get a
        // zero-height bar on such devices.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
