/*
 * Builds an entry form for one item of a custom list. The list's stored question text is split on
 * a separator into one labelled row per question. On save, the typed answers are joined with a
 * data separator and inserted as a new item under the list id from the "sub_id" extra. The toolbar
 * arrow and the back key both go through a leave confirmation, and the two database helpers opened
 * in onCreate are closed in onDestroy.
 */
package net.jaltavan.writertools.Modules.CustomListsM.SubCustomList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.R;

public class CreateItem extends AppCompatActivity {
    public EditText description;
    EditText name;
    LinearLayout container;
    /**
     * Id of the list the new item is filed under, kept as a string; it is "0" when the launching
     * intent has no "sub_id" extra.
     */
    String current_list;
    DBHelperCustomList listDb;
    DBHelperCustomListItem itemDb;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView, because setTheme
        // only affects views inflated after it. A stored night_mode of 1 selects the dark theme,
        // and any other value or a missing key (default 0) keeps the normal one.
        SharedPreferences sharedPref = CreateItem.this.getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = sharedPref.getInt("night_mode",0);
        if (night_mode == 1){
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_custom_list_item);

        //analytics
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Sends one screen view each time onCreate runs.
        mTracker.setScreenName("CreateItem");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        current_list = intent.getStringExtra("sub_id");
        if(current_list == null){
            current_list = "0";
        }
        Log.e("WRITING TOOLS",""+current_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Routes the toolbar arrow through onBackPressed so it shows the same leave confirmation
        // as the back key instead of closing at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MaterializeBuilder builder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);

        builder.build();
        name = (EditText)findViewById(R.id.name);
        description = (EditText)findViewById(R.id.description);

        container = (LinearLayout) findViewById(R.id.container);
        listDb = new DBHelperCustomList(this);
        itemDb = new DBHelperCustomListItem(this);
        name = (EditText)findViewById(R.id.name);
        // If getQuestions returns null, concatenating with "" hands addFields the text "null"
        // instead of a null reference, so the split there cannot throw.
        String questions = listDb.getQuestions(current_list);

        addFields(questions + "");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_save) {
            // data keeps every answer followed by the separator, so position i in the saved string
            // matches question i. dataRaw joins the answers with nothing between them and is only
            // used to test whether anything was typed. For answers "Ann" and "", data is "Ann",
            // separator, "", separator, and dataRaw is "Ann", so the item is saved.
            StringBuilder data = new StringBuilder();
            StringBuilder dataRaw = new StringBuilder();
            // Rows are read in child order, which is the order addFields added them and so the
            // order of the questions.
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = container.getChildAt(i);
                EditText field = (EditText) v.findViewById(R.id.textout);
                String text = field.getText().toString()+"#da1teaAJPTHEBEST";
                Log.e("Writer Tools",text+"#da1teaAJPTHEBEST");
                data.append(text);
                dataRaw.append(field.getText().toString());
            }
            //Saves only if at least one field is filled in
            if(!dataRaw.toString().equals("")){
                // finish runs only after the insert, and the else branch keeps the form open with
                // the typed text in place.
                itemDb.insertItem(current_list, String.valueOf(name.getText()), data.toString());
                finish();
            }else{
                Toast.makeText(this, getString(R.string.please_fill_in_one_field),Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy()
    {
        // Both helpers were created in onCreate and are released here when the form goes away.
        listDb.close();
        itemDb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The negative button is the leave choice and finishes without saving. The positive "no"
        // button and tapping outside, allowed by setCancelable(true), only dismiss the dialog and
        // keep the form.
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
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .setPositiveText(R.string.no)
                .setCancelable(true)
                .show();
    }

    public void addFields(final String questions){
        Log.e("Writer Tools",questions);
        // String.split with no limit drops trailing empty tokens, so a trailing separator adds no
        // row. An empty questions string still yields one empty token, and so one row with a blank
        // label.
        String[ ]tokens = questions.split("#a1r2ra5yd2iv1i9der");
        for(String token:tokens){
            Log.e("Writer Tools",""+token);
            LayoutInflater layoutInflater
                    = (LayoutInflater)CreateItem.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each question gets its own inflated row holding a label and an answer field with id
            // textout, which onOptionsItemSelected reads back by that id.
            final View addView = layoutInflater.inflate(R.layout.custom_item_row, null);
            final EditText text = (EditText) addView.findViewById(R.id.textout);

            TextView label = (TextView) addView.findViewById(R.id.label);
            label.setText(token);
            container.addView(addView);
        }
        listAllAddView();
    }
    private void listAllAddView() {
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleManager.setLocale before the activity attaches
        // to it, so resources such as the dialog strings are resolved against the context that
        // method returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
