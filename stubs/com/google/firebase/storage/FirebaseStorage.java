// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): the service is not
// rebuilt; objects are files under one folder on this machine, by default
// <java.io.tmpdir>/firebase-storage, or the folder named by the system property
// "firebase.storage.dir" (read on every call, so tests may move it).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File folder() {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
