/*
 * Replaces the project's local SQLite databases with a backup stored in Firebase Storage, and
 * keeps the old files until the import is known to have worked. importDatabase renames each local
 * file to its .kept path and then starts downloadCharacters. Each download method starts the next
 * one from its success callback, so only one download runs at a time, and control ends in
 * downloadIdeas or in failed. Success ends with dropKept and any failure with restoreKept; both
 * paths then run the Runnable held in the static done. Because done is a single static field, it
 * holds the callback of the most recent importDatabase call.
 */
package net.jaltavan.writertools.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.R;

/**
 * Restores a project backup: it moves the local database files aside, then downloads each one from
 * Firebase Storage in a fixed chain: characters, chapters, goals, scenes, locations, timeline,
 * log, lists, items, books, ideas. If any download fails, the files moved aside are put back.
 */
public class BackupImportChain {

    // Run once the import has ended, so the caller can close its "importing" dialog.
    private static Runnable done;

    // The module databases an import replaces; BackUp imports the same files.
    private static final String[] DATABASES = {"characters.db", "chapters.db", "goals.db", "scenes.db",
            "locations.db", "timeline.db", "log.db", "lists.db", "items.db", "books.db", "ideas.db"};

    /** Where a local database waits, moved aside, until every download of the import has succeeded. */
    public static File kept(File file) {
        // Appends ".kept" to the full path, so characters.db becomes characters.db.kept in the
        // same folder. restoreKept and dropKept build the name by the same rule, so all three must
        // keep going through this method.
        return new File(file.getPath() + ".kept");
    }

    /** After a failed download: every database moved aside goes back in place of its download. */
    public static void restoreKept(Context context) {
        // Walks the fixed DATABASES list rather than the files importDatabase actually moved, so
        // every module is handled whether or not its download had started.
        for (String name : DATABASES) {
            File file = context.getDatabasePath(name);
            // renameTo fails when no kept copy exists, as for a module that had no database before
            // the import. The file at the path, which may be a full or partial download, is then
            // deleted, so that module ends up with no database, as it started.
            if (!kept(file).renameTo(file)) file.delete();
        }
    }

    /** After the last download: the databases moved aside are no longer needed. */
    public static void dropKept(Context context) {
        // delete returns false for a module that had nothing moved aside, and that result is
        // ignored.
        for (String name : DATABASES) kept(context.getDatabasePath(name)).delete();
    }

    /**
     * Returns as soon as the local files are moved aside and the first download has started. The
     * downloads finish later, one after another, on the Task callbacks; then onDone runs (it may be
     * null).
     */
    public static void importDatabase(final Context context, final Integer module, String version, final String project_id, Runnable onDone) {
        Log.e("WRITER TOOLS", version);
        // Stored before anything else so that failed and downloadIdeas can reach it from the Task
        // callbacks. A second import started before the first ends replaces it.
        done = onDone;

        SharedPreferences user_data = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // getString falls back to null when no user_id was saved, and string concatenation then
        // puts the text "null" into every storage path below.
        String user_id = user_data.getString("user_id", null);
        // The version names the folder in Storage under which each step looks for its .db file.
        final String backup_id = version;

        // CHARACTERS //

        // Move the .db file aside
        DBHelperCharacters dbHelperCharacters = new DBHelperCharacters(context);
        // The characters path comes from the helper's own database rather than a fixed file name.
        // Opening the database creates the file if it is missing. It is closed before the move,
        // so no open handle keeps writing to it.
        SQLiteDatabase db_characters = dbHelperCharacters.getReadableDatabase();
        String db_path_characters = db_characters.getPath();
        db_characters.close();
        // The helper's path is used here, while restoreKept and dropKept use
        // context.getDatabasePath("characters.db"). They find this kept copy only where the two
        // paths agree.
        new File(db_path_characters).renameTo(kept(new File(db_path_characters)));

        // CHAPTERS
        File chapters = new File(context.getDatabasePath("chapters.db") + "");
        // Each move returns false when the file does not exist; that result is ignored, so a
        // fresh install passes through.
        chapters.renameTo(kept(chapters));
        // GOALS
        File goals = new File(context.getDatabasePath("goals.db") + "");
        // getDatabasePath(...) + "" turns the File into its path string, so the new File names the
        // same location. The same idiom repeats for each module below.
        goals.renameTo(kept(goals));
        // SCENES
        File scenes = new File(context.getDatabasePath("scenes.db") + "");
        scenes.renameTo(kept(scenes));
        // LOCATIONS
        File locations = new File(context.getDatabasePath("locations.db") + "");
        locations.renameTo(kept(locations));
        // LOG
        File log = new File(context.getDatabasePath("log.db") + "");
        log.renameTo(kept(log));
        // IDEAS
        File ideas = new File(context.getDatabasePath("ideas.db") + "");
        ideas.renameTo(kept(ideas));
        // TIMELINE
        File timeline = new File(context.getDatabasePath("timeline.db") + "");
        timeline.renameTo(kept(timeline));
        // BOOKS
        File books = new File(context.getDatabasePath("books.db") + "");
        books.renameTo(kept(books));
        // LISTS
        File lists = new File(context.getDatabasePath("lists.db") + "");
        lists.renameTo(kept(lists));
        // ITEMS
        File items = new File(context.getDatabasePath("items.db") + "");
        // These moves run in a different order from DATABASES, which does not matter because all
        // of them finish before the first download starts.
        items.renameTo(kept(items));

        // The moves must finish before the downloads start. Each download writes a new file at
        // the path just cleared.
        downloadCharacters(context, user_id, project_id, backup_id);
    }


    /**
     * Every step starts the next on success. On failure the chain stops: the databases moved aside
     * go back in place and the user is told.
     */
    private static void downloadCharacters(final Context context, final String user_id, final String project_id, final String backup_id) {
        // With user_id "u1", project_id "p7" and backup_id "3", the path built next is
        // "databases/u1/projects/p7/3/characters.db". Every step builds its path the same way,
        // changing only the final file name.
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/characters" + ".db";
        StorageReference ref = storage.child(path);

        DBHelperCharacters dbHelper = new DBHelperCharacters(context);
        // The characters file was just moved aside, so this open leaves a new empty database at
        // that path. Only the path is used, and closing before getFile leaves no handle open on
        // the file the download writes over.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String db_path = db.getPath();
        db.close();

        // getFile writes the stored object into the local file. The listeners run only once the
        // task has finished, which is after this method has returned.
        ref.getFile(new File(db_path)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("TEST", "Characters Downloaded!");
                // The next download starts only from here, so the steps never overlap and each one
                // begins after the previous module is in place.
                downloadChapters(context, user_id, project_id, backup_id);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Characters: " + exception);
                // A failure at any step goes to failed, which puts every module back, including
                // those already downloaded in this run. No later step starts.
                failed(context);
            }
        });
    }

    private static void downloadChapters(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/chapters" + ".db";
        StorageReference ref = storage.child(path);

        // The target is the same path that importDatabase cleared by moving chapters.db aside.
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
                failed(context);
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
                failed(context);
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
                failed(context);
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
                failed(context);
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
                failed(context);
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
                failed(context);
            }
        });
    }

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
                failed(context);
            }
        });
    }

    private static void downloadItems(final Context context, final String user_id, final String project_id, final String backup_id) {
        StorageReference storage = FirebaseStorage.getInstance().getReference();
        String path = "databases/" + user_id + "/projects/" + project_id + "/" + backup_id + "/items" + ".db";
        StorageReference ref = storage.child(path);

        // ITEMS
        File items = new File(context.getDatabasePath("items.db") + "");

        // A failure at this step means books and ideas are never requested, and restoreKept still
        // puts their moved-aside files back.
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
                failed(context);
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
                failed(context);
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
                // The kept files are dropped only here, after all eleven downloads have succeeded.
                // Until this point any failure could still need them.
                dropKept(context);
                // onDone may be null, so done is checked before it runs.
                if (done != null) done.run();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Ideas: " + exception);
                failed(context);
            }
        });
    }

    /** A download failed: the local databases go back as they were, and the user is told. */
    private static void failed(Context context) {
        // Restoring comes first so that the local files are already back when the caller's done
        // runs, for example to close its dialog.
        restoreKept(context);
        // Task listeners added without an executor run on the main thread, where showing a Toast
        // is allowed.
        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
        if (done != null) done.run();
    }
}
