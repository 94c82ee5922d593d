/*
 * Shows the cloud backups of the current project as a list, and lets the user start a new backup
 * or import a chosen one. onCreateView reads the user, the project and the pro flag from the
 * "data" preferences and wires up the floating button and both ads. It then calls
 * populateListview, which reads the project's backups node once from Firebase Realtime Database
 * and hands the result to pushData to fill the list. Pro users skip the ads and see every backup.
 * Other users see only the last key and may be shown an interstitial or a rewarded video first,
 * with pendingRewardAction carrying their choice into onRewarded.
 */
package net.jaltavan.writertools.Project.ProjectManagement.BackUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import net.jaltavan.writertools.Backup.CustomListAdapterBackUp;
import net.jaltavan.writertools.Backup.ProgressBackUp;
import net.jaltavan.writertools.Class.BackupImportChain;
import net.jaltavan.writertools.R;

public class FragmentBackUp extends Fragment implements RewardedVideoAdListener{
	/**
	 * Backup keys in list order, filled together with displayNames so that index i of both lists
	 * names the same backup.
	 */
	ArrayList<String> itemIdList;
	ArrayList<String> displayNames;
	private InterstitialAd mInterstitialAd;
	View view;
	ProgressBar spinner;
	SharedPreferences sharedPreferences;
	String user_id;
	/**
	 * Array copies of the two lists: pushData's adapter shows itemNames, and click positions index
	 * itemID, so both arrays must keep the same order.
	 */
	String[] itemID;
	String[] itemNames;
	String project_id;
	/**
	 * Read once in onCreateView; 1 marks a pro user, and any other value takes the ad paths and
	 * the single-backup query.
	 */
	int pro;
	/**
	 * Key of the backup last tapped, kept in a field because the dialog callback and onRewarded
	 * read it after the click handler has returned.
	 */
	String selectedDatabaseID;
	// Pending action after a rewarded video: 0 opens the backup screen, otherwise imports the selected backup
	public Integer pendingRewardAction = null;
	private RewardedVideoAd rewardedVideoAd;

	public FragmentBackUp() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		view = inflater.inflate(R.layout.content_backup, container, false);
		spinner = (ProgressBar) view.findViewById(R.id.progress_loader);
		// These values are read only here, so a login or pro change made elsewhere shows up only
		// when the view is created again.
		sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", null);
		project_id = sharedPreferences.getString("book_id", null);
		pro = sharedPreferences.getInt("pro", 0);

		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.setVisibility(View.VISIBLE);
		// mInterstitialAd is assigned further down in this method, but the lambda reads it only on
		// a click, after onCreateView has returned.
		fab.setOnClickListener(view -> {
			// A null or empty user_id counts as logged out, and the backup screen is blocked with
			// a toast.
			if(user_id == null || Objects.equals(user_id, "")){
				Toast.makeText(getActivity(), "Please login first", Toast.LENGTH_SHORT).show();
			} else{
				if(pro == 1){
					Intent intent = new Intent(getContext(), ProgressBackUp.class);
					intent.putExtra("id", project_id);
					startActivity(intent);
				} else {
					// For non-pro users the backup screen opens from onAdClosed once the
					// interstitial is dismissed; if no ad has loaded yet, it opens at once, so a
					// missing ad never blocks the backup.
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						Log.d("TAG", "The interstitial wasn't loaded yet.");
						Intent intent = new Intent(getContext(), ProgressBackUp.class);
						intent.putExtra("id", project_id);
						startActivity(intent);
					}
				}
			}
		}); 

		// onCreateView runs before onResume, so this instance is set before the lifecycle methods
		// below pass resume, pause and destroy on to it.
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
		rewardedVideoAd.setRewardedVideoAdListener(this);
		mInterstitialAd = new InterstitialAd(getContext());
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Intent intent = new Intent(getContext(), ProgressBackUp.class);
				intent.putExtra("id", project_id);
				startActivity(intent);
			}
		});

		populateListview();

		return view;
	}

	private void populateListview(){
		// For example, user_id u1 and project_id p1 give databases/u1/projects/p1/backups, and
		// each child key of that node is one backup.
		DatabaseReference ref = FirebaseDatabase.getInstance().getReference("databases/" + user_id + "/projects/" + project_id + "/backups");
		Log.e("Writer Tools", "user_id: " + user_id);
		ValueEventListener valueEventListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				Log.e("Writer Tools", "Data loaded successfully: " + dataSnapshot.getChildrenCount());
				displayNames = new ArrayList<>();
				itemIdList = new ArrayList<>();
				for(DataSnapshot snap : dataSnapshot.getChildren()){
					Log.e("Writer Tools", "" +snap.getKey());
					// Each key needs at least five '_'-separated parts, and any extra parts are
					// dropped; key a_b_c_d_e is shown as a/b/c d:e, while the raw key is kept in
					// itemIdList for the import.
					String[] nameParts = snap.getKey().split("_");
					String displayName = nameParts[0] + "/" + nameParts[1] + "/" + nameParts[2] + " " + nameParts[3] + ":" + nameParts[4];
					displayNames.add(displayName);		
					itemIdList.add(snap.getKey());
				}
				// orderByKey returns keys in ascending order; reversing both lists the same way
				// puts the highest key first and keeps names and IDs aligned by index.
				Collections.reverse(displayNames);
				itemNames = displayNames.toArray(new String[displayNames.size()]);
				Collections.reverse(itemIdList);
				itemID = itemIdList.toArray(new String[itemIdList.size()]);
				pushData();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.e("Writer Tools", "loadPost:onCancelled", databaseError.toException());
				// The spinner stops and the user is told.
				spinner.setVisibility(View.GONE);
				Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
			}
		};
		// Pro users get every backup, and others get only the child with the last key. The
		// listener fires once and does not follow later changes.
		if(pro == 1){
			ref.orderByKey().addListenerForSingleValueEvent(valueEventListener);
		} else {
			ref.orderByKey().limitToLast(1).addListenerForSingleValueEvent(valueEventListener);
		}
	}

	private void pushData(){
		// The spinner stays visible until the end of this method, so it covers the whole load and
		// is hidden only once the list has data.
		CustomListAdapterBackUp instance = new CustomListAdapterBackUp(getActivity(), itemNames);
		ListView listview = view.findViewById(R.id.listview);
		listview.setAdapter(instance);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While "pc_activated" is set, importing is refused with a toast.
				if(!sharedPreferences.getBoolean("pc_activated", false)){
					Log.e("Writer Tools", "" + itemID[position]);
					selectedDatabaseID = itemID[position];
					new MaterialStyledDialog.Builder(getContext())
							.setDescription(R.string.confirm_text_import_databases)
							.setStyle(Style.HEADER_WITH_ICON)
							.setTitle(R.string.import_databases)
							.setIcon(R.drawable.round_warning_white_24)
							.setHeaderColor(R.color.colorAccent)
							.withIconAnimation(true)
							.setPositiveText(R.string.yes_download)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									if (pro == 1) {
										AlertDialog loadingDialog = new AlertDialog.Builder(getContext(), R.style.YourDialogStyle)
												.setTitle(getString(R.string.importing_databases))
												.setMessage(getString(R.string.this_can_take_some_time))
												.setCancelable(false)
												.show();
										loadingDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
										loadingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
										loadingDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
										// For pro users the import starts right away, with no ad;
										// the dialog closes when the import has ended.
										BackupImportChain.importDatabase(getContext(), 0, selectedDatabaseID, project_id, loadingDialog::dismiss);
										pendingRewardAction = 1;
									} else {
										// If the rewarded video has not loaded, the import runs
										// straight away with no ad and no loading dialog.
										if (rewardedVideoAd.isLoaded()) {
											rewardedVideoAd.show();
											// With pendingRewardAction at 1, onRewarded imports
											// selectedDatabaseID once the reward is granted.
											pendingRewardAction = 1;
										} else {
											BackupImportChain.importDatabase(getContext(), 0, selectedDatabaseID, project_id, null);
											pendingRewardAction = 1;
										}
									}
								}
							})
							.setNegativeText(R.string.no)
							.setCancelable(false)
							.setScrollable(true, 50)
							.build()
							.show();
				} else {
					Toast.makeText(getContext(), "Disable 'Write On PC' first", Toast.LENGTH_SHORT).show();
				}
			}
		});
		spinner.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRewarded(RewardItem reward) {
		// Acts only when the reward is granted, then clears pendingRewardAction so the pending action runs once.
		if(pendingRewardAction == 0) {
			// This path starts ProgressBackUp without the "id" extra that the floating button
			// passes.
			Intent intent = new Intent(getContext(), ProgressBackUp.class);
			startActivity(intent);
			pendingRewardAction = null;
		} else {
			// Any value other than 0, including the 1 set by the import dialog, imports the key
			// saved in selectedDatabaseID.
			BackupImportChain.importDatabase(getContext(), 0, selectedDatabaseID, project_id, null);
			pendingRewardAction = null;
		}
	}

	/**
	 * The remaining listener callbacks only log; a pending action runs only from onRewarded.
	 */
	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.e("Writer Tools", "onRewardedVideoAdLeftApplication()");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.e("Writer Tools", "onRewardedVideoAdClosed()");
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.e("Writer Tools", "onRewardedVideoAdFailedToLoad()");
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.e("Writer Tools", "onRewardedVideoCompleted()");
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Log.e("Writer Tools", "onRewardedVideoAdLoaded()");
	}

	@Override
	public void onRewardedVideoAdOpened() {
		Log.e("Writer Tools", "onRewardedVideoAdOpened()");
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.e("Writer Tools", "onRewardedVideoStarted()");
	}


	/**
	 * Passes the fragment lifecycle on to the rewarded video ad, so it resumes and pauses with the
	 * screen and is destroyed with the fragment.
	 */
	@Override
	public void onResume() {
		rewardedVideoAd.resume(getContext());
		super.onResume();
	}

	@Override
	public void onPause() {
		rewardedVideoAd.pause(getContext());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		rewardedVideoAd.destroy(getContext());
		super.onDestroy();
	}
}
