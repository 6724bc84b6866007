/*
 * Runs a startup check on a BackgroundTask, then tells MainActivity that apps are ready.
 * startCheck hands the activity to a CheckTask, whose background step calls BoostChecker.check and
 * constructs a PlaceholderMode when it passes. The task always returns false, and onPostExecute
 * calls MainActivity.instance.onAppsReady whatever the check gave.
 */
package com.talrino.freeup.space.apps.gamebooster.startup;

import android.app.Activity;
import android.content.Context;

import com.talrino.freeup.space.apps.gamebooster.core.BackgroundTask;
import com.talrino.freeup.space.apps.gamebooster.core.BoostChecker;
import com.talrino.freeup.space.apps.gamebooster.core.ModeTask;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;

public class StartupChecker {

	public void startCheck(Activity activity) {
		this.context = activity;
		// An empty String array is passed, so the background step's parameters carry no data.
		new CheckTask(activity).execute(new String[0]);
	}
	
	private class CheckTask extends BackgroundTask {
		private Context context = null;
		
		public CheckTask(Context context) {
			this.context = context;
		}
		
		protected Boolean doInBackground(String... params) {
			if (BoostChecker.check(context)) {
				new PlaceholderMode();
			}
			return false;
		}

		/**
		 * The untyped override forwards to the typed overload. The cast relies on execute being
		 * given a String array, as startCheck does.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return doInBackground((String[]) params);
		}

	    @Override
	    protected void onPreExecute() {
	    }

		@Override
		protected void onPostExecute(Object result) {
			showResult((Boolean) result);
		}

	    /**
	     * The result is ignored, so MainActivity is notified the same way after every check.
	     */
	    protected void showResult(Boolean result) {
			MainActivity.instance.onAppsReady();
	    }
	}

	/**
	 * A ModeTask subclass with no members of its own, created only when the boost check passes.
	 */
	private class PlaceholderMode extends ModeTask {
	}
	
	private Context context = null;
}
