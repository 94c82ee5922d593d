/*
 * Builds the settings screen from R.xml.pref_main and wires each preference to its action:
 * choosing a language, sending feedback and translation emails, signing in or out with Firebase,
 * switching automatic word counting for chapters, dark mode, showing the app version and about
 * screens, and opening the project screen. Most choices are stored as ints in the private "data"
 * SharedPreferences, so several handlers end by relaunching MainActivity. The static screen and
 * pos_switch are filled at the end of onCreate so that simulateClick, called from Settings, can
 * click the list item placed after the dark-mode switch.
 */
package net.jaltavan.writertools.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.util.ArrayList;
import java.util.Objects;

import net.jaltavan.writertools.Alpha.AlphaHome;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Login;
import net.jaltavan.writertools.MainActivity;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.R;

public class FragmentSettings extends PreferenceFragment {

    /**
     * Set in onCreate and read by simulateClick; it stays null until a fragment has finished
     * onCreate.
     */
    static PreferenceScreen screen;
    /**
     * List position passed to screen.onItemClick, one past the dark-mode switch's order.
     */
    static int pos_switch;
    /**
     * Kept for the language listener, which needs a Context after onCreate; it is assigned as the
     * last step of onCreate.
     */
    Activity activity;
    /**
     * Kept as a field so onResume can retitle it as login or logout.
     */
    Preference logout_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final SharedPreferences sp;
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_main);
        // Everything this fragment writes goes to the private "data" file, not to the default
        // preferences that bindPreferenceSummaryToValue reads.
        sp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // This only sets an initial summary. A Preference holds one change listener, so the
        // listener set on lan_button_Pref below replaces this one, and the switch further down
        // overwrites the summary.
        bindPreferenceSummaryToValue(findPreference("language_select"));
        Log.e("Writer Tools", LocaleManager.getLanguage(getActivity()));

        Preference lan_button_Pref = findPreference("language_select");
        lan_button_Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String language = "";
                // Maps the chosen list value to a locale code; for example, "3" gives "pt". Any
                // value outside 1 to 13, such as 0, leaves the code empty. Integer.parseInt throws
                // if the value is not numeric.
                if (Integer.parseInt(String.valueOf(o)) == 1)
                    language = "nl";
                else if (Integer.parseInt(String.valueOf(o)) == 2)
                    language = "de";
                else if (Integer.parseInt(String.valueOf(o)) == 3)
                    language = "pt";
                else if (Integer.parseInt(String.valueOf(o)) == 4)
                    language = "ru";
                else if (Integer.parseInt(String.valueOf(o)) == 5)
                    language = "pl";
                else if (Integer.parseInt(String.valueOf(o)) == 6)
                    language = "fr";
                else if (Integer.parseInt(String.valueOf(o)) == 7)
                    language = "es";
                else if (Integer.parseInt(String.valueOf(o)) == 8)
                    language = "zh";
                else if (Integer.parseInt(String.valueOf(o)) == 9)
                    language = "it";
                else if (Integer.parseInt(String.valueOf(o)) == 10)
                    language = "ko";
                else if (Integer.parseInt(String.valueOf(o)) == 11)
                    language = "cs";
                else if (Integer.parseInt(String.valueOf(o)) == 12)
                    language = "sk";
                else if (Integer.parseInt(String.valueOf(o)) == 13)
                    language = "th";

                // Stores the new locale, then restarts the whole process into MainActivity so
                // every screen is rebuilt with the new language resources.
                LocaleManager.setNewLocale(activity, language);
                Intent restartIntent = new Intent(activity, MainActivity.class);
                ProcessPhoenix.triggerRebirth(activity, restartIntent);

                return true;
            }
        });
        // Prefixing "" turns a null language into the text "null". That falls to the default case,
        // so the summary reads English for an unset language and for any code not listed.
        String currentLanguage = "" + LocaleManager.getLanguage(getActivity());
        switch (currentLanguage) {
            case "nl":
                lan_button_Pref.setSummary("Nederlands (Dutch)");
                break;
            case "de":
                lan_button_Pref.setSummary("Deutsch (German)");
                break;
            case "pt":
                lan_button_Pref.setSummary("Português (Portuguese)");
                break;
            case "ru":
                lan_button_Pref.setSummary("русский (Russian)");
                break;
            case "pl":
                lan_button_Pref.setSummary("Polski (Polish)");
                break;
            case "fr":
                lan_button_Pref.setSummary("Français (French)");
                break;
            case "es":
                lan_button_Pref.setSummary("Español (Spanish)");
                break;
            case "zh":
                lan_button_Pref.setSummary("中文 (Chinese)");
                break;
            case "it":
                lan_button_Pref.setSummary("Italiano (Italian)");
                break;
            case "ko":
                lan_button_Pref.setSummary("한국어 (Korean)");
                break;
            case "cs":
                lan_button_Pref.setSummary("čeština (Czech)");
                break;
            case "sk":
                lan_button_Pref.setSummary("Slovenský (Slovak)");
                break;
            case "th":
                lan_button_Pref.setSummary("ไทย (Thai)");
                break;
            default:
                lan_button_Pref.setSummary("English");
                break;
        }

        Preference feedback_send_button_Pref = findPreference("feedback_button");
        feedback_send_button_Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedback(getActivity());
                return true;
            }
        });
        logout_button = findPreference("logout_button");
        logout_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                FirebaseUser firebaseUser = mAuth.getCurrentUser();
                // When signed in, this signs out, blanks the stored user_id, finishes the current
                // activity and relaunches MainActivity. When signed out, it opens Login with
                // first_time 0, and onResume retitles this button when the user comes back.
                if (firebaseUser != null) {
                    Log.e("AJP-Tools", "Loged out!");
                    mAuth.signOut();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("user_id", null);
                    editor.commit();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login.class);
                    intent.putExtra("first_time", 0);
                    startActivity(intent);
                }

                return true;
            }
        });
        Preference translate_button_Pref = findPreference("translate_button");
        translate_button_Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendTranslationRequest(getActivity());
                return true;
            }
        });

        Preference auto_count_switch = findPreference("auto_count_switch");
        // Shows the stored auto_count flag as the switch's default; it defaults to 1, which means
        // on.
        if (sp.getInt("auto_count", 1) == 1)
            auto_count_switch.setDefaultValue(true);
        else
            auto_count_switch.setDefaultValue(false);
        auto_count_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                DBHelperChapters helper = new DBHelperChapters(getActivity());
                // Turning counting off restores each chapter's word count from its manually
                // entered value.
                if (!(boolean) o) {
                    SharedPreferences.Editor editor;

                    ArrayList<String> chapters_id_List = helper.getAllId("0");
                    String[] chapters_id = chapters_id_List.toArray(new String[0]);
                    for (int i = 0; i < chapters_id_List.size(); i++) {

                        String manual_word = helper.getManualWords("" + chapters_id[i]);
                        helper.updateWordCount("" + chapters_id[i], manual_word);
                    }
                    // auto_count is written only after every chapter has been updated; commit
                    // writes synchronously.
                    editor = sp.edit();
                    editor.putInt("auto_count", 0);
                    editor.commit();
                    Log.e("Writer Tools", "0");
                } else {
                    // Turning counting on first saves each current word count as the manual value,
                    // so that switching off later restores it. The second loop then recounts from
                    // the written text.
                    ArrayList<String> chapters_id_List = helper.getAllId("0");
                    String chapters_id[] = chapters_id_List.toArray(new String[chapters_id_List.size()]);

                    for (int i = 0; i < chapters_id_List.size(); i++) {
                        String words = helper.getWords("" + chapters_id[i]);
                        helper.updateManualWord("" + chapters_id[i], words);
                    }
                    for (int i = 0; i < chapters_id_List.size(); i++) {

                        // A chapter with no text counts as "".
                        String writtenText = Objects.toString(helper.getWrittenText("" + chapters_id[i]), "");

                        // Words are the pieces between single spaces; for example, "the quick fox"
                        // gives 3. The empty check is needed because "".split(" ") returns one
                        // empty piece, which would count as 1 instead of 0.
                        String pieces[] = writtenText.split(" ");
                        if (writtenText.length() != 0 && !writtenText.isEmpty() && !writtenText.equals(""))
                            helper.updateWordCount("" + chapters_id[i], "" + pieces.length);
                        else
                            helper.updateWordCount("" + chapters_id[i], "0");
                    }
                    SharedPreferences.Editor editor;
                    editor = sp.edit();
                    editor.putInt("auto_count", 1);
                    editor.commit();
                    Log.e("Writer Tools", "1");
                }
                return true;
            }
        });

        Preference dark_mode_switch = (Preference) findPreference("dark_mode_switch");
        // Without the "pro" flag the switch is disabled and its summary says pro is required; the
        // stored night_mode still sets its default.
        int pro = sp.getInt("pro", 0);
        if (sp.getInt("night_mode", 0) == 1)
            dark_mode_switch.setDefaultValue(1);
        else
            dark_mode_switch.setDefaultValue(0);
        if (pro == 0) {
            dark_mode_switch.setEnabled(false);
            dark_mode_switch.setSummary(R.string.pro_required);
        }
        dark_mode_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                SharedPreferences.Editor editor;
                editor = sp.edit();
                // Stores night_mode as 0 or 1 and relaunches MainActivity. Settings reads this
                // value only in onCreate, before it picks its theme.
                if (!(boolean) o) {
                    editor.putInt("night_mode", 0);
                } else {
                    editor.putInt("night_mode", 1);
                }
                editor.commit();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().finish();
                startActivity(intent);
                return true;
            }
        });


        Preference app_version_pref = findPreference("app_version");
        String version = null;
        try {
            // Shows the installed versionName; if the package lookup fails, the summary shows the
            // error string instead.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
            app_version_pref.setSummary(version);
        } catch (PackageManager.NameNotFoundException e) {
            app_version_pref.setSummary(getString(R.string.error));
            e.printStackTrace();
        }
        Preference about_pref = findPreference("about_app");
        about_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the AboutLibraries activity with the app name, icon and version, titled
                // from R.string.more_about_app.
                new LibsBuilder()
                        .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                        .withAboutIconShown(true)
                        .withAboutVersionShown(true)
                        .withAboutAppName("Writer Tools")
                        .withActivityTitle(getActivity().getString(R.string.more_about_app))
                        .start(getActivity());

                return true;
            }
        });

        final Preference book_id_Pref = findPreference("project_id");
        // Shows the stored book_id, or the literal text "null" when none is stored.
        book_id_Pref.setSummary(sp.getString("book_id", "null"));
        book_id_Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), AlphaHome.class);
                startActivity(intent);
                return true;
            }
        });

        // Both statics are refreshed each time a fragment is created, so simulateClick acts on the
        // most recently created screen.
        screen = (PreferenceScreen) findPreference("pref_key");

        pos_switch = findPreference("dark_mode_switch").getOrder() + 1;

        activity = getActivity();
    }

    /**
     * Shared summary updater. For a ListPreference it shows the entry label matching the value, or
     * null when findIndexOfValue returns -1. An EditTextPreference gets a summary only if its key
     * is key_gallery_name. Any other kind shows the raw value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);

                preference.setSummary(
                        index >= 0 ? listPreference.getEntries()[index] : null);

            } else if (preference instanceof EditTextPreference) {
                if (preference.getKey().equals("key_gallery_name")) {
                    preference.setSummary(stringValue);
                }
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Attaches the summary listener and calls it once with the value stored in the default
     * SharedPreferences, or an empty string if unset, so the summary is right before any change.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Opens an email chooser with a fixed recipient and subject. The body holds the OS version,
     * app version, brand, model and manufacturer below a separator. If the version lookup fails,
     * body stays null and the mail has no text. The message/rfc822 type limits the chooser to
     * email apps.
     */
    public static void sendFeedback(Context context) {
        String body = null;
        try {
            body = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            body = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + body + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Writer Tools");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.choose_email_client)));
    }

    /**
     * Uses the same email chooser as sendFeedback, with the translations recipient and subject and
     * no body.
     */
    public static void sendTranslationRequest(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"translate@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Writer Tools Translations");
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.choose_email_client)));
    }

    /**
     * Clicks the item at pos_switch on the latest screen. It requires that a FragmentSettings has
     * finished onCreate, since screen is null before that.
     */
    public static void simulateClick() {
        screen.onItemClick(null, null, pos_switch, 0);
    }

    /**
     * Retitles the button each time the screen returns, for example after the Login activity has
     * signed the user in.
     */
    @Override
    public void onResume() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        if (firebaseUser != null) {
            logout_button.setTitle(R.string.logout);
        } else {
            logout_button.setTitle(R.string.login);
        }
        super.onResume();
    }
}
