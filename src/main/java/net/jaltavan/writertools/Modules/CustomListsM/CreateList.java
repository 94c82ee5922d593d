/*
 * Lets the user compose a new custom list: a name plus any number of field rows that can be added
 * and removed, saved through DBHelperCustomList when the save action is chosen. onCreate applies
 * the stored night-mode theme before super.onCreate and reports a screen view. It then wires the
 * toolbar and the add button, and opens the database helper that the save handler uses and
 * onDestroy closes. Saving joins every row's text, each followed by the separator, into one
 * string. The back button and the toolbar arrow both go through a confirmation dialog before
 * leaving.
 */
package net.jaltavan.writertools.Modules.CustomListsM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import net.jaltavan.writertools.R;

public class CreateList extends AppCompatActivity {
    Button buttonAdd;
    /**
     * Holds one inflated custom_list_row per field, in the order in which the fields are saved.
     */
    LinearLayout container;
    EditText name;
    /**
     * Opened at the end of onCreate and closed in onDestroy; only the save handler writes through
     * it.
     */
    DBHelperCustomList mydb;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and setContentView so the inflated views pick
        // up the dark style; a missing key or any value other than 1 keeps the default theme.
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);

        if (sp.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_custom_list);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateList");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow goes through onBackPressed, so it shows the same leave-confirmation
        // dialog as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MaterializeBuilder materializeBuilder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);
        materializeBuilder.build();

        this.buttonAdd = findViewById(R.id.add);
        this.container = findViewById(R.id.container);
        name = findViewById(R.id.name);

        // Each tap inflates a fresh row and appends it at the bottom of the container; the row's
        // remove button detaches exactly that row through its own parent.
        buttonAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater vi = (LayoutInflater) CreateList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View addView = vi.inflate(R.layout.custom_list_row, null);
                EditText text = addView.findViewById(R.id.textout);

                ImageButton buttonRemove = addView.findViewById(R.id.remove);

                buttonRemove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((LinearLayout) addView.getParent()).removeView(addView);
                        listAllAddView();

                    }
                });
                container.addView(addView);
            }

        });
        mydb = new DBHelperCustomList(this);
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

        // Only the save action is handled here; every other item, including Home, falls through to
        // the superclass.
        if (id == R.id.action_save) {

            String output = "";

            // Rows are read in container order, so the stored order matches the screen: rows "a"
            // and "" build "a", separator, separator.
            int size = container.getChildCount();

            // Each field is stored followed by the separator
            for (int i = 0; i < size; i++) {
                EditText editText = container.getChildAt(i).findViewById(R.id.textout);
                String text = editText.getText().toString();
                text = text + "#a1r2ra5yd2iv1i9der";
                Log.e("Writer Tools", text + "#a1r2ra5yd2iv1i9der");
                // Each row in turn takes focus, so focus ends on the last row.
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                output = output + text;
            }

            // Refuses a blank name, no rows at all (output empty), or exactly one empty row
            // (output equal to the bare separator); two empty rows still pass.
            if(name.getText().toString().equals("") || output.toString().equals("") || output.toString().equals("#a1r2ra5yd2iv1i9der")){
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields)+ ": "+getString(R.string.name)+" "+getString(R.string.and_add_atleast_one_field), duration);
                toast.show();
            }else {
                // Appending "" turns the Editable into a String; finish runs only in this branch,
                // so refused input leaves the screen open with everything typed.
                mydb.insertList(name.getText() + "", output);

                finish();
            }


            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        // Releases the helper opened in onCreate.
        mydb.close();

        super.onDestroy();
    }
    @Override
    public void onBackPressed(){

        // The negative button (leave) finishes without saving; the positive button (no) or
        // cancelling only dismisses the dialog and keeps the rows.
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

    /** Reads the text of every row; the values are not used. */
    private void listAllAddView() {

        int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            EditText editText = container.getChildAt(i).findViewById(R.id.textout);
            String value = editText.getText().toString();
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale from LocaleManager before any resources are
        // resolved, so this screen's strings follow it.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
