// Stand-in for Firebase Storage's StorageReference: one object path, stored as a file under the
// folder of FirebaseStorage. Results reach the listeners on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        return new StorageReference(sb.toString());
    }

    /** Stores every byte of the stream as this object, then closes the stream. */
    public UploadTask putStream(InputStream stream) {
        // The whole copy runs before this returns, so the task is already complete when handed
        // back, unlike Firebase, whose upload runs in the background.
        UploadTask task = new UploadTask();
        try {
            File file = file();
            file.getParentFile().mkdirs();
            try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            task.source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }

    /** Copies this object into the given file, replacing it. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            if (destination.getParentFile() != null) destination.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(existing()); OutputStream out = new FileOutputStream(destination)) {
                copy(in, out);
            }
            task.source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }

    /** The object's file:// Uri. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        try {
            source.setResult(Uri.fromFile(existing()));
        } catch (FileNotFoundException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    /**
     * A missing object fails with this FileNotFoundException, where Firebase reports a
     * StorageException with its object-not-found code.
     */
    private File existing() throws FileNotFoundException {
        File file = file();
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + this);
        }
        return file;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
