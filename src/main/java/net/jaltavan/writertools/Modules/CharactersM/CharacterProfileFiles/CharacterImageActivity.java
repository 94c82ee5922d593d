/*
 * Shows every picture stored for one character in a swipeable, zoomable gallery and lets the user
 * delete the one on screen. The intent supplies the character id and the image to open first. The
 * stored list is one string of paths separated by ";". It is read from DBHelperCharacters and
 * split into images_array, and that array both feeds the gallery and is rebuilt on delete.
 * Deleting writes the shortened string back for the same id and closes the activity.
 */
package net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles;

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
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.PicassoImageLoader;
import net.jaltavan.writertools.R;

public class CharacterImageActivity extends AppCompatActivity {

    private ScrollGalleryView scrollGalleryView;
    public EditText name;
    public EditText description;
    public EditText tags;
    String current_id;
    String current_image;
    DBHelperCharacters mydb;
    Tracker mTracker;
    String[] images_array;
    String image_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the views built afterwards use the
        // dark style; a night_mode value of 1 selects it.
        SharedPreferences settings = getSharedPreferences("data", MODE_PRIVATE);
        if (settings.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Each creation of this screen sends one screen-view hit under this name.
        mTracker.setScreenName("CharacterImageActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();

        current_id = intent.getStringExtra("id");
        current_image= intent.getStringExtra("image");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves the same as the back key.
                onBackPressed();
            }
        });

        String images_all = new DBHelperCharacters(CharacterImageActivity.this).getImages(current_id);
        // String.split drops trailing empty strings, so a stored "a.jpg;b.jpg;" gives two entries,
        // not three.
        images_array =  images_all.split(";");



        ArrayList<String> data = new ArrayList<String>(Arrays.asList(images_array));
        List<MediaInfo> infos = new ArrayList<>(data.size());

        for (String image : data) {
            // One loader is added per path in array order, so gallery page i always shows
            // images_array[i].
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(image)));
        }

        scrollGalleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);

        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(infos);

        // Opens the gallery on the image named in the intent; if a path appears twice, the last
        // match is the one selected.
        for(int i = 0; i < images_array.length; i++) {
            if(Objects.equals(images_array[i], current_image)) {
                scrollGalleryView.setCurrentItem(i);
            }
        }








    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image, menu);
        // Returning true lets the inflated menu, with its delete action, appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        if (id == R.id.action_delete) {
            Log.e("Writer Tools", "delete");
            Log.e("Writer Tools", "" + current_id);
            mydb = new DBHelperCharacters(this);

            String images_all = mydb.getImages(current_id);

            // The page on screen when delete is tapped is the one removed, by its index into
            // images_array.
            Integer position = scrollGalleryView.getCurrentItem();


            for(String item_string : images_array){
                if(Objects.equals(item_string, images_array[position])){
                    image_delete = item_string;
                    Log.e("Writer Tools", ""+image_delete);
                }
            }

            // The confirmation dialog is shown only when the database returned a stored list.
            if (images_all != null) {
                // The buttons have swapped roles: the positive button carries the "no" label and
                // only logs, while the negative button carries "yes" and performs the delete.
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

                                // Keeps every entry but the one at the gallery position, each with
                                // its trailing ";". For example, with "a.jpg;b.jpg;" and b.jpg
                                // deleted, the result is "a.jpg;".
                                String images_new = "";
                                for (int i = 0; i < images_array.length; i++) {
                                    if (i != position) images_new += images_array[i] + ";";
                                }

                                DBHelperCharacters mydb = new DBHelperCharacters(CharacterImageActivity.this);
                                // Overwrites the stored list for this character with the rebuilt
                                // string. Finishing right after means the screen closes instead of
                                // redrawing the gallery.
                                mydb.enterImage(current_id, ""+images_new);
                                CharacterImageActivity.this.finish();
                            }
                        })
                        .setCancelable(true)
                        .show();
            } else{
                Log.e("Writer Tools", "No Images found");
            }


            // Returning true marks the delete action as handled, so it is not passed on to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
