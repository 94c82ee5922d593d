package net.jaltavan.writertools.OnBoarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.OnBoarding.Adapters.LanguageItem;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

/**
 * First onboarding screen: lists the languages, stores the tapped one, then opens EnableBackup.
 */
public class LanguageSelect extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    Tracker mTracker;

    /**
     * defines the ItemAdapter which will hold our model items
     * As we only show one list, we will use the ItemAdapter
     */
    private ItemAdapter<LanguageItem> itemAdapter;

    /**
     * FastAdapter which will manage everything
     */
    private FastAdapter<LanguageItem> fastAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_language_select);

        // Set the screen name for analytics
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mTracker.setScreenName("LanguageSelect");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        // Logged on every onCreate, so a recreated activity, for example after rotation, logs the
        // tutorial start again.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "start_intro");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Start Intro");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, params);

        //create the adapter that adds the fast scroll indicator
        FastScrollIndicatorAdapter fastScrollIndicatorAdapter = new FastScrollIndicatorAdapter();

        //create our ItemAdapter
        itemAdapter = ItemAdapter.items();
        //create our FastAdapter which will manage everything
        fastAdapter = FastAdapter.with(itemAdapter);
        //set our items to be selectable
        fastAdapter.withSelectable(true);

        //configure our fastAdapter
        fastAdapter.withOnClickListener(new OnClickListener<LanguageItem>() {
            @Override
            public boolean onClick(View view, IAdapter<LanguageItem> adapter, LanguageItem item, int position) {
                Log.e("AJP-Tools", item.id);
                // The locale is stored before EnableBackup starts, so that activity's
                // attachBaseContext already sees the new choice. This screen is not recreated and
                // keeps its current language.
                LocaleManager.setNewLocale(LanguageSelect.this, item.id);
                Intent intent = new Intent(LanguageSelect.this, EnableBackup.class);
                LanguageSelect.this.startActivity(intent);
                // Returning false leaves the click unconsumed, so FastAdapter's own selection
                // handling still runs.
                return false;
            }
        });

        //get our recyclerView and do basic setup
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        //set the layoutManager
        rv.setLayoutManager(new LinearLayoutManager(this));
        //set the itemAnimator
        rv.setItemAnimator(new DefaultItemAnimator());
        //set the fast adapter wrapped by the fast scroll indicator adapter
        rv.setAdapter(fastScrollIndicatorAdapter.wrap(fastAdapter));

        List<LanguageItem> LanguageItems = new ArrayList<>();

        // Both arrays are parallel: abbreviation i pairs with name i, and the names array must be
        // at least as long. The abbreviation becomes item.id and is passed to setNewLocale, and
        // identifiers start at 100, so the third language gets 102.
        String[] mArrayAbbreviation = getResources().getStringArray(R.array.pref_languages_abbreviation);
        String[] mArrayCompleteName = getResources().getStringArray(R.array.pref_languages_entries);

        for (int i = 0; i < mArrayAbbreviation.length; i++){
            LanguageItems.add(new LanguageItem().withId(mArrayAbbreviation[i]).withName(mArrayCompleteName[i]).withIdentifier(100+i));
        }

        itemAdapter.clear();
        itemAdapter.add(LanguageItems);



    }

}
