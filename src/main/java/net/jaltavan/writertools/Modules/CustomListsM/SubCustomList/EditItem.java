/*
 * Reopens a saved list item for editing. The list's questions and the item's stored answers are
 * both split on their separators and paired by position into labelled, pre-filled rows. On save,
 * the answers are joined again and written back over the item whose id came in the "id" extra. The
 * list id comes from "sub_id", and both ids become "0" when absent. Leaving uses the same
 * confirmation dialog as the create form, and the two database helpers live from onCreate to
 * onDestroy.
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

public class EditItem extends AppCompatActivity {

    //Basic Definitions
    String current_list;
    /**
     * Id of the item being edited, used to load its name and answers and as the key passed to
     * updateItem.
     */
    String current_item;
    Tracker mTracker;
    LinearLayout container;
    DBHelperCustomList listDb;
    DBHelperCustomListItem itemDb;
    EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so every inflated view picks it up; night_mode 1
        // gives the dark theme, and the default 0 keeps the normal one.
        SharedPreferences sharedPref = EditItem.this.getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = sharedPref.getInt("night_mode", 0);
        if (night_mode == 1) {
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        // Reuses the create form's layout, so the name, container and toolbar ids are the same
        // ones CreateItem looks up.
        setContentView(R.layout.activity_create_custom_list_item);

        //analytics
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("CreateItem");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        current_list = intent.getStringExtra("sub_id");
        if (current_list == null)
            current_list = "0";
        current_item = intent.getStringExtra("id");
        if (current_item == null)
            current_item = "0";

        Log.e("WRITING TOOLS", "Current List: " + current_list);
        Log.e("WRITING TOOLS", "Current Item: " + current_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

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

        container = (LinearLayout) findViewById(R.id.container);
        listDb = new DBHelperCustomList(this);
        itemDb = new DBHelperCustomListItem(this);
        name = (EditText) findViewById(R.id.name);
        // The name is filled in here, before the rows are built; each row gets its answer in
        // addFields.
        name.setText(itemDb.getName(current_item));

        String questions = listDb.getQuestions(current_list);
        // The stored answer string, in which each answer is followed by the data separator, as the
        // save step writes it.
        String data = itemDb.getData(current_item);

        addFields(questions + "", data);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Same encoding as the create form: every answer is followed by the separator so the
            // saved string lines up with the questions by position, while dataRaw only tests
            // whether any answer has text.
            StringBuilder data = new StringBuilder();
            StringBuilder dataRaw = new StringBuilder();
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = container.getChildAt(i);
                EditText field = (EditText) v.findViewById(R.id.textout);
                String text = field.getText().toString()+"#da1teaAJPTHEBEST";
                String raw = field.getText().toString();
                Log.e("Writer Tools",text+"#da1teaAJPTHEBEST");
                data.append(text);
                dataRaw.append(raw+"");
            }
            //Saves only if at least one field is filled in
            if(!dataRaw.toString().equals("")){
                // updateItem gets the list id as well as the item id, so the item stays under the
                // list it was opened from.
                itemDb.updateItem(current_item, current_list, String.valueOf(name.getText()), data.toString());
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
        listDb.close();
        itemDb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        // Leaving discards every edit made since the form opened. Only the negative "yes" button
        // finishes; "no" and tapping outside keep the form.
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

    public void addFields(final String questions,String data) {
       Log.e("Writer Tools","Questions: "+questions);
        Log.e("Writer Tools","Data: "+data);
        // Questions are split with the default limit, which drops trailing empty tokens, so a
        // trailing separator does not add a row.
        String[ ]tokens_questions = questions.split("#a1r2ra5yd2iv1i9der");
        // The -1 limit keeps trailing empty strings, so blank last answers keep their positions.
        // Data "Ann", separator, "", separator splits into "Ann", "", "": three tokens for two
        // questions. The loop runs over the questions only, so the extra final token is never
        // read.
        String[ ]tokens_data = data.split("#da1teaAJPTHEBEST",-1);



        // The question count decides how many rows are built; answers beyond it are ignored.
        for (int i = 0; i< tokens_questions.length ;i++) {
            // Questions added after the item was saved have no stored answer yet
            String value = i < tokens_data.length ? tokens_data[i] : "";
            Log.e("Writer Tools","Question at "+i+": "+tokens_questions[i]);
            Log.e("Writer Tools","Data at "+i+": "+value);
            LayoutInflater layoutInflater
                    = (LayoutInflater)EditItem.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View addView = layoutInflater.inflate(R.layout.custom_item_row, null);
            final EditText text = (EditText) addView.findViewById(R.id.textout);

            TextView label = (TextView) addView.findViewById(R.id.label);
            label.setText(tokens_questions[i]);
            // The answer is set before the row is attached, and the save step later reads it back
            // through the same textout id.
            text.setText(value);
            container.addView(addView);
        }
        listAllAddView();
    }

    private void listAllAddView() {
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleManager.setLocale before attaching, so resources
        // resolve against the returned context.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
