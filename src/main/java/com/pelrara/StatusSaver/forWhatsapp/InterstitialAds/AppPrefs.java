/*
 * Wraps a private SharedPreferences file named by the app_name string as a lazily created
 * singleton. It holds a purchase flag, and for two variants (plain and WAB-suffixed) a permission
 * flag and a saved route string. Reads return false or the empty string when a key is absent.
 * Writes use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.pelrara.StatusSaver.forWhatsapp.InterstitialAds;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.StatusSaver.forWhatsapp.R;

public class AppPrefs
{
    public static AppPrefs instance;
    /**
     * Static, so every instance shares one handle; both the constructor and getInstance assign it.
     */
    private static SharedPreferences preferences;

    private AppPrefs(Context context) {

        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name),
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the context of the first call matters; later calls return the existing instance
     * whatever context is passed.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);

            preferences = context.getSharedPreferences(context.getString(R.string.app_name),
                    Context.MODE_PRIVATE);
        }
        return instance;
    }

    public boolean isAppPurchased() {
        // Stored key names do not match the method names (getAppPurchased, setIs...), so other
        // code reading these keys must use these literal strings.
        return preferences.getBoolean("getAppPurchased", false);
    }
    public boolean isScopePermissionGranted() {
        return preferences.getBoolean("setIsScopePermissionGranted", false);
    }
    public boolean isScopePermissionGrantedWAB() {
        return preferences.getBoolean("setIsScopePermissionGrantedWAB", false);
    }

    public String getSavedRoute() {
        return preferences.getString("setSavedRoute","");
    }
    public String getSavedRouteWAB() {
        return preferences.getString("setSavedRouteWAB","");
    }
    public void setAppPurchased(boolean bool) {
        preferences.edit().putBoolean("getAppPurchased", bool).apply();
    }
    public void setScopePermissionGranted(boolean bool) {
        preferences.edit().putBoolean("setIsScopePermissionGranted", bool).apply();
    }

    public void setSavedRoute(String s) {preferences.edit().putString("setSavedRoute",s).apply();}
    public void setSavedRouteWAB(String s) {preferences.edit().putString("setSavedRouteWAB",s).apply();}

    public void setScopePermissionGrantedWAB(boolean bool) {
        preferences.edit().putBoolean("setIsScopePermissionGrantedWAB", bool).apply();
    }

}
