/*
 * Wraps one private SharedPreferences file, the same file AppUtils uses, so a flag written through
 * either class can be read through the other.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("MyAppFile", Context.MODE_PRIVATE);
    }

    public boolean getFlag(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setFlag(String key, boolean value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }
}
