/*
 * Displays one stored location and lets the user add, open and manage what belongs to it. onCreate
 * builds the toolbar, the child list, the field list and the buttons, and starts loading a
 * rewarded ad. onResume then fills the title, fields, children and image strip from
 * DBHelperLocations, so every return to the screen shows current data. Adding an image goes
 * through the cropper, either at once for pro users or after a rewarded ad is watched; the cropped
 * file is compressed and uploaded to Firebase Storage, and its download URL is appended to the
 * location's image string, which loadImages splits into thumbnails. The Edit and Delete menu
 * entries hand the id to EditLocation or move the location to the trash.
 */
package net.jaltavan.writertools.Modules.LocationsM.SubLocation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.AdapterCharacterProperties;
import net.jaltavan.writertools.Modules.LocationsM.Adapters.LocationItem;
import net.jaltavan.writertools.Modules.LocationsM.CreateLocation;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.LocationsM.EditLocation;
import net.jaltavan.writertools.Modules.LocationsM.LocationImageActivity;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.R;

/**
 * Shows one location, whose id comes from the "id" extra: its images, its filled-in fields and the
 * locations inside it. Child locations open this screen again, so locations nest without limit.
 */
public class SubLocation extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Opened in onCreate and closed in onDestroy; every read and write on this screen goes through
     * this one helper.
     */
    DBHelperLocations mydb;
    Toolbar toolbar;
    /**
     * Id of the shown location, taken from the intent; it keys every database call and is passed
     * on to new children, edits and the image gallery.
     */
    String current_id;
    Tracker mTracker;
    /**
     * Read once in onCreate, so a change to the stored pro flag only reaches a newly created
     * screen.
     */
    int pro;//0= free //1=pro
    /**
     * Set by onRewarded and used by onRewardedVideoAdClosed, which opens the cropper only when it
     * is true and then resets it.
     */
    Boolean rewarded = false;

    /**
     * Created near the end of onCreate; the fab listener reads it only on a click, and no click
     * can come before onCreate returns.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds the child locations; loadData clears and refills it, and fastAdapter draws its rows
     * from it.
     */
    private ItemAdapter<LocationItem> itemAdapter;
    private FastAdapter<LocationItem> fastAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate() and setContentView().
        SharedPreferences preferencesdata = getSharedPreferences("data", MODE_PRIVATE);
        if (preferencesdata.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_location);

        //analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("SubLocation");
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

        // get current id
        current_id = getIntent().getStringExtra("id");
        Log.e("Writer Tools", "Current location id: " + current_id);

        mydb = new DBHelperLocations(this);
        // The same preferences object that picked the theme also gives the pro flag; a missing key
        // counts as free (0).
        pro = preferencesdata.getInt("pro", 0);

        // Child locations
        itemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        // A tap on a child opens another SubLocation with the child's id, stacked on top of this
        // one, so Back returns to the parent location.
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
            Log.e("Writer Tools", item.name.getText(v.getContext()));
            Intent intent = new Intent(SubLocation.this, SubLocation.class);
            intent.putExtra("id", item.id);
            startActivity(intent);
            return false;
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(fastAdapter);

        // Fields
        RecyclerView details = (RecyclerView) findViewById(R.id.details);
        // Only the layout manager is set here; loadData sets a new adapter on every resume.
        details.setLayoutManager(new LinearLayoutManager(this));

        // A new location is filed under this one through CreateLocation's "sub_id".
        Button add = (Button) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubLocation.this, CreateLocation.class);
                intent.putExtra("sub_id", current_id);
                startActivity(intent);
            }
        });

        //Fab: add an image, for pro users or after a rewarded ad
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pro users go straight to the cropper; its result arrives in onActivityResult
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                if (pro == 1) {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(SubLocation.this);
                } else {
                    // Free users must watch a loaded rewarded ad first; if none is loaded yet, a
                    // dialog offers the pro subscription instead.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(SubLocation.this,
                                R.style.YourDialogStyle)
                                .setTitle(getString(R.string.pro_required))
                                .setMessage(getString(R.string.upgrade_to_pro_to_use_this_function))
                                .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //open up the pro subscription screen
                                        Intent intent = new Intent(SubLocation.this, ProSubscription.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getString(R.string.nevermind), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        // The dialog's buttons exist only once it is shown, so their colours are
                        // set after show().
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            }
        });

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // The listener is set before the first load so that every ad event reaches this activity's
        // callbacks.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything is read again on resume, so edits, new child locations and deleted images
        // show on return.
        loadData();
        loadImages();
    }

    //load title, fields and child locations
    private void loadData() {
        getSupportActionBar().setTitle(mydb.getName(current_id));

        // titles and values are parallel arrays: entry i of values is shown under entry i of
        // titles, so a new field needs an entry at the same position in both.
        String[] titles = new String[]{
                getString(R.string.description),
                getString(R.string.dimensions),
                getString(R.string.nearby_places),
                getString(R.string.condition),
                getString(R.string.smell),
                getString(R.string.climate),
                getString(R.string.residents),
                getString(R.string.politics),
                getString(R.string.religion),
                getString(R.string.currency),
                getString(R.string.language),
                getString(R.string.history),
                getString(R.string.note),
        };
        String[] values = new String[]{
                mydb.getDescription(current_id),
                mydb.getDimensions(current_id),
                mydb.getNearbyPlaces(current_id),
                mydb.getCondition(current_id),
                mydb.getSmell(current_id),
                mydb.getClimate(current_id),
                mydb.getResidents(current_id),
                mydb.getPolitics(current_id),
                mydb.getReligion(current_id),
                mydb.getCurrency(current_id),
                mydb.getLanguage(current_id),
                mydb.getHistory(current_id),
                mydb.getNote(current_id),
        };
        // Empty fields are hidden by the adapter.
        RecyclerView details = (RecyclerView) findViewById(R.id.details);
        details.setAdapter(new AdapterCharacterProperties(titles, values));

        // Children are read as three separate lists; the loop takes names and descriptions at the
        // id list's positions, so each of them needs at least as many entries as the id list.
        ArrayList<String> array_list_id = mydb.getAllId(current_id);
        ArrayList<String> array_list_names = mydb.getAllNames(current_id);
        ArrayList<String> array_list_description = mydb.getAllDescriptions(current_id);
        ArrayList<LocationItem> items = new ArrayList<>();
        for (int i = 0; i < array_list_id.size(); i++) {
            // Identifiers start at 100 and follow the position, so the third child gets 102; they
            // are assigned again on every load.
            items.add(new LocationItem().withID(array_list_id.get(i))
                    .withName(array_list_names.get(i))
                    .withDescription(array_list_description.get(i))
                    .withIdentifier(100 + i));
        }
        // Clearing first keeps a resume from adding the same children a second time.
        itemAdapter.clear();
        itemAdapter.add(items);
    }

    //refresh the image strip
    private void loadImages() {
        LinearLayout imagesView = (LinearLayout) findViewById(R.id.images);
        // Old thumbnails are removed first, because the strip is rebuilt from the stored string
        // each time.
        imagesView.removeAllViews();
        // Every download URL ends with ";". No images is NULL for a new location and "" after the
        // last one was deleted.
        String images = mydb.getImages(current_id);
        if (images == null || images.isEmpty()) {
            imagesView.setVisibility(View.GONE);
            return;
        }
        imagesView.setVisibility(View.VISIBLE);
        // 120 dp converted to pixels for this screen; at a density of 2.0 that is 240 px, and the
        // right margin below is 240 / 15 = 16 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        // For "a;b;" split gives "a" and "b", since trailing empty pieces are dropped; the isEmpty
        // check skips any empty piece in the middle, such as one left by ";;".
        for (final String url : images.split(";")) {
            if (url.isEmpty()) continue;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, size / 15, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gallery opens on the tapped image; it may delete it, which onResume shows.
                    Intent intent = new Intent(SubLocation.this, LocationImageActivity.class);
                    intent.putExtra("id", current_id);
                    intent.putExtra("image", url);
                    startActivity(intent);
                }
            });
            // Each view is added before Picasso loads into it, so the strip keeps the stored order
            // whatever order the downloads finish in.
            imagesView.addView(imageView);
            Picasso.get().load(url).into(imageView);
        }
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
            Intent intent = new Intent(this, EditLocation.class);
            // EditLocation takes the same id extra; onResume shows its changes on return.
            intent.putExtra("id", current_id);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_delete) {
            // Only the negative "yes" button moves the location to the trash.
            new MaterialStyledDialog.Builder(this)
                    .setTitle(mydb.getName(current_id))
                    .setDescription(R.string.confirmation_trash)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.round_delete_white_24)
                    .setHeaderColor(R.color.material_red_500)
                    .setPositiveText(R.string.no)
                    .onPositive((dialog, which) -> Log.e("Writer Tools", "Not Deleted"))
                    .setNegativeText(R.string.yes_bomb_it)
                    .onNegative((dialog, which) -> {
                        Log.e("Writer Tools", "Deleted");
                        // Soft delete: the location can be restored from the trash.
                        mydb.deleteItem(current_id);
                        finish();
                    })
                    .setCancelable(true)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //get result cropimage
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // getActivityResult unpacks the cropper's outcome from data: the cropped image's URI
            // on success, or the error otherwise.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The URI's path is used directly as a file path; the compressed copy below is
                // made from this file.
                final File file = new File(resultUri.getPath());
                SharedPreferences preferencesdata = getSharedPreferences("data", MODE_PRIVATE);
                // The upload path is images/<book_id>/<file name>, as for character images.
                String book_id = preferencesdata.getString("book_id", null);

                try {
                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    StorageReference storageRef = storage.getReference();
                    // The cropper's file name is kept, placed in the current book's folder.
                    final StorageReference imageRef = storageRef.child("images/" + book_id + "/" + file.getName());

                    // Compression writes a new, smaller file, and only that copy is uploaded;
                    // compressToFile can throw the IOException caught below.
                    File compressedImageFile = new Compressor(this).compressToFile(file);
                    // The stream is closed once the upload has failed or succeeded.
                    final FileInputStream stream = new FileInputStream(compressedImageFile);
                    // putStream returns at once; the listeners below run later, when the upload
                    // ends.
                    UploadTask uploadTask = imageRef.putStream(stream);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
                            Log.e("Uploadstream", "There was an error while uploading the images");
                            Toast.makeText(SubLocation.this, "" + getResources().getString(R.string.error_uploading_images), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
                            // The upload only stores the file; a second asynchronous call fetches
                            // the download URL that is kept in the database.
                            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String download_link = uri.toString();
                                    Log.e("Uploadstream", "Upload successful: " + download_link);
                                    // The new URL is added after the stored ones.
                                    String old = mydb.getImages(current_id);
                                    // Example: a stored "a;" and a new URL b give "a;b;"; with no
                                    // stored value the result is "b;".
                                    String images = (old != null ? old : "") + download_link + ";";
                                    mydb.enterImage(current_id, images);
                                    // The strip is rebuilt here because onResume has already run
                                    // by the time the upload ends.
                                    loadImages();
                                }
                            });
                        }
                    });
                } catch (FileNotFoundException ex) {
                    // FileNotFoundException must be caught before IOException because it is a
                    // subclass; a missing compressed file shows error 2 to the user.
                    Log.e("Try catch file", ex + "");
                    Toast.makeText(SubLocation.this, getResources().getString(R.string.error) + " 2: " + ex, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // Other I/O errors, such as a failed compression, are only logged.
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Cropper failures show error 1, which tells them apart from the file errors shown
                // as 2.
                Exception error = result.getError();
                Log.e("Writer Tools", "" + error.toString());
                Toast.makeText(SubLocation.this, getResources().getString(R.string.error) + " 1: " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mydb.close();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource is read, so getString and the layouts
        // use the locale chosen in the app.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * A loaded ad needs no action here, because the fab checks isLoaded() on each click.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        //if user is rewarded with ad, give option for adding an image
        if (rewarded) {
            // A fresh ad is loaded after each rewarded viewing so that the next image can be
            // earned the same way; the flag is cleared so that a later close without a reward
            // opens nothing.
            loadRewardedVideoAd();
            rewarded = false;
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(SubLocation.this);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The reward only sets the flag; the cropper is started once the ad has closed.
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // No reload here: a failed load would otherwise ask again at once, without end.
    }

    /**
     * Completion by itself grants nothing; only onRewarded sets the flag.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }
}
