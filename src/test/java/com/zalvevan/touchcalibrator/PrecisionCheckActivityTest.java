/*
 * Runs PrecisionCheckActivity through its dialogs and target presses. The activity opens with a
 * tips dialog: the positive button places the 40 px target on screen and the negative button
 * finishes. Each down event colours rl_precision_back by where it lands relative to the target
 * centre: an offset of (+9,-9) is expected to give green and (0,+10) red. Each up restores white
 * and moves the target. After five presses a result dialog appears, and confirming it opens
 * MainActivity when every press hit the centre or CameraAreaCheckActivity when every press was 30
 * px off.
 */
package com.zalvevan.touchcalibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrecisionCheckActivityTest {

    /**
     * Expected side of the target in pixels, checked at every placement; because it is even, the
     * half-size used for the centre is exact (20).
     */
    private static final int TARGET_SIZE = 40;

    private PrecisionCheckActivity activity;
    private View target;
    private View back;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(PrecisionCheckActivity.class).setup().visible().get();
        target = activity.findViewById(R.id.img_check_test);
        back = activity.findViewById(R.id.rl_precision_back);
    }

    private void clickDialog(int which) {
        // Takes the most recent dialog, so the helper serves both the tips dialog and the result
        // dialog; the idle after the click runs whatever the click queued.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] targetCentre() {
        // Layout has to run first, or margins changed after a press would not yet show in
        // getLocationInWindow.
        shadowOf(Looper.getMainLooper()).idle();
        int[] place = new int[2];
        target.getLocationInWindow(place);
        // Wherever it lands, the target keeps its own size.
        assertEquals(TARGET_SIZE, target.getWidth());
        assertEquals(TARGET_SIZE, target.getHeight());
        // Centre is top-left plus half the size: a target at (100,200) gives (120,220).
        return new int[] {place[0] + target.getWidth() / 2, place[1] + target.getHeight() / 2};
    }

    private void touch(int action, int x, int y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int backgroundColor() {
        return ((ColorDrawable) back.getBackground()).getColor();
    }

    @Test
    public void tipsConfirmPlacesTargetWithinTheDisplay() {
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // Only the top-left corner is bounded here, between 20 and the display size minus 15 on
        // each axis.
        assertTrue(params.leftMargin >= 20 && params.leftMargin <= metrics.widthPixels - 15);
        assertTrue(params.topMargin >= 20 && params.topMargin <= metrics.heightPixels - 15);
        int[] centre = targetCentre();
        // The window location must equal margin plus 20, which holds only if the target's parent
        // starts at the window origin.
        assertEquals(params.leftMargin + TARGET_SIZE / 2, centre[0]);
        assertEquals(params.topMargin + TARGET_SIZE / 2, centre[1]);
    }

    @Test
    public void tipsCancelFinishes() {
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pressColoursBackgroundByOffsetAndMovesTarget() {
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        int[] centre = targetCentre();
        touch(MotionEvent.ACTION_DOWN, centre[0] + 9, centre[1] - 9);
        assertEquals(Color.parseColor("#a6e889"), backgroundColor());
        touch(MotionEvent.ACTION_UP, centre[0] + 9, centre[1] - 9);
        assertEquals(Color.parseColor("#ffffff"), backgroundColor());

        int[] moved = targetCentre();
        // Each release is expected to put the target somewhere new, so the second press is aimed
        // at the moved centre.
        assertFalse(Arrays.equals(centre, moved));
        touch(MotionEvent.ACTION_DOWN, moved[0], moved[1] + 10);
        assertEquals(Color.parseColor("#ff7777"), backgroundColor());
        touch(MotionEvent.ACTION_UP, moved[0], moved[1] + 10);
        assertFalse(Arrays.equals(moved, targetCentre()));
    }

    /**
     * The centre is read again each round because every release moves the target; an offset of 0
     * hits the centre, and 30 lands 30 px right of it and 30 px below.
     */
    private void pressFiveTimes(int offset) {
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 5; i++) {
            int[] centre = targetCentre();
            touch(MotionEvent.ACTION_DOWN, centre[0] + offset, centre[1] + offset);
            touch(MotionEvent.ACTION_UP, centre[0] + offset, centre[1] + offset);
        }
    }

    @Test
    public void fivePressesOnTargetPassAndOpenMain() {
        pressFiveTimes(0);
        // The fifth release brings up the result dialog, and confirming it decides which activity
        // starts next.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fivePressesOffTargetFailAndReturnToCameraAreaCheck() {
        pressFiveTimes(30);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CameraAreaCheckActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
