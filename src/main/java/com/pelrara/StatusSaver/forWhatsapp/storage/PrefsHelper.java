/*
 * Process-wide helper for reading and writing boolean, int and string values in one private
 * SharedPreferences file named by the app_name string. The single instance is created eagerly. The
 * preferences handle is bound on the first read or write, using that call's Context, and later
 * calls reuse it and ignore their own Context.
 */
package com.pelrara.StatusSaver.forWhatsapp.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.StatusSaver.forWhatsapp.R;

public class PrefsHelper {
    private static PrefsHelper instance = new PrefsHelper();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        return instance;
    }

//----------------------------------Reading------------------------------------------------------//

    public Boolean readBoolean(String name, boolean def, Context context) {
        // Each method repeats this lazy lookup, so whichever method runs first binds the file.
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        // Returns def when the key is absent; a key stored with another type makes getBoolean
        // throw ClassCastException.
        return preferences.getBoolean(name, def);
    }

    public int readInt(String name, int def, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        return preferences.getInt(name, def);
    }

    public String readString(String name, String def, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        return preferences.getString(name, def);
    }

    //-------------------------------Writing------------------------------------------------------//

    public void writeBoolean(String name, Boolean value, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        // Each write takes a fresh editor and keeps it in the shared field. commit writes
        // synchronously on the calling thread before returning.
        editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public void writeInt(String name, int value, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public void writeString(String name, String value, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

}
