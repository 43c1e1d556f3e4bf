/*
 * Runs a four-point touch calibration screen and hands the calibration state to other code through
 * key/value pairs written with PropSetter. onCreate publishes the display size and sets calibrate
 * mode "on". Each finger or pen release sends the current tips_index to mHandler. The handler
 * enlarges and highlights the next corner target, updates the tip text, publishes the step number
 * and advances tips_index. After the fourth point the published index returns to 0, and the next
 * release opens PrecisionCheckActivity. onStop sets the mode "off" and onRestart sets it "on"
 * again.
 */
package com.zalvevan.touchcalibrator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CalibrateActivity extends AppCompatActivity {

    /**
     * Used only by the size log in changeSize.
     */
    private static String TAG = "zalvevan";

    private TextView tv_tips;
    private ImageView iv_pointA, iv_pointB, iv_pointC, iv_pointD;
    /**
     * The activity itself; used for display metrics and for building the intent to the next
     * screen.
     */
    private Context mContext = this;
    private DisplayMetrics metrics;

    PropSetter propSetter = new PropSetter();

    private final String PROP_SYS_ZALVEVAN_CHANGED = "persist.zalvevan.changed.index";
    private final String PROP_SYS_RESOLUTION_W = "persist.zalvevan.resolution_w";
    private final String PROP_SYS_RESOLUTION_H = "persist.zalvevan.resolution_h";
    private final String PROP_CALIBRATE_MODE = "persist.zalvevan.calibrate.mode";

    /**
     * Placeholders only; initPropData overwrites both with the real pixel size before they are
     * published.
     */
    private String resolution_width = "1920";
    private String resolution_height = "1080";

    /**
     * Step counter shared by onTouchEvent and mHandler: 0 before the first point, raised by one in
     * handler cases 0 to 4, so it stops at 5. Case 5 does not raise it, so every later release
     * opens PrecisionCheckActivity again.
     */
    int tips_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrate);
        initView();
        initPropData();
    }


    private void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        iv_pointA = findViewById(R.id.iv_pointA);
        iv_pointC = findViewById(R.id.iv_pointC);
        iv_pointB = findViewById(R.id.iv_pointB);
        iv_pointD = findViewById(R.id.iv_pointD);

        Utils.setFlickerAnimation(iv_pointA, 1500);
        Utils.setFlickerAnimation(iv_pointB, 1500);
        Utils.setFlickerAnimation(iv_pointC, 1500);
        Utils.setFlickerAnimation(iv_pointD, 1500);
        Utils.setFlickerAnimation(tv_tips, 500);
    }

    /**
     * Publishes the display size in pixels, e.g. "1920" and "1080", then switches calibrate mode
     * on. onRestart sets mode on again after onStop has set it off.
     */
    private void initPropData() {
        // 获取屏幕分辨率并写入系统属性中
        metrics = mContext.getResources().getDisplayMetrics();
        resolution_width = String.valueOf(metrics.widthPixels);
        resolution_height = String.valueOf(metrics.heightPixels);
        propSetter.setProp(PROP_SYS_RESOLUTION_W, resolution_width);
        propSetter.setProp(PROP_SYS_RESOLUTION_H, resolution_height);
        setCalibrateModeProp(true);
    }

    /**
     * The message is handled on a later pass of this thread's message loop, after the current
     * onTouchEvent has returned.
     */
    private void sendMsg(int index) {
        Message msg = new Message();
        msg.what = index;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // First release: enlarges point A, speeds every blink from 1500 or 500 ms to
                    // 400 ms, highlights A and publishes index 1.
                    changeSize(iv_pointA);
                    Utils.setFlickerAnimation(tv_tips, 400);
                    tv_tips.setText(R.string.tips1);
                    Utils.setFlickerAnimation(iv_pointA, 400);
                    Utils.setFlickerAnimation(iv_pointB, 400);
                    Utils.setFlickerAnimation(iv_pointC, 400);
                    Utils.setFlickerAnimation(iv_pointD, 400);
                    showInstruction(1);
                    setChangedProp(1);
                    tips_index++;
                    break;
                case 1:
                    // Cases 1 to 3 repeat one pattern for B, C and D. The new target is enlarged
                    // and gets its image, the previous target is blanked by showInstruction, and
                    // the published index equals the point number.
                    changeSize(iv_pointB);
                    tv_tips.setText(R.string.tips2);
                    showInstruction(2);
                    setChangedProp(2);
                    tips_index++;
                    break;
                case 2:
                    changeSize(iv_pointC);
                    tv_tips.setText(R.string.tips3);
                    showInstruction(3);
                    setChangedProp(3);
                    tips_index++;
                    break;
                case 3:
                    changeSize(iv_pointD);
                    tv_tips.setText(R.string.tips4);
                    showInstruction(4);
                    setChangedProp(4);
                    tips_index++;
                    break;
                case 4:
                    // Fifth release: all targets are blanked and the published index goes back to
                    // 0.
                    tv_tips.setText("校准结束,点击任意位置退出");
                    showInstruction(5);
                    setChangedProp(0);
                    tips_index++;
                    break;
                case 5:
                    // tips_index stays 5 here, so this branch runs on each further release.
                    Intent intent = new Intent(mContext, PrecisionCheckActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // During steps 1 to 4 a press shows the "remove the pen" prompt with the step number
            // in the ready colour. Steps 0 and 5 leave the text unchanged.
            case MotionEvent.ACTION_DOWN:
                //down
                if (tips_index == 5 || tips_index == 0) {
                    // do nothing
                } else {
                    tv_tips.setText("请移开红外笔" + tips_index);
                    tv_tips.setTextColor(getResources().getColor(R.color.colorTextReady));
                }
                break;
            case MotionEvent.ACTION_UP:
                //up
                tv_tips.setTextColor(getResources().getColor(R.color.colorTextWaiting));
                sendMsg(tips_index);
                break;
        }
        // Returning true consumes ACTION_DOWN, which is needed for ACTION_UP of the same gesture
        // to reach this method.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setCalibrateModeProp(true);
    }

    @Override
    protected void onStop() {
        // Also runs when PrecisionCheckActivity covers this screen, so calibrate mode is "off"
        // during the precision check.
        setCalibrateModeProp(false);
        super.onStop();
    }

    /**
     * Each step blanks only the previous point, because earlier ones were already set to white.
     * Case 1 blanks B, C and D, and case 5 blanks all four.
     */
    private void showInstruction(int point) {
        switch (point) {
            case 1:
                iv_pointA.setBackgroundResource(R.mipmap.point_a);
                iv_pointB.setBackgroundColor(0xffffffff);
                iv_pointC.setBackgroundColor(0xffffffff);
                iv_pointD.setBackgroundColor(0xffffffff);
                break;
            case 2:
                iv_pointB.setBackgroundResource(R.mipmap.point_b);
                iv_pointA.setBackgroundColor(0xffffffff);
                break;
            case 3:
                iv_pointC.setBackgroundResource(R.mipmap.point_c);
                iv_pointB.setBackgroundColor(0xffffffff);
                break;
            case 4:
                iv_pointD.setBackgroundResource(R.mipmap.point_d);
                iv_pointC.setBackgroundColor(0xffffffff);
                break;
            case 5:
                iv_pointA.setBackgroundColor(0xffffffff);
                iv_pointB.setBackgroundColor(0xffffffff);
                iv_pointC.setBackgroundColor(0xffffffff);
                iv_pointD.setBackgroundColor(0xffffffff);
                break;
        }
    }

    private void setChangedProp(int index) {
        propSetter.setProp(PROP_SYS_ZALVEVAN_CHANGED, String.valueOf(index));
    }

    private void setCalibrateModeProp(boolean mode) {
        if (mode) {
            propSetter.setProp(PROP_CALIBRATE_MODE, "on");
        } else {
            propSetter.setProp(PROP_CALIBRATE_MODE, "off");
        }
    }

    /**
     * Doubles the view's layout width and height, for example 40x40 px to 80x80 px. Each point
     * passes through here once, when it becomes the current target.
     */
    private void changeSize(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        Log.d(TAG, "changeSize: " + layoutParams.width + "," + layoutParams.height);
        layoutParams.width = layoutParams.width * 2;
        layoutParams.height = layoutParams.height * 2;
        v.setLayoutParams(layoutParams);
    }
}
