// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): sign-in is not
// rebuilt. Any non-empty e-mail and password sign in; the user id is made from the e-mail alone
// (28 hex characters, the same for the same e-mail). The signed-in user lasts for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Completes (listeners on the main thread) signed in, or failed for an empty field. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            source.setException(new IllegalArgumentException("The e-mail and the password must not be empty"));
        } else {
            currentUser = new FirebaseUser(uidFor(email));
            source.setResult(new AuthResult());
        }
        return source.getTask();
    }

    private static String uidFor(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
