package net.jaltavan.writertools.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen app language as a code ("de", "fr", ...) in the "data" preferences, under
 * "language". An empty code means English. Activities wrap their base context with it in
 * attachBaseContext.
 */
public class LocaleManager {

    public static Context setLocale(Context base) {
        return updateResources(base, getLanguage(base));
    }

    /**
     * Stores the code with commit, so that it is saved before the next activity or a restarted
     * process reads it.
     */
    public static void setNewLocale(Context context, String language) {
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("language", language == null ? "" : language);
        editor.commit();
    }

    // Returns "" when no language has been chosen yet.
    public static String getLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sp.getString("language", "");
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = language.isEmpty() ? Locale.ENGLISH : new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
