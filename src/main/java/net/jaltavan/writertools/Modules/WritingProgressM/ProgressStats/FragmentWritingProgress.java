/*
 * Shows the writer's progress toward a word goal, plus statistics about chapters and writing-log
 * entries. The layout and two database helpers are set up once, when the view is created.
 * `updateData` then runs on every resume. It reads per-chapter word counts from the chapters
 * database and log entries from the log database, and writes the results into the view's text
 * fields and progress bar. The goal and the pre-counted words come from the "data" preferences.
 * Whether automatic or manual chapter counts are used is also read from those preferences, on each
 * refresh.
 */
package net.jaltavan.writertools.Modules.WritingProgressM.ProgressStats;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Objects;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.R;

public class FragmentWritingProgress extends Fragment {
    /**
     * Inflated layout kept from `onCreateView`; every `findViewById` in `updateData` goes through
     * it, so `updateData` must not run before the view exists.
     */
    View view;
    DBHelperChapters mydbChapter;
    DBHelperLog mydbLog;
    /**
     * Word goal from preferences, or -1 when none has been saved; the percentage code treats any
     * value of 0 or below as having no goal.
     */
    int writingGoal;
    /**
     * Words counted outside the chapters, added to the chapter total. It is read only in
     * `onCreateView`, so a changed preference shows only after the view is created again.
     */
    int already_written;
    /**
     * Per-chapter word counts as strings, which may be null or empty; the total, longest and
     * shortest loops all read this one list.
     */
    ArrayList<String> words;
    int numberOfLogs;
    public FragmentWritingProgress() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_writing_progress, container, false);


        // Preference file "data" in mode 0, which is the same as `Context.MODE_PRIVATE` used in
        // `updateData`, so both read the same values.
        SharedPreferences preferences = getActivity().getSharedPreferences("data", 0);
        writingGoal = preferences.getInt("writingGoal", -1);
        already_written = preferences.getInt("alreadyWritten", 0);
        Log.e("WRITING TOOLS", "Writing Goal has been set");

        // A "pro" value other than 0 hides the ad view instead of loading an ad.
        if (preferences.getInt("pro", 0) == 0) {
            MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
            AdView mAdView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            AdView mAdView = view.findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }

        ImageView calculate = view.findViewById(R.id.info_total_wordcount);

        calculate.setOnClickListener(view -> new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.how_is_this_calculated))
                .setMessage(
                        getString(R.string.writing_progress_explanation_1) +
                                "\n" +
                                getString(R.string.writing_progress_explanation_2) +
                                "\n" +
                                getString(R.string.writing_progress_explanation_3)
                )
                .setPositiveButton(R.string.thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .show());

        // Both helpers are created here and not in `onCreate`, and `updateData` uses them, so they
        // exist before the first resume.
        mydbChapter = new DBHelperChapters(getActivity());
        mydbLog = new DBHelperLog(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        // The data is refreshed before `super.onResume()`, on each return to this fragment, so
        // counts changed on other screens show up when the user comes back.
        updateData();
        super.onResume();
    }

    public void updateData() {
        // Log row count for key "0", kept in the field because the per-log average further down
        // divides by it.
        numberOfLogs = mydbLog.numberOfRows("0");
        Log.e("AJP-Tools", String.valueOf(numberOfLogs));
        SharedPreferences preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);

        // An "auto_count" of 1, or a missing value, selects the automatic counts; any other value
        // selects the manually entered ones.
        if (preferences.getInt("auto_count", 1) == 1){
            words = mydbChapter.getAllWords("0");
        } else {
            words = mydbChapter.getAllManualWords("0");
        }

        int totalWords = 0;

        // Only entries that are non-null, non-empty and above 0 add to the total. For example,
        // ["1200", "", null, "0", "800"] sums to 2000.
        if (words.size() != 0) {
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i) != null && !Objects.equals(words.get(i), "")) {
                    Log.e("Writer Tools", "" + words.get(i));
                    if (Integer.valueOf(words.get(i)) > 0) {
                        totalWords = totalWords + Integer.parseInt(words.get(i));
                    }
                }
            }
        }
        // With 2000 chapter words and an alreadyWritten of 500, the total shown and used below is
        // 2500.
        totalWords = totalWords + already_written;


        TextView progress = view.findViewById(R.id.currentProgress);
        TextView goal = view.findViewById(R.id.goal);
        TextView percentage = view.findViewById(R.id.percentage);

        progress.setText(totalWords + "");
        goal.setText(getString(R.string.of_aimed) + " " + writingGoal);
        Log.e("Writer Tools", +writingGoal + "");

        // Integer division truncates: 1999 words of a 2000 goal gives 99, not 100. With no goal
        // saved (-1) or a goal of 0 there is nothing to divide by, so 0% is shown.
        int perc = writingGoal > 0 ? (totalWords * 100) / writingGoal : 0;
        percentage.setText(getString(R.string.currently_completed) + " " + perc + "% " + getString(R.string.of_your_goal) + ".");

        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // `perc` can go above 100 once the goal is passed; `ProgressBar` clamps a value above its
        // maximum, so the bar just shows full.
        progressBar.setProgress(perc);

        //Chapter stats

        int totalChapters = mydbChapter.numberOfRows("0");

        // The average divides the whole total, including alreadyWritten, by the chapters that have
        // words. For example, 2500 over 2 such chapters gives 1250. With no such chapter, it stays
        // 0 instead of dividing by zero.
        int chapters_written = mydbChapter.numberOfRowsWithWords();
        Log.e("WRITING TOOLS", "" + chapters_written);
        int average = 0;
        if (chapters_written != 0){
            average = totalWords / chapters_written;
        }

        TextView text_average = view.findViewById(R.id.averageChapter);

        String average_string = getString(R.string.average_chapter_length) + ": " + average + " " + getString(R.string.words);

        text_average.setText(average_string);


        int longestChapter = 0;

        // The maximum starts at 0, so with no usable counts it shows 0. Counts of 0 or below never
        // replace it, and on equal counts the first one stays.
        for (int i = 0; i < words.size(); i++) {
            if (!Objects.equals(words.get(i), "") && words.get(i) != null) {
                if (Integer.parseInt(words.get(i)) > longestChapter) {
                    longestChapter = Integer.parseInt(words.get(i));
                }
            }
        }

        TextView text_longestChapter = view.findViewById(R.id.longestChapter);
        String longest_chapter_string = getString(R.string.longest_chapter_length) + ": " + longestChapter + " " + getString(R.string.words);

        text_longestChapter.setText(longest_chapter_string);

        // The minimum is seeded from the first entry that has a count; null and empty entries
        // are skipped as in the loop below. With no count at all it stays 0.
        int shortestChapter = 0;

        for (int i = words.size() - 1; i >= 0; i--) {
            if (words.get(i) != null && !Objects.equals(words.get(i), "")) {
                shortestChapter = Integer.parseInt(words.get(i));
            }
        }

        // Unlike the total, counts of 0 or below are not filtered here. One chapter with "0" words
        // makes the shortest length 0.
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i) != null && !Objects.equals(words.get(i), "")) {
                if (Integer.parseInt(words.get(i)) < shortestChapter) {
                    shortestChapter = Integer.parseInt(words.get(i));
                }
            }
        }

        TextView text_shortestChapter = view.findViewById(R.id.shortestChapter);
        String shortest_chapter_string = getString(R.string.shortest_chapter_length) + ": " + shortestChapter + " " + getString(R.string.words);

        text_shortestChapter.setText(shortest_chapter_string);

        TextView text_total_chapters = view.findViewById(R.id.totalChapters);
        String total_chapters_string = getString(R.string.total_chapters) + ": " + totalChapters + " " + getString(R.string.chapters);

        text_total_chapters.setText(total_chapters_string);

        //log stats

        Log.e("WRITING TOOLS", "" + mydbLog.tableToString("log"));

        TextView text_total_logs = view.findViewById(R.id.totalLogs);
        String total_log_string = getString(R.string.total_log_entries) + ": " + numberOfLogs + " " + getString(R.string.entries);

        text_total_logs.setText(total_log_string);

        int days = 0;

        ArrayList<String> days_array = new ArrayList<>();

        // Counts distinct days by the text before the first run of whitespace in each log's
        // date-time. Two entries that share that first token count once, so `days` always equals
        // the size of `days_array`. The id list is fetched again on each pass and indexed by i, so
        // it must keep the same order throughout the loop.
        for (int i = 0; i < mydbLog.getAllId("0").size(); i++) {
            ArrayList<String> log_id_array = mydbLog.getAllId("0");
            String log_id_string = log_id_array.get(i);
            Log.e("WRITING TOOLS", "" + log_id_string);
            String dateTime_string = mydbLog.getDateTime(log_id_string);

            Log.e("WRITING TOOLS", "" + dateTime_string);

            String[] day = dateTime_string.split("\\s+");
            if (!days_array.contains(day[0])) {
                Log.e("WRITING TOOLS", "added!");
                days++;
                days_array.add(day[0]);
            }
        }
        TextView text_total_days = view.findViewById(R.id.totalDays);
        String total_days_string = getString(R.string.total_days_written) + ": " + days + " " + getString(R.string.days);

        text_total_days.setText(total_days_string);

        ArrayList<String> logwords = mydbLog.getAllWords("0");

        int logTotal = 0;

        // Empty log counts are skipped; every other entry is parsed and added, including 0 and
        // negatives.
        for (int i = 0; i < logwords.size(); i++) {
            if (!Objects.equals(logwords.get(i), "")) {
                logTotal = logTotal + Integer.parseInt(logwords.get(i));
            }
        }
        int daily_average = 0;
        // For example, 3000 logged words over 4 distinct days gives 750. Integer division
        // truncates, and with no days the value stays 0.
        if (days != 0){
            daily_average = logTotal / days;
        }

        TextView text_daily_average = view.findViewById(R.id.dailyAverage);
        String daily_average_string = getString(R.string.daily_average) + ": " + daily_average + " " + getString(R.string.words);

        text_daily_average.setText(daily_average_string);

        int log_average = 0;
        // The per-entry average uses the row count from the top of the method. For example, 3000
        // words over 6 entries gives 500.
        if (numberOfLogs != 0) {
            log_average = logTotal / numberOfLogs;
        }

        TextView text_log_average = view.findViewById(R.id.averageLog);
        String log_average_string = getString(R.string.log_average) + ": " + log_average + " " + getString(R.string.words);

        text_log_average.setText(log_average_string);

        int bestDay = 0;
        int bestDayId = 0;

        // Keeps the first log with the strictly largest count. Index i in the word list is mapped
        // to the same index in the id list, so both queries must return rows in the same order.
        for (int i = 0; i < logwords.size(); i++) {
            if (!Objects.equals(logwords.get(i), "")) {
                if (Integer.parseInt(logwords.get(i)) > bestDay) {
                    bestDay = Integer.parseInt(logwords.get(i));
                    String log_id = mydbLog.getAllId("0").get(i);
                    bestDayId = Integer.parseInt(log_id);
                }
            }
        }
        String dayString;
        // An id of 0 means no log had more than 0 words, or there were no logs, so the "none" text
        // is shown instead of a date.
        if (bestDayId == 0) {
            dayString = getString(R.string.none);
        } else {
            String dateTime = mydbLog.getDateTime(String.valueOf(bestDayId));
            String[] date = dateTime.split("\\s+");
            dayString = date[0];
        }

        TextView text_best_day = view.findViewById(R.id.bestDay);
        String best_day_string = getString(R.string.best_writing_day) + ": " + dayString;

        text_best_day.setText(best_day_string);
    }
}
