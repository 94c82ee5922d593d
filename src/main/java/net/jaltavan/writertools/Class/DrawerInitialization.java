/*
 * Builds the app's navigation drawer for a screen: an account header that lists the user's writing
 * projects, and a fixed menu of feature screens and outside links, all opened through Intents on
 * the given context. Project entries come either from a string set cached in the private "data"
 * preferences or, when online, from a one-time Firebase read that also rewrites that cache, so the
 * offline path shows whatever the last online read stored. Header clicks lead to login, to
 * creating a project, or to switching project, and the "pc_activated" flag and the connectivity
 * check gate the last two. Drawer clicks map numeric identifiers to destinations, and the
 * identifier passed in as selected is highlighted and ignored when clicked again.
 */
package net.jaltavan.writertools.Class;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.jaltavan.writertools.Backup.ProgressBackUp;
import net.jaltavan.writertools.Login;
import net.jaltavan.writertools.MainActivity;
import net.jaltavan.writertools.Modules.ChaptersM.Chapters;
import net.jaltavan.writertools.Modules.CharactersM.Characters;
import net.jaltavan.writertools.Modules.CustomListsM.CustomList;
import net.jaltavan.writertools.Modules.IdeasM.Ideas;
import net.jaltavan.writertools.Modules.LocationsM.Locations;
import net.jaltavan.writertools.Modules.PlottingM.Plotting;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.QuarterlyGoals;
import net.jaltavan.writertools.Modules.ThesaurusM.Thesaurus;
import net.jaltavan.writertools.Modules.TimelineM.Timeline;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingProgress;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.Project.ProjectManagement.ProjectManagement;
import net.jaltavan.writertools.Project.ProjectSwitch;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.Settings.Settings;
import net.jaltavan.writertools.Trash.Trash;
import net.jaltavan.writertools.WriteOnPc;

/**
 * Holds only static helpers, so nothing is kept between calls and every value is read again from
 * the "data" preferences on each build.
 */
public class DrawerInitialization {

    /**
     * selected_item is unboxed when it is compared with clicked identifiers, so it must not be
     * null. When offline is true the cached project list is used even if a connection exists;
     * otherwise the connectivity check decides.
     */
    public static Drawer drawerInit(Activity activity, Context context, Boolean offline, Long selected_item){
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // user_id is read once here and captured by both click listeners, so a login that happens
        // while this drawer exists is only seen after the drawer is built again.
        String user_id = sp.getString("user_id", null);

        //Header
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(activity)
                .withAlternativeProfileHeaderSwitching(true)
                .withCurrentProfileHiddenInList(true)
                .withOnlyMainProfileImageVisible(true)
                .withSelectionSecondLineShown(false)
                .withCompactStyle(true)
                .withTypeface(Typeface.DEFAULT_BOLD)
                .withProfileImagesClickable(false)
                .withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP)
                .withHeaderBackground(R.drawable.banner)
                .withOnAccountHeaderListener((view, profile, current) -> {

                    Log.e("Writer Tools", profile.getName().toString());
                    // With no stored user id, any header click opens login with first_time 0 and
                    // returns false, and none of the project logic below runs.
                    if (user_id == null){
                        Intent intent = new Intent(context, Login.class);
                        intent.putExtra("first_time", 0);
                        context.startActivity(intent);
                        return false;
                    } else {
                        // The add-project item is named with the resolved string further down, so
                        // comparing the clicked name's text with the same resource picks it out.
                        if (Objects.equals(profile.getName().toString(), context.getString(R.string.add_project))) {
                                // Creating a project is refused while "pc_activated" is set, and
                                // the same flag blocks switching projects further down.
                                if(!sp.getBoolean("pc_activated", false)) {
                                    new MaterialStyledDialog.Builder(context)
                                            .setDescription(R.string.internet_connection_required_new_backup)
                                            .setStyle(Style.HEADER_WITH_ICON)
                                            .setTitle(R.string.are_you_sure_to_create_new_project)
                                            .setIcon(R.drawable.round_warning_white_24)
                                            .setHeaderColor(R.color.colorAccent)
                                            .setPositiveText(R.string.yes)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    // On confirm, ProgressBackUp is started with the
                                                    // current book_id, which is null if none is stored,
                                                    // and redirect "1". No handler is set for the
                                                    // negative button.
                                                    String id = sp.getString("book_id", null);
                                                    Intent intent = new Intent(context, ProgressBackUp.class);
                                                    intent.putExtra("redirect", "1");
                                                    intent.putExtra("id", id);
                                                    context.startActivity(intent);
                                                }
                                            })
                                            .setNegativeText(R.string.no)
                                            .build()
                                            .show();
                                } else {
                                    Toast.makeText(context, "Disable 'Write On PC' first", Toast.LENGTH_SHORT).show();
                                }
                            } else if (Objects.equals(profile.getName().toString(), "Login")) {
                                Intent intent = new Intent(context, Login.class);
                                intent.putExtra("first_time", 0);
                                context.startActivity(intent);
                            } else {
                                // Switching needs a connection first and then a cleared
                                // "pc_activated" flag. If either check fails, only a toast is
                                // shown and the current project stays.
                                if (Connectivity.check(context)) {
                                    if(!sp.getBoolean("pc_activated", false)) {
                                        Log.e("Writer Tools", profile.getName().toString());
                                        // Project entries carry "id//::genre" as name and the book
                                        // name as email. For example, "abc//::Fantasy" gives id
                                        // "abc" and genre "Fantasy". A name without the separator
                                        // leaves idAndGenre with one element, and idAndGenre[1] throws.
                                        String[] idAndGenre = profile.getName().toString().split("//::");
                                        Intent intent = new Intent(context, ProjectSwitch.class);
                                        intent.putExtra("id", idAndGenre[0]);
                                        intent.putExtra("name", profile.getEmail().toString());
                                        intent.putExtra("genre", idAndGenre[1]);
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "Disable 'Write On PC' first", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                   // Every path except the missing-user one returns true, including the ones that
                   // only show a dialog or a toast.
                   return true;
                })
                .build();

        // Both null and empty user ids get the login prompt item. Exactly one action item is
        // placed at index 0 before any project is added. Every later addProfile also inserts at
        // index 0, so this item ends up last. For example, if cached projects A and B are added in
        // that order and then the current book, the list reads: current book, B, A, this item.
        if (user_id == null || Objects.equals(user_id, "")) {
            headerResult.addProfile(
                    new ProfileSettingDrawerItem()
                            .withName(R.string.login)
                            .withDescription(R.string.please_login_before_creating_other_project)
                            .withIcon(R.drawable.round_account_circle_black_48)
                    , 0);
        } else {

                // The name is the resolved string, not the resource id, which is what lets the
                // header listener compare it by text.
                ProfileSettingDrawerItem NewProfileDrawerItem =
                        new ProfileSettingDrawerItem()
                                .withName(context.getString(R.string.add_project))
                                .withDescription(R.string.this_requires_upgrade_to_pro)
                                .withIcon(R.drawable.round_add_black_48);

                headerResult.addProfile(NewProfileDrawerItem, 0);
        }

        // Offline or Online projects
        AccountHeader updatedHeaderResult;
        // offline set to true always uses the cache. Otherwise, a failed connectivity check also
        // falls back to the cache.
        if (offline){
            updatedHeaderResult = addProjectsOffline(context, headerResult);
        } else {
            if (Connectivity.check(context)) {
                // The online path returns before its data arrives, so the drawer below is built
                // with a header that gains its profiles afterwards.
                updatedHeaderResult = addProjectsOnline(context, headerResult);
            } else {
                updatedHeaderResult = addProjectsOffline(context, headerResult);
            }
        }

        //Drawer
        return new DrawerBuilder()
                .withActivity(activity)
                .withAccountHeader(updatedHeaderResult)
                .addDrawerItems(
                        new PrimaryDrawerItem()
                                .withName(R.string.home)
                                .withIcon(R.drawable.round_home_black_48)
                                .withIdentifier(1),
                        new SectionDrawerItem()
                                .withName(R.string.project),
                        new PrimaryDrawerItem()
                                .withName(R.string.project_management)
                                .withIcon(R.drawable.round_info_black_48)
                                .withIdentifier(20),
                        new PrimaryDrawerItem()
                                .withName(R.string.write_on_pc)
                                .withIcon(R.drawable.round_desktop_windows_black_48)
                                .withBadge("β")
                                .withIdentifier(2),
                        new PrimaryDrawerItem()
                                .withName(R.string.trash)
                                .withIcon(R.drawable.round_delete_black_48)
                                .withIdentifier(23),
                        new SectionDrawerItem()
                                .withName(R.string.planning),
                        new PrimaryDrawerItem()
                                .withName(R.string.timeline)
                                .withIcon(R.drawable.round_access_time_black_48)
                                .withIdentifier(4),
                        new PrimaryDrawerItem()
                                .withName(R.string.characters)
                                .withIcon(R.drawable.round_people_black_48)
                                .withIdentifier(5),
                        new PrimaryDrawerItem()
                                .withName(R.string.locations)
                                .withIcon(R.drawable.round_location_city_black_48)
                                .withIdentifier(7),
                        new PrimaryDrawerItem()
                                .withName(R.string.custom_lists)
                                .withIcon(R.drawable.round_format_list_bulleted_black_48)
                                .withIdentifier(10),
                        new PrimaryDrawerItem()
                                .withName(R.string.ideas)
                                .withIcon(R.drawable.round_folder_black_48)
                                .withIdentifier(9),
                        new SectionDrawerItem()
                                .withName(R.string.tracking),
                        new PrimaryDrawerItem()
                                .withName(R.string.writing_progress)
                                .withIcon(R.drawable.round_timeline_black_48)
                                .withIdentifier(3),
                        new PrimaryDrawerItem()
                                .withName(R.string.quarterly_writing_goals)
                                .withIcon(R.drawable.round_playlist_add_check_black_48)
                                .withIdentifier(8),
                        new SectionDrawerItem()
                                .withName(R.string.writing),
                        new PrimaryDrawerItem()
                                .withName(R.string.chapters)
                                .withIcon(R.drawable.round_format_list_numbered_black_48)
                                .withIdentifier(6),
                        new PrimaryDrawerItem()
                                .withName(R.string.thesaurus)
                                .withIcon(R.drawable.round_book_black_48)
                                .withIdentifier(24),
                        new PrimaryDrawerItem()
                                .withName(R.string.plotting)
                                .withIcon(R.drawable.round_gesture_black_48)
                                .withIdentifier(27),
                        new SectionDrawerItem()
                                .withName(R.string.general),
                        new PrimaryDrawerItem()
                                .withName(R.string.pro_version)
                                .withIcon(R.drawable.round_stars_black_48)
                                .withIdentifier(12),
                        new PrimaryDrawerItem()
                                .withName(R.string.get_started)
                                .withIcon(R.drawable.round_help_black_48)
                                .withIdentifier(13),
                        new PrimaryDrawerItem()
                                .withName(R.string.settings)
                                .withIcon(R.drawable.round_settings_black_48)
                                .withIdentifier(14),
                        new PrimaryDrawerItem()
                                .withName(R.string.bugtracker)
                                .withIcon(R.drawable.round_bug_report_black_48)
                                .withIdentifier(15),
                        new PrimaryDrawerItem()
                                .withName("Writer Challenges")
                                .withIcon(R.drawable.round_lightbulb_black_48)
                                .withBadge("β")
                                .withIdentifier(21),
                        new DividerDrawerItem(),
                        new ExpandableDrawerItem()
                                .withName(R.string.social)
                                .withSubItems(
                                        new SecondaryDrawerItem()
                                                .withName("Twitter")
                                                .withIcon(R.drawable.ic_twitter)
                                                .withIdentifier(26),
                                        new SecondaryDrawerItem()
                                                .withName("Reddit")
                                                .withIcon(R.drawable.ic_reddit)
                                                .withIdentifier(16),
                                        new SecondaryDrawerItem()
                                                .withName("Instagram")
                                                .withIcon(R.drawable.ic_instagram)
                                                .withIdentifier(17),
                                        new SecondaryDrawerItem()
                                                .withName("Facebook")
                                                .withIcon(R.drawable.ic_facebook)
                                                .withIdentifier(18),
                                        new SecondaryDrawerItem()
                                                .withName("Telegram")
                                                .withIcon(R.drawable.ic_telegram)
                                                .withIdentifier(19),
                                        new SecondaryDrawerItem()
                                                .withName("Discord")
                                                .withIcon(R.drawable.ic_discord)
                                                .withIdentifier(25)
                                )
                )
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // A click on the item whose identifier equals selected_item does nothing, so
                    // choosing the current screen does not start it again. Identifiers with no
                    // case below pass through the switch without any action.
                    if (drawerItem.getIdentifier() != selected_item) {
                        // The long identifier is cast to int. Every identifier set above lies
                        // between 1 and 27, so the cast leaves it unchanged. The order of the
                        // cases has no effect.
                        switch ((int) drawerItem.getIdentifier()) {

                            case 1: {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 2: {
                                // Write On PC needs a stored user_id that is neither null nor
                                // empty; otherwise only a toast is shown.
                                if (!Objects.equals(user_id, "") && user_id != null) {
                                    Intent intent = new Intent(context, WriteOnPc.class);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, "Please login first", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;

                            case 3: {
                                Intent intent = new Intent(context, WritingProgress.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 4: {
                                Intent intent = new Intent(context, Timeline.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 5: {
                                Intent intent = new Intent(context, Characters.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 6: {
                                Intent intent = new Intent(context, Chapters.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 7: {
                                Intent intent = new Intent(context, Locations.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 10: {
                                Intent intent = new Intent(context, CustomList.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 20: {
                                Intent intent = new Intent(context, ProjectManagement.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 21: {
                                // Tries the store app's market scheme first. If no activity
                                // handles it, startActivity throws ActivityNotFoundException and
                                // the same listing opens as a web page instead.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=net.jaltavan.writerchallenges"));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=net.jaltavan.writerchallenges"));
                                    context.startActivity(intent);
                                }
                            }
                            break;

                            case 23: {
                                Intent intent = new Intent(context, Trash.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 24: {
                                Intent intent = new Intent(context, Thesaurus.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 8: {
                                Intent intent = new Intent(context, QuarterlyGoals.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 9: {
                                Intent intent = new Intent(context, Ideas.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 27: {
                                Intent intent = new Intent(context, Plotting.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 12: {
                                Intent intent = new Intent(context, ProSubscription.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 13: {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://medium.com/@example-author/how-to-write-a-novel-using-writer-tools-b963ce6ffdc5"));
                                context.startActivity(intent);
                            }
                            break;

                            case 14: {
                                Intent intent = new Intent(context, Settings.class);
                                context.startActivity(intent);
                            }
                            break;

                            case 15: {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://trello.com/b/532BVtDL/writer-tools"));
                                context.startActivity(intent);
                            }
                            break;

                            case 16: {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.reddit.com/r/writertools/"));
                                context.startActivity(intent);
                            }
                            break;

                            case 17: {
                                Uri uri = Uri.parse("http://instagram.com/_u/writertools");
                                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                                // Restricting the intent to the Instagram app package makes
                                // startActivity throw when that app is absent, and the catch then
                                // opens the plain web profile.
                                instagramIntent.setPackage("com.instagram.android");

                                try {
                                    context.startActivity(instagramIntent);
                                } catch (ActivityNotFoundException e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://instagram.com/writertools")));
                                }
                            }
                            break;

                            case 18: {
                                // The fb scheme only resolves when an app handles it. The catch
                                // takes any Exception, not just ActivityNotFoundException, and
                                // opens the web page instead.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/WriterTools"));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://www.facebook.com/WriterTools")));
                                }
                            }
                            break;

                            case 19: {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://t.me/joinchat/GlKqg0bh2Y8bR6vdGx_0Aw"));
                                context.startActivity(intent);
                            }
                            break;

                            case 25: {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://discord.gg/amFXDFx"));
                                context.startActivity(intent);
                            }
                            break;

                            case 26: {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://twitter.com/WriterToolsApp"));
                                context.startActivity(intent);
                            }
                            break;
                        }
                    }
                    // Returns false for every click, including the ignored ones and those that
                    // match no case.
                    return false;
                })
                .withMultiSelect(false)
                .withSelectedItem(selected_item)
                .build();
    }

    /**
     * Fills the header from the cache that addProjectsOnline writes and then adds the current
     * book. Unlike the online path, all profiles are present before this returns.
     */
    private static AccountHeader addProjectsOffline(Context context, AccountHeader headerResult){
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Defaults to an empty set, so with no cache only the current book is added. This code
        // imposes no order on the entries.
        Set<String> ar_data = sp.getStringSet("ar_data", new HashSet<String>());
        Object[] strings = ar_data.toArray();

        for(int i = 0; i < strings.length; i++) {
            Log.e("AJP-Tools", i+"");
            // Each cached entry must be "id//::genre//::name". For example, "abc//::Fantasy//::My
            // Book" gives {"abc", "Fantasy", "My Book"}. Fewer than three parts throws here or at
            // cachedParts[2].
            String[] cachedParts = String.valueOf(strings[i]).split("//::");
            // The genre part picks the icon, and an unknown genre gets the default one.
            Drawable image = iconSelect(context, cachedParts[1]);

            // Rebuilding the name as id//::genre gives the same shape the header listener splits
            // on, and the book name goes in the email field. Cached projects are marked not
            // selectable, while the current book entry keeps the default.
            ProfileDrawerItem item = new ProfileDrawerItem()
                .withSelectable(false)
                .withName(cachedParts[0] + "//::" + cachedParts[1])
                .withEmail(cachedParts[2])
                .withTypeface(Typeface.DEFAULT_BOLD)
                .withIcon(image);
                headerResult.addProfile(item, 0);
        }

        // book_name is null when no book is stored. genre defaults to "General", which matches no
        // case in iconSelect, so it gets the default icon.
        String book_name = sp.getString("book", null);
        String genre = sp.getString("genre","General");
        Drawable image = iconSelect(context, genre);
        ProfileDrawerItem item = new ProfileDrawerItem()
                .withName(book_name)
                .withTypeface(Typeface.DEFAULT_BOLD)
                .withIcon(image);
        // Added last and at index 0, so the current book comes before every cached project.
        headerResult.addProfile(item, 0);

        return headerResult;
    }

    /**
     * Reads the user's projects once and returns the header at once, before the data arrives.
     * Profiles are added later in onDataChange.
     */
    private static AccountHeader addProjectsOnline(final Context context, final AccountHeader headerResult){
        // Every value is read before the asynchronous call, so the callback uses what was stored
        // when the drawer was built.
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", null);
        String current_book_name = sp.getString("book", null);
        String current_book_genre = sp.getString("genre", "General");
        String current_book_id = sp.getString("book_id", null);
        // Collects a fresh set, so the cache written at the end holds exactly what this read found
        // and replaces the earlier set instead of merging into it.
        final Set<String> ar_data = new HashSet<>();
        ar_data.clear();

        // Reads the whole projects node once. The listener is not kept, so later changes to the
        // projects do not update the header.
        FirebaseDatabase.getInstance().getReference("databases/" + user_id + "/projects/")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        for (DataSnapshot post : snapshot.getChildren()) {
                            // The current book is skipped here and added separately below.
                            // Projects without a backups child are left out of both the header and
                            // the cache.
                            if(!Objects.equals(post.getKey(), current_book_id)){
                                if(post.child("backups").exists()) {
                                    // String.valueOf turns a missing name or genre into the text
                                    // "null". A missing genre therefore gets the default icon and
                                    // is cached in that form, for example "abc//::null//::My
                                    // Book".
                                    String name = String.valueOf(post.child("name").getValue());
                                    String genre = String.valueOf(post.child("genre").getValue());
                                    Drawable image = iconSelect(context, genre);
                                    // Stored in the same id//::genre//::name form that
                                    // addProjectsOffline splits.
                                    ar_data.add(post.getKey()+ "//::" + genre + "//::" + name);

                                    ProfileDrawerItem item = new ProfileDrawerItem()
                                            .withSelectable(false)
                                            .withName(post.getKey()+ "//::" + genre)
                                            .withEmail(name)
                                            .withTypeface(Typeface.DEFAULT_BOLD)
                                            .withIcon(image);
                                    headerResult.addProfile(item, 0);
                                }
                            }
                        }

                        Drawable image = iconSelect(context, current_book_genre);
                        ProfileDrawerItem item = new ProfileDrawerItem()
                                .withName(current_book_name)
                                .withTypeface(Typeface.DEFAULT_BOLD)
                                .withIcon(image);
                        // Added after the loop so that, at index 0, it comes before every project
                        // found.
                        headerResult.addProfile(item, 0);

                        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // apply writes in the background, and the next offline build reads this
                        // set. If the read is cancelled, this code never runs and the old cache
                        // remains.
                        editor.putStringSet("ar_data", ar_data);
                        editor.apply();
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled read only logs, so the header keeps just the login or
                        // add-project item and shows no current book.
                        Log.e("Writer Tools", "loadPost:onCancelled", error.toException());
                    }
                });

        return headerResult;
    }

    /**
     * Maps an exact, case-sensitive genre name to its icon. null, "General" or a spelling such as
     * "fantasy" all fall through to the default icon.
     */
    private static Drawable iconSelect(Context context, String genre){
        if(genre != null) {
            switch (genre) {
                case "Historical":
                    return context.getResources().getDrawable(R.drawable.icon_historical);
                case "Fantasy":
                    return context.getResources().getDrawable(R.drawable.icon_fantasy);
                case "Sci-Fi":
                    return context.getResources().getDrawable(R.drawable.icon_sci_fi);
                case "Romance":
                    return context.getResources().getDrawable(R.drawable.icon_romance);
                case "Horror":
                    return context.getResources().getDrawable(R.drawable.icon_horror);
                case "Non-Fiction":
                    return context.getResources().getDrawable(R.drawable.icon_non_fiction);
                case "Detective":
                    return context.getResources().getDrawable(R.drawable.icon_detective);
                case "Comedy":
                    return context.getResources().getDrawable(R.drawable.icon_comedy);
                case "Thriller":
                    return context.getResources().getDrawable(R.drawable.icon_thriller);
                case "Medical":
                    return context.getResources().getDrawable(R.drawable.icon_medical);
                case "Fiction":
                    return context.getResources().getDrawable(R.drawable.icon_fiction);
            }
        }
        return context.getResources().getDrawable(R.drawable.icon_default);
    }
}
