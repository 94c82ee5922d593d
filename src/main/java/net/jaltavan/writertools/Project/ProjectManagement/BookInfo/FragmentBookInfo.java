/*
 * Shows the current book's name, genre, word goal and words already written, all read from the
 * "data" preferences. updateData runs when the view is created and again on every resume, so
 * values changed on other screens appear when the user comes back.
 */
package net.jaltavan.writertools.Project.ProjectManagement.BookInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.jaltavan.writertools.R;

public class FragmentBookInfo extends Fragment {
	View view;

	public FragmentBookInfo() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {	
		view = inflater.inflate(R.layout.content_book_info, container, false);

		updateData();

		return view;
	}

	@Override
	public void onResume() {
		updateData();
		super.onResume();
	}

	private void updateData(){
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView genre = (TextView) view.findViewById(R.id.genre);
		TextView totalWords = (TextView) view.findViewById(R.id.total_words);
		TextView alreadyWritten = (TextView) view.findViewById(R.id.already_written);

		// Missing keys fall back to the error text for the name, "General" for the genre and 0 for
		// both counts; the counts are shown as plain numbers, so 1500 becomes "1500".
		String bookName = sharedPreferences.getString("book", getString(R.string.error));
		String bookGenre = sharedPreferences.getString("genre", "General");
		String bookGoal = String.valueOf(sharedPreferences.getInt("writingGoal", 0));
		String written = String.valueOf(sharedPreferences.getInt("alreadyWritten", 0));

		name.setText(bookName);
		genre.setText(bookGenre);
		totalWords.setText(bookGoal);
		alreadyWritten.setText(written);
	}
}
