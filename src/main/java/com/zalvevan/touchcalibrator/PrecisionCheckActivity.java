/*
 * Measures touch accuracy by moving a target image to random spots and recording how far each
 * press lands from it. Confirming the tips dialog places the first target. Each ACTION_DOWN
 * computes the per-axis distance, flashes green or red against the threshold, stores both
 * distances and moves the target. After the fifth press, ACTION_UP averages the distances. It then
 * opens a success dialog that leads to MainActivity or a fail dialog that leads to
 * CameraAreaCheckActivity.
 */
package com.zalvevan.touchcalibrator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Random;

public class PrecisionCheckActivity extends AppCompatActivity {
    private final String TAG = "PrecisionCheckActivity";
    private Context mContext = this;
    private ImageView img_check_test;
    /**
     * Left and top margin of the target image, i.e. its top-left corner in the parent; set by
     * setRandomCoordinate.
     */
    private int reference_x = 0;
    private int reference_y = 0;
    /**
     * Grow by one entry per press and are never cleared, so their sizes always match.
     */
    private ArrayList<Integer> list_deviation_x = new ArrayList<>();
    private ArrayList<Integer> list_deviation_y = new ArrayList<>();
    private AlertDialog.Builder builder;
    private RelativeLayout rl_precision_back;
    /**
     * Number of presses averaged, and the strict per-axis limit in pixels for a hit.
     */
    private int click_times = 5;
    private int precision_threshold_value = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precision_check);

        initView();
    }

    private void initView() {
        img_check_test = findViewById(R.id.img_check_test);
        showTipsDialog();
        rl_precision_back = findViewById(R.id.rl_precision_back);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Moves the touch point back by half the target's measured size so it can be
                // compared with the top-left reference. Example: target 40 px wide, touch x 120,
                // gives 100; with reference_x 95 the x deviation is 5.
                int touch_x = (int) event.getX() - getWidth(img_check_test) / 2;
                int touch_y = (int) event.getY() - getHeight(img_check_test) / 2;
                int result_x, result_y;
                // These branches give the absolute difference on each axis, so the deviation is
                // never negative.
                if (reference_x > touch_x) {
                    result_x = reference_x - touch_x;
                } else {
                    result_x = touch_x - reference_x;
                }
                if (reference_y > touch_y) {
                    result_y = reference_y - touch_y;
                } else {
                    result_y = touch_y - reference_y;
                }
                Log.d(TAG, "deviation: " + result_x + "," + result_y);
                // Both axes must be below 10 px; a deviation of exactly 10 counts as a miss.
                if (result_x < precision_threshold_value && result_y < precision_threshold_value) {
                    rl_precision_back.setBackgroundColor(Color.parseColor("#a6e889"));
                } else {
                    rl_precision_back.setBackgroundColor(Color.parseColor("#ff7777"));
                }
                list_deviation_x.add(result_x);
                list_deviation_y.add(result_y);
                // The next target is placed during the press, so the following touch is measured
                // against the new spot.
                setRandomCoordinate();
                break;
            case MotionEvent.ACTION_UP:
                rl_precision_back.setBackgroundColor(Color.parseColor("#ffffff"));
                int result_sum_x = 0;
                int result_sum_y = 0;
                // Checks for exactly click_times entries, so the verdict shows only once, after
                // the fifth press; later presses are still recorded but trigger no verdict.
                if (list_deviation_x.size() == click_times) {
                    Log.d(TAG, "click over");
                    for (int i :list_deviation_x) {
                        result_sum_x += i;
                    }
                    for (int i :list_deviation_y) {
                        result_sum_y += i;
                    }

                    // Integer division truncates. Example: x deviations 12, 8, 9, 11, 7 sum to 47,
                    // giving an average of 9, which passes.
                    int result_avg_x = result_sum_x / click_times;
                    int result_avg_y = result_sum_y / click_times;

                    Log.d(TAG, "onTouchEvent result avg: " + result_avg_x + "," + result_avg_y);

                    if (result_avg_x < precision_threshold_value && result_avg_y < precision_threshold_value) {
                        showSuccessDialog();
                    } else {
                        showFailDialog();
                    }
                }
                break;

        }
        return true;
    }

    /**
     * OK places the first target; cancel closes this screen. Presses before the first placement
     * are measured against (0, 0).
     */
    void showTipsDialog() {
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.icon).setTitle("校准测试").setMessage(R.string.precision_check_tips)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setRandomCoordinate();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Leads to MainActivity; this activity is not finished here.
     */
    void showSuccessDialog() {
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.icon).setTitle("校准测试").setMessage(R.string.precision_check_success)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent_main = new Intent(mContext, MainActivity.class);
                        startActivity(intent_main);
                    }
                });
        builder.create().show();
    }

    /**
     * Leads back to CameraAreaCheckActivity to start calibration again.
     */
    private void showFailDialog() {
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.icon).setTitle("校准测试").setMessage(R.string.precision_check_fail)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent_calibrate = new Intent(mContext, CameraAreaCheckActivity.class);
                        startActivity(intent_calibrate);
                    }
                });
        builder.create().show();
    }

    private void setRandomCoordinate() {
        int X_min = 20, Y_min = 20;
        int X_max = mContext.getResources().getDisplayMetrics().widthPixels - 15;
        int Y_max = mContext.getResources().getDisplayMetrics().heightPixels - 15;

        // nextInt excludes its bound, hence the +1. Example: width 1920 gives X_max 1905 and
        // nextInt(1886) + 20, so x falls in 20 to 1905 inclusive.
        reference_x = new Random().nextInt(X_max - X_min + 1) + X_min;
        reference_y = new Random().nextInt(Y_max - Y_min + 1) + Y_min;
        Log.d(TAG, "getRandomCoordinate: " + X_max + "," + Y_max + "\t" + reference_x + "," + reference_y);
        setLayout(img_check_test, reference_x, reference_y);
    }

    /**
     * Measuring with UNSPECIFIED specs gives the view's natural size without waiting for a layout
     * pass. getHeight does the same for height.
     */
    private int getWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    private int getHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * Copies the current size and sets the left and top margins to x and y, which places the
     * image's top-left corner at that point in its RelativeLayout parent.
     */
    private void setLayout(View view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, -margin.width, -margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

}
