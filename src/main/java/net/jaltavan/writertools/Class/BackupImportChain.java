package net.jaltavan.writertools.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;

/**
 * Restores a project backup: it deletes the local database files, then downloads each one from
 * Firebase Storage in a fixed chain: characters, chapters, goals, scenes, locations, timeline,
 * log, lists, items, books, ideas.
 */
public class BackupImportChain {

    // Run once the last download has ended, so the caller can close its "importing" dialog.
    private static Runnable done;

    /**
     * Returns as soon as the deletes are done and the first download has started. The downloads
     * finish later, one after another, on the Task callbacks; then onDone runs (it may be null).
     */
    public static void importDatabase(final Context context, final Integer module, String version, final String project_id, Runnable onDone) {
        Log.e("WRITER TOOLS", version);
        done = onDone;

        SharedPreferences user_data = context.getSharedPreferences("data", 0);
        String user_id = user_data.getString("user_id", null);
        // The version string names the backup folder. For example, user "u1", project "p7" and
        // version "b3" give "databases/u1/projects/p7/b3/characters.db".
        final String backup_id = version;

        // CHARACTERS //

        // Delete the .db file
        DBHelperCharacters dbHelperCharacters = new DBHelperCharacters(context);
        // The characters path comes from the helper's own database rather than a fixed file name.
        // Opening the database creates the file if it is missing. It is closed before the delete,
        // so no open handle keeps writing to it.
        SQLiteDatabase db_characters = dbHelperCharacters.getReadableDatabase();
        String db_path_characters = db_characters.getPath();
        db_characters.close();
        new File(db_path_characters).delete();

        // CHAPTERS
        File chapters = new File(context.getDatabasePath("chapters.db") + "");
        // Each delete returns false when the file does not exist; that result is ignored, so a
        // fresh install passes through.
        chapters.delete();
        // GOALS
        File goals = new File(context.getDatabasePath("goals.db") + "");
        goals.delete();
        // SCENES
        File scenes = new File(context.getDatabasePath("scenes.db") + "");
        scenes.delete();
        // LOCATIONS
        File locations = new File(context.getDatabasePath("locations.db") + "");
        locations.delete();
        // LOG
        File log = new File(context.getDatabasePath("log.db") + "");
        log.delete();
        // IDEAS
        File ideas = new File(context.getDatabasePath("ideas.db") + "");
        ideas.delete();
        // TIMELINE
        File timeline = new File(context.getDatabasePath("timeline.db") + "");
        timeline.delete();
        // BOOKS
        File books = new File(context.getDatabasePath("books.db") + "");
        books.delete();

        // The deletes must finish before the downloads start. Each download writes a new file at
        // the path just cleared.
        downloadCharacters(context, user_id, project_id, backup_id);
    }


    /**
     * Every step starts the next on failure as well as on success, so one missing remote file does
     * not stop the rest. That database stays deleted locally, because importDatabase already
     * removed it.
     */
    private static void downloadCharacters(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        // If no user_id was saved in "data", Java string concatenation puts the segment "null" in
        // this path.
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/characters" + ".db";
        StorageReference ref = storage.child(path);

        DBHelperCharacters dbHelper = new DBHelperCharacters(context);
        // Opens and closes the database only to learn its on-disk path, the same way
        // importDatabase does.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String db_path = db.getPath();
        db.close();

        // getFile writes the download directly to this path, replacing whatever file is there.
        ref.getFile(new File(db_path)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Characters Downloaded!");
                downloadChapters(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Characters: " + exception);
                downloadChapters(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadChapters(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/chapters" + ".db";
        StorageReference ref = storage.child(path);

        // Adding "" turns the File from getDatabasePath into its path string.
        File chapters = new File(context.getDatabasePath("chapters.db") + "");

        ref.getFile(chapters).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Chapters Downloaded!");
                downloadGoals(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Chapters: " + exception);
                downloadGoals(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadGoals(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/goals" + ".db";
        StorageReference ref = storage.child(path);

        File goals = new File(context.getDatabasePath("goals.db") + "");

        ref.getFile(goals).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Goals Downloaded!");
                downloadScenes(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Goals: " + exception);
                downloadScenes(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadScenes(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/scenes" + ".db";
        StorageReference ref = storage.child(path);

        File scenes = new File(context.getDatabasePath("scenes.db") + "");

        ref.getFile(scenes).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Scenes Downloaded!");
                downloadLocations(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Scenes: " + exception);
                downloadLocations(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadLocations(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/locations" + ".db";
        StorageReference ref = storage.child(path);

        // LOCATIONS
        File locations = new File(context.getDatabasePath("locations.db") + "");

        ref.getFile(locations).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Loactions Downloaded!");
                downloadTimeline(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading locations: " + exception);
                downloadTimeline(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadTimeline(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/timeline" + ".db";
        StorageReference ref = storage.child(path);

        // TIMELINE
        File timeline = new File(context.getDatabasePath("timeline.db") + "");

        ref.getFile(timeline).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Timeline Downloaded!");
                downloadLog(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Logs: " + exception);
                downloadLog(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadLog(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/log" + ".db";
        StorageReference ref = storage.child(path);

        // LOG
        File log = new File(context.getDatabasePath("log.db") + "");

        ref.getFile(log).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Logs Downloaded!");
                downloadLists(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Logs: " + exception);
                downloadLists(context, user_id, project_id, backup_id);
            }
        });
    }

    /**
     * importDatabase does not delete lists.db, so if this download fails the existing local copy
     * stays in place.
     */
    private static void downloadLists(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/lists" + ".db";
        StorageReference ref = storage.child(path);

        // LISTS
        File lists = new File(context.getDatabasePath("lists.db") + "");

        ref.getFile(lists).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Lists Downloaded!");
                downloadItems(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading lists: " + exception);
                downloadItems(context, user_id, project_id, backup_id);
            }
        });
    }

    /**
     * importDatabase does not delete items.db either, so a failed download leaves the local copy
     * as it was.
     */
    private static void downloadItems(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/items" + ".db";
        StorageReference ref = storage.child(path);

        // ITEMS
        File items = new File(context.getDatabasePath("items.db") + "");

        ref.getFile(items).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Logs Downloaded!");
                downloadBooks(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Logs: " + exception);
                downloadBooks(context, user_id, project_id, backup_id);
            }
        });
    }

    private static void downloadBooks(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/books" + ".db";
        StorageReference ref = storage.child(path);

        // BOOKS
        File books = new File(context.getDatabasePath("books.db") + "");

        ref.getFile(books).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Books Downloaded!");
                downloadIdeas(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Books: " + exception);
                downloadIdeas(context, user_id, project_id, backup_id);
            }
        });
    }

    /**
     * Last step of the chain. Both callbacks end the import by running the caller's done.
     */
    private static void downloadIdeas(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/ideas" + ".db";
        StorageReference ref = storage.child(path);

        // IDEAS
        File ideas = new File(context.getDatabasePath("ideas.db") + "");

        ref.getFile(ideas).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Ideas Downloaded!");
                if (done != null) done.run();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Ideas: " + exception);
                if (done != null) done.run();
            }
        });
    }
}
