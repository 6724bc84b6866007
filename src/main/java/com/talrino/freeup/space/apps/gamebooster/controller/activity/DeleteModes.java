package com.talrino.freeup.space.apps.gamebooster.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrino.freeup.space.apps.gamebooster.R;
import com.talrino.freeup.space.apps.gamebooster.controller.adapter.ModeListAdapter;

import java.util.ArrayList;

/**
 * Screen for choosing modes to delete. It works on the shared EditModes.modes list, so anything
 * removed here shows up in EditModes when it resumes.
 */
public class DeleteModes extends BaseActivity {
    public TextView titleView;
    public ListView modeList;
    public ModeListAdapter adapter;
    public ImageButton deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_modes);
        titleView = findViewById(R.id.activity_title);
        titleView.setText(getResources().getString(R.string.del_modes));
        modeList = findViewById(R.id.ModeList);
        // The adapter is built on the shared static list, with true as its third argument;
        // EditModes passes false.
        adapter = new ModeListAdapter(this, EditModes.modes, true);
        modeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Both screens use the edit_modes layout. Here the icon that opens this screen is hidden
        // and the delete button is shown in its place.
        ImageView delIcon = (ImageView) findViewById(R.id.btn_del_icon);
        delIcon.setVisibility(View.INVISIBLE);
        deleteButton = (ImageButton)findViewById(R.id.btn_del);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new DeleteButtonListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    private Boolean hasSelection = false;

    /**
     * An inner listener for clicks on the delete button
     */
    class DeleteButtonListener implements View.OnClickListener {

        /**
         * Occurs when someone hits the button
         */
        public void onClick(View view) {

            hasSelection = false;
            // Are any selected?
            for (int a = adapter.getCount(); a >= 0; a--) {

                // Is it selected?
                if (adapter.items.get(a).selected) {

                    // Well, there was something!
                    hasSelection = true;
                    // One selected item is enough to show the prompt, so the scan stops at the
                    // first one it finds.
                    break;
                }
            }

            // Was there anything?
            if (hasSelection) {

                // Show a prompt
                new AlertDialog.Builder(DeleteModes.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("Delete Mode").setMessage("Are you sure you want to delete selected mode(s)?").setPositiveButton("Delete", new ConfirmDeleteListener()).setNegativeButton("No Thankx", new CancelDeleteListener()).show();
            } else {

                // Close this window and return
                finish();
            }
        }

        /**
         * An inner class listener for when the prompt confirmation button
         * is clicked
         */
        class ConfirmDeleteListener implements DialogInterface.OnClickListener {

            /**
             * Occurs when someone hits the confirm button
             */
            public void onClick(DialogInterface dialog, int which) {

                // Delete each selected mode, walking backwards so removals
                // do not shift the positions still to be visited
                for (int a = adapter.getCount(); a >= 0; a--) {

                    // Is it selected?
                    if (adapter.items.get(a).selected) {

                        // Detach the mode from every app that uses it
                        for (int pos = 0; pos < MainActivity.appList.size(); ++pos) {
                            // Apps with no mode assigned are skipped. The null check keeps the id
                            // comparison from throwing on them.
                            if (MainActivity.appList.get(pos).mode != null &&
                                    (EditModes.modes.get(a).id == MainActivity.appList.get(pos).mode.id)) {
                                // Clearing the reference leaves no app pointing at a mode that is
                                // about to leave the list.
                                MainActivity.appList.get(pos).mode = null;
                            }
                        }
                        // Remove it
                        EditModes.modes.remove(a);
                    }
                }
                // Closing returns to EditModes, whose onResume rebuilds its adapter and saves the
                // shortened list.
                finish();
            }
        }

        /**
         * An inner class listener for when the prompt cancel button
         * is clicked
         */
        class CancelDeleteListener implements DialogInterface.OnClickListener {

            /**
             * Occurs when someone hits the cancel button
             */
            public void onClick(DialogInterface dialog, int which) {

            }
        }
    }
}
