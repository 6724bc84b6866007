/*
 * Builds the settings rows of the mode editor from a list of titles. The last row is a sound
 * spinner, position 2 is a brightness spinner and every other row is an on/off toggle. Changes go
 * straight into AddModes.activeInstance: toggles into its toggles array, and spinner choices into
 * soundSelection and brightnessSelection. Position 2 holds no toggle, so rows after it map to the
 * toggles index one lower. Every row slides in each time it is built, with no time limit.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.AddModes;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;

import java.util.ArrayList;

public class ToggleListAdapter extends BaseAdapter {
	public ArrayList<String> titles = new ArrayList<String>();
	public ArrayList<Boolean> states = new ArrayList<Boolean>();
	/**
	 * Initial spinner indices, applied whenever the sound and brightness rows are built.
	 */
	public int soundSelection; 
	public int brightnessSelection; 

	public ToggleListAdapter(Context context, ArrayList<String> titles, ArrayList<Boolean> states, int soundSelection, int brightnessSelection) {
		this.context = context;
		this.titles = titles;
		this.states = states;
		this.soundSelection = soundSelection;
		this.brightnessSelection = brightnessSelection;
	}

	@Override
	public int getCount() {
		return titles.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// The last-row test runs first, so with only three titles position 2 becomes the sound row
		// and no brightness row is shown.
		if (position == titles.size() - 1) {
			v = View.inflate(parent.getContext(),
					R.layout.list_item_toggle_sound, null);
			TextView title = (TextView) v.findViewById(R.id.toggle_title);
			title.setTypeface(MainActivity.primaryTypeface);
			title.setText(titles.get(position));
			final ToggleButton button = (ToggleButton) v
					.findViewById(R.id.background_changer);
			final Spinner spinner = (Spinner) v.findViewById(R.id.spinner);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.sounds_option,
					R.layout.spinner_item_switch);
			adapter.setDropDownViewResource(R.layout.spinner_drop_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new SoundSelectListener());
			// The selection is set after the listener is attached, so when the spinner reports it
			// the index is copied into AddModes.activeInstance.
			spinner.setSelection(soundSelection);
			
			// Releasing a touch on the button opens the spinner's dropdown through performClick.
			// Returning false lets the button still handle the event.
			button.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			            case MotionEvent.ACTION_UP:
			            	spinner.performClick();
			            	break;
			        }
			        return false;
				}
			});
			
		} else if (position == 2) {
			v = View.inflate(parent.getContext(),
					R.layout.list_item_toggle_sound, null);
			TextView title = (TextView) v.findViewById(R.id.toggle_title);
			title.setTypeface(MainActivity.primaryTypeface);
			title.setText(titles.get(position));
			final ToggleButton button = (ToggleButton) v
					.findViewById(R.id.background_changer);
			final Spinner spinner = (Spinner) v.findViewById(R.id.spinner);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.brightness_option,
					R.layout.spinner_item_switch);
			adapter.setDropDownViewResource(R.layout.spinner_drop_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new BrightnessSelectListener());
			spinner.setSelection(brightnessSelection);
			
			button.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			            case MotionEvent.ACTION_UP:
			            	spinner.performClick();
			            	break;
			        }
			        return false;
				}
			});
		} else {
			v = View.inflate(parent.getContext(), R.layout.list_item_toggle, null);
			TextView title = (TextView) v.findViewById(R.id.toggle_title);
			title.setTypeface(MainActivity.primaryTypeface);
			title.setText(titles.get(position));
			ToggleButton toggleButton = (ToggleButton) v
					.findViewById(R.id.toggle_button);
			toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Index mapping example with five titles: positions 0 and 1 use toggles[0] and
					// [1], position 2 is brightness, position 3 uses toggles[2] and position 4 is
					// sound.
					if (position > 2) {
						AddModes.activeInstance.toggles[position-1] = isChecked;
					} else {
						AddModes.activeInstance.toggles[position] = isChecked;
					}
				}
			});
			toggleButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			                break;
			            case MotionEvent.ACTION_UP:
			            	break;
			            case MotionEvent.ACTION_CANCEL:
			            	break;
			        }
			        return false;
				}
			});
			// An empty states list leaves the toggle unchecked. Otherwise the same shifted index
			// is used as in the listener. Because the listener is attached first, a setChecked
			// that changes the button also writes that state into AddModes.activeInstance.toggles.
			if (states.size() > 0)
				toggleButton.setChecked((position > 2 ? states.get(position-1) : states.get(position)));
		}
		
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
		anim.setInterpolator(new AccelerateInterpolator());
		// Example: position 3 slides in over 500 + 3 * 100 = 800 ms. Rows animate on every build,
		// including when they are rebuilt during scrolling.
		anim.setDuration(500 + position * 100);
		v.startAnimation(anim);

		return v;
	}

	/**
	 * Stores the chosen sound index in the editor and recolors the spinner's first child, the view
	 * showing the current choice.
	 */
	class SoundSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			AddModes.activeInstance.soundSelection = position;
			((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#9111Ef"));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Same as the sound listener, but for the brightness index.
	 */
	class BrightnessSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			AddModes.activeInstance.brightnessSelection = position;
			((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#9111Ef"));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Used to load the spinner option arrays and the slide animation.
	 */
	private Context context = null;
}
