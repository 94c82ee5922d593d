/*
 * Form screen that edits one chapter, found by the "id" string extra, reusing the create layout.
 * onCreate loads the stored name, description and word count into the fields. The "auto_count"
 * setting controls whether the count field can be seen and which DBHelperChapters update method
 * save calls. Save needs a non-empty name and finishes, and leaving asks for confirmation first.
 */
package net.jaltavan.writertools.Modules.ChaptersM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

public class EditChapter extends AppCompatActivity {

	Tracker mTracker;
	
	public EditText name, description, total_words;
	
	/**
	 * Chapter id from the launching intent; every database read and update here uses it.
	 */
	public String current_id;
	
	DBHelperChapters mydb;
	
	int auto_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
		if (settings.getInt("night_mode",0)==1) { // night mode
			// The theme is set before super.onCreate so the layout inflates with it.
			setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
		} // otherwise, use normal (default)
		super.onCreate(savedInstanceState);
		// Shares the create screen's layout, so the field ids and save menu match CreateChapter.
		setContentView(R.layout.activity_create_chapter);
		new MaterializeBuilder().withActivity(this)
				.withTranslucentStatusBarProgrammatically(true)
				.withTintedStatusBar(true).build();

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		mTracker.setScreenName("EditChapter");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		Intent intent = getIntent();
		current_id = intent.getStringExtra("id");
		Log.e("WRITING TOOLS", current_id);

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

		// ==== get the strings ====
		// open database
		mydb = new DBHelperChapters(this);
		
		// handle text

		name.setText(mydb.getName(current_id));
		// Name and description are loaded before the count mode is decided; the count is loaded
		// after.
		description.setText(mydb.getDescription(current_id));

		// Read once here, so a change to the setting made elsewhere takes effect only the next
		// time this screen opens.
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
		// Filled even when the field is hidden, so in auto mode save passes the stored count back
		// as it was.
		total_words.setText(mydb.getWords(current_id));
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
			// Only an exactly empty name is rejected; a name of spaces is saved.
			if (!name.getText().toString().equals("")) {
				
				if(auto_count == 1) {
					// Auto mode sends the hidden field's value, which is the count loaded in
					// onCreate.
					mydb.updateChapter(current_id, ""
							+ name.getText(), "" + description.getText(), ""
							+ total_words.getText());
				} else {
					if (auto_count == 0) {
						// With counting off, the typed count is passed twice, once for each of two
						// count arguments. Any auto_count other than 0 or 1 updates nothing but
						// still closes.
						mydb.updateChapterCountOff(current_id,""
								+ name.getText(), ""
								+ description.getText(), "" + total_words.getText(), "" + total_words.getText());
					}
				}
				// Closing returns to the screen that opened this one.
				finish();
			} else {
				// complete name
				Toast toast = Toast
						.makeText(
								EditChapter.this,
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
		// Only "yes, leave" closes the screen; "no" or cancelling dismisses the dialog, and the
		// edits stay in the fields.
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
				.setPositiveText(R.string.no)
				.setCancelable(true)
				.show();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Applies the app's chosen locale before any resources are loaded.
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}

}
