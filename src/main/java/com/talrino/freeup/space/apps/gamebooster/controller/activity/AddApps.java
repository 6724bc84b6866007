/*
 * Lists the installed non-system apps that are not yet in MainActivity.appList, lets the user sort
 * them, and prepends the selected ones to MainActivity.appList. onCreate starts AppLoadTask, whose
 * background step fills four lists in one pass: installedApps, nameKeys, installTimes and
 * processIds. When the task ends, onLoadFinished shows the list and the sort menu, then sorts by
 * name. Each sort method sorts one key list, rebuilds visibleApps by matching each key back to an
 * entry of installedApps, and installs a new ListItemAdapter over it. AppSaveListener reads the
 * selected flags from that adapter's items, saves those entries and closes the activity; a banner
 * ad and an interstitial ad are also loaded.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;
import com.talrino.freeup.space.apps.gamebooster.controller.adapter.ListItemAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AddApps extends BaseActivity {
	 private InterstitialAd interstitialAd;

	AdRequest adRequest;

	 /**
	  * Creates the interstitial and shows it from onAdLoaded, so it appears whenever its load
	  * completes while the activity runs. The listener is attached before loadAd is called.
	  */
	 private void setupInterstitialAd() {
		 interstitialAd = new InterstitialAd(this);

			interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

			adRequest = new AdRequest.Builder().build();

			interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

			interstitialAd.show();

			}

			});

			interstitialAd.loadAd(adRequest);
	    }
    public ListView appListView;
    /**
     * Each kept app adds one entry here and one value to each list below, in the same loop. The
     * lists are later sorted on their own, so their positions no longer line up after a sort.
     */
    public ArrayList<AppEntry> installedApps = new ArrayList<AppEntry>();
    public ArrayList<Long> installTimes = new ArrayList<Long>();
    public ArrayList<String> nameKeys = new ArrayList<String>();
    public ArrayList<Integer> processIds = new ArrayList<Integer>();
    /**
     * findPid returns the current value and then decrements it, so apps with no running process
     * get 0, -1, -2 and so on. These ids are unique and, under the descending sort in
     * sortByRecent, they come after every real pid.
     */
    public int pidFallback = 0;
    /**
     * 0 means recent, 1 name and 2 installed, as the popup buttons set it; it starts at 1 to match
     * the name sort run after loading.
     */
    public int sortMode = 1;
    public ListItemAdapter appAdapter;
    public ImageButton addButton;
    public TextView sortTitle;
    
    class SortClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			showSortPopupWindow(view);
		}
    	
    }
    
    /**
     * Tapping the popup's own sort_ll area dismisses it. Making it focusable and giving it a
     * background drawable lets a touch outside the popup close it.
     */
    public void showSortPopupWindow(final View view) {
        
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_add_app, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        LinearLayout sortLayout = (LinearLayout)popupView.findViewById(R.id.sort_ll);
        ((TextView)popupView.findViewById(R.id.popup_title)).setText(sortTitle.getText());
        ((TextView)popupView.findViewById(R.id.popup_title)).setTypeface(MainActivity.primaryTypeface);
        sortLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
        	
        });
        popupWindow.setFocusable(true);
        
       popupWindow.setBackgroundDrawable(new ColorDrawable());

        // getLocationOnScreen fills the array as [x, y]. For example, an anchor at (300, 120) puts
        // the popup's top-left corner at (250, 120), 50 px left of the anchor.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewTop = location[1];
        int viewLeft = location[0];
        
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, viewLeft - 50, viewTop);
        
        TextView recentButton = (TextView) popupView.findViewById(R.id.sort_recent);
        recentButton.setTypeface(MainActivity.primaryTypeface);
        
        recentButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each button sets the title, records sortMode, dismisses the popup and re-sorts;
				// the title set here is what the popup copies the next time it opens.
				sortTitle.setText(getResources().getString(R.string.sort_apps_recent));
				sortMode = 0;
				popupWindow.dismiss();
				sortByRecent();
			}
        	
        });
        TextView nameButton = (TextView) popupView.findViewById(R.id.sort_name);
        nameButton.setTypeface(MainActivity.primaryTypeface);
        
        nameButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sortTitle.setText(getResources().getString(R.string.sort_apps_name));
				
				popupWindow.dismiss();
				sortMode = 1;
				sortByName();
			}
        	
        });
        
        TextView installedButton = (TextView) popupView.findViewById(R.id.sort_installed);
        installedButton.setTypeface(MainActivity.primaryTypeface);
        
        installedButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sortTitle.setText(getResources().getString(R.string.sort_apps_installed));
				
				sortMode = 2;
				popupWindow.dismiss();
				sortByInstalled();
			}
        	
        });
        
    }
    
    /**
     * Runs on the UI thread from onAppsLoaded, after the background load has finished writing the
     * lists.
     */
    public void onLoadFinished(){
    	ImageView loadingText = (ImageView) findViewById(R.id.load_consel);
    	loadingText.setVisibility(View.GONE);
    	ImageView loadingWheel = (ImageView) findViewById(R.id.load_wheel);
    	loadingWheel.setVisibility(View.GONE);
    	addButton.setVisibility(View.VISIBLE);
    	appListView.setVisibility(View.VISIBLE);
    	// The sort menu is offered only now, so no sort reads the lists while the load task fills
    	// them.
    	LinearLayout sortLayout = (LinearLayout)findViewById(R.id.sort_ll);
    	sortLayout.setOnClickListener(new SortClickListener());
    	// This call creates appAdapter, which AppSaveListener reads. It runs in the same UI-thread
    	// call that made addButton visible, so no click can reach the listener before the adapter
    	// exists.
    	sortByName();
    	
    }
    
    public void sortByName(){
    	visibleApps.clear();
        // Strings sort by natural order, which is case-sensitive: "Zoo" comes before "apple". Each
        // key is split at "_-_", and index 1 gives the package name; for example "Maps_-_com.x"
        // gives "com.x".
        Collections.sort(nameKeys);
        for(int i = 0; i < nameKeys.size(); i++){
        	// entries are stored as "label_-_packageName"
        	String key = nameKeys.get(i);
        	String[] values = key.split("_-_");
        	String packageName = values[1];
        	for(int p = 0; p < installedApps.size(); p++){
        		if(packageName.equals(installedApps.get(p).packageName)){
        			visibleApps.add(installedApps.get(p));
        			break;
        		}
        	}
        }
        appAdapter = new ListItemAdapter(this, visibleApps, 1);
        appListView.setAdapter(appAdapter);
		appAdapter.notifyDataSetChanged();
    }
    
    public  void sortByInstalled(){
    	visibleApps.clear();
    	// Newest install first. The contains check means that when two apps share the same
    	// firstInstallTime, each is added once, instead of the first match being added twice.
    	Collections.sort(installTimes, Collections.reverseOrder());
        for(int i = 0; i < installTimes.size(); i++){
        	long time = installTimes.get(i);
        	for(int p = 0; p < installedApps.size(); p++){
        		if(time == installedApps.get(p).installTime && !visibleApps.contains(installedApps.get(p))){
        			visibleApps.add(installedApps.get(p));
        			break;
        		}
        	}
        }
        appAdapter = new ListItemAdapter(this, visibleApps, 2);
        appListView.setAdapter(appAdapter);
		appAdapter.notifyDataSetChanged();
    }
    
    public  void sortByRecent(){
    	visibleApps.clear();
    	// Descending pid order puts the highest running pid first and the placeholder ids (0, -1,
    	// ...) last. Those ids are unique, so no duplicate check is made.
    	Collections.sort(processIds, Collections.reverseOrder());
        for(int i = 0; i < processIds.size(); i++){
        	int pid = processIds.get(i);
        	for(int p = 0; p < installedApps.size(); p++){
        		if(pid == installedApps.get(p).pid){
        			visibleApps.add(installedApps.get(p));
        			break;
        		}
        	}
        }
        appAdapter = new ListItemAdapter(this, visibleApps, 1);
        appListView.setAdapter(appAdapter);
		appAdapter.notifyDataSetChanged();
    }
    
    private AdView adView;
    public ArrayList<AppEntry> visibleApps = new ArrayList<AppEntry>();
	/**
	 * AppLoadTask's onPostExecute runs on the UI thread only after onCreate returns, so the views
	 * assigned after execute() are ready before onLoadFinished uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.add_apps);
	    
	    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	    setupInterstitialAd();
     
	    adView = (AdView)this.findViewById(R.id.adView);
		// This local request is separate from the field adRequest used by the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	      
	    TextView titleText = (TextView) findViewById(R.id.activity_title);
	    appListView = (ListView)findViewById(R.id.ListView);
	    addButton = (ImageButton)findViewById(R.id.btn_add);
	    addButton.setOnClickListener(new AppSaveListener());
	    (new AppLoadTask()).execute();
	    sortTitle = (TextView)findViewById(R.id.sort_title);
	    sortTitle.setTypeface(MainActivity.primaryTypeface);
	}
	
	/**
	 * onPreExecute starts the spinner. doInBackground fills the lists through loadInstalledApps,
	 * and onPostExecute stops the spinner and calls onLoadFinished. Because of this order, the
	 * lists are written off the UI thread and read only after the task ends.
	 */
	private class AppLoadTask extends AsyncTask<Void, Void, Void>{
		
    	/**
    	 * Formats the time using the default time zone and locale; "MM/dd/yy" gives text such as
    	 * "03/07/21".
    	 */
    	public String formatDate(long date, String dateFormat){
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            return sdf.format(cal.getTime());
    	}
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        ImageView image = (ImageView) findViewById(R.id.load_wheel);
	        Animation anim = AnimationUtils.loadAnimation(AddApps.this, R.anim.rotate);       
	        image.startAnimation(anim);
	    }
		/**
		 * Scans the running processes for one whose process name equals the package name and
		 * returns the first match's pid.
		 */
		public  int findPid(String processName) {
			ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
			for(int i = 0; i < procList.size(); i++)
			{
				 if(processName.equals(procList.get(i).processName))
				 {
					 return procList.get(i).pid;
				 }
			}
			// apps without a running process get decreasing placeholder ids
			return pidFallback--;
		}
		/**
		 * Keeps only apps without FLAG_SYSTEM. alreadyAdded is set when, for some entry of
		 * MainActivity.appList, the label and package both match that entry, or the app is this
		 * package with the label "Game Booster".
		 */
		protected Void loadInstalledApps(Void... voids){  
			PackageManager packageManager = getPackageManager();

        List<ApplicationInfo> list = packageManager.getInstalledApplications(0);

       for (ApplicationInfo appInfo: list) {
           if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM){
        	   Boolean alreadyAdded = false;
               String title = packageManager.getApplicationLabel(appInfo).toString();
               String packageName = appInfo.packageName;
               for(int i = 0; i < MainActivity.appList.size(); i++){
               if((packageName.equals(getResources().getString(R.string.package_name)) && title.equals("Game Booster")) || (title.equals(MainActivity.appList.get(i).appName) && packageName.equals(MainActivity.appList.get(i).packageName))){
            	   alreadyAdded = true;
               break;
               }
               }
               if(!alreadyAdded){

            	   // If the package cannot be found, for example because it was removed during the
            	   // scan, the stack trace is printed and the app is left out of installedApps.
            	   try {
            		   int pid = findPid(packageName);
            		   processIds.add(pid);
            		   nameKeys.add(title + "_-_" + packageName);
            		   installTimes.add(packageManager.getPackageInfo( appInfo.packageName, 0 ).firstInstallTime);
            	       AppEntry app = new AppEntry(title, packageManager.getApplicationIcon(appInfo));
            	       app.packageName = packageName;
            		   app.installTime = packageManager.getPackageInfo( appInfo.packageName, 0 ).firstInstallTime;
            		   app.installedDate =  formatDate(packageManager.getPackageInfo( appInfo.packageName, 0 ).firstInstallTime, "MM/dd/yy");
            		   app.pid = pid;
            		   File file = new File(appInfo.publicSourceDir);
            		   // Converts bytes to MB by dividing by 1048576 (2^20), with two decimals:
            		   // 5,242,880 bytes gives "5.00 MB".
            		   app.fileSize = String.format("%2.02f", ((float)file.length()  / 1048576)) + " MB";
            		   
            		   installedApps.add(app);

            	   } catch (PackageManager.NameNotFoundException e) {
            		   e.printStackTrace();
            	   }
                   
               }
               
           }
       }
			return null;	
          
       }
     protected void onAppsLoaded(Void result){
    	 ImageView image = (ImageView) findViewById(R.id.load_wheel);
             image.clearAnimation();
             onLoadFinished();
     }
    
    @Override
    protected Void doInBackground(Void... params) {
            return loadInstalledApps(params);
   }
   @Override
   protected void onPostExecute(Void result) {
            onAppsLoaded(result);
   }
	}

	/**
	 * Reuses installedApps as a scratch list for the selected entries. Each entry's addedDate is
	 * the current time in ms plus its index, so entries saved in one click get distinct stamps:
	 * with a time of 1000 and selected rows 0 and 3, they get about 1000 and 1003.
	 */
	class AppSaveListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			installedApps.clear();
			for(int i = 0; i < appAdapter.items.size(); i++){
				if(appAdapter.items.get(i).selected){
					appAdapter.items.get(i).addedDate = Calendar.getInstance().getTimeInMillis() + i;
					installedApps.add(appAdapter.items.get(i));
				}
			}
			
			// Inserts at position 0, so the new apps come before the existing ones, in their
			// current display order.
			MainActivity.appList.addAll(0, installedApps);
			
			AddApps.this.finish();
		}
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
