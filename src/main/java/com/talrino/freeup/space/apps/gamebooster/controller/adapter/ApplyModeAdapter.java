/*
 * Builds one list row per ApplyModeItem, showing its name in the shared MainActivity typeface and
 * its drawable looked up by logoId. The last entry of items is never shown. Rows are inflated
 * fresh on every request, and getItem and getItemId carry no data.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;
import com.talrino.freeup.space.apps.gamebooster.data.model.ApplyModeItem;

import java.util.ArrayList;

public class ApplyModeAdapter extends BaseAdapter {
    public ArrayList<ApplyModeItem> items = new ArrayList<ApplyModeItem>();

    public ApplyModeAdapter(Context context, ArrayList<ApplyModeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The final entry is left out: with three items this returns 2, so only positions 0 and 1
        // reach getView, and a one-item list shows no rows.
        return items.size()-1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so no row is reused when
        // scrolling.
        View v = View.inflate(parent.getContext(), R.layout.apply_mode_list_item, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView icon = (ImageView) v.findViewById(R.id.image);

        title.setTypeface(MainActivity.primaryTypeface);

        title.setText(items.get(position).name);
        // The drawable id is resolved through the context given to the constructor, not the
        // parent's context.
        icon.setImageDrawable(context.getResources().getDrawable(items.get(position).logoId));

        return v;
    }

    private Context context = null;
}
