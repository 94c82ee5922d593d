// Stand-in for Firebase Realtime Database's DatabaseError. The in-process tree never refuses a
// read, so nothing makes one; listeners still declare it.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new RuntimeException(message);
    }
}
