/*
 * Shows a character's profile as label and value rows in a RecyclerView. Two parallel arrays are
 * passed in: entry i of the type array is the label and entry i of the data array is its value. A
 * row whose value is blank is hidden rather than removed.
 */
package net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import net.jaltavan.writertools.R;

public class AdapterCharacterProperties extends RecyclerView.Adapter<AdapterCharacterProperties.ViewHolder> {

    private String[] mDataset;
    private String[] mTypeset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewData;
        public TextView mTextViewType;
        public LinearLayout mLinearLayout;



        public ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.layout);
            mTextViewData = (TextView) itemView.findViewById(R.id.data);
            mTextViewType = (TextView) itemView.findViewById(R.id.type);
        }
    }

    /**
     * The arrays are kept as given. The row count comes from typeset, so dataset must be at least
     * as long as typeset.
     */
    public AdapterCharacterProperties(String[] typeset, String[] dataset) {
        mTypeset = typeset;
        mDataset = dataset;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.simple_list_item_6, parent, false);

        return new ViewHolder(v);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.e("Writer Tools", "Adapter: '"+mDataset[position]+"'");
        // Null, "" and a single space all count as blank, and for such a value the whole row
        // layout is hidden. The list keeps one row per type but shows only the filled ones.
        if (Objects.equals(mDataset[position], "")==false && Objects.equals(mDataset[position], null)==false && Objects.equals(mDataset[position], " ")==false) {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            holder.mTextViewType.setText(mTypeset[position]);
            holder.mTextViewData.setText(mDataset[position]);
        } else {
            holder.mLinearLayout.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        return mTypeset.length;
    }
}
