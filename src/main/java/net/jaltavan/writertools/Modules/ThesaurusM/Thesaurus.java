/*
 * Runs a thesaurus lookup screen: a typed word is sent to a remote thesaurus service in the
 * language kept in private preferences, and each returned category with its synonyms becomes one
 * row in a list. onCreate restores theme and language and sets up the drawer, toolbar and list
 * adapters, while the options menu supplies a search box and a language picker. Submitting a
 * search stores the word in query and starts GetContacts, whose network callback rebuilds the list
 * on the UI thread, or shows the empty view when the reply cannot be parsed. Clearing the search
 * box also shows the empty view.
 */
package net.jaltavan.writertools.Modules.ThesaurusM;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.materialdrawer.Drawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Modules.ThesaurusM.Adapters.ThesaurusItem;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Thesaurus extends AppCompatActivity {

    Tracker mTracker;
    SharedPreferences sp;
    /**
     * Theme flag read from preferences; 1 selects the dark theme, any other value, including the
     * default 0, keeps the default theme.
     */
    int night_mode;
    /**
     * Locale code sent with each lookup, such as en_US; starts from the saved preference and
     * changes when a language is picked.
     */
    String selected_language;

    Drawer drawer;
    RelativeLayout empty;

    /**
     * Word from the last submitted search; GetContacts reads it when it builds the request.
     */
    String query;
    RecyclerView recyclerView;

    private FastAdapter<ThesaurusItem> fastAdapter;
    /**
     * Holds the rows shown by fastAdapter; the network callback replaces its whole contents on
     * each reply that parses.
     */
    private ItemAdapter<ThesaurusItem> itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate so that setTheme below is applied before the
        // activity creates its views.
        sp = this.getSharedPreferences("data", Context.MODE_PRIVATE);
        night_mode = sp.getInt("night_mode", 0);
        if (night_mode == 1)setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        // Falls back to en_US when no language has been saved yet.
        selected_language = sp.getString("selected_language_thesaurus","en_US");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesaurus);

        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // One screen-view hit named Thesaurus is sent each time onCreate runs.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Thesaurus");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Drawer Initialization
        drawer = DrawerInitialization.drawerInit(this,this,true,24L);

        //Toolbar initialization
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                // The navigation icon toggles the drawer: it closes it when open and opens it
                // otherwise.
                if (drawer.isDrawerOpen()){drawer.closeDrawer();}else {drawer.openDrawer();}
            }
        });

        //Page initialization
        empty = findViewById(R.id.empty);
        FastScrollIndicatorAdapter mFastScrollIndicatorAdapter = new FastScrollIndicatorAdapter();

        //RecyclerView Initialization
        itemAdapter = ItemAdapter.items();
        // fastAdapter draws its rows from itemAdapter, so changes made to itemAdapter are what the
        // list shows.
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<ThesaurusItem>() {
            @Override
            public boolean onClick(@Nullable View v, IAdapter<ThesaurusItem> adapter, ThesaurusItem item, int position) {
                // Returning false marks the click as not consumed; a tap has no extra effect here.
                return false;
            }
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView receives the wrapper returned by FastScrollIndicatorAdapter rather than
        // fastAdapter itself.
        recyclerView.setAdapter(mFastScrollIndicatorAdapter.wrap(fastAdapter));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Shows a dialog of language names and stores the chosen locale code; the list is not
        // reloaded, so the code takes effect at the next submitted search.
        if (id == R.id.action_language) {

            final String[] languages = {"Czech (Čeština)","Danish (Dansk)","German (Deutsch)","English (Default)","Greek (Ελληνικά)","Spanish (Español)","French (Français)","Hungarian (Magyar)","Italian (Italiano)","Norwegian (Norsk)","Polish (Polskie)","Portuguese (Português)","Romania (Română)","Russian (русский)","Slovaki (Slovenský)"};

            new AlertDialog.Builder(this)
                    .setTitle(R.string.language)
                    .setItems(languages, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the row index in languages, so the cases must follow that
                            // array's order; tapping the fourth entry gives 3, which maps to
                            // en_US.
                            switch (which){
                                case 0:
                                    selected_language = "cs_CZ";
                                    break;
                                case 1:
                                    selected_language = "da_DK";
                                    break;
                                case 2:
                                    selected_language = "de_DE";
                                    break;
                                case 3:
                                    selected_language = "en_US";
                                    break;
                                case 4:
                                    selected_language = "el_GR";
                                    break;
                                case 5:
                                    selected_language = "es_ES";
                                    break;
                                case 6:
                                    selected_language = "fr_FR";
                                    break;
                                case 7:
                                    selected_language = "hu_HU";
                                    break;
                                case 8:
                                    selected_language = "it_IT";
                                    break;
                                case 9:
                                    selected_language = "no_NO";
                                    break;
                                case 10:
                                    selected_language = "pl_PL";
                                    break;
                                case 11:
                                    selected_language = "pt_PT";
                                    break;
                                case 12:
                                    selected_language = "ro_RO";
                                    break;
                                case 13:
                                    selected_language = "ru_RU";
                                    break;
                                case 14:
                                    selected_language = "sk_SK";
                                    break;
                                // An index outside 0 to 14 keeps the current code, which is still
                                // written back below.
                                default:
                                    break;
                            }
                            // This local sp shadows the field but opens the same data preferences
                            // file.
                            SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("selected_language_thesaurus",selected_language);
                            // commit writes synchronously, so the choice is stored before this
                            // dialog callback returns.
                            editor.commit();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; selected_language and the preference stay
                        // unchanged.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();


            return true;
        }

        // Items other than action_language fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // search_language must define action_search with a SearchView action view, since the cast
        // below depends on it.
        inflater.inflate(R.menu.search_language,menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // The word is kept in the field because GetContacts takes no parameters and reads
                // query itself.
                query = s;
                // A new GetContacts runs on every submit, and whichever reply is handled last
                // decides what the list shows.
                new GetContacts().execute();

                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Only an exactly empty string switches to the empty view; the current rows stay
                // in the adapter, just hidden.
                if (Objects.equals(s, "")) {
                    Log.e("AJP-Tools","Empty");
                    empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                return true;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * doInBackground only enqueues an OkHttp call and returns at once, so onPostExecute runs
     * before the reply arrives and all results are applied in the OkHttp callback instead.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            OkHttpClient client = new OkHttpClient();
            Log.e("AJP-Tools","Language: "+selected_language);
            // The base URL comes from the thesaurus.url system property when set, else the
            // built-in endpoint; Uri.encode escapes the word, so ice cream is sent as
            // word=ice%20cream.
            Request request = new Request.Builder()
                    .url(System.getProperty("thesaurus.url", "https://thesaurus.altervista.org/thesaurus/v1")+"?word="+Uri.encode(query)+"&key=YOUR_API_KEY&language="+selected_language+"&output=json")
                    .build();
            // enqueue runs the request on OkHttp's own threads, so the callbacks below must not
            // touch views directly.
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure is only logged; the list and the empty view keep
                            // their current state.
                            Log.e("AJP-Tools",e.toString());
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("AJP-Tools","Thesaurus response received");
                            // Any HTTP status reaches this method; a body lacking the expected
                            // JSON ends in the JSONException branch below.
                            final String myResponse = response.body().string();

                            try {
                                JSONObject jsonObject = new JSONObject(myResponse);
                                // Each element of "response" must hold a "list" object with
                                // "category" and "synonyms" strings. Any missing key throws
                                // JSONException, and the whole response is dropped: the list is
                                // then emptied, as when the field is cleared.
                                JSONArray jsonArray = jsonObject.getJSONArray("response");

                                // Built off the UI thread and handed whole to the Runnable, so the
                                // adapter itself is changed only on the UI thread.
                                final List<ThesaurusItem> items = new ArrayList<>();

                                for (int i=0;i<jsonArray.length();i++){

                                    JSONObject words = jsonArray.getJSONObject(i);
                                    JSONObject list = words.getJSONObject("list");

                                    String category = list.getString("category");
                                    String synonyms = list.getString("synonyms");

                                    // Identifiers start at 100 and follow the array index, so the
                                    // third entry gets 102; they are unique within one reply and
                                    // repeat across replies.
                                    items.add(new ThesaurusItem().withName(category).withDescription(synonyms).withIdentifier(100+i));

                                }

                                runOnUiThread(new java.lang.Runnable() {
                                    @Override
                                    public void run() {
                                        // clear before add replaces the previous word's rows
                                        // rather than appending to them.
                                        itemAdapter.clear();
                                        itemAdapter.add(items);
                                        // Reverses the state set when the search box is emptied.
                                        empty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                });

                            } catch (JSONException e) {
                                Log.e("AJP-Tools", String.valueOf(e));
                                e.printStackTrace();
                                // A reply without results, such as a word with no entry, must not
                                // leave the previous word's synonyms on screen.
                                runOnUiThread(new java.lang.Runnable() {
                                    @Override
                                    public void run() {
                                        itemAdapter.clear();
                                        empty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                });
                            }

                        }
                    });

            // null is returned right after enqueueing; the task's result carries nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Adds nothing to the default; the lookup may still be in flight at this point.
            super.onPostExecute(result);
        }
    }

}
