/*
 * Builds one list row per ApplyModeItem, showing its name, description and icon in the shared
 * MainActivity typeface. The hideLast flag does two things: it drops the final item from the count
 * and it turns on checkboxes for rows past the third. Those checkboxes write their state back into
 * the item's selected field. Rows built within one second of construction slide in from the left,
 * and each later position takes longer.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;

import java.util.ArrayList;

public class ModeListAdapter extends BaseAdapter {
	public ArrayList<ApplyModeItem> items = new ArrayList<ApplyModeItem>();

	/**
	 * The hideLast value chosen here controls both getCount and whether checkboxes appear in
	 * getView.
	 */
	public ModeListAdapter(Context context, ArrayList<ApplyModeItem> items, Boolean hideLast) {
		this.context = context;
		this.items = items;
		this.hideLast = hideLast;
		startTime = System.currentTimeMillis();
	}

	@Override
	public int getCount() {
		// With hideLast, six items give five rows, so the last item is never built.
		if (hideLast) return items.size() -1;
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
				.inflate(parent.getContext(), R.layout.list_item_mode, null);

		TextView title = (TextView) v.findViewById(R.id.title);
		TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
		ImageView icon = (ImageView) v.findViewById(R.id.image);

		title.setTypeface(MainActivity.primaryTypeface);
		subtitle.setTypeface(MainActivity.primaryTypeface);
		
		title.setText(items.get(position).name);
		subtitle.setText(items.get(position).description);
		// The icon id is resolved through the context given to the constructor.
		icon.setImageDrawable(context.getResources().getDrawable(items.get(position).iconId));

		CheckBox box = (CheckBox) v.findViewById(R.id.checkBox);
		// Only positions 3 and up get an active checkbox, and only when hideLast is set. The first
		// three rows, and every row otherwise, leave the checkbox as the layout defines it.
		if (position > 2 && hideLast) {
			box.setVisibility(View.VISIBLE);
			// The stored state is applied before the listener is attached, so restoring it does
			// not write back to the item.
			box.setChecked(items.get(position).selected);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					items.get(position).selected = isChecked;
				}
			});
		}
		
		// Rows built more than 1000 ms after construction appear without the slide.
		if (startTime + 1000 >= System.currentTimeMillis()) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
			// Example: position 2 slides in over 500 + 2 * 40 = 580 ms.
			anim.setDuration(500 + position * 40);
			anim.setInterpolator(new DecelerateInterpolator());
			v.startAnimation(anim);
		}
		
		return v;
	}

	private Context context = null;
	private Boolean hideLast = false;
	private Long startTime;
}
