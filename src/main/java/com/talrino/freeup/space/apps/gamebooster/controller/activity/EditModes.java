/*
 * Lists the apply modes for editing. The list is static, and onCreate points it at
 * MainActivity.modeList, so edits made here and in DeleteModes change that same list. Tapping a
 * row opens AddModes: the last row adds a new mode, and any other row edits the chosen mode after
 * storing it in static fields. The trash icon opens DeleteModes. Each onResume rebuilds the list
 * view and saves the modes as JSON, so changes made on those screens are shown and stored on
 * return. An interstitial ad is loaded on create and shown as soon as it arrives.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;
import com.talrino.freeup.space.apps.gamebooster.data.storage.ModeStorage;
import com.talrino.freeup.space.apps.gamebooster.controller.adapter.ModeListAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class EditModes extends BaseActivity {
    public static ArrayList<ApplyModeItem> modes = new ArrayList<ApplyModeItem>();
    public static ArrayList<AppEntry> appEntries = new ArrayList<AppEntry>();
    public static Boolean isEditing = false;
    public static ApplyModeItem selectedMode;
    public static int selectedIndex;
    public static ModeListAdapter adapter;
    public ListView modeList;
    public ImageView deleteIcon;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;

    /**
     * Requires the list to hold at least its trailing add row; on an empty list the index is -1
     * and add throws. For example, with [A, B, Add], last is 2 and the result is [A, B, new, Add].
     */
    public static void insertMode(ApplyModeItem mode) {
        // Insert before the last entry, which is the "add" row
        int last = modes.size() - 1;
        modes.add(last, mode);

    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        adRequest = new AdRequest.Builder().build();

        // The listener is set before loadAd so the loaded callback is already in place when the ad
        // arrives, and it shows the ad immediately.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_modes);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        setupInterstitialAd();
        // Assigns references, not copies, so this screen and MainActivity share the same mode and
        // app lists.
        modes = MainActivity.modeList;
        appEntries = MainActivity.appList;
        adapter = new ModeListAdapter(this, modes, false);
        modeList = (ListView) findViewById(R.id.ModeList);
        modeList.setOnItemClickListener(new ModeItemClickListener());
        modeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        deleteIcon = (ImageView) findViewById(R.id.btn_del_icon);
        deleteIcon.setOnClickListener(new OpenDeleteListener());
    }


    class ModeItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The last position is the add row, so it opens AddModes without setting the edit
            // fields.
            if (position == modes.size() -1) {
                startActivity(new Intent(EditModes.this, AddModes.class));
            }
            else {
                // These statics are left in place for the next screen to use; onResume clears
                // isEditing again when this screen comes back.
                isEditing = true;
                selectedIndex = position;
                selectedMode = modes.get(position);
                startActivity(new Intent(EditModes.this, AddModes.class));
            }
        }
    }

    class OpenDeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Show the delete modes screen
            startActivity(new Intent(EditModes.this, DeleteModes.class));
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate. The list is rebuilt here to show modes added,
        // edited or removed on the screens opened from this one. The modes are then written under
        // "modes", and commit stores them synchronously.
        isEditing = false;
        adapter = new ModeListAdapter(this, modes, false);
        modeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ModeStorage storage = new ModeStorage();
        storage.modes = modes;
        MainActivity.instance.prefsEditor.putString("modes", storage.modesJson()).commit();
    }
}
