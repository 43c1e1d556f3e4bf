/*
 * Checks CameraAreaCheckActivity's two buttons, its touch feedback and its focus scaling.
 * Calibrate should start CalibrateActivity and exit should finish the activity. A press outside
 * the buttons should turn rl_back green and the release should turn it white. The focused button
 * should grow to 1.1 while the other returns to 1.0.
 */
package com.zalvevan.touchcalibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraAreaCheckActivityTest {

    private CameraAreaCheckActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(CameraAreaCheckActivity.class).setup().visible().get();
    }

    @Test
    public void calibrateOpensCalibrateActivity() {
        activity.findViewById(R.id.btn_camera_check_calibrate).performClick();
        assertEquals(CalibrateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitFinishes() {
        activity.findViewById(R.id.btn_camera_check_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pressOutsideButtonsTurnsBackgroundGreenUntilRelease() {
        View back = activity.findViewById(R.id.rl_back);
        // The test treats (5,5) as lying outside both buttons, so the event goes to the activity's
        // own touch handling rather than to a button click.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Color.parseColor("#a6e889"), ((ColorDrawable) back.getBackground()).getColor());
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Color.parseColor("#ffffff"), ((ColorDrawable) back.getBackground()).getColor());
    }

    @Test
    public void focusedButtonIsEnlarged() {
        View calibrate = activity.findViewById(R.id.btn_camera_check_calibrate);
        View exit = activity.findViewById(R.id.btn_camera_check_exit);
        // Advancing the looper clock by 300 ms lets any timed scale change finish before the scale
        // is read; the calibrate button is expected to hold focus from the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(calibrate.hasFocus());
        assertEquals(1.1f, calibrate.getScaleX(), 0.001f);

        // Moving focus to exit must both enlarge exit and put calibrate back to 1.0 on both axes.
        exit.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(exit.hasFocus());
        assertEquals(1.1f, exit.getScaleX(), 0.001f);
        assertEquals(1.1f, exit.getScaleY(), 0.001f);
        assertEquals(1.0f, calibrate.getScaleX(), 0.001f);
        assertEquals(1.0f, calibrate.getScaleY(), 0.001f);
    }
}
