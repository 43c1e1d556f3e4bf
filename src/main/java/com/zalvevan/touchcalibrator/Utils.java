/*
 * Two static view effects shared by the activities: an endless fade-out and fade-in blink, and a
 * grow-on-focus scale.
 */
package com.zalvevan.touchcalibrator;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

public class Utils {

    /**
     * speed is the length of one fade in milliseconds. With REVERSE and INFINITE, alpha runs 1 to
     * 0 to 1 forever, so speed 400 gives an 800 ms blink cycle.
     */
    public static void setFlickerAnimation(View view, int speed) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(speed);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.setAnimation(anim);
    }

    /**
     * Grows the view to 110% in 100 ms on focus and returns it to normal size in 200 ms on focus
     * loss.
     */
    public static void viewChange(View v, Boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).setDuration(100).scaleX(1.1f).scaleY(1.1f).start();
        } else {
            ViewCompat.animate(v).setDuration(200).scaleX(1.0f).scaleY(1.0f).start();
        }
    }
}
