/*
 * Shows the chapters stored under the "0" value in a searchable, reorderable list, and opens a
 * chapter's scenes when it is tapped. onCreate sets up the theme, analytics, drawer, toolbar, the
 * add button and the adapter chain (ItemAdapter inside FastAdapter inside a fast-scroll wrapper).
 * Each onResume reloads the four parallel lists from DBHelperChapters through updateData and
 * rebuilds the items. Dragging moves rows in the adapter only. The drop callback then rewrites the
 * stored order values using the lists' pre-drag indexes and reloads them, so those lists must
 * match the unfiltered on-screen order.
 */
package net.jaltavan.writertools.Modules.ChaptersM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ItemFilterListener;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.ChaptersM.Adapters.ChapterItem;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Scenes;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

/**
 * Receives drag callbacks through SimpleDragCallback and filter results from the ItemAdapter's
 * filter.
 */
public class Chapters extends AppCompatActivity implements
		ItemTouchCallback, ItemFilterListener<ChapterItem> {

	private FastAdapter<ChapterItem> fastAdapter;
	/**
	 * itemAdapter holds and filters the ChapterItems; fastAdapter wraps it to give the
	 * RecyclerView clicks, selection and saved state.
	 */
	private ItemAdapter<ChapterItem> itemAdapter;

	/**
	 * Kept as a field so the search listener can switch dragging on and off.
	 */
	private SimpleDragCallback touchCallback;
	private ItemTouchHelper touchHelper;
	/**
	 * Parallel lists filled by updateData: index i in each is read as the same chapter, in
	 * database order.
	 */
	public ArrayList<String> array_list_names;
	public ArrayList<String> array_list_id;
	public ArrayList<String> array_list_mid;
	public ArrayList<String> array_list_description;

	Tracker mTracker;

	/**
	 * Replaced on every updateData call, so this always refers to the most recently opened helper.
	 */
	DBHelperChapters mydb;

	Drawer drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the layout is
		// inflated with the default theme.
		SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
		if (settings.getInt("night_mode",0)==1) {
			// night mode
			setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapters);



		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		mTracker.setScreenName("Chapters");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// The same drawer is toggled by the toolbar icon and closed first by the back button.
		drawer = DrawerInitialization.drawerInit(this,this, true,6L);
		// bar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Writer-Tools", "Navigation icon clicked!");

				if (drawer.isDrawerOpen()) {
					drawer.closeDrawer();
				} else {
					drawer.openDrawer();
				}
			}
		});

		// buttons
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent createChapter = new Intent(Chapters.this,
						CreateChapter.class);
				startActivity(createChapter);
			}
		});
		
		// An extra of 1 opens the create screen on top of this one. The list below is still built,
		// so backing out of the create screen lands here. A recreated screen (saved state present)
		// has already done so.
		if (savedInstanceState == null && getIntent().getIntExtra("create_selected",0) == 1) {
			Intent i = new Intent(this, CreateChapter.class);
			startActivity(i);
		}

		// handle the recyclerview
		mydb = new DBHelperChapters(Chapters.this);

		// Create an instance of FastScrollIndicatorAdapter, which will be used to wrap our fastAdapter
		FastScrollIndicatorAdapter fastScrollAdapter = new FastScrollIndicatorAdapter();

		// Create an instance of our ItemAdapter, which handles data manipulation and
		// filtering and create our fastAdapter afterwards
		itemAdapter = ItemAdapter.items();
		fastAdapter = FastAdapter.with(itemAdapter);

		fastAdapter.withSelectable(true);

		fastAdapter
				.withOnClickListener(new OnClickListener<ChapterItem>() {
					@Override
					public boolean onClick(View v,
							IAdapter<ChapterItem> adapter, ChapterItem item,
							int position) {

						Log.e("Writer Tools", array_list_id.get(position));

						Intent intent = new Intent(Chapters.this, Scenes.class);
						intent.putExtra("chapter", item.id);
						startActivity(intent);
						return false;
					}
				});

		itemAdapter.getItemFilter().withFilterPredicate(
				new IItemAdapter.Predicate<ChapterItem>() {
					@Override
					public boolean filter(ChapterItem item,
							CharSequence constraint) {
						// Case-insensitive substring match on name or description, e.g. query "ch"
						// keeps an item named "Chapter One" or one whose description contains
						// "church".
						return item.name.getText().toString().toLowerCase()
								.contains(constraint.toString().toLowerCase())
								|| item.description.getText().toString()
										.toLowerCase()
										.contains(
												constraint.toString()
														.toLowerCase());
					}
				});
		itemAdapter.getItemFilter().withItemFilterListener(this);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The fast-scroll adapter wraps fastAdapter, so the RecyclerView sees the wrapper rather
		// than fastAdapter directly.
		recyclerView.setAdapter(fastScrollAdapter.wrap(fastAdapter));

		// SimpleDragCallback(this) routes moves to itemTouchOnMove and drops to itemTouchDropped
		// below.
		touchCallback = new SimpleDragCallback(this);
		touchHelper = new ItemTouchHelper(touchCallback); // Create ItemTouchHelper and pass with parameter the SimpleDragCallback
		touchHelper.attachToRecyclerView(recyclerView); // Attach ItemTouchHelper to RecyclerView
		// drag&drop
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The adapter's state is added to the bundle before super writes the rest.
		outState = fastAdapter.saveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs on every return to this screen, so a chapter saved in CreateChapter appears here
	 * without further calls.
	 */
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = this.getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		Boolean pc_activated = settings.getBoolean("pc_activated", false);
		// With this flag set, only the "disabled" view is shown and the list is not loaded.
		if (pc_activated) {
			(findViewById(R.id.disabled))
					.setVisibility(View.VISIBLE);
			(findViewById(R.id.empty))
					.setVisibility(View.GONE);
			(findViewById(R.id.rv))
			.setVisibility(View.GONE);
			(findViewById(R.id.fab))
			.setVisibility(View.GONE);
		} else {
			(findViewById(R.id.disabled))
					.setVisibility(View.GONE);
			(findViewById(R.id.empty))
					.setVisibility(View.VISIBLE);
			(findViewById(R.id.fab))
			.setVisibility(View.VISIBLE);

			// Decides between the list and the empty view, overriding the visibility set just
			// above.
			updateRecyclerview();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the home/up item is handled here; it behaves like the back button, so an open
		// drawer is closed first.
		if (id != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);

		(menu.findItem(R.id.action_search))
				.setIcon(new IconicsDrawable(this,
						MaterialDesignIconic.Icon.gmi_search).color(Color.BLACK)
						.actionBar());

		SearchView searchView = (SearchView) (menu
				.findItem(R.id.action_search)).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Submitting a query always turns dragging off, even if the text is empty.
				touchCallback.setIsDragEnabled(false);
				itemAdapter.filter(s);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				itemAdapter.filter(s);
				// Dragging is allowed only with an empty query, because the drop renumbering
				// relies on positions in the full, unfiltered list.
				touchCallback.setIsDragEnabled(TextUtils.isEmpty(s));
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean itemTouchOnMove(int oldPosition, int newPosition) {
		// Moves the row in the adapter only; the database is written once, on drop.
		DragDropUtil.onMove(itemAdapter, oldPosition, newPosition); // change position
		return true;
	}

	@Override
	public void onReset() {
		// not implemented
	}

	@Override
	public void itemTouchDropped(int oldPosition, int newPosition) {
		Log.e("Writer Tools", "Item dropped!");
		// re-ordering of all database entries
		int amount_chapters = array_list_names.size();
		int dif;
		int begin = oldPosition;
		int end = newPosition;
		int reset;

		dif = newPosition - oldPosition;
		Log.e("WRTING TOOLS", "begin: " + begin + ", end: " + end);
		Log.e("WRTING TOOLS",""+ dif);
		// Example: a drag from 1 to 3 gives dif 2, so the rows at 2 and 3 get their order value
		// minus 1 and the row at 1 gets its value plus 2.
		if (dif > 0) {
			// positive, moved down
			Log.e("WRTING TOOLS", "positive");
			for (int i = 0; i < amount_chapters; i++) {
				if (i > begin && i <= end) {
					int pos_mid = Integer.parseInt(array_list_mid.get(i)) - 1;
					mydb.setnewId(array_list_id.get(i), pos_mid);
				} else if (i == begin) {
					int pos_mid = Integer.parseInt(array_list_mid.get(i)) + dif;
					mydb.setnewId(array_list_id.get(i), pos_mid);
				}
			}
		} else {
			// negative, moved up
			Log.e("WRTING TOOLS", "negative");
			// Example: a drag from 3 to 1 gives reset 2, so the rows at 1 and 2 get plus 1 and the
			// row at 3 gets minus 2. When dif is 0, the dragged row is written back with its value
			// unchanged.
			reset = begin - end;
			Log.e("WRTING TOOLS", "reset: " + reset);
			for (int i = 0; i < amount_chapters; i++) {
				if (i < begin && i >= end) {
					int pos_mid = Integer.parseInt(array_list_mid.get(i)) + 1;
					mydb.setnewId(array_list_id.get(i), pos_mid);
				} else if (i == begin) {
					int pos_mid = Integer.parseInt(array_list_mid.get(i))
							- reset;
					mydb.setnewId(array_list_id.get(i), pos_mid);
				}
			}
		}
		// Reloads the lists so the next drop starts from the new order; the adapter is not
		// rebuilt, since onMove already moved the row.
		updateData();
	}

	@Override
	public void itemsFiltered(CharSequence constraint, List<ChapterItem> filteredItems) {
		Log.e("Writer Tools", "filtered items count: " + itemAdapter.getAdapterItemCount());
	}

	// refreshes the recyclerview
	public void updateRecyclerview() {
		Log.e("WRTING TOOLS", mydb.tableToString("chapters"));
		RelativeLayout empty = (RelativeLayout) findViewById(R.id.empty);
		RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
		// This check reads the ids separately from the read that updateData does below.
		if (mydb.getAllId("0").size() == 0) {
			// empty
			// hide recyclerview, make empty visible
			rv.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} else {
			// not empty
			updateData();
			// handle recyclerview
			List<ChapterItem> result = new ArrayList<>();
			for (int i = 0; i < array_list_id.size(); i++) {
				Log.e("Writer Tools", i + " - " + array_list_id.size());
				// The FastAdapter identifier is 100 plus the row index, so identifiers are unique
				// within one rebuild.
				result.add(new ChapterItem()
						.withID(array_list_id.get(i))
						.withName(array_list_names.get(i))
						.withDescription(array_list_description.get(i))
						.withIdentifier(100 + i));
			}
			// Clearing first means each resume replaces the items instead of appending duplicates.
			itemAdapter.clear();
			itemAdapter.add(result);

			rv.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes whichever helper updateData opened last.
		mydb.close();
		super.onDestroy();
	}

	// reads the chapter data from the database
	public void updateData() {
		// The helper is opened anew on each read; the previous one is closed first.
		mydb.close();
		mydb = new DBHelperChapters(Chapters.this);
		// The four lists are read in separate queries, all with "0", the same value CreateChapter
		// stores for new chapters.
		array_list_id = mydb.getAllId("0");
		array_list_mid = mydb.getAllMId("0");
		array_list_names = mydb.getAllNames("0");
		array_list_description = mydb.getAllDescriptions("0");
	}

	/**
	 * An open drawer is closed instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		// handle drawer
		if (drawer.isDrawerOpen()) {
			drawer.closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context through LocaleManager, so the resources follow the app's chosen
		// language.
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}
}
