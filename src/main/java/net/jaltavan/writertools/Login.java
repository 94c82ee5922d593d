/*
 * Sets up the screen (night theme, analytics, toolbar with a back arrow) and wires the single
 * button to the sign-in handler. The handler checks both fields, then asks FirebaseAuth to sign
 * in; the answer arrives later in a completion callback, not in onClick. On success the callback
 * saves the user id and uses first_time to either open ProjectSelect or finish; on failure it logs
 * and shows a toast, and the user can try again.
 */
package net.jaltavan.writertools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Project.ProjectSelect;

/**
 * Signs in with e-mail and password and stores the user id as data/user_id. The int extra
 * "first_time" is 1 during onboarding (continue to ProjectSelect) and 0 otherwise (just close).
 */
public class Login extends AppCompatActivity {

    EditText email;
    EditText password;
    Button button;
    FirebaseAuth mAuth;
    Tracker mTracker;
    /**
     * Only the value 1 leads on to ProjectSelect after a successful sign-in; 0, a missing extra or
     * any other number closes the screen instead.
     */
    int first_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // setTheme must run before super.onCreate and setContentView to take effect.
        if (sp.getInt("night_mode", 0) == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // One Tracker is shared by the whole app; the first screen to ask for it creates it.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow acts like the system back key, so leaving it never signs anyone in.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Put as an int by every caller (EnableBackup 1; drawer and settings 0).
        first_time = getIntent().getIntExtra("first_time", 0);

        // Read again in the callback to get the signed-in user.
        mAuth = FirebaseAuth.getInstance();

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(mClickListenerLogin);
    }

    private View.OnClickListener mClickListenerLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The e-mail is trimmed, but the password is kept exactly as typed, since its spaces
            // are part of it.
            String mail = email.getText().toString().trim();
            String pw = password.getText().toString();

            // Checking here avoids a network call for an empty field; the toast names both fields
            // whichever one is empty.
            if (mail.isEmpty() || pw.isEmpty()) {
                Toast.makeText(Login.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.email) + ", " + getString(R.string.password), Toast.LENGTH_LONG).show();
                return;
            }

            mAuth.signInWithEmailAndPassword(mail, pw)
                    .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Both checks must pass: a task can finish without a current user, and
                            // getUid would then fail.
                            if (task.isSuccessful() && user != null) {
                                Log.e("Writer Tools", "Logged in: " + user.getUid());
                                SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                                // commit writes synchronously, so the next screen reads the id.
                                editor.putString("user_id", user.getUid());
                                // The id is stored before navigating, so ProjectSelect or the
                                // screen that reopens can read it.
                                editor.commit();

                                // During onboarding, sign-in leads on to choosing a project; from
                                // the drawer or settings, finishing returns to the caller.
                                if (first_time == 1) {
                                    Intent intent = new Intent(Login.this, ProjectSelect.class);
                                    startActivity(intent);
                                } else {
                                    finish();
                                }
                            } else {
                                // The exception is logged with the message; the fields keep their
                                // text for another try.
                                Log.e("Writer Tools", "Login failed", task.getException());
                                Toast.makeText(Login.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language before any resource is loaded.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
