/*
 * Builds one list row per AppEntry with its name, icon, a subtitle picked by mode and a checkbox.
 * The checkbox writes its state straight back into the entry's selected field. Rows built within
 * one second of construction slide in from the left, and each later position takes longer.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.data.model.AppEntry;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
	public ArrayList<AppEntry> items = new ArrayList<AppEntry>();
	public int mode = 0; // selects which text fills the subtitle

	public ListItemAdapter(Context context, ArrayList<AppEntry> items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		// Marks the start of the one-second window in which rows slide in.
		startTime = System.currentTimeMillis();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = View
				.inflate(parent.getContext(), R.layout.list_item, null);
		
		TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
		ImageView icon = (ImageView) v.findViewById(R.id.image);

		((TextView) v.findViewById(R.id.title)).setText(items.get(position).appName);

		// Modes 0 and 2 both show the install date and mode 1 shows the file size. Any other value
		// leaves the subtitle as the layout defines it.
		switch (mode) {
		case 0:
			subtitle.setText(items.get(position).installedDate);
			break;
		case 1:
			subtitle.setText(items.get(position).fileSize);
			break;
		case 2:
			subtitle.setText(items.get(position).installedDate);
			break;
		}
		
		icon.setImageDrawable(items.get(position).icon);

		CheckBox box = (CheckBox) v.findViewById(R.id.checkBox);
		// The stored state is set before the listener is attached, so restoring it does not write
		// back to the entry.
		box.setChecked(items.get(position).selected);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				items.get(position).selected = isChecked;
			}
		});
		
		// Only rows built within 1000 ms of construction animate, so rows scrolled into view later
		// appear without the slide.
		if (startTime + 1000 >= System.currentTimeMillis()) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
			// Example: position 3 slides in over 400 + 3 * 40 = 520 ms.
			anim.setDuration(400 + position * 40);
			anim.setInterpolator(new AccelerateInterpolator());
			v.startAnimation(anim);
		}
		return v;
	}

	private Context context = null;
	private Long startTime;
}
