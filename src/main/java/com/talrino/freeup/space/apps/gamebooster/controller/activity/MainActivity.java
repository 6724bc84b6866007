/*
 * Runs the main screen of a game booster. It restores saved modes and apps from SharedPreferences
 * JSON and shows the apps in a grid that ends with an add-apps tile. Modes load before apps
 * because each saved app names its mode by id. The add tile goes in after the saved apps, so sort
 * and selection loops can stop at size() - 1. The app list, mode list, grid adapter and selection
 * count are static fields shared by the sort methods, the popups and the inner listeners. List
 * changes are followed by a new GridAdapter and, for edits, a save under "apps". Tapping an app
 * plays a 700 ms animation and adds BoostFragment; a BoostTask then waits in the background,
 * starts the app's launch intent and finishes this activity.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.controller.adapter.ApplyModeAdapter;
import com.talrino.freeup.space.apps.gamebooster.controller.adapter.GridAdapter;
import com.talrino.freeup.space.apps.gamebooster.controller.dialog.AppDialog;
import com.talrino.freeup.space.apps.gamebooster.controller.fragment.BoostFragment;
import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;
import com.talrino.freeup.space.apps.gamebooster.startup.StartupChecker;
import com.talrino.freeup.space.apps.gamebooster.data.storage.ModeStorage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AppDialog.Listener to receive the dialog shown in onCreate; the three callbacks
 * further down are left empty.
 */
public class MainActivity extends BaseActivity implements AppDialog.Listener {

    private final String adColonyAppId = "YOUR_ADCOLONY_APP_ID";
    private final String adColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";
    /**
     * Holds the ad filled through adListener. onResume asks for a new one when this is null or
     * expired, and the mode popup's Apply shows it when set.
     */
    private AdColonyInterstitial interstitialAd;
    private AdView adView;
    /**
     * Built once in onCreate and reused by both interstitial requests: the one in onResume and the
     * re-request made when a held ad expires.
     */
    private AdColonyAdOptions adOptions;
    private AdColonyInterstitialListener adListener;

    /**
     * Set by ShowBoostFragmentTask to the fragment it adds; BoostTask writes its progressAngle.
     */
    public BoostFragment boostFragment;
    /**
     * Both are set to the current instance in onCreate; the sort methods pass appContext to
     * GridAdapter.
     */
    public static Context appContext;
    public static MainActivity instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Icon of the app last tapped in the grid, handed to showBoostAnimation.
     */
    public static Drawable selectedIcon;

    /**
     * coverLayout is set back to its starting height, kept in coverHeight, when edit mode is left.
     */
    public static FrameLayout boostLayout, coverLayout;
    public RelativeLayout gridLayout;
    public static GridView appGrid;
    public static GridAdapter appAdapter;
    /**
     * Static, so it outlives an activity instance in the same process; onCreate clears it before
     * loading saved apps. The add-apps tile sits last, and loops over real apps stop at size() -
     * 1.
     */
    public static ArrayList<AppEntry> appList = new ArrayList<>();
    public LinearLayout applyModeLayout;
    /**
     * applyEnabled gates the Apply and Remove buttons of edit mode. itemClickBusy is set when an
     * app is tapped, and while it stays true later grid taps do nothing.
     */
    public Boolean applyEnabled = false, editMode = false, itemClickBusy = false;
    /**
     * selectedCount is the number of apps picked in edit mode and is reset to 0 after an apply, a
     * remove or leaving edit mode. sortOrder mirrors the "main_sort" preference.
     */
    public static int modeCounter = 1, selectedCount = 0, selectedPosition, displayMode = 1, sortOrder = 0;
    public ImageView expandIconView, coverImageView;
    public ImageView boostIconView;
    public static AppEntry selectedApp;
    public static Typeface primaryTypeface, secondaryTypeface;
    /**
     * Filled from the "modes" preference, or by createDefaultModes when nothing was loaded;
     * parseApps resolves saved mode ids against it.
     */
    public static ArrayList<ApplyModeItem> modeList = new ArrayList<>();
    /**
     * selectedModeIndex is the row last tapped in the mode popup and is read only when Apply is
     * pressed.
     */
    public int selectedModeIndex, coverHeight;
    public static Boolean notificationEnabled = true;
    /**
     * notificationCount is a launch countdown stored under "notification_count"; onCreate steps
     * it.
     */
    public static int notificationCount = 0, launchCount = 0;
    /**
     * Launch count read from "total_execution" before this launch's increment.
     */
    public int executionCount = 0;

    /**
     * True for 2 seconds after a first Back press; a second press in that window exits.
     */
    boolean exitPending = false;

    /**
     * Order matters here. Preferences and typefaces come first, then modes before apps and the add
     * tile after the saved apps. Default modes are created if none were loaded, and last comes the
     * saved sort, which builds the grid adapter for sort orders 0 to 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the Mobile Ads SDK and loads one banner into the layout's adView.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The dialog is shown only on a fresh start; when the activity is recreated from saved
        // state, for example after rotation, it is not shown again.
        if (savedInstanceState == null) {
            AppDialog dialog = AppDialog.newInstance(getString(R.string.app_name));
            dialog.setListener(this);
            dialog.show(this, getSupportFragmentManager(), "");
        }

        prefs = getSharedPreferences("my_shared_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The stored count defaults to 1 and is written back plus one, so the first launch reads 1
        // and stores 2. commit() writes synchronously.
        executionCount = prefs.getInt("total_execution", 1);
        prefsEditor.putInt("total_execution", executionCount + 1).commit();

        // Typefaces are kept in static fields; the popups and labels in this class set them on
        // their text views.
        primaryTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "alieron_regular.otf");
        secondaryTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "octopus_rounded_300.otf");

        final TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(getResources().getString(R.string.app_name));

        appContext = this;
        instance = this;

        // Load saved modes
        String savedModes = prefs.getString("modes", "modesnotfound");
        // A missing key returns the sentinel default, so only a stored value is parsed. The list
        // is cleared first because it is static and may still hold entries from an earlier
        // instance.
        if (!savedModes.equals("modesnotfound")) {
            modeList.clear();
            modeList.addAll(parseModes(savedModes));
        }

        // Load saved apps
        String savedApps = prefs.getString("apps", "appsnotfound");
        // Apps are parsed after modes because parseApps looks up each app's mode_id in modeList.
        if (!savedApps.equals("appsnotfound")) {
            appList.clear();
            appList.addAll(parseApps(savedApps));
        }

        notificationEnabled = prefs.getBoolean("notification_on", true);

        // Shows a reminder every third launch. The countdown defaults to 1, so the first launch
        // notifies and stores 3, and the next two launches store 2 and 1. The launch that reads 1
        // notifies again and stores 3. With notifications off, the stored countdown is left
        // untouched.
        if (notificationEnabled) {
            notificationCount = prefs.getInt("notification_count", 1);
            if (notificationCount <= 1) {
                showBoostNotification();
                notificationCount = 4;
            }
            --notificationCount;
            prefsEditor.putInt("notification_count", notificationCount).commit();
        }

        // Configures AdColony with the app and zone ids; the first interstitial request is made in
        // onResume, which runs after this listener exists.
        AdColony.configure(this, new AdColonyAppOptions().setUserID("unique_user_id").setKeepScreenOn(true), adColonyAppId, adColonyZoneId);
        AdColonyUserMetadata userMetadata = new AdColonyUserMetadata().setUserAge(26).setUserEducation("bachelors_degree").setUserGender("male");
        adOptions = new AdColonyAdOptions().setUserMetadata(userMetadata);
        // onRequestFilled keeps the ad so the mode popup's Apply can show it; onExpiring asks for
        // a replacement with the same options and listener.
        adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                interstitialAd = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zoneId) {
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                AdColony.requestInterstitial(adColonyZoneId, adListener, adOptions);
            }
        };

        coverLayout = (FrameLayout) findViewById(R.id.cover_fl);
        boostLayout = (FrameLayout) findViewById(R.id.boost_fl);
        gridLayout = (RelativeLayout) findViewById(R.id.RelativeGrid);
        appGrid = (GridView) findViewById(R.id.GridView);
        // Read before any resize so that leaving edit mode can restore this height.
        coverHeight = coverLayout.getLayoutParams().height;

        // Added after the saved apps so the tile is the last entry.
        addAddAppsItem();

        ImageView menuButton = (ImageView) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(new MenuClickListener());

        ImageView editButton = (ImageView) findViewById(R.id.btn_edit);
        expandIconView = (ImageView) findViewById(R.id.iv1);
        applyModeLayout = (LinearLayout) findViewById(R.id.ApplyMode);

        TextView applyModeDesc = (TextView) findViewById(R.id.apply_mode_desc);
        applyModeDesc.setTypeface(primaryTypeface);

        editButton.setOnClickListener(new EditToggleListener());

        refreshHeader();

        appGrid.setOnItemClickListener(new AppItemClickListener());

        // Creates and saves the four built-in modes when none were loaded from preferences.
        if (modeList.size() == 0) {
            createDefaultModes();
        }

        // Sorts the list by the saved order and installs a GridAdapter for it.
        applySavedSort();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests an interstitial when none is held, or when the held one has expired.
        if ((interstitialAd == null) || interstitialAd.isExpired()) {
            AdColony.requestInterstitial(adColonyZoneId, adListener, adOptions);
        }
    }

    @Override
    public void onFragmentAttached() {
    }

    @Override
    public void onFragmentDetached() {
    }

    @Override
    public void onFragmentReady() {
    }

    /**
     * Back is handled three ways. A second press inside the exit window closes the screen, and a
     * press in edit mode leaves edit mode. Any other press opens the 2-second exit window.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        // exitEditMode clears the flag and hides the panel; the rest rebuilds the grid without
        // selection and plays the slide-out on the panel.
        if (editMode) {
            exitEditMode();

            selectedCount = 0;
            appAdapter = new GridAdapter(appList, false, this, false);
            appGrid.setAdapter(appAdapter);
            appAdapter.notifyDataSetChanged();

            expandIconView.setVisibility(View.VISIBLE);
            coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateInterpolator());
            applyModeLayout.startAnimation(anim);
            applyModeLayout.setVisibility(View.GONE);
            return;
        }

        exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the UI thread, so the reset runs there 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    /**
     * Reads {"modes": [...]} into ApplyModeItem objects. Ids 1 to 4 take their name and
     * description from string resources, so any stored text for them is ignored. Any other id is a
     * custom mode that keeps its stored "title" and gets the shared custom description. On a
     * JSONException the parse stops and returns the items finished so far; if the second entry
     * lacks "logo_id", only the first comes back.
     */
    public ArrayList<ApplyModeItem> parseModes(String data) {
        ArrayList<ApplyModeItem> modes = new ArrayList<>();
        try {
            JSONArray modesArray = new JSONObject(data).getJSONArray("modes");
            for (int i = 0; i < modesArray.length(); ++i) {
                JSONObject modeObj = modesArray.getJSONObject(i);
                ApplyModeItem item = new ApplyModeItem();
                item.id = modeObj.getInt("id");
                String desc;
                switch (item.id) {
                    case 1:
                        item.name = getResources().getString(R.string.long_play_mode_name);
                        desc = getResources().getString(R.string.long_play_mode_desc);
                        break;
                    case 2:
                        item.name = getResources().getString(R.string.power_play_mode_name);
                        desc = getResources().getString(R.string.power_play_mode_desc);
                        break;
                    case 3:
                        item.name = getResources().getString(R.string.offline_play_mode_name);
                        desc = getResources().getString(R.string.offline_play_mode_desc);
                        break;
                    case 4:
                        item.name = getResources().getString(R.string.new_mode_name);
                        desc = getResources().getString(R.string.new_mode_desc);
                        break;
                    default:
                        item.name = modeObj.getString("title");
                        desc = getResources().getString(R.string.custom_mode_desc);
                        break;
                }
                item.description = desc;
                item.logoId = modeObj.getInt("logo_id");
                item.iconId = modeObj.getInt("icon_id");
                item.smallIconId = modeObj.getInt("small_icon_id");
                item.custom = modeObj.getBoolean("custom");
                item.checked = modeObj.getBoolean("checked");

                // The six settings are read for every mode except one named like the new-mode
                // tile, which createDefaultModes saves without settings.
                if (!item.name.equals(getResources().getString(R.string.new_mode_name))) {
                    item.mobileData = modeObj.getBoolean("mobiledata");
                    item.bluetooth = modeObj.getBoolean("bluetooth");
                    item.autoBrightness = modeObj.getInt("autobrightness");
                    item.screenRotation = modeObj.getBoolean("screenrotation");
                    item.autoSync = modeObj.getBoolean("autosync");
                    item.sound = modeObj.getInt("sound");
                }
                modes.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modes;
    }

    /**
     * Reads {"apps": [...]} into AppEntry objects, dropping any whose package is no longer
     * installed. A mode_id of -1 means no mode; other ids are matched against modeList. A parse
     * error ends the loop quietly and the apps read so far are returned.
     */
    public ArrayList<AppEntry> parseApps(String data) {
        ArrayList<AppEntry> apps = new ArrayList<>();
        try {
            JSONArray appsArray = new JSONObject(data).getJSONArray("apps");
            for (int i = 0; i < appsArray.length(); ++i) {
                JSONObject appObj = appsArray.getJSONObject(i);
                AppEntry entry = new AppEntry();
                entry.packageName = appObj.getString("package_name");
                if (isPackageInstalled(entry.packageName)) {
                    entry.appName = appObj.getString("appname");
                    entry.installTime = appObj.getLong("updated");
                    entry.addedDate = appObj.getLong("added");
                    entry.fileSize = appObj.getString("file_size");
                    entry.installedDate = appObj.getString("installed_date");
                    int modeId = appObj.getInt("mode_id");
                    if (modeId != -1) {
                        // The search stops before the last mode, the slot createDefaultModes gives
                        // to the new-mode tile; an id with no match leaves the entry without a
                        // mode.
                        for (int j = 0; j < modeList.size() - 1; j++) {
                            if (modeId == modeList.get(j).id) {
                                entry.mode = modeList.get(j);
                                break;
                            }
                        }
                    }
                    // The icon comes from the installed package, not from the JSON; if the lookup
                    // fails, no icon is set here.
                    try {
                        entry.icon = getPackageManager().getApplicationIcon(entry.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    apps.add(entry);
                }
            }
        } catch (JSONException e) {
        }
        return apps;
    }

    /**
     * Stores the highest mode id handed out; getMaxModeId falls back to 4, the largest id among
     * the built-in modes.
     */
    public void saveMaxModeId(int id) {
        prefsEditor.putInt("max_mode_id", id).commit();
    }

    public int getMaxModeId() {
        return prefs.getInt("max_mode_id", 4);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * is turned into false.
     */
    public Boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts the reminder under notification id 1, so a later call replaces the earlier
     * notification rather than adding one. Tapping it opens SplashScreen.
     */
    public void showBoostNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.notification_message))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 1))
                .build());
    }

    /**
     * When not in edit mode, only refreshHeader runs. Otherwise it clears the flag, restores the
     * cover height and expand icon, and hides the apply panel without animation.
     */
    public void exitEditMode() {
        refreshHeader();

        if (editMode) {
            editMode = false;
            expandIconView.setVisibility(View.VISIBLE);
            coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));
            applyModeLayout.setVisibility(View.GONE);
        }
    }

    public void applySavedSort() {
        // 0 sorts by date added, 1 by name and 2 by install time. Any other value leaves the order
        // unchanged.
        sortOrder = prefs.getInt("main_sort", 0);
        switch (sortOrder) {
            case 0:
                sortByAddedDate();
                break;
            case 1:
                sortByName();
                break;
            case 2:
                sortByInstalled();
                break;
        }
        new StartupChecker().startCheck(this);
    }

    /**
     * Runs after each resume, including returns from AddApps, MainSort, EditModes and Settings. It
     * hides the boost overlay and leaves edit mode. It then re-sorts with the same mapping as
     * applySavedSort, minus the StartupChecker call, and writes the sorted list back under "apps".
     */
    @Override
    protected void onPostResume() {
        ImageView img2 = (ImageView) findViewById(R.id.iv2);
        ImageView img3 = (ImageView) findViewById(R.id.iv3);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        expandIconView.setVisibility(View.VISIBLE);
        exitEditMode();
        sortOrder = prefs.getInt("main_sort", 0);
        switch (sortOrder) {
            case 0:
                sortByAddedDate();
                break;
            case 1:
                sortByName();
                break;
            case 2:
                sortByInstalled();
                break;
        }
        ModeStorage storage = new ModeStorage();
        storage.apps = appList;
        prefsEditor.putString("apps", storage.appsJson()).commit();
        super.onPostResume();
    }

    public void refreshHeader() {
        if (appList.size() <= 1) {
        }
    }

    /**
     * Appends the tile that opens AddApps. The click handler recognises it by its name, and the
     * sort methods re-add it after clearing the list.
     */
    public void addAddAppsItem() {
        AppEntry entry = new AppEntry(getResources().getString(R.string.add_apps), getResources().getDrawable(R.drawable.btn_add_xml));
        appList.add(entry);
    }

    /**
     * Builds the three preset modes, ids 1 to 3, with their setting values and drawables, then the
     * id-4 new-mode entry, which carries only an icon. All four are saved under "modes". These ids
     * must match the cases in parseModes, which rebuilds names from them.
     */
    public void createDefaultModes() {
        ApplyModeItem mode1 = new ApplyModeItem(getResources().getString(R.string.long_play_mode_name), getResources().getString(R.string.long_play_mode_desc), 1);
        mode1.mobileData = true;
        mode1.bluetooth = false;
        mode1.autoBrightness = 0;
        mode1.screenRotation = true;
        mode1.autoSync = false;
        mode1.sound = 1;
        mode1.logoId = R.drawable.applymode_purp;
        mode1.iconId = R.drawable.icon_purp;
        mode1.smallIconId = R.drawable.small_purp;
        modeList.add(mode1);

        ApplyModeItem mode2 = new ApplyModeItem(getResources().getString(R.string.power_play_mode_name), getResources().getString(R.string.power_play_mode_desc), 2);
        mode2.mobileData = true;
        mode2.bluetooth = false;
        mode2.autoBrightness = 1;
        mode2.screenRotation = true;
        mode2.autoSync = true;
        mode2.sound = 0;
        mode2.logoId = R.drawable.applymode_pink;
        mode2.iconId = R.drawable.icon_pink;
        mode2.smallIconId = R.drawable.small_pink;
        modeList.add(mode2);

        ApplyModeItem mode3 = new ApplyModeItem(getResources().getString(R.string.offline_play_mode_name), getResources().getString(R.string.offline_play_mode_desc), 3);
        mode3.mobileData = false;
        mode3.bluetooth = false;
        mode3.autoBrightness = 1;
        mode3.screenRotation = true;
        mode3.autoSync = false;
        mode3.sound = 0;
        mode3.logoId = R.drawable.applymode_orange;
        mode3.iconId = R.drawable.icon_orange;
        mode3.smallIconId = R.drawable.small_orange;
        modeList.add(mode3);

        ApplyModeItem mode4 = new ApplyModeItem(getResources().getString(R.string.new_mode_name), getResources().getString(R.string.new_mode_desc), 4);
        mode4.iconId = R.drawable.btn_newmode;
        modeList.add(mode4);

        ModeStorage storage = new ModeStorage();
        storage.modes = modeList;
        prefsEditor.putString("modes", storage.modesJson()).commit();
    }

    /**
     * Orders the real apps by name and rebuilds the list with the add tile last. Each app becomes
     * a key of name, "_-_" and package, and the keys are sorted as plain Strings, so the
     * comparison is case-sensitive and equal names fall back to package order. For ("Zed", p1) and
     * ("Ace", p2) the keys sort to "Ace_-_p2", "Zed_-_p1".
     */
    public void sortByName() {
        ArrayList<AppEntry> sortedApps = new ArrayList<>();
        ArrayList<String> appNames = new ArrayList<>();

        Boolean hasApps = false;
        if (appList.size() > 1) {
            hasApps = true;
            for (int i = 0; i < appList.size() - 1; i++) {
                appNames.add(appList.get(i).appName + "_-_" + appList.get(i).packageName);
            }
            sortedApps.clear();
            Collections.sort(appNames);
            for (int i = 0; i < appNames.size(); i++) {
                // Index 1 is the text after the first separator, taken as the package used to find
                // the app again.
                String packageName = appNames.get(i).split("_-_")[1];
                for (int j = 0; j < appList.size() - 1; j++) {
                    if (packageName.equals(appList.get(j).packageName)) {
                        sortedApps.add(appList.get(j));
                        break;
                    }
                }
            }
        }
        // Clearing, re-adding the tile, then inserting the sorted apps at index 0 keeps the tile
        // last; with only the tile present, the list ends up holding just the tile.
        appList.clear();
        addAddAppsItem();
        if (hasApps) {
            appList.addAll(0, sortedApps);
        }
        // The adapter is recreated so the grid's selection state matches editMode.
        if (editMode) {
            appAdapter = new GridAdapter(appList, true, appContext, true);
        } else {
            appAdapter = new GridAdapter(appList, false, appContext, true);
        }
        appGrid.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
    }

    public void sortByAddedDate() {
        ArrayList<AppEntry> sortedApps = new ArrayList<>();
        ArrayList<Long> timestamps = new ArrayList<>();

        Boolean hasApps = false;
        if (appList.size() > 1) {
            hasApps = true;
            for (int i = 0; i < appList.size() - 1; i++) {
                timestamps.add(appList.get(i).addedDate);
            }
            sortedApps.clear();
            // Newest first. Each timestamp is then matched back to the first app that carries it
            // and is not listed yet, so apps that share a timestamp all stay.
            Collections.sort(timestamps, Collections.reverseOrder());
            // For added dates 5, 9, 5 the sorted list is 9, 5, 5: the first 5 picks the first app
            // dated 5, and the second 5 skips that one as already listed and takes the other.
            for (int i = 0; i < timestamps.size(); i++) {
                Long timestamp = timestamps.get(i);
                for (int j = 0; j < appList.size() - 1; j++) {
                    if (timestamp.equals(appList.get(j).addedDate) && !sortedApps.contains(appList.get(j))) {
                        sortedApps.add(appList.get(j));
                        break;
                    }
                }
            }
        }
        appList.clear();
        addAddAppsItem();
        if (hasApps) {
            appList.addAll(0, sortedApps);
        }
        if (editMode) {
            appAdapter = new GridAdapter(appList, true, appContext, true);
        } else {
            appAdapter = new GridAdapter(appList, false, appContext, true);
        }
        appGrid.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as sortByAddedDate, keyed on installTime, the "updated" value read by
     * parseApps.
     */
    public void sortByInstalled() {
        ArrayList<AppEntry> sortedApps = new ArrayList<>();
        ArrayList<Long> timestamps = new ArrayList<>();

        Boolean hasApps = false;
        if (appList.size() > 1) {
            hasApps = true;
            for (int i = 0; i < appList.size() - 1; i++) {
                timestamps.add(appList.get(i).installTime);
            }
            sortedApps.clear();
            // Most recently installed first, matched back to apps in the same way as in
            // sortByAddedDate.
            Collections.sort(timestamps, Collections.reverseOrder());
            for (int i = 0; i < timestamps.size(); i++) {
                Long timestamp = timestamps.get(i);
                for (int j = 0; j < appList.size() - 1; j++) {
                    if (timestamp.equals(appList.get(j).installTime) && !sortedApps.contains(appList.get(j))) {
                        sortedApps.add(appList.get(j));
                        break;
                    }
                }
            }
        }
        appList.clear();
        addAddAppsItem();
        if (hasApps) {
            appList.addAll(0, sortedApps);
        }
        if (editMode) {
            appAdapter = new GridAdapter(appList, true, appContext, true);
        } else {
            appAdapter = new GridAdapter(appList, false, appContext, true);
        }
        appGrid.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
    }

    public void onAppsReady() {
    }

    /**
     * Enables the edit-mode Apply and Remove actions only when at least one app is selected; with
     * none selected, the button row is drawn at 40% opacity.
     */
    public void updateApplyButtons() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ApplyModeButtons);
        if (selectedCount == 0) {
            layout.setAlpha(0.4f);
            applyEnabled = false;
        } else {
            applyEnabled = true;
            layout.setAlpha(1.0f);
        }
    }

    /**
     * Shows the overflow menu at the anchor's top-left screen position. Each entry opens its
     * screen and closes the popup; on return, onPostResume re-sorts and saves.
     */
    public void showMenuPopupWindow(View anchorView) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_menu_dropdown, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup layout has its own btn_menu view, which closes it.
        ImageView closeBtn = (ImageView) popupView.findViewById(R.id.btn_menu);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Focusable plus a background drawable lets the popup close on Back or a touch outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);

        TextView editModes = (TextView) popupView.findViewById(R.id.edit_modes);
        editModes.setTypeface(primaryTypeface);
        editModes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, EditModes.class));
                popupWindow.dismiss();
            }
        });

        TextView sort = (TextView) popupView.findViewById(R.id.main_sort);
        sort.setTypeface(primaryTypeface);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MainSort.class));
                popupWindow.dismiss();
            }
        });

        TextView settings = (TextView) popupView.findViewById(R.id.settings);
        settings.setTypeface(primaryTypeface);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Settings.class));
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the mode picker over the Apply button. Apply starts dimmed and has no click handler
     * until a mode row is tapped. Each tap replaces the handler, and the handler reads
     * selectedModeIndex when pressed, so the last tapped row wins.
     */
    public void showPopupWindow(View anchorView) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_menu, null);
        ListView listView = (ListView) popupView.findViewById(R.id.ListView);
        final ImageButton applyBtn = (ImageButton) popupView.findViewById(R.id.btn_apply);
        final LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.popupll);

        applyBtn.setAlpha(0.4f);

        ApplyModeAdapter adapter = new ApplyModeAdapter(this, modeList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows currently on screen are children, so the reset recolours just those
                // before the tapped row gets its highlight.
                for (int i = 0; i < parent.getChildCount(); ++i) {
                    parent.getChildAt(i).setBackgroundColor(Color.parseColor("#8e0fe0"));
                }
                view.setBackgroundColor(Color.parseColor("#d4c4df"));
                selectedModeIndex = position;
                applyBtn.setEnabled(true);
                applyBtn.setAlpha(1.0f);
                applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the held interstitial if one was filled; the mode is applied
                        // whether or not an ad was shown.
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                        // Gives the picked mode to each selected real app and clears its
                        // selection; the add tile at the end is skipped.
                        for (int i = 0; i < appList.size() - 1; i++) {
                            if (appList.get(i).selected) {
                                appList.get(i).mode = modeList.get(selectedModeIndex);
                                appList.get(i).selected = false;
                            }
                        }
                        selectedCount = 0;
                        updateApplyButtons();
                        // Edit mode stays on after an apply: the grid is rebuilt in selection mode
                        // with its animation off, then the list is saved so the new modes persist.
                        appAdapter = new GridAdapter(appList, true, MainActivity.this, false);
                        MainActivity.appAdapter.animate = false;
                        appGrid.setAdapter(appAdapter);
                        appAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                        ModeStorage storage = new ModeStorage();
                        storage.apps = appList;
                        prefsEditor.putString("apps", storage.appsJson()).commit();
                    }
                });
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        // Placed 3 px left of and 6 px above the anchor's screen position.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, loc[0] - 3, loc[1] - 6);

        // The title text doubles as the close control.
        TextView closeBtn = (TextView) popupView.findViewById(R.id.title);
        closeBtn.setTypeface(primaryTypeface);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the cover and the tapped app's icon, then grows the icon in. Fade and scale run
     * together in one set, which shares its DecelerateInterpolator with both and ends after the
     * longer 600 ms fade. The end listener then plays the 100 ms settle from 105% to 100%. The
     * whole sequence lasts about 700 ms, the delay the grid tap waits before adding BoostFragment.
     */
    public void showBoostAnimation(Drawable icon) {
        coverImageView = (ImageView) findViewById(R.id.iv2);
        boostIconView = (ImageView) findViewById(R.id.iv3);
        expandIconView.setVisibility(View.INVISIBLE);
        coverImageView.setVisibility(View.VISIBLE);
        boostIconView.setImageDrawable(icon);
        boostIconView.setVisibility(View.VISIBLE);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        // The scale is centred on the icon. It grows from 0 to 105% over 500 ms.
        Animation scaleIn = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation scaleOut = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fadeIn.setDuration(600);
        scaleIn.setDuration(500);
        scaleOut.setDuration(100);
        scaleOut.setInterpolator(new AccelerateInterpolator());

        final AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(fadeIn);
        animSet.addAnimation(scaleIn);
        // Fill-after holds the icon at 105% between the set ending and the settle starting.
        animSet.setFillAfter(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                boostIconView.startAnimation(scaleOut);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }
        });
        boostIconView.startAnimation(animSet);
    }

    /**
     * Handles grid taps. An entry named like R.string.more_apps is ignored, and the add tile opens
     * AddApps. Any other app is stored in the static selectedIcon, selectedPosition and
     * selectedApp fields, animated, and boosted 700 ms later. itemClickBusy blocks further taps
     * from that point.
     */
    class AppItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!itemClickBusy) {
                String allApps = getResources().getString(R.string.more_apps);
                String addApps = getResources().getString(R.string.add_apps);
                if (appList.get(position).appName.equals(allApps)) {
                    return;
                }
                if (appList.get(position).appName.equals(addApps)) {
                    startActivity(new Intent(MainActivity.this, AddApps.class));
                } else {
                    itemClickBusy = true;
                    selectedIcon = appList.get(position).icon;
                    showBoostAnimation(selectedIcon);
                    selectedPosition = position;
                    selectedApp = appList.get(selectedPosition);
                    // 700 ms matches the length of showBoostAnimation.
                    new Handler().postDelayed(new ShowBoostFragmentTask(), 700);
                }
            }
        }

        /**
         * Adds BoostFragment over main_layout through the platform FragmentManager and starts
         * BoostTask for the app held in selectedApp. The commit is asynchronous, so the fragment
         * may attach after the task has begun.
         */
        class ShowBoostFragmentTask implements Runnable {
            @Override
            public void run() {
                boostFragment = new BoostFragment();
                FragmentManager fm = MainActivity.this.getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.main_layout, boostFragment);
                ft.commit();
                new BoostTask(MainActivity.selectedApp, MainActivity.this, boostFragment).execute(new String[0]);
            }
        }
    }

    /**
     * Raw AsyncTask that waits out the boost progress and then launches the game. runProgress runs
     * on the background thread through doInBackground, and launchBoostedApp on the UI thread
     * through onPostExecute.
     */
    public class BoostTask extends AsyncTask {
        private AppEntry app;
        private Context context;
        private BoostFragment boostFragment;
        private ApplyModeItem mode;

        public BoostTask(AppEntry app, Context context, BoostFragment fragment) {
            this.app = app;
            // The app's mode is captured when the task is built.
            mode = app.mode;
            this.context = context;
            boostFragment = fragment;
        }

        /**
         * Sleeps four times for 400 ms, about 1.6 s in all, setting the fragment's progressAngle
         * to 360 after each wait. An interrupt is printed and the loop carries on. The result is
         * always null.
         */
        protected String runProgress(String... params) {
            for (int i = 0; i < 4; i++) {
                try {
                    Thread.sleep(400L);
                    boostFragment.progressAngle = 360;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * On the UI thread it shows a toast, then starts the app's launcher intent and finishes
         * this activity. getLaunchIntentForPackage returns null when the package has no launchable
         * activity. That case is routed through the catch, which only calls the base
         * onPostExecute, so the screen stays open.
         */
        protected void launchBoostedApp(String result) {
            Toast.makeText(MainActivity.this, "Boosted", Toast.LENGTH_LONG).show();
            boostFragment.progressAngle = 360;
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(app.packageName);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Added to the launch intent's new-task flag, which clear-task needs.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // finish() only marks the activity as finishing, so startActivity on the next
                    // line still runs from it.
                    finish();
                    startActivity(intent);
                    super.onPostExecute(result);
                    return;
                }
                throw new PackageManager.NameNotFoundException();
            } catch (PackageManager.NameNotFoundException e) {
                super.onPostExecute(result);
            }
        }

        /**
         * The cast holds because ShowBoostFragmentTask calls execute with a String[], which the
         * raw varargs call passes through unchanged as params.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runProgress((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            launchBoostedApp((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Toggles edit mode. Entering recomputes applyEnabled, clears every selection, shows the apply
     * panel, rebuilds the grid in selection mode and attaches new Apply and Remove handlers.
     * Leaving resets the count, rebuilds the normal grid, restores the cover height and slides the
     * panel out.
     */
    class EditToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            editMode = !editMode;
            // On entry this flip is overwritten by updateApplyButtons, which sets applyEnabled
            // from selectedCount.
            applyEnabled = !applyEnabled;

            if (editMode) {
                updateApplyButtons();
                expandIconView.setVisibility(View.GONE);
                Animation slideIn = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_from_left);
                slideIn.setDuration(300);
                slideIn.setInterpolator(new AccelerateInterpolator());
                applyModeLayout.startAnimation(slideIn);
                applyModeLayout.setVisibility(View.VISIBLE);

                // The loop runs to size(), so the add tile's flag is cleared too.
                for (int i = 0; i < appList.size(); i++) {
                    appList.get(i).selected = false;
                }

                appAdapter = new GridAdapter(appList, true, MainActivity.this, false);
                appGrid.setAdapter(appAdapter);
                appAdapter.notifyDataSetChanged();

                ImageButton removeBtn = (ImageButton) findViewById(R.id.btn_remove);
                removeBtn.setOnClickListener(new RemoveClickListener());

                ImageButton applyBtn = (ImageButton) findViewById(R.id.btn_apply);
                applyBtn.setOnClickListener(new ApplyClickListener());
            } else {
                selectedCount = 0;
                appAdapter = new GridAdapter(appList, false, MainActivity.this, false);
                appGrid.setAdapter(appAdapter);
                appAdapter.notifyDataSetChanged();

                expandIconView.setVisibility(View.VISIBLE);
                coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));

                Animation slideOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_to_right);
                slideOut.setDuration(300);
                slideOut.setInterpolator(new AccelerateInterpolator());
                applyModeLayout.startAnimation(slideOut);
                applyModeLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the mode picker anchored at the Apply button, only while some app is selected.
         */
        class ApplyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (applyEnabled) {
                    showPopupWindow(view);
                }
            }
        }

        /**
         * Removes the selected apps, leaves edit mode, rebuilds the normal grid and saves the list
         * under "apps".
         */
        class RemoveClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (applyEnabled) {
                    // Walks from the end so a removal never shifts an index that is still to be
                    // visited.
                    for (int i = appList.size() - 1; i >= 0; --i) {
                        if (appList.get(i).selected) {
                            appList.remove(i);
                            appList.get(i).selected = false;
                        }
                    }
                    selectedCount = 0;
                    exitEditMode();
                    appAdapter = new GridAdapter(appList, false, MainActivity.this, false);
                    appGrid.setAdapter(appAdapter);
                    appAdapter.notifyDataSetChanged();
                    refreshHeader();
                    ModeStorage storage = new ModeStorage();
                    storage.apps = appList;
                    prefsEditor.putString("apps", storage.appsJson()).commit();
                }
            }
        }
    }

    /**
     * Opens the overflow menu anchored at the menu button.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showMenuPopupWindow(view);
        }
    }
}
