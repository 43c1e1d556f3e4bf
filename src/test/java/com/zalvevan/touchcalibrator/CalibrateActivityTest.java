/*
 * Drives CalibrateActivity under Robolectric with synthetic touches and checks the system
 * properties it writes, its tip text and colour, and its four point markers. Each test builds a
 * fresh activity in start(). press() and release() send a down and an up at one fixed point, and
 * release() also drains the main looper. The tests expect the step index property to count 1 to 4
 * and drop to "0" after a fifth release, a sixth release to open the precision check, and the mode
 * property to follow stop and restart.
 */
package com.zalvevan.touchcalibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalibrateActivityTest {

    private ActivityController<CalibrateActivity> controller;
    private CalibrateActivity activity;
    private TextView tips;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the property writes made on opening are done
        // before any test reads them; the controller is kept so a test can later drive pause, stop
        // and restart.
        controller = Robolectric.buildActivity(CalibrateActivity.class).setup().visible();
        activity = controller.get();
        tips = activity.findViewById(R.id.tv_tips);
    }

    private void press() {
        // The tests depend only on how many presses and releases there are and in what order, not
        // on where they land.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 100, 0));
    }

    private void release() {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 160, 100, 0));
        // Idling runs whatever the activity queued on the main looper in response to the up event,
        // so the assertions that follow see the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingPublishesDisplaySizeAndModeOn() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(String.valueOf(metrics.widthPixels), SystemProperties.get("persist.zalvevan.resolution_w"));
        assertEquals(String.valueOf(metrics.heightPixels), SystemProperties.get("persist.zalvevan.resolution_h"));
        assertEquals("on", SystemProperties.get("persist.zalvevan.calibrate.mode"));
    }

    @Test
    public void releasesStepThroughPointsAToD() {
        int[] points = {R.id.iv_pointA, R.id.iv_pointB, R.id.iv_pointC, R.id.iv_pointD};
        int[] texts = {R.string.tips1, R.string.tips2, R.string.tips3, R.string.tips4};
        for (int step = 1; step <= 4; step++) {
            View point = activity.findViewById(points[step - 1]);
            // The size is read before the release so the check below can test for doubling: a 20
            // px marker must become 40 px wide and high.
            int size = point.getLayoutParams().width;
            // The first step needs no press because a release alone advances it. Later steps check
            // the prompt shown while pressed, which ends with the number of the step just
            // finished: step 3 expects the prompt followed by "2".
            if (step > 1) {
                press();
                assertEquals("请移开红外笔" + (step - 1), tips.getText().toString());
                assertEquals(activity.getColor(R.color.colorTextReady), tips.getCurrentTextColor());
            }
            release();
            assertEquals(activity.getColor(R.color.colorTextWaiting), tips.getCurrentTextColor());
            assertEquals(activity.getString(texts[step - 1]), tips.getText().toString());
            assertEquals(String.valueOf(step), SystemProperties.get("persist.zalvevan.changed.index"));
            assertEquals(2 * size, point.getLayoutParams().width);
            assertEquals(2 * size, point.getLayoutParams().height);
            // The active marker must not have a plain colour background, while the marker before
            // it must have turned solid white.
            assertFalse(point.getBackground() instanceof ColorDrawable);
            if (step > 1) {
                View previous = activity.findViewById(points[step - 2]);
                assertEquals(Color.WHITE, ((ColorDrawable) previous.getBackground()).getColor());
            }
        }
        // A fifth press and release after step 4 ends calibration, showing the closing tip and
        // resetting the index to "0".
        press();
        release();
        assertEquals("校准结束,点击任意位置退出", tips.getText().toString());
        assertEquals("0", SystemProperties.get("persist.zalvevan.changed.index"));
    }

    @Test
    public void releaseAfterTheEndOpensPrecisionCheck() {
        for (int i = 0; i < 5; i++) {
            press();
            release();
        }
        // Five cycles (four steps plus the end) start nothing; only the sixth release opens
        // PrecisionCheckActivity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        press();
        release();
        assertEquals(PrecisionCheckActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppingTurnsModeOffAndReturningTurnsItOn() {
        // One release first puts the activity mid-calibration before it is stopped.
        release();
        controller.pause().stop();
        assertEquals("off", SystemProperties.get("persist.zalvevan.calibrate.mode"));
        controller.restart().resume();
        assertEquals("on", SystemProperties.get("persist.zalvevan.calibrate.mode"));
    }
}
