package net.jaltavan.writertools.Modules.CustomListsM.ItemProfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.CustomListAdapterCustomListItem;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.Modules.CustomListsM.SubCustomList.EditItem;
import net.jaltavan.writertools.R;

/**
 * Shows one item of a custom list: its name as the title and every field of the list with the
 * item's answer. The list id comes from the "list" extra and the item id from "id".
 */
public class ItemProfile extends AppCompatActivity {

    Toolbar toolbar;
    Tracker mTracker;
    DBHelperCustomList listDb;
    DBHelperCustomListItem itemDb;
    String current_list, current_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView to take effect.
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        if (preferences.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_profile);

        //analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("ItemProfile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        current_list = intent.getStringExtra("list");
        current_id = intent.getStringExtra("id");
        Log.e("Writer Tools", "Current list: " + current_list + ", item: " + current_id);

        listDb = new DBHelperCustomList(this);
        itemDb = new DBHelperCustomListItem(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so changes made in EditItem show on return.
        loadData();
    }

    private void loadData() {
        // The item name is optional; an item without one is titled with its list's name.
        String name = itemDb.getName(current_id);
        if (name == null || name.trim().isEmpty()) {
            name = listDb.getName(current_list);
        }
        getSupportActionBar().setTitle(name);

        // One row holding every "question: answer" line of the item.
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new CustomListAdapterCustomListItem(this,
                listDb.getQuestions(current_list), new String[]{itemDb.getData(current_id)}));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            // EditItem reads the list id as "sub_id".
            Intent intent = new Intent(this, EditItem.class);
            intent.putExtra("sub_id", current_list);
            intent.putExtra("id", current_id);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_delete) {
            // Only the negative "yes" button moves the item to the trash.
            new MaterialStyledDialog.Builder(this)
                    .setTitle(getSupportActionBar().getTitle().toString())
                    .setDescription(R.string.confirmation_trash)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.round_delete_white_24)
                    .setHeaderColor(R.color.material_red_500)
                    .setPositiveText(R.string.no)
                    .onPositive((dialog, which) -> Log.e("Writer Tools", "Not Deleted"))
                    .setNegativeText(R.string.yes)
                    .onNegative((dialog, which) -> {
                        Log.e("Writer Tools", "Deleted");
                        // Soft delete: the item can be restored from the trash.
                        itemDb.deleteItem(current_id);
                        finish();
                    })
                    .setCancelable(true)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        listDb.close();
        itemDb.close();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
