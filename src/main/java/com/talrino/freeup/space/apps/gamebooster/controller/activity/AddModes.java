/*
 * Creates a new mode or edits an existing one, chosen from EditModes.isEditing when the activity
 * is created. In edit mode it copies the selected mode's toggles, color, brightness and sound into
 * fields, then passes labels, toggle states and selections to ToggleListAdapter.
 * ColorCheckListener turns the checked radio button into three drawable ids. On save,
 * ModeSaveListener picks a name. It then either writes the fields into EditModes.modes at
 * editingIndex, points matching apps to that mode and stores the app list as JSON, or builds an
 * ApplyModeItem with the next mode id and passes it to EditModes.insertMode. A banner ad is
 * loaded, and an AdColony interstitial is requested on resume and shown on back press.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;
import com.talrino.freeup.space.apps.gamebooster.data.storage.ModeStorage;
import com.talrino.freeup.space.apps.gamebooster.controller.adapter.ToggleListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;

public class AddModes extends BaseActivity {
    
private AdView modeAdView;
    
    /**
     * Set once in the constructor; used both to configure AdColony and in every interstitial
     * request.
     */
    private final String adColonyAppId;
    
    private final String adColonyZoneId;
    
private AdColonyInterstitial interstitialAd;

private AdColonyInterstitialListener adListener;

private AdColonyAdOptions adOptions;

    public AddModes() {
        adColonyAppId = "YOUR_ADCOLONY_APP_ID";
        adColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.add_modes);

	    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	    modeAdView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		modeAdView.loadAd(adRequest);
	    
	    AdColonyAppOptions adConfiguration = new AdColonyAppOptions().setUserID("unique_user_id").setKeepScreenOn(true);
        
        AdColonyUserMetadata userOptions = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");   
        
        adOptions = new AdColonyAdOptions().setUserMetadata(userOptions);
        // configure runs here in onCreate, which comes before onResume, where the first
        // interstitial request is made.
        AdColony.configure(this, adConfiguration, adColonyAppId, adColonyZoneId);
        // onExpiring requests another interstitial with the same zone and options. onRequestFilled
        // keeps the given ad in interstitialAd for onBackPressed.
        adListener = new AdColonyInterstitialListener() {
    
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
            }
    
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                AdColony.requestInterstitial(adColonyZoneId, adListener, adOptions);
            }
    
            @Override
            public void onOpened(AdColonyInterstitial ad) {
            }
    
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                interstitialAd = ad;
    
            }
        };
        // Static, so it holds the most recently created instance until that one is destroyed.
        activeInstance = this;
    	// Copied once at creation, so later changes to the static flag do not switch this instance
    	// between create and edit.
    	isEditing = EditModes.isEditing;
    	  titleView = (TextView) findViewById(R.id.activity_title);
    	titleView.setText(getResources().getString(R.string.add_modes));
    	nameInput = (EditText)findViewById(R.id.et_name);
    	colorGroup = (RadioGroup)findViewById(R.id.radio_group);
    	colorGroup.setOnCheckedChangeListener(new ColorCheckListener());
    	if(!isEditing){
    	}else{
    		// Reads the static selection from EditModes; editingMode must be non-null here because
    		// its fields are read at once. The four toggle values below are added in the order
    		// mobileData, bluetooth, screenRotation, autoSync; when not editing, toggleStates
    		// stays empty.
    		editingIndex = EditModes.selectedIndex;
    		editingMode = EditModes.selectedMode;
    		nameInput.setText(editingMode.name);
    		
    		//load toggles from existing mode if edit
    		if(editingMode.mobileData){
    			toggleStates.add(true);
    		}else{
    			toggleStates.add(false);
    		}
    		if(editingMode.bluetooth){
    			toggleStates.add(true);
    		}else{
    			toggleStates.add(false);
    		}
    		if(editingMode.screenRotation){
    			toggleStates.add(true);
    		}else{
    			toggleStates.add(false);
    		}
    		if(editingMode.autoSync){
    			toggleStates.add(true);
    		}else{
    			toggleStates.add(false);
    		}
    		//load color from existing mode if edit
    		switch(editingMode.iconId){
    			// The color listener was attached before this switch, so checking a button also
    			// sets iconRes, applyRes and smallIconRes to that color. An iconId that matches no
    			// case leaves the orange defaults.
    			case R.drawable.icon_orange:
		        	((RadioButton) findViewById(R.id.radio_orange)).setChecked(true);
    				break;
    			case R.drawable.icon_blue:
		        	((RadioButton) findViewById(R.id.radio_blue)).setChecked(true);
    				break;
    			case R.drawable.icon_green:
		        	((RadioButton) findViewById(R.id.radio_green)).setChecked(true);
    				break;
    			case R.drawable.icon_pink:
		        	((RadioButton) findViewById(R.id.radio_pink)).setChecked(true);
    				break;
    			case R.drawable.icon_purp:
		        	((RadioButton) findViewById(R.id.radio_purple)).setChecked(true);
    				break;
    			case R.drawable.icon_tan:
		        	((RadioButton) findViewById(R.id.radio_tan)).setChecked(true);
    				break;
    			case R.drawable.icon_tour:
		        	((RadioButton) findViewById(R.id.radio_tour)).setChecked(true);
    				break;
    		}

    		//load brightness selection from existing mode if edit
    		switch(editingMode.autoBrightness){
			// A stored value outside 0 to 2 leaves the default, 1 for brightness; sound likewise
			// keeps its default 0.
			case 0:
				brightnessSelection = 0;
				break;
			case 1:
				brightnessSelection = 1;
				break;
			case 2:
				brightnessSelection = 2;
				break;
    		}
    		
    		//load sound selection from existing mode if edit
    		switch(editingMode.sound){
			case 0:
				soundSelection = 0;
				break;
			case 1:
				soundSelection = 1;
				break;
			case 2:
				soundSelection = 2;
				break;
    		}
    	}
    	
    	toggleLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mode_toggles)));
    	// Built after the edit branch, so the adapter receives any restored soundSelection and
    	// brightnessSelection.
    	ToggleListAdapter adapter = new ToggleListAdapter(this, toggleLabels, toggleStates, soundSelection, brightnessSelection);

    	ListView lv = (ListView) findViewById(R.id.toggle_list);
    	lv.setAdapter(adapter);

    	saveButton = (ImageButton)findViewById(R.id.btn_save);
    	saveButton.setOnClickListener(new ModeSaveListener());
    	
	}

	/**
	 * Shows the held interstitial if one has been filled, then finishes in every case.
	 */
	@Override
	public void onBackPressed() {
        if(interstitialAd!=null)
        interstitialAd.show();
        
        AddModes.this.finish();
	}
    
	/**
	 * Each case sets all three ids together; an id matching no case leaves the previous values.
	 */
	class ColorCheckListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case R.id.radio_orange:
				iconRes = R.drawable.icon_orange;
				applyRes = R.drawable.applymode_orange;
				smallIconRes = R.drawable.small_orange;
				break;
			case R.id.radio_blue:
				iconRes = R.drawable.icon_blue;
				applyRes = R.drawable.applymode_blue;
				smallIconRes = R.drawable.small_blue;
				break;
			case R.id.radio_green:
				iconRes = R.drawable.icon_green;
				applyRes = R.drawable.applymode_green;
				smallIconRes = R.drawable.small_green;
				break;
			case R.id.radio_pink:
				iconRes = R.drawable.icon_pink;
				applyRes = R.drawable.applymode_pink;
				smallIconRes = R.drawable.small_pink;
				break;
			case R.id.radio_purple:
				iconRes = R.drawable.icon_purp;
				applyRes = R.drawable.applymode_purp;
				smallIconRes = R.drawable.small_purp;
				break;
			case R.id.radio_tan:
				iconRes = R.drawable.icon_tan;
				applyRes = R.drawable.applymode_tan;
				smallIconRes = R.drawable.small_tan;
				break;
			case R.id.radio_tour:
				iconRes = R.drawable.icon_tour;
				applyRes = R.drawable.applymode_tour;
				smallIconRes = R.drawable.small_tour;
				break;
			}
		}
		
	}
    
	  /**
	   * With an empty name, it tries N = 1, 2 and so on, and checks modes at indices 3 through
	   * size-2 for "<custom_mode_name> N". N is free when the loop reaches size-1 with no match.
	   * For example, with size 6 and modes[3] named with N=1, N=1 stops at i=3, and N=2 runs to
	   * i=5, so the name ends in 2.
	   */
	  class ModeSaveListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			
			if(nameInput.getText().toString().equals("")){
				// find the lowest number not yet used by a custom mode name
				Boolean freeNumeral = false;
				int counterEnd = 0;
				while(!freeNumeral){
					counterEnd = counterEnd + 1;
					int i;
				for(i = 3; i < EditModes.modes.size() - 1; i++){

					if(!EditModes.modes.get(i).name.equals(getResources().getString(R.string.custom_mode_name) + " " + String.valueOf(counterEnd))){
						continue;
					}else{
						break;
					}
				}
				if(i == EditModes.modes.size() - 1){
					freeNumeral = true;
				}
				}
				modeName = getResources().getString(R.string.custom_mode_name) + " " + String.valueOf(counterEnd);
			}else{
				modeName = nameInput.getText().toString();
			}
			
			// A zero icon id is replaced with orange; applyRes and smallIconRes are not changed by
			// this check.
			if(iconRes == 0){
				iconRes = R.drawable.icon_orange;
			}
			if(isEditing){
				EditModes.modes.get(editingIndex).name = modeName;

				// Save reads toggles, not toggleStates: index 0 is mobile data, 1 bluetooth, 2
				// screen rotation and 3 auto sync.
				EditModes.modes.get(editingIndex).mobileData = toggles[0];
				EditModes.modes.get(editingIndex).bluetooth = toggles[1];
				EditModes.modes.get(editingIndex).autoBrightness = brightnessSelection;
				EditModes.modes.get(editingIndex).screenRotation = toggles[2];
				EditModes.modes.get(editingIndex).autoSync = toggles[3];
				EditModes.modes.get(editingIndex).sound = soundSelection;
				EditModes.modes.get(editingIndex).iconId = iconRes;
				EditModes.modes.get(editingIndex).logoId = applyRes;
				EditModes.modes.get(editingIndex).smallIconId = smallIconRes;
				// Apps whose mode has the same id are pointed at the edited object, so they share
				// its new settings.
				for(int i = 0; i < MainActivity.appList.size(); i++){
					if(MainActivity.appList.get(i).mode != null){
						if(MainActivity.appList.get(i).mode.id == EditModes.modes.get(editingIndex).id){
							MainActivity.appList.get(i).mode = EditModes.modes.get(editingIndex);
						}
					}
				}
				
				// Stores the whole app list as JSON under "apps"; commit writes it synchronously
				// before the activity finishes.
				ModeStorage modeToStore = new ModeStorage();
				modeToStore.apps = MainActivity.appList;
				MainActivity.instance.prefsEditor.putString("apps", modeToStore.appsJson()).commit();
			}else{
				// The new id is the stored maximum plus one, and it is saved back at once: a
				// maximum of 7 gives id 8 and stores 8, so the next new mode gets 9.
				ApplyModeItem newMode = new ApplyModeItem(modeName, getResources().getString(R.string.custom_mode_desc), MainActivity.instance.getMaxModeId() + 1);
				
				MainActivity.instance.saveMaxModeId(newMode.id);
				newMode.mobileData = toggles[0];
				newMode.bluetooth = toggles[1];
				newMode.autoBrightness = brightnessSelection;
				newMode.screenRotation = toggles[2];
				newMode.autoSync = toggles[3];
				newMode.sound = soundSelection;
				newMode.iconId = iconRes;
				newMode.logoId = applyRes;
				newMode.smallIconId = smallIconRes;
				EditModes.insertMode(newMode);
			}
			
			AddModes.this.finish();
	}
	  }
	    public ImageButton saveButton;
	    
	    public static AddModes activeInstance;
	    
	    public TextView titleView;
	    public int editingIndex;
	    public ApplyModeItem editingMode;
	    public ArrayList<String> toggleLabels = new ArrayList<String>();
	    public RadioGroup colorGroup;
	    public EditText nameInput;
	    /**
	     * All four default to true; save reads these four values directly.
	     */
	    public Boolean[] toggles = {true, true, true, true};
	    public Boolean isEditing = false;
	    public String modeName;
	    public int soundSelection = 0;
	    public int brightnessSelection = 1;
	    /**
	     * The orange defaults mean a save with no color chosen still has valid ids for all three
	     * drawables.
	     */
	    public int iconRes = R.drawable.icon_orange;
	    public int smallIconRes = R.drawable.small_orange;
	    public int applyRes = R.drawable.applymode_orange;
	    public ArrayList<Boolean> toggleStates = new ArrayList<Boolean>();
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Clears the reference only if it still points to this instance, so a newer instance's
	        // reference is kept.
	        if (activeInstance == this) activeInstance = null;
	    }

	    /**
	     * Runs after onCreate, so adListener, adOptions and the AdColony configuration already
	     * exist when a request is made.
	     */
	    @Override
	    protected void onResume() {
	        super.onResume();
	        
	        // A new request is made when no ad is held, or when the held ad has expired.
	        if(interstitialAd==null || interstitialAd.isExpired())
	        {
	            AdColony.requestInterstitial(adColonyZoneId, adListener, adOptions);
	            
	        }
	    }

    }
