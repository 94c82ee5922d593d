package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import net.jaltavan.writertools.Pro.ProSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: fresh stand-ins for each test (the Firebase stand-ins keep their state in
 * static fields, and Robolectric keeps them across the tests of a run), a connected network, and the
 * steps a user takes to get there (log in, set up a project, buy pro).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void freshServices() {
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseStorage.class, "instance", null);
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getRoot().getPath());
        online(true);
    }

    /** Picasso finds its context through its content provider, which Robolectric does not start by itself. */
    @Before
    public void picassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void unpaid() {
        BillingClient.testAnswerPaid = false;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences data() {
        return context().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** Robolectric's network infos have no type name, which Connectivity.check reads. */
    protected static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that the given one started last, started as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** A project set up on this device, as CreateProject leaves it. */
    protected static void project(String id, String book, String genre) {
        data().edit().putInt("first_time", 1).putString("book_id", id).putString("book", book)
                .putString("genre", genre).putInt("writingGoal", 50000).putInt("alreadyWritten", 0).commit();
    }

    /** Logs in through the Login screen; returns the uid it stored. */
    protected static String login(String email) {
        Login login = start(Login.class, new Intent(context(), Login.class).putExtra("first_time", 0));
        type(login, R.id.email, email);
        type(login, R.id.password, "secret");
        click(login, R.id.button);
        return data().getString("user_id", null);
    }

    /** Buys pro through ProSubscription, with the billing stand-in set to answer paid. */
    protected static void buyPro() {
        BillingClient.testAnswerPaid = true;
        ProSubscription pro = start(ProSubscription.class);
        click(pro, R.id.buy_one_time);
    }

    // ---- helpers shared by the job tests

    /** Opens a screen through its drawer item, from the main screen of a set-up project. */
    protected static <T extends Activity> ActivityController<T> openFromDrawer(long drawerItem, Class<T> cls) {
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        Drawer drawer = ReflectionHelpers.getField(main, "drawer");
        drawer.setSelection(drawerItem, true);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** Starts a screen with its "id" extra (when not null) and, when given, its "list" extra, as its callers do. */
    protected static <T extends Activity> ActivityController<T> startWithId(Class<T> cls, String id, String... list) {
        Intent intent = new Intent(context(), cls);
        if (id != null) intent.putExtra("id", id);
        if (list.length > 0) intent.putExtra("list", list[0]);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** The first fragment of the given class that the screen holds. */
    protected static <F extends Fragment> F fragmentOf(FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The view of the first fragment of the given class that the screen holds. */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        return fragmentOf(activity, cls).getView();
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The item of the screen's toolbar menu, as the user taps it. */
    protected static MenuItem toolbarMenuItem(Activity activity, int id) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        assertNotNull("no menu item " + id, item);
        return item;
    }

    protected static MaterialDialog latestMaterialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog on screen. */
    protected static void tapDialogButton(DialogAction which) {
        latestMaterialDialog().getActionButton(which).performClick();
        idle();
    }

    // ---- lists

    protected static void layOutRecyclerView(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2400);
    }

    /** The texts a user sees in the given view of each row; none when the list is hidden. */
    protected static List<String> rowTexts(RecyclerView rv, int textId) {
        List<String> texts = new ArrayList<>();
        if (rv.getVisibility() != View.VISIBLE) {
            return texts;
        }
        layOutRecyclerView(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView text = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    protected static void tapRecyclerRow(RecyclerView rv, int position) {
        layOutRecyclerView(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Long-press drag from one row to another through the screen's SimpleDragCallback, moved one row
     * at a time, as ItemTouchHelper does.
     */
    protected static void dragRow(Object screen, RecyclerView rv, int from, int to) {
        SimpleDragCallback callback = ReflectionHelpers.getField(screen, "touchCallback");
        assertTrue(callback.isLongPressDragEnabled());
        layOutRecyclerView(rv);
        RecyclerView.ViewHolder held = rv.findViewHolderForAdapterPosition(from);
        int step = to > from ? 1 : -1;
        for (int p = from; p != to; p += step) {
            callback.onMove(rv, held, rv.findViewHolderForAdapterPosition(p + step));
            layOutRecyclerView(rv);
        }
        callback.clearView(rv, held);
        idle();
    }

    /**
     * Types a query into the search of the screen's options menu and waits for the list to show the
     * expected count.
     */
    protected static void searchThroughOptionsMenu(Activity activity, String query, RecyclerView rv, int expected)
            throws InterruptedException {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery(query, false);
        for (int i = 0; i < 1000 && rv.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, rv.getAdapter().getItemCount());
    }

    /** Types the query into the toolbar's search box; waits until the list R.id.rv holds the given count. */
    protected static void searchThroughToolbar(Activity activity, String query, int count) {
        MenuItem item = toolbarMenuItem(activity, R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        // The filter runs on its own thread and reports back on the main thread.
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getItemCount() != count && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The list with the given id, measured and laid out on a large screen. */
    protected static ViewGroup layOutViewGroup(Activity activity, int id) {
        idle();
        ViewGroup list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /** The shown rows of a list, each as its shown texts joined by " | ". */
    protected static List<String> shownRows(Activity activity, int id) {
        ViewGroup list = layOutViewGroup(activity, id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectVisibleTexts(list.getChildAt(i), texts);
            if (!texts.isEmpty()) rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    protected static View shownRowView(Activity activity, int id, int position) {
        return layOutViewGroup(activity, id).getChildAt(position);
    }

    /** Adds the non-empty texts (trimmed) of the visible text views in the tree, in order. */
    protected static void collectVisibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) out.add(text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectVisibleTexts(group.getChildAt(i), out);
        }
    }

    protected static ListView layOutListView(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    // ---- drawer header and cloud

    protected static AccountHeader accountHeader(Drawer drawer) {
        Object builder = ReflectionHelpers.getField(drawer, "mDrawerBuilder");
        return ReflectionHelpers.getField(builder, "mAccountHeader");
    }

    /** A tap on a header entry, as the header reports it. */
    protected static void tapHeaderEntry(AccountHeader header, String name) {
        for (IProfile profile : header.getProfiles()) {
            if (name.equals(profile.getName().getText(context()))) {
                header.setActiveProfile(profile, true);
                idle();
                return;
            }
        }
        throw new AssertionError("no header entry " + name);
    }

    /** The value stored at the path of the cloud database (the Firebase stand-in). */
    protected static Object cloudValue(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The methods of the given class that opened a cursor which is still open (Robolectric's CloseGuard keeps them). */
    protected static Set<String> openCursors(Class<?> cls) {
        Set<String> methods = new TreeSet<>();
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            if (!String.valueOf(opened.getMessage()).contains("Cursor.close")) continue;
            for (StackTraceElement frame : opened.getStackTrace()) {
                if (frame.getClassName().equals(cls.getName())) methods.add(frame.getMethodName());
            }
        }
        return methods;
    }

    /** A list screen started with create_selected = 1 opens its create screen, and not again once recreated. */
    protected static void createExtraOpensOnce(Class<? extends Activity> list, Class<? extends Activity> create) {
        project("p1", "My Novel", "Fantasy");
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(list, new Intent(context(), list).putExtra("create_selected", 1)).setup();
        assertEquals(create.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.recreate();
        idle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
