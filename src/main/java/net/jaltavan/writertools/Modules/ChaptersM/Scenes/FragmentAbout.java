/*
 * Shows the word count and description of the chapter whose id is stored under "current_id" in the
 * "data" preferences, defaulting to "1". onCreateView reads that id, opens a DBHelperChapters and
 * fills the views. onResume fills them again so changes made elsewhere show on return, and
 * onDestroyView closes the helper.
 */
package net.jaltavan.writertools.Modules.ChaptersM.Scenes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.R;

public class FragmentAbout extends Fragment {

    View view;
    public EditText name;
    public EditText description;
    public String current_chapter;
    DBHelperScenes mydb;
    DBHelperChapters chaptersDb;
    TextView words;
    public ArrayList<String> array_list_descriptions;
    public ArrayList<String> array_list_names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // updateData needs view and words, and onCreateView has set both by the time onResume
        // runs.
        updateData();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_chapter_about, container, false);
        SharedPreferences settings = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        current_chapter = settings.getString("current_id", "1");
        chaptersDb = new DBHelperChapters(getActivity());
        words = (TextView) view.findViewById(R.id.words);
        updateData();

        return view;
    }

    public void updateData() {
        // The description view is looked up on each call rather than kept in a field. Both texts
        // are read fresh from the chapters helper every time.
        TextView description = (TextView) view.findViewById(R.id.description);
        words.setText(chaptersDb.getWords(current_chapter));
        description.setText(chaptersDb.getDescription(current_chapter));
    }

    @Override
    public void onDestroyView() {
        // The helper opened in onCreateView is closed with the view.
        chaptersDb.close();
        super.onDestroyView();
    }
}
