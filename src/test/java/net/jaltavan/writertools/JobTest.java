package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import net.jaltavan.writertools.Pro.ProSubscription;

import static org.junit.Assert.assertNotNull;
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
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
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
}
