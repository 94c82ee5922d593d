/*
 * Shows one character's profile as six tabbed pages and an image slider, all read from the
 * character database by the id in the launching intent's "id" extra. onCreate applies the theme
 * and opens the database. It then calls loadData to fill paired title and value arrays,
 * setupViewPager to hand each pair to a TabCharacterProfile fragment, and viewPagerImages to show
 * the stored image links. The toolbar menu edits, deletes or toggles the favorite flag, and a
 * return from editing restarts the activity through onActivityResult so everything reloads. The
 * fab adds an image: pro users crop straight away, others must first watch a rewarded ad, and the
 * cropped file is compressed, uploaded to Firebase Storage and its download link appended to the
 * character's image list.
 */
package net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.AdditionalAdapters.CharacterImageSliderAdapter;
import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CharactersM.EditCharacter;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.R;

/**
 * Implements RewardedVideoAdListener so the ad instance created in onCreate reports its load,
 * reward and close events back to this activity, which is how free users reach image cropping.
 */
public class CharacterProfile extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Opened in onCreate and closed in onDestroy; every read and write in this activity goes
     * through it, keyed by current_id.
     */
    DBHelperCharacters mydb;
    Toolbar toolbar;
    /**
     * Taken from the intent's "id" extra; passed to every database call and put into each tab's
     * arguments.
     */
    String current_id;
    Tracker mTracker;

    //values
    String[] general_title;
    /**
     * Each value array is filled by loadData in the same order as its _title array, so index i of
     * the title array labels index i of the value array.
     */
    String[] general;
    String[] appearance_title;
    String[] appearance;
    String[] personality_title;
    String[] personality;
    String[] history_title;
    String[] history;
    String[] story_title;
    String[] story;
    String[] extra_title;
    String[] extra;

    //favorite MenuItem
    Integer favorited;
    /**
     * First item of the inflated menu, kept so a favorite toggle can swap its icon without
     * rebuilding the menu; favorited above holds 1 for a favorite, and any other value shows the
     * empty star.
     */
    MenuItem itemStar;

    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPager viewPager_slide;
    int pro;//0= free //1=pro
    /**
     * Set by onRewarded and cleared in onRewardedVideoAdClosed, so the cropper opens only after an
     * ad that granted its reward.
     */
    Boolean rewarded = false;

    /**
     * Created near the end of onCreate; the fab listener reads it only when tapped, to decide
     * whether an ad can be shown.
     */
    private RewardedVideoAd mRewardedVideoAd;

    //setup viewpager adapter
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same "data" preferences supply night_mode here and the pro flag further down; any
        // night_mode other than 1 keeps the default theme.
        SharedPreferences preferencesdata = getSharedPreferences("data", MODE_PRIVATE);
        int night_mode = preferencesdata.getInt("night_mode", 0);
        if (night_mode == 1) {
            // setTheme runs before super.onCreate and setContentView so the inflated layout picks
            // up the dark theme.
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_profile2);


        //analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // One screen view is sent each time the activity is created, which includes the restarts
        // done in onActivityResult.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CharacterProfile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow acts like the back button instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // get current id
        current_id = getIntent().getStringExtra("id");
        Log.e("Writer Tools", "" + current_id);

        //Open database
        mydb = new DBHelperCharacters(this);
        // Passes the stored view count for this id back to updateViews each time the profile
        // opens.
        mydb.updateViews(current_id, mydb.getViews(current_id));

        pro = preferencesdata.getInt("pro", 0);

        // Find the view pager that will allow the user to swipe between fragments
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are bound before the pager has an adapter; they fill in once setupViewPager
        // sets the adapter later in this method.
        tabLayout.setupWithViewPager(viewPager);

        //Fab options
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pro users go straight to the cropper; its result comes back in onActivityResult
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                if (pro == 1) {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(CharacterProfile.this);
                } else {
                    // Free users get a rewarded ad if one has finished loading; onRewarded and
                    // onRewardedVideoAdClosed then open the cropper.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        // With no ad ready, the user is offered the pro subscription screen
                        // instead.
                        AlertDialog alertDialog = new AlertDialog.Builder(CharacterProfile.this,
                                R.style.YourDialogStyle)
                                .setTitle(getString(R.string.pro_required))
                                .setMessage(getString(R.string.upgrade_to_pro_to_use_this_function))
                                .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //open up the pro subscription screen
                                        Intent intent = new Intent(CharacterProfile.this, ProSubscription.class);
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
                        // The button colours are set after show(), because the dialog's buttons
                        // exist only once it has been created.
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            }
        });

        // The adapter must exist before setupViewPager runs, since that method adds its fragments
        // to this field.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        //load data
        loadData();
        // setupViewPager reads the arrays that loadData just filled, so these two calls must stay
        // in this order.
        setupViewPager(viewPager);
        //setup image viewpager
        viewPagerImages();
        //Set toolbar title
        getSupportActionBar().setTitle(mydb.getName(current_id));

        // Ads are set up after the rest of the screen is ready.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Starts the first ad load; later loads are requested from the listener callbacks below.
        loadRewardedVideoAd();
    }

    /**
     * Requests a rewarded ad; the result arrives through onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite_edit_delete, menu);
        //favorite star
        itemStar = menu.getItem(0);
        // favorited was set by loadData during onCreate, which runs before the menu is created, so
        // the star starts in the stored state.
        if (favorited == 1) {
            itemStar.setIcon(R.drawable.round_star_white_24);
        } else {
            itemStar.setIcon(R.drawable.round_star_border_white_24);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_edit) {
            Intent intent = new Intent(this, EditCharacter.class);
            intent.putExtra("id", current_id);
            // Request code 666 makes onActivityResult restart this activity on return, whatever
            // the result code, so edited fields are reloaded.
            startActivityForResult(intent, 666);
            // Only the edit branch returns here; the delete and favorite branches fall through to
            // the superclass call at the end.
            return true;
        } else if (id == R.id.action_delete) {
            // The buttons are arranged so the positive button says no and only logs, while the
            // negative button confirms the delete.
            new MaterialStyledDialog.Builder(CharacterProfile.this)
                    .setTitle(mydb.getName(current_id))
                    .setDescription(R.string.confirmation_trash)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.round_delete_white_24)
                    .setHeaderColor(R.color.material_red_500)
                    .setPositiveText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //Do nothing
                            Log.e("Writer Tools", "Not Deleted");
                        }
                    })
                    .setNegativeText(R.string.yes_kill_it)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //Delete item
                            Log.e("Writer Tools", "Deleted");
                            // Removes the character, then finish closes the profile and returns to
                            // the previous screen.
                            mydb.deleteItem(current_id);
                            finish();
                        }
                    })
                    .setCancelable(true)
                    .show();
        } else if (id == R.id.action_favorite) {
            // Toggles between 1 and 0 and writes the new value to the database before changing the
            // star, so the stored flag and the icon agree.
            if (favorited == 1) {
                //unfavorite
                favorited = 0;
                mydb.updateFavorite(current_id, favorited);
                //reload menuItem icon
                itemStar.setIcon(R.drawable.round_star_border_white_24);
            } else {
                //favorite
                favorited = 1;
                mydb.updateFavorite(current_id, favorited);
                //reload menuItem icon
                itemStar.setIcon(R.drawable.round_star_white_24);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate.
        mydb.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Adds nothing to the superclass; changed data is reloaded by restarting the activity
        // instead.
        super.onResume();
    }

    //load all data into arrays
    public void loadData() {
        // Read first so onCreateOptionsMenu can set the star from it.
        favorited = mydb.getFavorite(current_id);

        // Localized labels; their order must match the value array below one for one, 15 entries
        // each.
        general_title = new String[]{
                getString(R.string.name),
                getString(R.string.description),
                getString(R.string.one_sentence_description),
                getString(R.string.age),
                getString(R.string.gender),
                getString(R.string.date_of_birth),
                getString(R.string.job),
                getString(R.string.job_satisfaction),
                getString(R.string.health),
                getString(R.string.relationships),
                getString(R.string.pets),
                getString(R.string.world),
                getString(R.string.area_of_residence),
                getString(R.string.neighbourhood),
                getString(R.string.home_description),
        };
        // Each getter reads one field for current_id; the tabs pair values with labels only by
        // position, so a getter out of order would show under the wrong label.
        general = new String[]{
                mydb.getName(current_id),
                mydb.getDescription(current_id),
                mydb.getOneSentenceDescription(current_id),
                mydb.getAge(current_id),
                mydb.getGender(current_id),
                mydb.getDateOfBirth(current_id),
                mydb.getJob(current_id),
                mydb.getJobSatisfaction(current_id),
                mydb.getHealth(current_id),
                mydb.getRelationship(current_id),
                mydb.getPets(current_id),
                mydb.getWorld(current_id),
                mydb.getAreaOfResidence(current_id),
                mydb.getNeighbourhood(current_id),
                mydb.getHomeDescription(current_id),
        };

        // 11 appearance labels, paired by position with the 11 values below.
        appearance_title = new String[]{
                getString(R.string.height),
                getString(R.string.weight),
                getString(R.string.ethnicity),
                getString(R.string.skin_tone),
                getString(R.string.eye_color),
                getString(R.string.distinguish_feature),
                getString(R.string.other_facial_features),
                getString(R.string.hairstyle),
                getString(R.string.body_type),
                getString(R.string.clothing_style),
                getString(R.string.accessories),
        };
        appearance = new String[]{
                mydb.getHeight(current_id),
                mydb.getWeight(current_id),
                mydb.getEthnicity(current_id),
                mydb.getskintone(current_id),
                mydb.getEyeColor(current_id),
                mydb.getDistinguishFeature(current_id),
                mydb.getOtherFacialFeature(current_id),
                mydb.getHairstyle(current_id),
                mydb.getBodyType(current_id),
                mydb.getClothingStyle(current_id),
                mydb.getAccessories(current_id),
        };

        // 12 personality labels, paired by position with the 12 values below.
        personality_title = new String[]{
                getString(R.string.skills),
                getString(R.string.incompetence),
                getString(R.string.talent),
                getString(R.string.weakness),
                getString(R.string.hobbies),
                getString(R.string.habits),
                getString(R.string.moral),
                getString(R.string.self_control),
                getString(R.string.motivation),
                getString(R.string.discouragement),
                getString(R.string.confidence_level),
                getString(R.string.greatest_fear),
        };
        personality = new String[]{
                mydb.getSkills(current_id),
                mydb.getIncompetence(current_id),
                mydb.getTalent(current_id),
                mydb.getWeakness(current_id),
                mydb.getHobbies(current_id),
                mydb.getHabits(current_id),
                mydb.getMoral(current_id),
                mydb.getSelfControl(current_id),
                mydb.getMotivation(current_id),
                mydb.getDiscouragement(current_id),
                mydb.getConfidenceLevel(current_id),
                mydb.getGreatestFear(current_id),
        };

        // 8 history labels, matching the 8 positions of the value array below.
        history_title = new String[]{
                getString(R.string.childhood),
                getString(R.string.important_past_events),
                getString(R.string.best_accomplishment),
                getString(R.string.other_accomplishments),
                getString(R.string.failure),
                getString(R.string.secrets),
                getString(R.string.best_memories),
                getString(R.string.worst_memories),
        };
        history = new String[]{
                mydb.getChildhood(current_id),
                mydb.getImportantPastEvents(current_id),
                mydb.getBestAccomplishment(current_id),
                mydb.getOtherAccomplishments(current_id),
                mydb.getFailure(current_id),
                mydb.getSecrets(current_id),
                mydb.getBestMemories(current_id),
                mydb.getWorstMemories(current_id),
        };

        // Three story labels, paired with the role and the two goal values.
        story_title = new String[]{
                getString(R.string.story_role),
                getString(R.string.short_term_goal),
                getString(R.string.long_term_goal),
        };
        story = new String[]{
                mydb.getStoryRole(current_id),
                mydb.getShortTermGoal(current_id),
                mydb.getlongTermGoal(current_id),
        };

        // Single-entry arrays, so the extra tab shows just the notes field.
        extra_title = new String[]{
                getString(R.string.extra_notes),
        };
        extra = new String[]{
                mydb.getNotes(current_id),
        };
    }

    //Setup viewpager
    private void setupViewPager(ViewPager viewPager) {
        Log.e("Writer Tools", "Data is refreshed: " + general[0]);
        //general
        TabCharacterProfile general_f = new TabCharacterProfile();
        Bundle bundle_g = new Bundle();
        bundle_g.putString("current_id", current_id);
        bundle_g.putStringArray("items", general);
        bundle_g.putStringArray("items_title", general_title);
        general_f.setArguments(bundle_g);
        //appearance
        TabCharacterProfile appearance_f = new TabCharacterProfile();
        Bundle bundle_a = new Bundle();
        bundle_a.putString("current_id", current_id);
        bundle_a.putStringArray("items", appearance);
        bundle_a.putStringArray("items_title", appearance_title);
        appearance_f.setArguments(bundle_a);
        //personality
        TabCharacterProfile personality_f = new TabCharacterProfile();
        Bundle bundle_p = new Bundle();
        bundle_p.putString("current_id", current_id);
        bundle_p.putStringArray("items", personality);
        bundle_p.putStringArray("items_title", personality_title);
        personality_f.setArguments(bundle_p);
        //history
        TabCharacterProfile history_f = new TabCharacterProfile();
        Bundle bundle_h = new Bundle();
        bundle_h.putString("current_id", current_id);
        bundle_h.putStringArray("items", history);
        bundle_h.putStringArray("items_title", history_title);
        history_f.setArguments(bundle_h);
        //story
        TabCharacterProfile story_f = new TabCharacterProfile();
        Bundle bundle_s = new Bundle();
        bundle_s.putString("current_id", current_id);
        bundle_s.putStringArray("items", story);
        bundle_s.putStringArray("items_title", story_title);
        story_f.setArguments(bundle_s);
        //notes
        TabCharacterProfile extra_f = new TabCharacterProfile();
        Bundle bundle_e = new Bundle();
        bundle_e.putString("current_id", current_id);
        bundle_e.putStringArray("items", extra);
        bundle_e.putStringArray("items_title", extra_title);
        extra_f.setArguments(bundle_e);


        // The order of these calls sets the tab order. The adapter is created once in onCreate and
        // its lists only grow, so this method expects to run once per activity instance.
        adapter.addFrag(general_f, getString(R.string.general));
        adapter.addFrag(appearance_f, getString(R.string.appearance));
        adapter.addFrag(personality_f, getString(R.string.personality));
        adapter.addFrag(history_f, getString(R.string.history));
        adapter.addFrag(story_f, getString(R.string.story));
        adapter.addFrag(extra_f, getString(R.string.extra));
        viewPager.setAdapter(adapter);
    }

    //refresh images viewpager
    public void viewPagerImages() {
        // Reads the ";"-separated link list from the database; when it is null no adapter is set
        // and the slider keeps whatever it showed before.
        viewPager_slide = (ViewPager) findViewById(R.id.slider);
        String images = mydb.getImages(current_id);

        if (images != null) {
            Log.e("Writer Tools", "Images not empty");
            // Each stored link ends with ";", so "a;b;" splits into two entries, because
            // String.split drops trailing empty strings.
            String imageUrls[] = images.split(";");
            CharacterImageSliderAdapter mViewPagerAdapter = new CharacterImageSliderAdapter(CharacterProfile.this, imageUrls, current_id);
            viewPager_slide.setAdapter(mViewPagerAdapter);
        }
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists filled by addFrag, so position i
     * of one list titles position i of the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Returning POSITION_NONE for every object makes notifyDataSetChanged drop and rebuild all
         * pages instead of keeping cached ones.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //get result cropimage
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.e("Writer Tools", "" + resultUri.getPath());
                Log.e("Writer Tools", "" + resultUri.getLastPathSegment());
                // The cropped image is read as a local file, and its file name becomes the name of
                // the stored object.
                final File file = new File(resultUri.getPath());
                SharedPreferences preferencesdata = getSharedPreferences("data", MODE_PRIVATE);
                String book_id = preferencesdata.getString("book_id", null);

                try {
                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    StorageReference storageRef = storage.getReference();
                    final StorageReference imageRef = storageRef.child("images/" + book_id + "/" + file.getName());

                    // The compressed copy, not the cropped original, is what gets uploaded;
                    // compressToFile can throw IOException, which is caught at the end.
                    File compressedImageFile = new Compressor(this).compressToFile(file);
                    // Opening the compressed file can throw FileNotFoundException, which is
                    // reported below with the "2" error toast. The stream is closed once the
                    // upload has failed or succeeded.
                    final FileInputStream stream = new FileInputStream(compressedImageFile);
                    // putStream uploads in the background; the listeners below run later, after
                    // onActivityResult has returned.
                    UploadTask uploadTask = imageRef.putStream(stream);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
                            Log.e("Uploadstream", "There was an error while uploading the images");
                            Toast.makeText(CharacterProfile.this, "" + getResources().getString(R.string.error_uploading_images), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
                            //information about uploaded image
                            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String download_link = uri.toString();
                                    Log.e("Uploadstream", "Upload successful: " + download_link);
                                    String images = null;
                                    //get previous images
                                    if (mydb.getImages(current_id) != null) {
                                        images = mydb.getImages(current_id) + download_link + ";";
                                    } else {
                                        images = download_link + ";";
                                    }
                                    //Save data into database
                                    mydb.enterImage(current_id, images);
                                    viewPagerImages();
                                }
                            });
                        }
                    });


                } catch (FileNotFoundException ex) {
                    // Error code 2 marks a failure to open the compressed file, while other IO
                    // errors are only printed.
                    Log.e("Try catch file", ex + "");
                    Toast.makeText(CharacterProfile.this, getResources().getString(R.string.error) + " 2: " + ex, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Errors reported by the cropper are shown with error code 1.
                Exception error = result.getError();
                Log.e("Writer Tools", "" + error.toString());
                Toast.makeText(CharacterProfile.this, getResources().getString(R.string.error) + " 1: " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 666) {
            //update activity
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else if (requestCode == 777) {
            //update activity
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleManager before anything else uses it, so
        // resources such as the tab labels load with the locale it returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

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
        // A new ad is requested, rewarded or not, so the fab can show one again later.
        loadRewardedVideoAd();
        //if user is rewarded with ad, give option for image editing
        if (rewarded) {
            // The flag is cleared before the cropper opens, so a later ad closed without a reward
            // does not open it again.
            rewarded = false;
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(CharacterProfile.this);
        }

    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only records the reward; the cropper waits until the ad closes.
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app through the ad also starts loading a replacement ad.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Every failed load immediately requests another ad.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
