/*
 * Edits an existing custom list in the same layout as the create screen. onCreate reads the list
 * id from the "current_list" extra, loads the list's name and its separator-joined field string
 * from DBHelperCustomList, and addFields rebuilds one row per field. On save the rows are joined
 * again, each followed by the separator, checked as for a new list, and written back with
 * updateList. When the save adds fields, each item of the list in DBHelperCustomListItem first
 * gets one placeholder value appended per new field; removing fields only logs. Back and the
 * toolbar arrow both ask for confirmation before discarding edits.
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

import java.util.ArrayList;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.R;

public class EditList extends AppCompatActivity {
    Button buttonAdd;
    LinearLayout container;
    EditText name;
    DBHelperCustomList mydb;
    /**
     * Id of the list being edited, taken from the intent in onCreate and used for every read and
     * write below.
     */
    String current_list;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);

        if (sp.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        // Uses the same layout as CreateList, so the name field, the container and the add button
        // share their ids with it.
        setContentView(R.layout.activity_create_custom_list);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditList");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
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

        // Rows added by tapping use custom_list_row and get a remove handler; rows loaded by
        // addFields use custom_create_item_row and get none.
        buttonAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater vi = (LayoutInflater) EditList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The caller supplies the list id as the "current_list" extra; the name field and the rows
        // are filled from the data stored under it.
        current_list = getIntent().getStringExtra("current_list");
        Log.e("Writer Tools", current_list);

            ((EditText) findViewById(R.id.name)).setText(mydb.getName(current_list));

            // Prefixing "" turns the value returned by getQuestions into a String before addFields
            // splits it.
            addFields("" + mydb.getQuestions(current_list));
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

        if (id == R.id.action_save) {
            String output = "";

            int size = container.getChildCount();

            // Each field is stored followed by the separator
            for (int i = 0; i < size; i++) {
                EditText editText = container.getChildAt(i).findViewById(R.id.textout);
                String text = editText.getText().toString();
                text = text + "#a1r2ra5yd2iv1i9der";
                Log.e("Writer Tools", text + "#a1r2ra5yd2iv1i9der");
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                output = output + text;
            }

            // Same rule as on the create screen: a blank name, no rows, or a single empty row is
            // refused with a toast, and nothing is written.
            if(name.getText().toString().equals("") || output.toString().equals("") || output.toString().equals("#a1r2ra5yd2iv1i9der")){
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields)+ ": "+getString(R.string.name)+" "+getString(R.string.and_add_atleast_one_field), duration);
                toast.show();
            }else {

                // The old count comes from the stored string before it is overwritten below.
                // Only the separator that ends the last field is dropped, so empty fields count:
                // "a" + separator + separator counts as 2.
                Integer old_count = mydb.getQuestions(current_list).replaceFirst("#a1r2ra5yd2iv1i9der$", "").split("#a1r2ra5yd2iv1i9der", -1).length;

                // Compares the new row count with the stored field count: with 2 stored fields and
                // 4 rows, count is 2 and each item's data gets two placeholders appended.
                if(container.getChildCount() == old_count){
                    Log.e("Writer Tools", "Same number of fields" + "");
                }else{
                    Integer count = container.getChildCount() - old_count;
                    if(count>0){
                        Log.e("Writer Tools", "New Fields added: "+count + "");
                        DBHelperCustomListItem mydb_item = new DBHelperCustomListItem(this);
                        StringBuilder extra_field = new StringBuilder();

                        // Append one placeholder value per new field to every existing item
                        for (int k = 0; k < count; k++) {
                            // Each placeholder begins with a space, so two new fields add two
                            // space-prefixed placeholders after the item's existing data.
                            extra_field.append(" #da1teaAJPTHEBEST");
                        }

                        // Ids and data come from two separate queries and are paired by index, so
                        // both must return the items in the same order.
                        ArrayList<String> array_list_ids = mydb_item.getAllId(current_list);
                        String[] id_items = array_list_ids.toArray(new String[0]);
                        String[] datas_items = mydb_item.getAllData(current_list).toArray(new String[0]);

                        for (int i = 0; i < array_list_ids.size(); i++) {
                            // The name is reread for each item and written back unchanged, so only
                            // the data column grows.
                            mydb_item.updateItem(id_items[i], current_list, mydb_item.getName(id_items[i]), datas_items[i] + extra_field.toString());
                        }


                    }else{
                        // Fewer rows than before only logs; the stored item data keeps its old
                        // number of values.
                        Log.e("Writer Tools", "Fields Removed: "+count + "");
                    }
                }

                // The list itself is updated after its items; finish follows only in this branch,
                // so a refused save keeps the screen open.
                mydb.updateList(current_list, name.getText() + "", output);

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

        // Choosing leave discards every edit, since nothing is written until the save action.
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

    /**
     * Reads the text of every row; the values are not used.
     */
    private void listAllAddView() {

        int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            EditText editText = container.getChildAt(i).findViewById(R.id.textout);
            String value = editText.getText().toString();
        }
    }

    /**
     * Adds one row per separated value of data, in order, empty fields included. An empty string
     * still yields one empty row, because split returns the whole input when no separator is found.
     */
    public void addFields(String data) {
        Log.e("Writer Tools", data);
        // Each field is stored followed by the separator; only the last one is dropped before
        // splitting, and the limit of -1 keeps empty fields at the end.
        for (String field : data.replaceFirst("#a1r2ra5yd2iv1i9der$", "").split("#a1r2ra5yd2iv1i9der", -1)) {
            Log.e("Writer Tools", field + "");
            LayoutInflater vi = (LayoutInflater) EditList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Loaded rows come from custom_create_item_row rather than custom_list_row; the save
            // loop only needs each row to hold an EditText with the id textout.
            final View addView = vi.inflate(R.layout.custom_create_item_row, null);
            EditText textview = addView.findViewById(R.id.textout);
            textview.setText(field);

            container.addView(addView);
        }
        listAllAddView();
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Applies the locale from LocaleManager to the base context before resources are resolved.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
