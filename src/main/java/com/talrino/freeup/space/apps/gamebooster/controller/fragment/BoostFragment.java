/*
 * Supplies a full-screen view that draws a white progress ring around the icon held in
 * MainActivity.selectedIcon. The view reads progressAngle on each frame and asks for another frame
 * until the angle reaches 360. So whoever raises the field drives the animation without touching
 * the view.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrino.freeup.space.apps.gamebooster.controller.activity.MainActivity;

/**
 * Covers the screen while a boost runs: the tapped app's icon inside a ring that fills as
 * progressAngle (degrees, 0 to 360) grows.
 */
public class BoostFragment extends Fragment {
    /**
     * Volatile, so a value written on another thread is seen by the next onDraw on the UI thread.
     */
    public volatile int progressAngle = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressView(getActivity());
    }

    class ProgressView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ring = new RectF();

        ProgressView(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#8e0fe0"));
            // Taps stay on the cover while the boost runs.
            setClickable(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(16);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The ring is a centred square half the shorter side: on 1080 by 1920 it is 540 wide
            // with its corner at 270, 690, and the icon fills its middle half, 135 to 405 past
            // that corner.
            int size = Math.min(getWidth(), getHeight()) / 2;
            float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
            ring.set(left, top, left + size, top + size);
            // Starts at -90, which is twelve o'clock, and sweeps clockwise by progressAngle
            // degrees.
            canvas.drawArc(ring, -90, progressAngle, false, paint);
            Drawable icon = MainActivity.selectedIcon;
            if (icon != null) {
                icon.setBounds((int) left + size / 4, (int) top + size / 4, (int) left + size * 3 / 4, (int) top + size * 3 / 4);
                icon.draw(canvas);
            }
            if (progressAngle < 360) {
                postInvalidateOnAnimation();
            }
        }
    }
}
