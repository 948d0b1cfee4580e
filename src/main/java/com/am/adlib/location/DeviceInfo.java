/*
 * Reads device, locale, traffic, operator and screen facts from Android system APIs through static
 * helpers. Most getters query the platform on each call. The screen values are different: they are
 * cached in static fields that stay zero until updateScreenMetrics is given an Activity. After
 * that, the screen getters return that snapshot, and the banner size is derived from its shorter
 * side.
 */
package com.am.adlib.location;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    //==============================================//
    // Device Information
    //==============================================//
    public static String getAndroidId(Context ctx) {
        // Stays null if the settings lookup throws, so callers must handle null; UrlTemplateFiller
        // turns it into an empty string.
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
        }
        return android_id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Locale.toString joins language and country with an underscore, e.g. en_US; swapping it
        // gives the hyphenated form en-US.
        String language = locale.toString();
        language = language.replace('_', '-');
        return (language);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static long getTrafficBytes(Context context) {
        long totalBytes = 0;
        try {
            // Traffic is counted per app UID, and the result is received plus sent bytes.
            final int uId = context.getApplicationInfo().uid;
            // If either call throws, 0 is returned.
            long rece = TrafficStats.getUidRxBytes(uId);
            long sent = TrafficStats.getUidTxBytes(uId);
            totalBytes = rece + sent;

        } catch (Exception e) {
        }
        return totalBytes;
    }

    public static String getNetworkOperator(Context context) {
        // The operator string is MCC digits followed by MNC digits; UrlTemplateFiller splits it
        // after the third character.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getNetworkOperator();
        return networkOperator;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }


    //==============================================//
    // Time Zone Offset
    //==============================================//

    public static String getTimezoneOffset() {
        // Pattern Z yields the signed RFC 822 offset of the default zone at the current instant,
        // e.g. +0530 or -0800, so the result follows daylight saving.
        SimpleDateFormat tz = new SimpleDateFormat("Z");
        TimeZone local = TimeZone.getDefault();
        tz.setTimeZone(local);
        return tz.format(new Date());
    }


    //==============================================//
    // Screen Information
    //==============================================//

    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static int densityDpi;
    /**
     * Shorter of width and height in pixels, so it is the same in portrait and landscape.
     */
    private static int minScreenSize;
    /**
     * Set only by updateScreenMetrics, like the other screen fields, and zero before then.
     */
    private static int bannerHeight;

    public static int getMinScreenSize() {
        return minScreenSize;
    }

    public static int getBannerHeight() {
        return bannerHeight;
    }

    public static int getDensityDpi() {
        return densityDpi;
    }

    /**
     * Width and height swap on rotation, but minScreenSize and bannerHeight come out the same
     * either way because both use the shorter side.
     */
    public static void updateScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;
        if (screenWidth <= screenHeight) {
            minScreenSize = screenWidth;
            // Integer arithmetic truncates: a 1080 x 1920 screen gives 50 * 1080 / 320 = 168.75,
            // stored as 168.
            bannerHeight = 50 * screenWidth / 320;
        } else {
            minScreenSize = screenHeight;
            bannerHeight = 50 * (screenHeight) / 320;
        }
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
