/*
 * Builds an ad request URL by replacing fixed placeholder tokens in a template with values from
 * DeviceInfo, a GeoLocation and a BannerWebView. Substitutions run one after another on the same
 * string, each in its own try block, so a failure leaves only that token in place. Null text
 * becomes empty. When isencode is set, non-empty text is URL-encoded as UTF-8 form data, so spaces
 * become plus signs. Numbers such as the API level, MCC, MNC and coordinates go in as plain text,
 * and String.replace swaps every occurrence of a token.
 */
package com.am.adlib.location;

import android.content.Context;

import com.am.adlib.BannerWebView;
import com.am.adlib.SharedPrefs;

import java.net.URLEncoder;

public class UrlTemplateFiller {

    private static final String latitudePlaceholder = "PLACE_FOR_LATITUDE";
    /**
     * Templates must use this exact spelling for the longitude token, or it is left unreplaced.
     */
    private static final String longitudePlaceholder = "PLACE_FOR_LONGTITUDE";
    private static final String countryNamePlaceholder = "PLACE_FOR_COUNTRY_NAME";
    private static final String fullAddressPlaceholder = "PLACE_FOR_FULL_ADDRESS";
    private static final String adminAreaPlaceholder = "PLACE_FOR_ADMIN_AREA";
    private static final String postalCodePlaceholder = "PLACE_FOR_POSTAL_CODE";
    private static final String localityPlaceholder = "PLACE_FOR_LOCALITY";

    private static final String mccPlaceholder = "PLACE_FOR_MCC";
    private static final String mncPlaceholder = "PLACE_FOR_MNC";
    private static final String apiLevelPlaceholder = "PLACE_FOR_DEVICE_API";
    private static final String productPlaceholder = "PLACE_FOR_DEVICE_PRODUCT";
    private static final String localePlaceholder = "PLACE_FOR_DEVICE_LOCALE";
    private static final String countryCodePlaceholder = "PLACE_FOR_COUNTRY_CODE";
    private static final String osVersionPlaceholder = "PLACE_FOR_DEVICE_OS_VERSION";
    private static final String deviceModelPlaceholder = "PLACE_FOR_DEVICE_MODEL";
    private static final String manufacturerPlaceholder = "PLACE_FOR_DEVICE_MANUFACTURER";
    private static final String userAgentPlaceholder = "PLACE_FOR_USER_AGENT";
    private static final String androidIdPlaceholder = "PLACE_FOR_ANDROID_ID";
    /**
     * The only public token, and it is filled from the web view's externalIp rather than from
     * DeviceInfo.
     */
    public static final String ipPlaceholder = "PLACE_FOR_IP";


    /**
     * Reads the GeoLocation as it stands at call time; fields a LocationUpdater has not yet
     * written give 0.0 coordinates and empty text.
     */
    public static String fillPlaceholders(Context context, GeoLocation geoLocation, String template, boolean isencode, BannerWebView webView) {

        String url = "";

        try {

            // An empty externalIp is filled from the cached "ip" entry and written back onto the web
            // view, so later calls reuse it.
            if (webView.externalIp.equals("")) {
                webView.externalIp = SharedPrefs.getString(webView.getContext(), "adlib_dt", "ip");
            }

            url = template.replace(ipPlaceholder, webView.externalIp);
        } catch (Exception e) {
            // Reached when webView or its externalIp is null, or when the cached IP is null and
            // replace throws. Later substitutions then work on the untouched template, with the IP
            // token left in.
            url = template;
        }

        try {
            // Uses the web view's own user agent, the string the WebView sends, rather than
            // DeviceInfo.getUserAgent.
            String userAgent = webView.getSettings().getUserAgentString();
            if (userAgent == null)
                userAgent = "";
            if (isencode && !userAgent.equals("")) {
                userAgent = URLEncoder.encode(userAgent, "UTF-8");
            }
            url = url.replace(userAgentPlaceholder, userAgent);
        } catch (Exception e) {
        }

        try {
            String androidId = DeviceInfo.getAndroidId(context);
            if (androidId == null)
                androidId = "";
            if (isencode && !androidId.equals(""))
                androidId = URLEncoder.encode(androidId, "UTF-8");
            url = url.replace(androidIdPlaceholder, androidId);
        } catch (Exception e) {
        }

        try {
            String deviceModel = DeviceInfo.getModel();
            if (deviceModel == null)
                deviceModel = "";
            if (isencode && !deviceModel.equals("")) {
                deviceModel = URLEncoder.encode(deviceModel, "UTF-8");
            }
            url = url.replace(deviceModelPlaceholder, deviceModel);
        } catch (Exception e) {
        }

        try {
            String deviceManufacturer = DeviceInfo.getManufacturer();
            if (deviceManufacturer == null)
                deviceManufacturer = "";
            if (isencode && !deviceManufacturer.equals("")) {
                deviceManufacturer = URLEncoder.encode(deviceManufacturer, "UTF-8");
            }
            url = url.replace(manufacturerPlaceholder, deviceManufacturer);
        } catch (Exception e) {
        }

        try {
            // Build fields are fixed for the device, so model, manufacturer and product come out
            // the same on every call.
            String deviceProduct = DeviceInfo.getProduct();
            if (deviceProduct == null)
                deviceProduct = "";
            if (isencode && !deviceProduct.equals("")) {
                deviceProduct = URLEncoder.encode(deviceProduct, "UTF-8");
            }
            url = url.replace(productPlaceholder, deviceProduct);
        } catch (Exception e) {
        }

        try {
            // SDK_INT is an int, e.g. 30, concatenated with an empty string to make text; it is
            // not encoded since digits need no escaping.
            url = url.replace(apiLevelPlaceholder, DeviceInfo.getSdkVersion() + "");
        } catch (Exception e) {
        }

        try {
            // Hyphenated form such as en-US; URL encoding leaves the hyphen as is.
            String locale = DeviceInfo.getLocale();
            if (locale == null)
                locale = "";

            if (isencode && !locale.equals(""))
                locale = URLEncoder.encode(locale, "UTF-8");

            url = url.replace(localePlaceholder, locale);
        } catch (Exception e) {
        }

        try {
            String osVersion = DeviceInfo.getOsVersion();
            if (osVersion == null)
                osVersion = "";
            if (isencode && !osVersion.equals("")) {
                osVersion = URLEncoder.encode(osVersion, "UTF-8");
            }
            url = url.replace(osVersionPlaceholder, osVersion);
        } catch (Exception e) {
        }

        try {
            // Both default to 0, which is what the URL gets when no operator is known.
            int mcc = 0;
            int mnc = 0;

            // Network operator is MCC (first 3 digits) followed by MNC
            String networkOpr = DeviceInfo.getNetworkOperator(context);
            if (networkOpr != null) {
                try {
                    // Worked cases: 310260 gives MCC 310 and MNC 260, and 23401 gives 234 and 1
                    // because parsing drops the leading zero. 310 alone gives MCC 310 but MNC
                    // stays 0, since parsing the empty rest throws. Anything shorter than three
                    // characters leaves both at 0.
                    mcc = Integer.parseInt(networkOpr.substring(0, 3));
                    mnc = Integer.parseInt(networkOpr.substring(3));
                } catch (Exception e) {
                }
            }

            url = url.replace(mccPlaceholder, mcc + "");
            url = url.replace(mncPlaceholder, mnc + "");
        } catch (Exception e) {
        }

        try {
            // Doubles print in Java's default form, e.g. 37.4219983, or 0.0 before any location
            // has been stored; magnitudes below 0.001 print in exponent form such as 1.0E-5.
            double latitude = geoLocation.getLatitude();
            double longitude = geoLocation.getLongitude();
            url = url.replace(longitudePlaceholder, longitude + "");
            url = url.replace(latitudePlaceholder, latitude + "");
        } catch (Exception e) {
        }

        try {
            // May be the value LocationUpdater restored from preferences when geocoding found no
            // country, not only a freshly geocoded one.
            String countryCode = geoLocation.getCountryCode();
            if (countryCode == null)
                countryCode = "";
            if (isencode && !countryCode.equals(""))
                countryCode = URLEncoder.encode(countryCode, "UTF-8");

            url = url.replace(countryCodePlaceholder, countryCode);
        } catch (Exception e) {
        }

        try {
            String countryName = geoLocation.getCountryName();
            if (countryName == null)
                countryName = "";
            if (isencode && !countryName.equals(""))
                countryName = URLEncoder.encode(countryName, "UTF-8");
            url = url.replace(countryNamePlaceholder, countryName);
        } catch (Exception e) {
        }

        try {
            String countryAdminArea = geoLocation.getAdminArea();
            if (countryAdminArea == null)
                countryAdminArea = "";

            if (isencode && !countryAdminArea.equals(""))
                countryAdminArea = URLEncoder.encode(countryAdminArea, "UTF-8");

            url = url.replace(adminAreaPlaceholder, countryAdminArea);
        } catch (Exception e) {
        }

        try {
            String pCode = geoLocation.getPostalCode();
            if (pCode == null)
                pCode = "";
            if (isencode && !pCode.equals("")) {
                pCode = URLEncoder.encode(pCode, "UTF-8");
            }

            url = url.replace(postalCodePlaceholder, pCode);

        } catch (Exception e) {
        }

        try {
            String locality = geoLocation.getLocality();
            if (locality == null)
                locality = "";

            if (isencode && !locality.equals(""))
                locality = URLEncoder.encode(locality, "UTF-8");

            url = url.replace(localityPlaceholder, locality);
        } catch (Exception e) {
        }

        try {
            // Built by reverseGeocode with a trailing space, which encoding turns into a final
            // plus sign.
            String fullAddress = geoLocation.getFullAddress();
            if (fullAddress == null)
                fullAddress = "";

            if (isencode && !fullAddress.equals(""))
                fullAddress = URLEncoder.encode(fullAddress, "UTF-8");

            url = url.replace(fullAddressPlaceholder, fullAddress);


        } catch (Exception e) {
        }

        // Tokens absent from the template are simply ignored, and any token whose block failed
        // stays literally in the returned URL.
        return url;
    }
}
