/*
 * Holds one shared static flag, isSplashAdLoaded, which starts out true.
 */
package com.evrelix.truelocation.callerid.Utils;

public class Constant {

    public static boolean isSplashAdLoaded = true;

}
