/*
 * Multidex application that stores itself in a static field at creation, so code without a
 * context, such as the ad reload, can reach it.
 */
package com.pelrara.StatusSaver.forWhatsapp.InterstitialAds;

public class AppClass extends androidx.multidex.MultiDexApplication {

    public static AppClass instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppClass getInstance() {
        return instance;
    }

}
