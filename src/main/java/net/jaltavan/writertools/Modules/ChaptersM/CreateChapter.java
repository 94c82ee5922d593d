/*
 * Form screen that adds a new chapter to DBHelperChapters under the "0" value that the Chapters
 * list reads. The "auto_count" setting, read once in onCreate, decides two things: whether the
 * total-words field is shown, and which insert method save calls. Save needs a non-empty name and
 * closes the screen. The back and up buttons ask for confirmation before the entries are dropped.
 */
package net.jaltavan.writertools.Modules.ChaptersM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.R;

public class CreateChapter extends AppCompatActivity {

	Tracker mTracker;

	public EditText name, description, total_words;
	
	DBHelperChapters mydb;
	
	/**
	 * Copied from the "auto_count" preference (default 1); 1 hides the words field, 0 shows it.
	 */
	int auto_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
		// The theme is set before super.onCreate so the layout inflates with it.
		if (settings.getInt("night_mode",0)==1) { // night mode
			setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
		} // otherwise, use normal (default)
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_chapter);
		// Gives the status bar a translucent, tinted look for this screen.
		new MaterializeBuilder().withActivity(this)
				.withTranslucentStatusBarProgrammatically(true)
				.withTintedStatusBar(true).build();

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		mTracker.setScreenName("CreateChapter");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// bar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through the same confirmation dialog as the back button.
                onBackPressed();
            }
        });

		name = (EditText) findViewById(R.id.name);
		description = (EditText) findViewById(R.id.description);
		total_words = (EditText) findViewById(R.id.total_words);

		// get database
		mydb = new DBHelperChapters(this);

		auto_count = settings.getInt("auto_count",1);
		// whether to disable the total words
		TextView text_status = (TextView) findViewById(R.id.text_status);
		if (auto_count == 1) {
			text_status.setText(getString(R.string.automatically_count_on_explanation));
			total_words.setEnabled(false);
			total_words.setVisibility(View.GONE);
		} else {
			text_status.setText(getString(R.string.automatically_count_off_explanation));
			total_words.setEnabled(true);
			total_words.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_save) {
			// Only an exactly empty name is rejected; a name of spaces passes.
			if (!name.getText().toString().equals("")) {

				if(auto_count == 1) {
					// In auto mode the words field is hidden, so whatever text it holds is stored
					// as the count.
					mydb.insertChapter(name.getText().toString(),
							description.getText().toString(),
							total_words.getText().toString(), "0");
				} else {
					if (auto_count == 0) {
						// With counting off, the typed word count is passed twice, once for each
						// of two count arguments. Any auto_count value other than 0 or 1 saves
						// nothing but still closes.
						mydb.insertChapterCountOff("" + name.getText(), ""
								+ description.getText(), ""
								+ total_words.getText(), "" + total_words.getText(), "0");
					}
				}
				// Returning to Chapters triggers its onResume, which reloads the list with the new
				// chapter.
				finish();
			} else {
				// complete name
				Toast toast = Toast
						.makeText(
								CreateChapter.this,
								getString(R.string.please_fill_in_the_required_fields) + ": "
										+ getString(R.string.name),
								Toast.LENGTH_LONG);
				toast.show();

			}

			// The save item counts as handled whether or not the name check passed.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		mydb.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only the "yes, leave" button has a callback, which closes the screen; "no" or cancelling
		// just dismisses the dialog and keeps the entries.
		new MaterialStyledDialog.Builder(this)
				.setTitle(getString(R.string.are_you_sure_you_want_to_leave))
				.setDescription(getString(R.string.all_changes_will_be_lost))
				.setStyle(Style.HEADER_WITH_ICON)
				.setIcon(R.drawable.round_undo_white_24)
				.setHeaderColor(R.color.material_red_500) // In Material red 500
				.withIconAnimation(false)
				.setNegativeText(R.string.yes_leave)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
					}
				})
				.setPositiveText(R.string.no )
				.setCancelable(true)
				.show();
	}

	// for multilanguage
	@Override
	protected void attachBaseContext(Context newBase) {
		// Applies the app's chosen locale before any resources are loaded.
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}

}
