/*
 * Exports a project's chapters or characters as a TXT or PDF file, uploads it to Firebase Storage
 * and shows the resulting download link. onCreateView reads the user, project, book name and pro
 * flag from the "data" preferences once and wires the buttons. It also sets up two picker dialogs
 * that store a chapter or character id in fields the generate listeners read later. Each generate
 * listener checks login and pro status, shows a progress dialog, writes the file into the app's
 * private files directory, uploads it, asks for its download URL and finally hands that URL to
 * copyClipboard. Both export paths share the progress dialog field, url_story and the preferences.
 */
package net.jaltavan.writertools.Project.ProjectManagement.ExportPDF;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import net.jaltavan.writertools.Class.GeneratePDF;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.R;

public class FragmentExportPDF extends Fragment {

    /**
     * Preferences file "data", opened in onCreateView; it supplies the ids read there and receives
     * "download_story" after each successful export.
     */
    SharedPreferences sp;

    View view;

    /**
     * Both buttons start an export. Their listeners are the fields declared further down, which
     * are initialised when the fragment is constructed, so they already exist when onCreateView
     * assigns them.
     */
    Button generate_story;
    Button generate_character;

    /**
     * Link area: the description is shown until copyClipboard runs, which then hides it and shows
     * link_view with the URL in text_link.
     */
    TextView link_description;
    LinearLayout link_view;
    ImageButton open_link;
    ImageButton copy_link_button;
    TextView text_link;
    /**
     * Read once in onCreateView. selected_book falls back to "book_export" when no "book" entry is
     * stored and names whole-story and PDF files; selected_project is the folder name in the
     * storage path.
     */
    String selected_book;
    String selected_project;
    /**
     * Progress dialog shared by both exports; each callback hides whichever dialog this field
     * holds when it runs.
     */
    AlertDialog alert;
    /**
     * A null or empty user_id blocks both exports with a login toast. pro must equal 1 to export;
     * any other value shows the upgrade dialog instead.
     */
    String user_id;
    int pro;
    RadioGroup type_story;
    RadioGroup data_story;
    RadioGroup data_characters;
    RadioButton radio_button;
    EditText selected_chapter;
    EditText selected_character;
    /**
     * Ids chosen in the picker dialogs. They stay null until a row is picked and are read only
     * when the matching single-item radio button is checked.
     */
    String current_selected_chapter;
    String current_selected_character;
    /**
     * Last download URL, set only after both the upload and the URL request succeed; open_link
     * opens it and copyClipboard copies and displays it.
     */
    String url_story;
    /**
     * Its state is read at click time and passed to the character PDF builders.
     */
    CheckBox hide_empty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.content_export_story, container, false);
        // These values are read only here, so preference changes made while this view exists are
        // not seen until the view is created again.
        sp = getActivity().getSharedPreferences("data",Context.MODE_PRIVATE);
        selected_project = sp.getString("book_id",null);
        selected_book = sp.getString("book","book_export");
        user_id = sp.getString("user_id",null);
        pro = sp.getInt("pro",0);



        generate_story = view.findViewById(R.id.generateStory);
        generate_story.setOnClickListener(mClickListenerGenerateStory);

        generate_character = view.findViewById(R.id.generateCharacters);
        generate_character.setOnClickListener(mClickListenerGenerateCharacter);

        link_description = view.findViewById(R.id.description_link);
        link_view = view.findViewById(R.id.link_view);
        open_link = view.findViewById(R.id.download);
        copy_link_button = view.findViewById(R.id.copy);
        text_link = view.findViewById(R.id.link);

        hide_empty = view.findViewById(R.id.hide_empty);

        open_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever url_story holds at click time, which is the link from the most
                // recent successful export in this fragment.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_story));
                Objects.requireNonNull(getContext()).startActivity(browserIntent);
            }
        });

        copy_link_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyClipboard();
            }
        });

        // Same copy action as the copy button; returning false reports the long click as not
        // consumed.
        link_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyClipboard();
                return false;
            }
        });

        type_story = view.findViewById(R.id.radioTypeStory);
        data_story = view.findViewById(R.id.radioDataStory);
        data_characters = view.findViewById(R.id.radioDataCharacter);
        selected_chapter = view.findViewById(R.id.textEditChapter);
        selected_character = view.findViewById(R.id.textEditCharacter);

        // Names and ids are loaded fresh from the database on each tap, with the same argument for
        // both calls. The code relies on ITEMS[which] and IDS[which] describing the same chapter,
        // so the name shown and the id stored match.
        selected_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DBHelperChapters mDBHelperChapters = new DBHelperChapters(getContext());
                final String[] ITEMS = mDBHelperChapters.getAllNames("0").toArray(new String[0]);
                final String[] IDS = mDBHelperChapters.getAllId("0").toArray(new String[0]);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
                mBuilder.setTitle("Select a Chapter")
                        .setItems(ITEMS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected_chapter.setText(ITEMS[which]);
                                Log.e("AJP-Tools", IDS[which]);
                                // Picking a chapter also switches the scope to a single chapter,
                                // so the next story export uses this id without a separate radio
                                // selection.
                                data_story.check(R.id.radioOneStory);
                                current_selected_chapter = IDS[which];
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            // Cancel closes the list and leaves the earlier selection and stored
                            // id unchanged.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        // Same pattern as the chapter picker: both lists are read with the same "-1","0" arguments
        // and indexed by the same position.
        selected_character.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DBHelperCharacters mDBHelperCharacters = new DBHelperCharacters(getContext());
                final String[] ITEMS = mDBHelperCharacters.getAllNames("-1","0").toArray(new String[0]);
                final String[] IDS = mDBHelperCharacters.getAllId("-1","0").toArray(new String[0]);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
                mBuilder.setTitle("Select a Character")
                        .setItems(ITEMS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected_character.setText(ITEMS[which]);
                                Log.e("AJP-Tools", IDS[which]);
                                // Picking a character selects the single-character option, so the
                                // next character export uses this id.
                                data_characters.check(R.id.radioOneCharacter);
                                current_selected_character = IDS[which];
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        return view;
    }
    /**
     * Story export. The checked type radio chooses TXT or PDF, and the checked data radio chooses
     * one chapter or the whole story.
     */
    private View.OnClickListener mClickListenerGenerateStory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(user_id!=null && !Objects.equals(user_id, "")){
                if(pro == 1) {
                    // This only warns; the export continues after the toast.
                    if(sp.getBoolean("pc_activated",false))
                        Toast.makeText(getContext(),"Write On PC is activated -> old chapter-data will be used.",Toast.LENGTH_SHORT).show();
                    // The progress dialog cannot be cancelled by the user. It is hidden from the
                    // upload callbacks, or when the export fails (a file that cannot be
                    // written, a chapter or character not picked, no character at all).
                    alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.YourDialogStyle)
                            .setTitle(getString(R.string.generating_story))
                            .setMessage(getString(R.string.this_can_take_some_time))
                            .setCancelable(false)
                            .show();
                    // Get a reference to the Firebase Storage instance
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

                    Log.e("Writer Tools", selected_book + " | " + user_id);
                    // Create a local file to store the generated story
                    try {
                        Log.e("AJP-Tools",type_story.getCheckedRadioButtonId()+" == "+R.id.radioTXTStory);

                        StorageReference fileRef;
                        File localFile;

                        // Any checked id other than the TXT button, including none at all
                        // (getCheckedRadioButtonId returns -1), leads to the PDF branch.
                        if(type_story.getCheckedRadioButtonId() == R.id.radioTXTStory){

                            final DBHelperChapters mDBHelperChapters = new DBHelperChapters(getContext());

                            if(data_story.getCheckedRadioButtonId() == R.id.radioOneStory){
                                // Single chapter TXT: the file is named after the chapter. With
                                // user "u1", project "p7" and chapter "Intro", the remote path is
                                // databases/u1/projects/p7/Intro.txt and the local file is
                                // Intro.txt.
                                fileRef = storageRef.child("databases/" + user_id + "/projects/"+selected_project+"/"+mDBHelperChapters.getName(current_selected_chapter)+".txt");
                                // The local copy goes in the app's private files directory under
                                // the same name, with any path separator replaced by "_". FileWriter
                                // truncates any file left from an earlier export.
                                localFile = new File(getActivity().getBaseContext().getFileStreamPath(mDBHelperChapters.getName(current_selected_chapter).replace(File.separatorChar, '_')+".txt").getAbsolutePath());
                                FileWriter fw = new FileWriter(localFile);
                                // Stored chapter text is HTML, and Html.fromHtml turns it into
                                // plain text. A chapter with no stored text gets three spaces, so
                                // the body is never null.
                                String written_text;
                                if(mDBHelperChapters.getWrittenText(current_selected_chapter)!=null)
                                    written_text = Html.fromHtml(mDBHelperChapters.getWrittenText(current_selected_chapter)).toString();
                                else
                                    written_text = "   ";
                                // Layout of the file: chapter name, a blank line, then the body.
                                fw.append(mDBHelperChapters.getName(current_selected_chapter)).append("\n\n").append(written_text);
                                fw.flush();
                                fw.close();
                            }else {
                                // Whole story TXT is named after the book. With no "book"
                                // preference stored, this is
                                // databases/<user>/projects/<project>/book_export.txt.
                                fileRef = storageRef.child("databases/" + user_id + "/projects/"+selected_project+"/"+selected_book+".txt");
                                localFile = new File(getActivity().getBaseContext().getFileStreamPath(selected_book.replace(File.separatorChar, '_')+".txt").getAbsolutePath());
                                FileWriter fw = new FileWriter(localFile);
                                ArrayList<String> ids = mDBHelperChapters.getAllId("0");
                                // Chapters are written in the order getAllId returns them. With
                                // chapters A and B the file reads A, blank line, text of A, blank
                                // line, B, blank line, text of B, blank line. With no chapters the
                                // file is empty.
                                for(int i = 0; i< ids.size(); i++){
                                    String written_text;
                                    String name = mDBHelperChapters.getName(ids.get(i));
                                    if(mDBHelperChapters.getWrittenText(ids.get(i))!=null)
                                        written_text = Html.fromHtml(mDBHelperChapters.getWrittenText(ids.get(i))).toString();
                                    else
                                        written_text = "   ";
                                    fw.append(name).append("\n\n").append(written_text).append("\n\n");
                                }
                                fw.flush();
                                fw.close();
                            }

                        }else{
                            // A PDF is always named after the book, for one chapter as well as the
                            // whole story, so every PDF story export of a project uses the same
                            // local and remote names.
                            fileRef = storageRef.child("databases/" + user_id + "/projects/"+selected_project+"/"+selected_book+".pdf");
                            localFile = new File(getActivity().getBaseContext().getFileStreamPath(selected_book.replace(File.separatorChar, '_')+".pdf").getAbsolutePath());
                            if(data_story.getCheckedRadioButtonId() == R.id.radioOneStory){
                                Log.e("AJP-Tools","Match");
                                // GeneratePDF.Book is given localFile, and the upload below then
                                // reads that file. The chosen chapter id is passed when one
                                // chapter is selected, otherwise "-1".
                                GeneratePDF.Book(getContext(), localFile, current_selected_chapter);
                            }else {
                                Log.e("AJP-Tools","No Match");
                                GeneratePDF.Book(getContext(), localFile, "-1");
                            }
                        }
                        // Upload the file to Firebase Storage
                        StorageReference uploadRef = fileRef;
                        // The local file is streamed to the storage reference. The listeners run
                        // later, after this onClick has returned, so the progress dialog stays up
                        // until one of them hides it.
                        UploadTask uploadTask = fileRef.putStream(new FileInputStream(localFile));
                        uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        Log.e("WRITING TOOLS", "There was an error while uploading the story");
                                        // getString needs the fragment to be attached, so the
                                        // toast is skipped if the screen was left. The dialog is
                                        // hidden in either case.
                                        if(isAdded())
                                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        alert.hide();
                                    }
                                }).
                                addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        // The download URL is requested only after the upload
                                        // succeeds. "uploadRef" refers to the same object as fileRef,
                                        // so the link points to the file just uploaded.
                                        uploadRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri downloadUrl) {
                                                // The URL is kept in url_story and stored under
                                                // "download_story", replacing any earlier link;
                                                // commit writes the preference synchronously before
                                                // the link is shown.
                                                url_story = downloadUrl.toString();
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("download_story", url_story);
                                                editor.commit();
                                                Log.e("WRITING TOOLS", "Upload successfull: " + url_story);
                                                alert.hide();
                                                // A screen left before this callback shows nothing.
                                                if(!isAdded())
                                                    return;
                                                Toast.makeText(getActivity(), getString(R.string.download_link_generated), Toast.LENGTH_SHORT).show();
                                                // Copies the new link and reveals the link row in
                                                // place of the description.
                                                copyClipboard();
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {
                                                Log.e("WRITING TOOLS", "There was an error while getting the download link");
                                                if(isAdded())
                                                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                                alert.hide();
                                            }
                                        });
                                    }
                                });
                    } catch (DocumentException | IOException | RuntimeException e) {
                        e.printStackTrace();
                        // Failures raised before the upload starts end here: nothing is uploaded,
                        // an error toast is shown and the progress dialog is hidden.
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        alert.hide();
                    }
                }
                else{
                    // This local dialog shadows the field, so the upgrade prompt never replaces
                    // the progress dialog reference used by the upload callbacks.
                    AlertDialog alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()),R.style.YourDialogStyle)
                            .setTitle(getString(R.string.pro_required))
                            .setMessage(getString(R.string.upgrade_to_pro_to_use_this_function))
                            .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Upgrade opens the ProSubscription screen. The pro value is
                                    // not read again on return, since it is read only in
                                    // onCreateView.
                                    Intent intent = new Intent(getActivity(), ProSubscription.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(getString(R.string.nevermind), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            })
                            .show();

                    // Button colours are set after show(), because AlertDialog.getButton returns
                    // the buttons only once the dialog has been shown.
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
            else
                Toast.makeText(getActivity(), "Please login first", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Character export. It always produces a PDF with the fixed name all_characters.pdf, locally
     * and in storage, whether one character or all are exported; login and pro checks match the
     * story export.
     */
    private View.OnClickListener mClickListenerGenerateCharacter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(user_id!=null && !Objects.equals(user_id, "")){
                if(pro == 1) {
                    alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.YourDialogStyle)
                            .setTitle(getString(R.string.generating_story))
                            .setMessage(getString(R.string.this_can_take_some_time))
                            .setCancelable(false)
                            .show();
                    // Get a reference to the Firebase Storage instance
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

                    Log.e("Writer Tools", selected_book + " | " + user_id);
                    // Create a local file to store the generated PDF
                    try {
                        // With user "u1" and project "p7" this is
                        // databases/u1/projects/p7/all_characters.pdf. Each export of the project
                        // uses this same path.
                        StorageReference fileRef = storageRef.child("databases/" + user_id + "/projects/" + selected_project + "/all_characters.pdf");
                        // Local copy in the app's private files directory; it is filled by the
                        // builder below and then read for the upload.
                        File localFile = new File(getActivity().getBaseContext().getFileStreamPath("all_characters.pdf").getAbsolutePath());

                        if (data_characters.getCheckedRadioButtonId() == R.id.radioOneCharacter) {
                            Log.e("AJP-Tools", "Match");
                            // The picked character id and the hide_empty state at click time go to
                            // the builder. The id is still null if no character has been picked.
                            GeneratePDF.CharacterProfile(getContext(), localFile, current_selected_character, hide_empty.isChecked());
                        } else {
                            Log.e("AJP-Tools", "No Match");
                            // All characters are exported when the single-character option is not
                            // checked.
                            GeneratePDF.CharacterProfiles(getContext(), localFile, hide_empty.isChecked());
                        }


                        // Upload the PDF file to Firebase Storage
                        UploadTask uploadTask = fileRef.putStream(new FileInputStream(localFile));


                        // fileRef is assigned only once in this method, so the anonymous callbacks
                        // can capture it directly.
                        uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        // Handle unsuccessful uploads
                                        Log.e("WRITING TOOLS", "There was an error while uploading the story");
                                        // The toast is skipped once the fragment is detached,
                                        // because getString needs it attached; the dialog is
                                        // hidden either way.
                                        if(isAdded())
                                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        alert.hide();
                                    }
                                }).
                                addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        // The download URL is requested only after the upload has
                                        // succeeded, from the same reference that was uploaded to.
                                        fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri downloadUrl) {
                                                // 'downloadUrl' contains the URL of the uploaded file
                                                url_story = downloadUrl.toString();
                                                // Stores the link the same way as the story export,
                                                // replacing the previous "download_story" value.
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("download_story", url_story);
                                                editor.commit();
                                                Log.e("WRITING TOOLS", "Upload successfull: " + url_story);
                                                // The dialog is hidden before the isAdded check, so
                                                // it closes even when the screen has been left.
                                                alert.hide();
                                                // A screen left before this callback shows nothing.
                                                if(!isAdded())
                                                    return;
                                                Toast.makeText(getActivity(), getString(R.string.download_link_generated), Toast.LENGTH_SHORT).show();
                                                copyClipboard();
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {
                                                Log.e("WRITING TOOLS", "There was an error while getting the download link");
                                                if(isAdded())
                                                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                                alert.hide();
                                            }
                                        });
                                    }
                                });
                    } catch (DocumentException | IOException | RuntimeException e) {
                        // Errors from building the PDF or opening the local file end here, before
                        // any upload starts.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        alert.hide();
                    }
                }
                else{
                    // The local name shadows the field, so the progress dialog reference is left
                    // untouched.
                    AlertDialog alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()),R.style.YourDialogStyle)
                            .setTitle(getString(R.string.pro_required))
                            .setMessage(getString(R.string.upgrade_to_pro_to_use_this_function))
                            .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(getActivity(), ProSubscription.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(getString(R.string.nevermind), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            })
                            .show();

                    // Set after show(), once the dialog's buttons exist.
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
            else
                Toast.makeText(getActivity(), "Please login first", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Puts url_story on the clipboard under the download_link label, shows a toast, writes the URL
     * into text_link and swaps the description for the link row. It runs from the copy button, the
     * long click and both successful export callbacks. requireNonNull throws if the fragment has
     * no activity; the export callbacks call it only after isAdded passes.
     */
    private void copyClipboard(){
        ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
        // Concatenating with "" gives the clip a String value even when url_story is null.
        ClipData clip = ClipData.newPlainText(getString(R.string.download_link), url_story+"");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(),getString(R.string.copied_to_clipboard),Toast.LENGTH_SHORT).show();
        text_link.setText(url_story);
        // After the first call the link row stays visible and the description stays hidden for the
        // life of this view.
        link_view.setVisibility(View.VISIBLE);
        link_description.setVisibility(View.GONE);
    }
}
