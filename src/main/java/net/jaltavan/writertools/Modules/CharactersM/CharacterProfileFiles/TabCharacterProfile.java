/*
 * Shows one profile tab as a vertical list of label and value pairs. onCreate takes the character
 * id and the two parallel arrays from the arguments set by CharacterProfile, and onCreateView
 * passes both arrays to AdapterCharacterProperties in a RecyclerView.
 */
package net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.jaltavan.writertools.R;

public class TabCharacterProfile extends Fragment {

    String current_id;

    //views
    View view;
    //data
    String[] myDataset;
    String[] myTypeset;
    //recyclerview
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The arguments are read before super.onCreate; without a bundle both arrays stay null and
        // are handed to the adapter as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //get the character id and the titles and values to show
            current_id = bundle.getString("current_id");
            myTypeset = bundle.getStringArray("items_title");
            myDataset = bundle.getStringArray("items");

            Log.e("Writer Tools",current_id+"");
            Log.e("Writer Tools",myTypeset.length+"");
            Log.e("Writer Tools",myDataset.length+"");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set the view
        view = inflater.inflate(R.layout.tab_characters_general, container, false);
        //setup recyclerview
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // relayout of itself.
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new AdapterCharacterProperties(myTypeset, myDataset);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }
}
