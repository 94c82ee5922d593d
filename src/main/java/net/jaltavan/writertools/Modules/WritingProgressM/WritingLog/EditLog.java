/*
 * Activity for changing one existing writing log entry, identified by the "id" string extra passed
 * in by the list fragment. It reuses the create screen's layout and fills the fields from
 * DBHelperLog. The stored date-time text is split into day, month, year, hour and minute, which
 * become the starting values for the date and time dialogs. Saving applies the same checks as
 * CreateLog and updates the row with that id. Back navigation asks for confirmation before the
 * screen closes.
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
import android.widget.DatePicker;
import android.widget.EditText;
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

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.R;

/**
 * Shares its layout, theme handling, dialogs and validation with CreateLog; only the field
 * prefill, the picker seeding and the update call differ.
 */
public class EditLog extends AppCompatActivity {
    Tracker mTracker;
    DBHelperLog mydb;
    public EditText words, dateTime, duration, comment;
    /**
     * Row id received as a string extra; it is used for every read in onCreate and for the update.
     */
    public String current_id;
    String date_time = "";
    /**
     * Loaded from the stored entry in onCreate and then used as the starting values for the
     * pickers.
     */
    int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Night Mode or normal mode
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // A stored value of 1 selects the dark theme, and setTheme must run before super.onCreate
        // so the inflated views use it.
        if (sharedPreferences.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_log);

        // Get tracker (For analytics)
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditLog");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Set by FragmentWritingLog from the tapped row.
        current_id = getIntent().getStringExtra("id");
        Log.e("WRITING TOOLS", current_id);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Valid because the toolbar was set as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();
        words = (EditText)findViewById(R.id.words);

        dateTime = (EditText)findViewById(R.id.date);
        duration = (EditText)findViewById(R.id.duration);
        comment = (EditText)findViewById(R.id.comment);


        dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });

        // The helper stays open for the whole activity and is closed in onDestroy.
        mydb = new DBHelperLog(this);
        words.setText(mydb.getWords(current_id));
        duration.setText(mydb.getDuration(current_id));
        comment.setText(mydb.getComment(current_id));
        Log.e("WRITING TOOLS", mydb.tableToString("log"));

        // Expects the "d-M-yyyy HH:mm" form written by the pickers.
        String tmp_date_time = mydb.getDateTime(current_id);
        // Splitting on whitespace turns "5-3-<year> 21:05" into parts[0] "5-3-<year>" and parts[1]
        // "21:05".
        String [] parts = tmp_date_time.split("\\s+");
        String [] date = parts[0].split("-");
        // Using the same example, date[0] "5" gives mDay 5; date[1] "3" becomes mMonth 2 on the
        // next line.
        mDay = Integer.parseInt(date[0]);
        // Stored month is 1-based, DatePickerDialog expects 0-based
        mMonth = Integer.parseInt(date[1]) - 1;
        mYear = Integer.parseInt(date[2]);
        // "21:05" gives mHour 21 and mMinute 5.
        String [] time = parts[1].split(":");
        mHour = Integer.parseInt(time[0]);
        mMinute = Integer.parseInt(time[1]);
        // Rewrites the field with the time zero-padded again, so 21 and 5 show as "21:05"; the
        // date part is kept as stored.
        dateTime.setText(parts[0]+ " " + String.format("%02d:%02d", mHour, mMinute));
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
            // The empty and length checks short-circuit before parseInt, so it only parses
            // non-empty text of at most nine digits; the word limit matches CreateLog.
            if (words.getText().toString().equals("")|| dateTime.getText().toString().equals("")||words.getText().toString().length()>9||Integer.parseInt(words.getText().toString())>=300000){
                Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.words) + ", " + getString(R.string.date), Toast.LENGTH_LONG).show();
            }else{
                // Replaces every column of the row with current_id with the current field texts.
                mydb.updateLog(current_id, words.getText()+"", dateTime.getText()+"",duration.getText()+"",comment.getText()+"");
                finish();
            }
            // The save item counts as handled even when the checks fail and the screen stays open.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only the "yes, leave" (negative) button closes the screen, since the default back action
        // is never called.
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
        // Unlike CreateLog, the dialog starts from the stored date. mYear, mMonth and mDay are set
        // only in onCreate, so each reopening starts on the stored date, not on a date picked
        // since.
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Adds 1 to the 0-based month so the text uses the same 1-based month that
                        // onCreate parses.
                        date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        timePicker();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        datePickerDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(this.getResources().getColor(R.color.colorAccent));
    }

    @SuppressLint("SetTextI18n")
    private void timePicker() {
        // Starts from the stored time, or from the last time chosen, because onTimeSet below
        // updates mHour and mMinute.
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // Combines the picked date with the zero-padded 24-hour time, for example
                // "5-3-<year> 09:30".
                dateTime.setText(date_time + " " + String.format("%02d:%02d", hourOfDay, minute));
            }
        }, mHour, mMinute, false);
        tpd.show();
        // Buttons are recoloured only after show(), once they exist.
        tpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        tpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.colorAccent));
        tpd.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(this.getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale from LocaleManager to the base context before resources are used.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
