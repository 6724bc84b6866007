/*
 * Builds grid cells for a list of AppEntry objects, each with the app name, icon, an optional
 * checkbox and an optional mode badge. In selectable mode the last entry is hidden, and each
 * checkbox writes its state into the entry. Each checkbox change also moves the shared
 * MainActivity.selectedCount by one and asks MainActivity.instance to refresh its apply buttons.
 * In non-selectable mode with animate set, cells built within one second of construction pop in
 * with a fade and overshoot scale, and later cells get longer durations.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	/**
	 * Only has an effect when selectable is false, since getView checks both flags.
	 */
	public Boolean animate = true;

	public GridAdapter(ArrayList<AppEntry> items, Boolean selectable, Context context, Boolean animate) {
		this.context = context;
		this.selectable = selectable;
		this.items = items;
		this.animate = animate;
		// Starts the one-second window in which getView animates cells, so only cells built soon
		// after the adapter is made pop in.
		startTime = System.currentTimeMillis();
	}

	@Override
	public int getCount() {
		// Selectable grids drop the last entry: five entries give four cells.
		return selectable ? items.size() -1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// A fresh cell is inflated each time; it is final so the touch and animation listeners
		// below can reach it.
		final View item = View
				.inflate(parent.getContext(), R.layout.list_item_grid, null);

		TextView title = (TextView) item.findViewById(R.id.title);
		title.setTypeface(MainActivity.primaryTypeface);
		title.setTextColor(Color.BLACK);

		ImageView icon = (ImageView) item.findViewById(R.id.image);

		if (selectable) {
			CheckBox box = (CheckBox) item.findViewById(R.id.checkBox);
			box.setVisibility(View.VISIBLE);
			// The stored state is applied before the listener is attached, so restoring it does
			// not change selectedCount.
			box.setChecked(items.get(position).selected);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					items.get(position).selected = isChecked;
					// The shared counter moves by exactly one per change, so it stays in step only
					// if every change goes through this listener.
					MainActivity.selectedCount = isChecked ? MainActivity.selectedCount + 1 : MainActivity.selectedCount - 1;
					MainActivity.instance.updateApplyButtons();
				}
			});
			box.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			            	item.setBackgroundColor(Color.parseColor("#c6beee"));
			                break;
			            case MotionEvent.ACTION_UP:
			            	item.setBackgroundColor(Color.parseColor("#bbb4e1"));
			                break;
			            case MotionEvent.ACTION_CANCEL:
			            	item.setBackgroundColor(Color.parseColor("#bbb4e1"));
			            	break;
			        }
			        // Returning false lets the checkbox still handle the touch and toggle; the
			        // listener only swaps the cell background between a pressed color and a
			        // resting color.
			        return false;
				}
			});
		}
		else {
			((CheckBox) item.findViewById(R.id.checkBox)).setVisibility(View.INVISIBLE);
		}
		
		// Entries without a mode leave the badge image as the layout defines it.
		if (items.get(position).mode != null) {
			ImageView modeIcon = (ImageView) item.findViewById(R.id.mode_icon);
			modeIcon.setImageDrawable(context.getResources().getDrawable(items.get(position).mode.smallIconId));
		}
		
		title.setText(items.get(position).appName);
		icon.setImageDrawable(items.get(position).icon);

		// Example: a cell built 500 ms after construction in a non-selectable grid with animate
		// true is animated; one built after 1200 ms is not.
		if (startTime + 1000 >= System.currentTimeMillis() && animate && !selectable) {
			Animation fadeIn = new AlphaAnimation(0, 1);
	        Animation scaleIn = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f,
	        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        Animation scaleNormal = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.00f,
	        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        
	        // The pop-in lengthens with position: position 5 gives 300 + 5 * 40 = 500 ms.
	        long time = 300 + position * 40;
	        fadeIn.setDuration(time);
	        scaleIn.setDuration(time);
	        
	        scaleNormal.setDuration(200);
	        scaleNormal.setInterpolator(new AccelerateInterpolator());
	        
	        // Passing true makes the fade and the scale share the set's decelerate interpolator.
	        AnimationSet animation = new AnimationSet(true);
	        animation.addAnimation(fadeIn);
	        animation.addAnimation(scaleIn);
	        // Keeps the cell fully visible at 1.05 scale after the set ends, until scaleNormal
	        // takes over.
	        animation.setFillAfter(true);
	        animation.setInterpolator(new DecelerateInterpolator());
	        
	        animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once the pop-in ends, the cell settles from 1.05 back to 1.0 over 200 ms
					// with acceleration.
					item.startAnimation(scaleNormal);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
       	    });
	        
	        item.startAnimation(animation);
	    }
		
		return item;
	}

	private Context context = null;
	private Boolean selectable;
	private ArrayList<AppEntry> items;
	private Long startTime;
}
