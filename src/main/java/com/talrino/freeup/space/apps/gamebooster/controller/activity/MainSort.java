/*
 * Lets the user choose the main list's sort order among three values: 0 for recent, 1 for name and
 * 2 for installed. onCreate reads the stored value from the "main_sort" preference and checks the
 * matching radio button. Radio changes only update the sortOrder field, and the value is written
 * back only when the save button is pressed, so leaving any other way discards the change. The
 * three buttons slide in with staggered durations.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;

public class MainSort extends BaseActivity {
    public int sortOrder;
    public TextView sortTitle;
    public RadioButton recentButton, nameButton, installedButton;
    public ImageButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sort);
        recentButton = findViewById(R.id.recent);
        nameButton = (RadioButton) findViewById(R.id.name);
        installedButton = findViewById(R.id.installed);
        sortTitle = (TextView) findViewById(R.id.sort_title);
        saveButton = (ImageButton) findViewById(R.id.btn_save);
        recentButton.setTypeface(MainActivity.primaryTypeface);
        nameButton.setTypeface(MainActivity.primaryTypeface);
        installedButton.setTypeface(MainActivity.primaryTypeface);
        sortTitle.setTypeface(MainActivity.primaryTypeface);

        // Each button loads its own Animation so the 500, 600 and 700 ms durations stay separate
        // and the buttons arrive one after another.
        Animation rightInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        rightInAnim.setDuration(500);
        rightInAnim.setInterpolator(new DecelerateInterpolator());
        recentButton.startAnimation(rightInAnim);
        rightInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        rightInAnim.setDuration(600);
        rightInAnim.setInterpolator(new DecelerateInterpolator());
        nameButton.startAnimation(rightInAnim);
        rightInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        rightInAnim.setDuration(700);
        rightInAnim.setInterpolator(new DecelerateInterpolator());
        installedButton.startAnimation(rightInAnim);
        RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
        // Load the sort order
        int order = MainActivity.instance.prefs.getInt("main_sort", sortOrder);
        // The getInt default was sortOrder, which is still 0 at that point, so with nothing stored
        // the recent order is chosen.
        sortOrder = order;

        // Select it
        switch (order) {

            // Recent
            case 0:
                recentButton.setChecked(true);
                break;

            // Name
            case 1:
                nameButton.setChecked(true);
                break;

            // Installed
            case 2:
                installedButton.setChecked(true);
                break;
        }
        // The listener is registered after the initial selection, so it only tracks later changes
        // by the user. A stored value outside 0 to 2 leaves no button checked by the switch above,
        // while sortOrder keeps that value.
        rg.setOnCheckedChangeListener(new SortCheckedListener());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the value synchronously before finish closes the screen.
                MainActivity.instance.prefsEditor.putInt("main_sort", sortOrder).commit();
                finish();
            }
        });
    }

    class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {
        public void onCheckedChanged(RadioGroup group, int id) {
            switch (id) {
                case R.id.recent:
                    sortOrder = 0;
                    break;
                case R.id.name:
                    sortOrder = 1;
                    break;
                case R.id.installed:
                    sortOrder = 2;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
