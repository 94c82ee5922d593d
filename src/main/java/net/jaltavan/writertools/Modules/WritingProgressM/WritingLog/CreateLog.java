/*
 * Activity for adding one writing log entry. The user enters a word count, a duration and a
 * comment, and picks a date and time through a date dialog followed by a time dialog. A spinner is
 * filled with chapter names from the chapters database. Saving checks the word and date fields,
 * inserts the row through DBHelperLog and closes the screen. Back navigation, from the device or
 * the toolbar, asks for confirmation first. The theme is chosen from shared preferences before the
 * layout is inflated, and the locale is applied in attachBaseContext.
 */
package net.jaltavan.writertools.Modules.WritingProgressM.WritingLog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;

import java.util.ArrayList;
import java.util.Calendar;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.R;

public class CreateLog extends AppCompatActivity {
    /**
     * Sends one screen-view hit for this screen when it is created.
     */
    Tracker mTracker;
    /**
     * Log database helper, opened in onCreate and closed in onDestroy, so it stays usable for the
     * save action throughout the activity's life.
     */
    DBHelperLog mydb;
    public EditText words, datetime, duration, comment;
    public Spinner spinner;
    /**
     * Holds the "day-month-year" text from the date dialog until the time dialog completes it.
     */
    String date_time = "";
    /**
     * Filled with the current date and time each time a picker opens, and used as that picker's
     * starting value.
     */
    int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Night Mode or normal mode
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // A stored value of 1 selects the dark theme; a missing key reads as 0 and keeps the
        // default theme.
        if (sharedPreferences.getInt("night_mode", 0) == 1) {
            // setTheme has to run before super.onCreate and setContentView, or the views are
            // inflated with the old theme.
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_log);

        // Get tracker (For analytics)
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateLog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar was just installed as the action bar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through the same leave-confirmation dialog as the device
                // back button.
                onBackPressed();
            }
        });
        new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();

        words = (EditText)findViewById(R.id.words);

        datetime = (EditText)findViewById(R.id.date);
        duration = (EditText)findViewById(R.id.duration);
        comment = (EditText)findViewById(R.id.comment);

        // The date field is filled only through the dialogs: a tap opens the date picker, which
        // then opens the time picker.
        datetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });

        mydb = new DBHelperLog(this);
        // Writes a dump of the "log" table to logcat at error level each time the screen opens.
        Log.e("WRITING TOOLS", mydb.tableToString("log"));

        //SPINNER
        DBHelperChapters mDBHelperChapters;
        mDBHelperChapters = new DBHelperChapters(this);

        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayList<String> chapterNames;
        // Names are requested with the argument "0", and the list is shown in the order the helper
        // returns it.
        chapterNames = mDBHelperChapters.getAllNames("0");
        ArrayAdapter<String> chapterAdapter =  new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chapterNames);
        chapterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(chapterAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // The empty and length checks must come before parseInt; the || short-circuits, so
            // parseInt never sees an empty string or ten or more digits, which may not fit an int.
            // Word counts of 300000 or more are refused, while duration and comment may stay empty.
            if (words.getText().toString().equals("")||datetime.getText().toString().equals("")||words.getText().toString().length()>9||Integer.parseInt(words.getText().toString())>=300000){
                Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.words) + ", " + getString(R.string.date), Toast.LENGTH_LONG).show();
            }else{
                // Appending "" turns each Editable into a String; the word count is stored as the
                // text that passed the checks above.
                mydb.insertLog(words.getText()+"",datetime.getText()+"",duration.getText()+"",comment.getText()+"");
                // Closing returns to the list, which rebuilds itself in its onResume and so shows
                // the new entry.
                finish();
            }
            // The save item counts as handled whether or not the entry was saved.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper before the activity is torn down.
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back action is not called, so the screen closes only through the "yes,
        // leave" (negative) button; "no" and cancelling just dismiss the dialog.
        new MaterialStyledDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure_you_want_to_leave))
                .setDescription(getString(R.string.all_changes_will_be_lost))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.round_undo_white_24)
                .setHeaderColor(R.color.material_red_500)
                .withIconAnimation(false)
                .setNegativeText(R.string.yes_leave)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .setPositiveText(R.string.no)
                .setCancelable(true)
                .show();
    }

    @SuppressLint("SetTextI18n")

    private void datePicker(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // Each time the date field is tapped, the picker starts on today, not on the date already
        // shown.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Day and month are not zero-padded; day 5 with monthOfYear 2 gives "5-3-"
                        // followed by the year, because the picker's month is 0-based.
                        date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        timePicker();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // getButton is called after show() because the dialog buttons exist only once the dialog
        // is shown.
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        datePickerDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(this.getResources().getColor(R.color.colorAccent));
    }

    @SuppressLint("SetTextI18n")
    private void timePicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // The false argument shows a 12-hour clock, but onTimeSet receives a 24-hour value: 9:05
        // PM arrives as 21, 5 and is written as "21:05".
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // The field ends up as "5-3-<year> 21:05", the same day-month-year plus HH:mm form
                // that EditLog splits back apart.
                datetime.setText(date_time + " " + String.format("%02d:%02d", hourOfDay, minute));
            }
        }, mHour, mMinute, false);
        tpd.show();
        tpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        tpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        tpd.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(this.getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleManager.setLocale before the activity loads any
        // resources.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
