/*
 * Shows the main story idea read-only. updateData reads row "1" of the plotting database and turns
 * its comma-separated character ids into names through the characters database. Each text section
 * is either filled and shown along with its paired _2 view, or hidden with it when the field is an
 * empty string. updateData runs in onCreateView and again in onResume, so changes saved by the
 * edit screen appear when this fragment returns. An id whose lookup throws is dropped from the
 * stored string and written back. When nothing has content, the scroll view is swapped for the
 * empty layout.
 */
package net.jaltavan.writertools.Modules.PlottingM.MainStoryIdea;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.R;

public class FragmentMainStoryIdea extends Fragment {

    /**
     * Root layout from onCreateView. updateData finds every widget through it, so it must be set
     * before updateData runs.
     */
    View view;
    public TextView character;
    public TextView status_quo;
    public TextView crisis;
    public TextView developments;
    public TextView motivation;
    public TextView initiating_incident;
    public TextView resolution;
    String to_be_stored_numbers_main_characters;
    DBHelperBookPlotting mydb;
    DBHelperCharacters charactersDb;
    public TextView character_2;
    public TextView status_quo_2;
    public TextView crisis_2;
    public TextView developments_2;
    public TextView motivation_2;
    public TextView initiating_incident_2;
    public TextView resolution_2;

    /**
     * Split copy of the stored id string, rebuilt on every updateData call.
     */
    String[] ITEMS_STORED_ID_SELECTED;
    public String current_chapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        // onResume always follows onCreateView in the fragment lifecycle, so the view is already
        // inflated here.
        updateData();
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_main_story_idea, container, false);

        mydb = new DBHelperBookPlotting(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Read from preference "current_id" with default "1"; updateData itself always reads
        // record "1".
        current_chapter =sharedPreferences.getString("current_id","1");
        charactersDb = new DBHelperCharacters(getActivity());

        updateData();
        return view;
    }

    public void updateData(){
        // Views are looked up again on every call, so the fields point at the current view.
        character= view.findViewById(R.id.character);
        status_quo= view.findViewById(R.id.status_quo);
        motivation= view.findViewById(R.id.motivation);
        initiating_incident= view.findViewById(R.id.initiating_incident);
        developments= view.findViewById(R.id.developments);
        crisis= view.findViewById(R.id.crisis);
        resolution= view.findViewById(R.id.resolution);

        character_2= view.findViewById(R.id.character_2);
        status_quo_2= view.findViewById(R.id.status_quo_2);
        motivation_2= view.findViewById(R.id.motivation_2);
        initiating_incident_2= view.findViewById(R.id.initiating_incident_2);
        developments_2= view.findViewById(R.id.developments_2);
        crisis_2= view.findViewById(R.id.crisis_2);
        resolution_2= view.findViewById(R.id.resolution_2);

        List<String> ITEMS_SELECTED_NAMES = new ArrayList<>();

        to_be_stored_numbers_main_characters =mydb.getField("1","main_character");
        // A null field becomes "" so split can run.
        if (to_be_stored_numbers_main_characters==null){to_be_stored_numbers_main_characters = "";}


        ITEMS_STORED_ID_SELECTED = to_be_stored_numbers_main_characters.split(",");




        // An empty stored string still gives one empty entry here, and that entry is looked up
        // like any other id.
        if (ITEMS_STORED_ID_SELECTED.length>0){
            for(int i = 0; i < ITEMS_STORED_ID_SELECTED.length; i++){
                try {
                    if (!Objects.equals(charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i]), "1") && charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i])!=null){ ITEMS_SELECTED_NAMES.add(charactersDb.getName(ITEMS_STORED_ID_SELECTED[i]));}
                }catch (Exception e) {
                    // Only the whole id is removed: "15,5," with 5 failing keeps "15,".
                    to_be_stored_numbers_main_characters = ("," + to_be_stored_numbers_main_characters).replace("," + ITEMS_STORED_ID_SELECTED[i] + ",", ",").substring(1);
                    mydb.updateBookMC("1",to_be_stored_numbers_main_characters);
                }
            }
        }

        // Set by any section that is shown; it decides between the content and empty layouts at
        // the end.
        Boolean content_present = false;
        Log.e("Writer Tools", "Main story names: " + ITEMS_SELECTED_NAMES.toString().replace("[","").replace("]",""));
        String character_display_text = ITEMS_SELECTED_NAMES.toString().replace("[","").replace("]","");
        // With no surviving names a placeholder is shown, and the character line alone does not
        // count as content.
        if (Objects.equals(character_display_text, "")){
            character.setText(getString(R.string.no_main_characters_selected));}
        else{
            Log.e("Writer Tools","Main story names: "+character_display_text);
            character.setText(character_display_text);
            content_present = true;
        }

        Log.e("Writer Tools","\""+mydb.getField("1","status_quo")+"\"");
        // Only an exact empty string hides a section; a null field is not equal to "" and stays
        // visible. The same rule is repeated for each section below.
        if (Objects.equals(mydb.getField("1", "status_quo"), "")){
            status_quo.setVisibility(View.GONE);status_quo_2.setVisibility(View.GONE);
        }else{
            status_quo.setVisibility(View.VISIBLE);status_quo_2.setVisibility(View.VISIBLE);
            status_quo.setText(mydb.getField("1","status_quo"));
            content_present = true;
        }

        if (Objects.equals(mydb.getField("1", "motivation"), "")){
            motivation.setVisibility(View.GONE);motivation_2.setVisibility(View.GONE);
        }else{
            motivation.setVisibility(View.VISIBLE);motivation_2.setVisibility(View.VISIBLE);
            motivation.setText(mydb.getField("1","motivation"));
            content_present = true;
        }

        if (Objects.equals(mydb.getField("1", "initiating_incident"), "")){
            initiating_incident.setVisibility(View.GONE);initiating_incident_2.setVisibility(View.GONE);
        }else{
            initiating_incident.setVisibility(View.VISIBLE);initiating_incident_2.setVisibility(View.VISIBLE);
            initiating_incident.setText(mydb.getField("1","initiating_incident"));
            content_present = true;
        }

        if (Objects.equals(mydb.getField("1", "developments"), "")){
            developments.setVisibility(View.GONE);developments_2.setVisibility(View.GONE);
        }else {
            developments.setVisibility(View.VISIBLE);developments_2.setVisibility(View.VISIBLE);
            developments.setText(mydb.getField("1", "developments"));
            content_present = true;
        }

        if (Objects.equals(mydb.getField("1", "crisis"), "")){
            crisis.setVisibility(View.GONE);crisis_2.setVisibility(View.GONE);
        }else {
            crisis.setVisibility(View.VISIBLE);crisis_2.setVisibility(View.VISIBLE);
            crisis.setText(mydb.getField("1", "crisis"));
            content_present = true;
        }

        if (Objects.equals(mydb.getField("1", "resolution"), "")){
            resolution.setVisibility(View.GONE);resolution_2.setVisibility(View.GONE);
        }else {
            resolution.setVisibility(View.VISIBLE);resolution_2.setVisibility(View.VISIBLE);
            resolution.setText(mydb.getField("1", "resolution"));
            content_present = true;
        }

        ScrollView content = view.findViewById(R.id.content);
        RelativeLayout empty = view.findViewById(R.id.empty);

        // Exactly one of the two layouts is visible after every refresh.
        if(content_present) {
            empty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }else {
            content.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }


    }
    


}
