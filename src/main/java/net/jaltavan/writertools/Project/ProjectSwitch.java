/*
 * Shows one project, with its name and a genre icon taken from intent extras, and offers two ways
 * to open it and a two-step delete. Each open button checks that user_id and id are non-null and
 * asks for confirmation. It then calls SwitchBackUp or SwitchNoBackUp, which check connectivity
 * and read the project node once to get its word counts. SwitchBackUp then starts ProgressBackUp
 * with redirect "3", and SwitchNoBackUp starts BackUp with switch 1. The delete menu item asks
 * twice, removes the whole project node from Firebase and, on success, replaces this screen with
 * MainActivity.
 */
package net.jaltavan.writertools.Project;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.materialize.MaterializeBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import net.jaltavan.writertools.Backup.BackUp;
import net.jaltavan.writertools.Backup.ProgressBackUp;
import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.Connectivity;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.MainActivity;
import net.jaltavan.writertools.R;

public class ProjectSwitch extends AppCompatActivity {
    /**
     * user_id comes from the "data" preferences, while id, name and genre come from the launching
     * intent; the click handlers and both switch methods read these fields.
     */
    String user_id;
    String id;
    String name;
    String genre;
    Tracker mTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView, otherwise the views
        // already inflated keep the default theme.
        SharedPreferences sharedpreferences = getSharedPreferences("data", MODE_PRIVATE);
        // Only the value 1 selects the dark theme; 0, the default when unset, or any other value
        // keeps the manifest theme.
        int night_mode = sharedpreferences.getInt("night_mode", 0);
        if (night_mode == 1){
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_project);

            Intent myIntent = getIntent();
            id = myIntent.getStringExtra("id");
            name = myIntent.getStringExtra("name");
            genre = myIntent.getStringExtra("genre");
            user_id = sharedpreferences.getString("user_id", null);

        TextView title = findViewById(R.id.title);
        title.setText(name);
        CircleImageView icon = findViewById(R.id.icon);
            // A null or unrecognised genre falls through to icon_default in iconSelect.
            icon.setImageDrawable(iconSelect(genre));


        new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("ProjectSwitch");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so getSupportActionBar returns this toolbar's
        // action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow takes the same path as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button switch_with_backup = findViewById(R.id.switch_with_backup);
        switch_with_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null is checked here; dismissing the dialog or choosing the negative button
                // does nothing, and the positive button runs SwitchBackUp.
                if (ProjectSwitch.this.user_id != null && ProjectSwitch.this.id != null) {
                    new MaterialStyledDialog.Builder(ProjectSwitch.this)
                            .setTitle(R.string.are_you_sure_to_open_project)
                            .setDescription(R.string.are_you_sure_to_open_project_message)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.round_info_white_24)
                            .setHeaderColor(R.color.primary)
                            .withIconAnimation(false)
                            .setPositiveText(R.string.yes_open)
                            .setNegativeText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    SwitchBackUp();
                                }
                            })
                            .setCancelable(true)
                            .show();
                } else {
                    Toast.makeText(ProjectSwitch.this, "Some data is missing", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button switch_without_backup = findViewById(R.id.switch_without_backup);
        switch_without_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard and dialog as the backup button, differing only in the message text
                // and in calling SwitchNoBackUp.
                if (ProjectSwitch.this.user_id != null && ProjectSwitch.this.id != null) {
                    new MaterialStyledDialog.Builder(ProjectSwitch.this)
                            .setTitle(R.string.are_you_sure_to_open_project)
                            .setDescription(R.string.are_you_sure_to_switch_project_message)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.round_info_white_24)
                            .setHeaderColor(R.color.primary)
                            .withIconAnimation(false)
                            .setPositiveText(R.string.yes_open)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    SwitchNoBackUp();
                                }
                            })
                            .setNegativeText(R.string.no)
                            .setCancelable(true)
                            .show();
                } else {
                    Toast.makeText(ProjectSwitch.this, "Some data is missing", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The buttons are inverted on purpose in both dialogs: the positive button is labelled
        // "no" and only logs, and the negative button labelled "yes" moves on to the next step.
        if (itemId == R.id.action_delete) {
            new MaterialStyledDialog.Builder(ProjectSwitch.this)
                    .setTitle(R.string.are_you_sure_to_delete_project)
                    .setDescription(R.string.are_you_sure_to_delete_project_message)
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
                            // Second confirmation; only its negative "yes_bomb_it" button performs
                            // the delete.
                            new MaterialStyledDialog.Builder(ProjectSwitch.this)
                                    .setTitle(R.string.are_you_sure_to_delete_project_final_warning)
                                    .setDescription(R.string.are_you_sure_to_delete_project_message)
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
                                    .setNegativeText(R.string.yes_bomb_it)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Objects.equals handles null, so both ids must be
                                            // non-null and non-empty; otherwise the dialog simply
                                            // closes and nothing is deleted.
                                            if (!Objects.equals(ProjectSwitch.this.user_id, "") && !Objects.equals(ProjectSwitch.this.user_id, null)
                                                    && !Objects.equals(ProjectSwitch.this.id, "") && !Objects.equals(ProjectSwitch.this.id, null)) {
                                                // removeValue deletes the whole project node,
                                                // including any children such as backups, not just
                                                // the fields shown here.
                                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("databases/" + ProjectSwitch.this.user_id + "/projects/" + ProjectSwitch.this.id);
                                                Log.e("AJP-Tools", databaseReference.toString());
                                                databaseReference.removeValue(new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                                                        // A failed delete keeps this screen open and tells the user.
                                                        if (error != null) {
                                                            Toast.makeText(ProjectSwitch.this, R.string.error, Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        Log.e("Writer Tools", "Deleted");
                                                        // On success this activity finishes and MainActivity
                                                        // starts, so back does not return to the deleted
                                                        // project.
                                                        Intent intent = new Intent(ProjectSwitch.this, MainActivity.class);
                                                        ProjectSwitch.this.finish();
                                                        startActivity(intent);
                                                    }
                                                });
                                            }

                                        }
                                    })
                                    .setCancelable(true)
                                    .show();
                        }
                    })
                    .setCancelable(true)
                    .show();
        }

        // The dialogs run asynchronously, so this returns the superclass result right away, before
        // the user has confirmed anything.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs user_id and id to be set, which the calling button guarantees. Without a connection it
     * only shows a toast. Otherwise it reads the project node once and passes the two stored
     * counts on as strings. If words_already_written or writing_goal is absent, requireNonNull
     * throws a NullPointerException inside the callback.
     */
    private void SwitchBackUp() {
        if (Connectivity.check(this)) {
            FirebaseDatabase.getInstance().getReference("databases/" + user_id + "/projects/" + id).
                    addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Intent intent = new Intent(ProjectSwitch.this, ProgressBackUp.class);
                            intent.putExtra("redirect", "3");
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            intent.putExtra("genre", genre);
                            // toString turns a stored number such as 1500 into "1500", so the
                            // extras are strings like those ProjectSelect sends.
                            intent.putExtra("already_written", Objects.requireNonNull(dataSnapshot.child("words_already_written").getValue()).toString());
                            intent.putExtra("writing_goal", Objects.requireNonNull(dataSnapshot.child("writing_goal").getValue()).toString());

                            startActivity(intent);
                            Log.e("AJP-Tools", "" + dataSnapshot.child("words_already_written").getValue());
                        }


                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.e("Writer Tools", "loadPost:onCancelled", databaseError.toException());
                            Toast.makeText(ProjectSwitch.this, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same read and extras as SwitchBackUp, but it opens BackUp directly with switch 1, which
     * matches what a row tap in ProjectSelect sends.
     */
    private void SwitchNoBackUp() {
        if (Connectivity.check(this)) {
            FirebaseDatabase.getInstance().getReference("databases/" + user_id + "/projects/" + id).
                    addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Intent intent = new Intent(ProjectSwitch.this, BackUp.class);
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            intent.putExtra("genre", genre);
                            intent.putExtra("already_written", Objects.requireNonNull(dataSnapshot.child("words_already_written").getValue()).toString());
                            intent.putExtra("writing_goal", Objects.requireNonNull(dataSnapshot.child("writing_goal").getValue()).toString());
                            intent.putExtra("switch", 1);

                            startActivity(intent);
                        }


                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.e("Writer Tools", "loadPost:onCancelled", databaseError.toException());
                            Toast.makeText(ProjectSwitch.this, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a genre name to its icon by exact, case-sensitive comparison against eleven names.
     * Objects.equals makes a null genre safe, and null, "fantasy" or any other unlisted text gets
     * icon_default. Exact matching keeps "Fiction" and "Non-Fiction" apart regardless of their
     * order in the chain.
     */
    private Drawable iconSelect (String genre_name) {
        Drawable icon_resources;
        if (Objects.equals(genre_name, "Fantasy")) {
             icon_resources = getResources().getDrawable(R.drawable.icon_fantasy);
        } else if (Objects.equals(genre_name, "Sci-Fi")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_sci_fi);
        } else if (Objects.equals(genre_name, "Romance")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_romance);
        } else if (Objects.equals(genre_name, "Horror")) {
             icon_resources = getResources().getDrawable(R.drawable.icon_horror);
        } else if (Objects.equals(genre_name, "Historical")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_historical);
        } else if (Objects.equals(genre_name, "Fiction")){
            icon_resources = getResources().getDrawable(R.drawable.icon_fiction);
        } else if (Objects.equals(genre_name, "Comedy")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_comedy);
        } else if (Objects.equals(genre_name, "Non-Fiction")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_non_fiction);
        } else if (Objects.equals(genre_name, "Detective")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_detective);
        } else if (Objects.equals(genre_name, "Thriller")){
            icon_resources = getResources().getDrawable(R.drawable.icon_thriller);
        } else if (Objects.equals(genre_name, "Medical")) {
            icon_resources = getResources().getDrawable(R.drawable.icon_medical);
        } else {
             icon_resources = getResources().getDrawable(R.drawable.icon_default);
        }
        return icon_resources;
    }
}
