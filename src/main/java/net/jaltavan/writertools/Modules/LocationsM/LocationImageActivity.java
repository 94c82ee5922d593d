/*
 * Shows every image stored for one location in a swipeable gallery and lets the user remove the
 * image on screen. The location's images come from DBHelperLocations.getImages as one
 * ";"-separated string. onCreate splits that string into images_array, builds one gallery item per
 * entry with PicassoImageLoader, and moves to the entry equal to the "image" extra. The delete
 * menu item asks for confirmation, rebuilds the string without the current gallery position,
 * writes it back with enterImage and finishes. Gallery positions index directly into images_array,
 * which onCreate and the delete path share.
 */
package net.jaltavan.writertools.Modules.LocationsM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.PicassoImageLoader;
import net.jaltavan.writertools.R;

public class LocationImageActivity extends AppCompatActivity {

    /**
     * current_id and current_image come from the intent; image_delete receives the entry at the
     * current gallery position when delete is chosen.
     */
    String current_id, current_image, image_delete;
    /**
     * Split form of the stored image string; index i matches gallery item i because the media list
     * is built from it in the same order.
     */
    String[] images_array;
    DBHelperLocations mydb;
    private ScrollGalleryView scrollGalleryView;
    Tracker mTracker;
    public EditText name;
    public EditText description;
    public EditText tags;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Set Theme
        SharedPreferences check_night = getSharedPreferences("data", MODE_PRIVATE);
        // Only a stored value of 1 selects the dark theme, which is applied before super.onCreate
        // inflates anything.
        int night_mode = check_night.getInt("night_mode", 0);
        if(night_mode == 1){
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("LocationImageActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        current_id = intent.getStringExtra("id");
        // Path of the image to open first; it is used only to pick the starting gallery item.
        current_image = intent.getStringExtra("image");

        //Create ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Titlebar Back Button
        getSupportActionBar().setDisplayShowHomeEnabled(true);//Titlebar Back Button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // String.split drops trailing empty strings, so a stored "a.jpg;b.jpg;" yields two
        // entries, not three.
        images_array = new DBHelperLocations(this).getImages(current_id).split(";");

        ArrayList<String> imagesUrl = new ArrayList<>(Arrays.asList(images_array));

        List<MediaInfo> infos = new ArrayList<>(imagesUrl.size());

        // One MediaInfo per entry, in array order, so gallery positions line up with images_array
        // indexes.
        for(String url : imagesUrl) {
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(url)));
        }

        scrollGalleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);

        scrollGalleryView.setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(infos);


        //Set new position to image
        for(int i = 0; i<images_array.length; i++){
            // Objects.equals also handles a null "image" extra. If nothing matches, the gallery
            // keeps its starting item. With duplicate paths the last match wins because the loop
            // does not stop early.
            if(Objects.equals(images_array[i], current_image)){
                scrollGalleryView.setCurrentItem(i);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu that holds action_delete.
        this.getMenuInflater().inflate(R.menu.image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_delete:

                Log.e("Writer Tools", "delete");
                Log.e("Writer Tools", "" + current_id);

                // A new helper is opened for each delete request.
                mydb = new DBHelperLocations(this);
                // Read again from the database, but only its null check below uses it; the removal
                // itself works on images_array.
                final String images_all = mydb.getImages(current_id);

                // Captured by the delete callback, so the image removed is the one on screen when
                // the menu item was chosen, even if the user swipes while the dialog is open.
                Integer position = scrollGalleryView.getCurrentItem();

                // Stores the entry at position in image_delete; every equal path matches, but all
                // matches hold the same string.
                for (String image : images_array) {
                    if (Objects.equals(image, images_array[position])) {
                        image_delete = image;
                        Log.e("Writer Tools", "" + image_delete);
                    }
                }

                // The confirmation appears only when getImages returned a non-null string;
                // otherwise only a log line is written.
                if (images_all != null) {
                    // Here "no" is the positive button and "yes" is the negative one, so the
                    // deletion lives in onNegative.
                    new MaterialStyledDialog.Builder(this)
                            .setDescription(R.string.are_you_sure_to_delete_image)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.round_delete_white_24)
                            .setHeaderColor(R.color.material_red_500)
                            .setPositiveText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Log.e("Writer Tools", "Not Deleted");
                                }
                            })
                            .setNegativeText(R.string.yes)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Log.e("Writer Tools", "deleted!");
                                    // Keeps every entry but the one at the gallery position,
                                    // each with its trailing ";", so the rest stays
                                    // ";"-separated. For example, deleting "a.jpg" from
                                    // "a.jpg;b.jpg;" leaves "b.jpg;".
                                    String newImages = "";
                                    // Removal is by index, not by value, so duplicates elsewhere
                                    // survive: deleting position 2 from "a;b;a" leaves "a;b;".
                                    for (int i = 0; i < images_array.length; i++) {
                                        if (i != position) newImages += images_array[i] + ";";
                                    }
                                    DBHelperLocations mydb;
                                    mydb = new DBHelperLocations(LocationImageActivity.this);
                                    // Overwrites the whole stored list for current_id with the
                                    // rebuilt string; deleting the only image stores an empty
                                    // string.
                                    mydb.enterImage(current_id, newImages + "");
                                    // Closing the screen means the gallery and images_array are
                                    // not shown after the stored list has changed.
                                    finish();
                                }
                            })
                            .setCancelable(true)
                            .show();
                }
                else{
                    Log.e("Writer Tools", "No Images found");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Change Language
    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with the stored locale so this screen's strings and menus use the
        // chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
