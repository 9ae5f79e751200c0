/*
 * Holds process-wide static state: the server addresses, login and launch flags, and a
 * version-based privacy key. getVersionString builds a "versionName:versionCode" string, which
 * savePrivacyKey stores in the calling activity's preferences. Nothing here sets the login or
 * launch fields; other code assigns and reads them directly.
 */
package com.eltelix.zbzs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UserSession {
    private static final String PRIVACY_KEY = "privacy_key";

    public static final String SERVER_URL = "http://api.example";
    public static final String LOG_URL = "http://log.example";
    public static final String PROTOCOL_URL = "http://api.example/Protocol/protocol.html";
    public static final String PRIVACY_URL = "http://api.example/Protocol/privacy.html";
    public static final String QA_URL = "http://api.example/Protocol/qa.html";
    public static final String UNREGISTER_URL = "http://api.example/Protocol/unregister.html";

    /**
     * These fields are static, so there is one copy per process and none of them survive the
     * process ending.
     */
    public static String userName;
    public static boolean loggedIn;
    public static int userId;
    public static boolean activated;
    public static String token;

    public static boolean agreedPrivacy;
    public static boolean firstLaunch;
    public static boolean adShown;
    public static boolean updateRequired;
    public static String channelName;

    public static String getVersionString(Context context){
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(pInfo != null){
                // The result is versionName, a colon, then versionCode. Null is returned if the
                // package lookup fails.
                return pInfo.versionName + ":" + pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPrivacyKey(Activity activity){
        // getPreferences is scoped to the activity's class, so savePrivacyKey and getPrivacyKey
        // only share a value when both are called from the same activity class. Returns null until
        // a key has been saved.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        return preferences.getString(PRIVACY_KEY, null);
    }

    public static void savePrivacyKey(Activity activity){
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the key is stored before this method returns; if the
        // version lookup failed, null is stored.
        editor.putString(PRIVACY_KEY, getVersionString(activity));
        editor.commit();
    }
}
