/*
 * Lists the signed-in user's projects that have at least one backup and opens the BackUp screen
 * for the tapped one. onCreate reads user_id from the "data" preferences, sets up analytics, the
 * toolbar and the new-project button, then calls populateListview. That method reads
 * databases/<user_id>/projects/ from Firebase once and fills five parallel lists plus two arrays.
 * It then calls pushData, which binds the list adapter and maps a tapped row's position back to
 * those lists. The system back button is ignored on this screen.
 */
package net.jaltavan.writertools.Project;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.materialize.MaterializeBuilder;

import java.util.ArrayList;

import net.jaltavan.writertools.Backup.BackUp;
import net.jaltavan.writertools.Backup.CustomListAdapterBackUp;
import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.R;

public class ProjectSelect extends AppCompatActivity {
    ProgressBar spinner;
    String user_id;
    /**
     * Parallel lists filled in the same loop pass, so index i in each one describes the same
     * project; they stay null until the first onDataChange.
     */
    ArrayList<String> ar_id;
    ArrayList<String> ar_name;
    ArrayList<String> ar_genre;
    ArrayList<String> ar_already_written;
    ArrayList<String> ar_writing_goal;
    /**
     * Array copies of ar_name and ar_id made after the loop; itemNames feeds the adapter and
     * itemID is only logged on a tap.
     */
    String[] itemNames;
    String[] itemID;
    FirebaseAnalytics mFirebaseAnalytics;
    Tracker mTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        // The cast only succeeds when the app's Application class is AnalyticsApplication; the
        // tracker then records one screen view per onCreate.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("SelectProject");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();

        SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
        // Null when no user_id was ever stored; string concatenation then builds the path
        // "databases/null/projects/".
        user_id = prefs.getString("user_id", null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        spinner = findViewById(R.id.progress_loader);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectSelect.this, CreateProject.class);
                intent.putExtra("first_time", 1);
                intent.putExtra("multiple_projects", 1);
                startActivity(intent);
            }
        });

        // The read is asynchronous; the spinner stays up and the list stays hidden until pushData
        // runs, or until the read fails.
        populateListview();
    }

    /**
     * Must run only after onDataChange has filled itemNames and the ar_ lists, because the click
     * handler indexes them; populateListview's listener is its only caller.
     */
    private void pushData() {
        CustomListAdapterBackUp adapter = new
                CustomListAdapterBackUp(ProjectSelect.this, itemNames);
        ListView list = findViewById(R.id.listview);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Log.e("Writer Tools", itemID[position]+"");

                Intent intent = new Intent(ProjectSelect.this, BackUp.class);
                // Row order equals itemNames order, which equals the loop order, so the position
                // picks the same project in every list; tapping the third row (position 2) sends
                // ar_id.get(2), ar_name.get(2) and so on.
                intent.putExtra("id", ar_id.get(position));
                intent.putExtra("name", ar_name.get(position));
                intent.putExtra("genre", ar_genre.get(position));
                intent.putExtra("already_written", ar_already_written.get(position));
                intent.putExtra("writing_goal", ar_writing_goal.get(position));
                intent.putExtra("switch", 1);

                startActivity(intent);
                Log.e("Writer Tools", "Nav Switch Project");
            }
        });

        spinner.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    private void populateListview() {
        // Path is the user's projects node; each child key is a project id.
        DatabaseReference projectsRef = FirebaseDatabase.getInstance().getReference("databases/" + user_id + "/projects/");
        Log.e("Writer Tools", "user_id: " + user_id);

        ValueEventListener projectsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.e("Writer Tools", "Data loaded successfully: " + dataSnapshot.getChildrenCount());
                // New lists on each callback, so a repeated read never appends to old results.
                ar_id = new ArrayList<>();
                ar_name = new ArrayList<>();
                ar_genre = new ArrayList<>();
                ar_already_written = new ArrayList<>();
                ar_already_written = new ArrayList<>();
                ar_writing_goal = new ArrayList<>();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        // Projects without a "backups" child are skipped; with five projects of
                        // which two have backups, the list shows two rows.
                        if (snapshot.child("backups").exists()) {
                            ar_id.add("" + snapshot.getKey());
                            // Concatenating with "" turns a missing child into the text "null" and
                            // a number into its digits, so every list holds strings.
                            ar_name.add("" + snapshot.child("name").getValue());
                            ar_genre.add("" + snapshot.child("genre").getValue());
                            ar_already_written.add("" + snapshot.child("words_already_written").getValue());
                            ar_writing_goal.add("" + snapshot.child("writing_goal").getValue());
                        }

                }

                // toArray with an empty array returns a new array sized to the list; zero matches
                // gives an empty list view.
                itemNames = ar_name.
                        toArray(new String[0]);
                itemID = ar_id.
                        toArray(new String[0]);
                pushData();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the spinner stops and the user is told; a new project can still be
                // created with the button.
                Log.e("Writer Tools", "loadPost:onCancelled", databaseError.toException());
                spinner.setVisibility(View.GONE);
                Toast.makeText(ProjectSelect.this, R.string.error, Toast.LENGTH_SHORT).show();
            }

        };
        // orderByKey sorts the children by project id, and the single-value listener fires once
        // and then detaches.
        projectsRef.orderByKey().addListenerForSingleValueEvent(projectsListener);
    }

    /**
     * Left empty, so system back does not finish this activity; leaving happens through a list row
     * or the new-project button.
     */
    @Override
    public void onBackPressed() {

    }
}
