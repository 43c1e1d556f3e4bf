/*
 * Starting screen for calibration, with one button that opens CalibrateActivity and one that
 * closes this screen. Both buttons grow by 10% while focused, through Utils.viewChange, and the
 * calibrate button gets focus first. A touch that reaches the activity outside the buttons tints
 * the background green while pressed and white again on release.
 */
package com.zalvevan.touchcalibrator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class CameraAreaCheckActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_camera_check_calibrate, btn_camera_check_exit;
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_area_check);

        initView();
    }

    private void initView() {
        btn_camera_check_calibrate = findViewById(R.id.btn_camera_check_calibrate);
        btn_camera_check_exit = findViewById(R.id.btn_camera_check_exit);
        rl_back = findViewById(R.id.rl_back);

        btn_camera_check_calibrate.setOnClickListener(this);
        btn_camera_check_exit.setOnClickListener(this);
        btn_camera_check_calibrate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
            }
        });
        btn_camera_check_exit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
            }
        });
        // Gives the calibrate button initial focus, so key navigation starts there and its
        // enlarged state shows at once.
        btn_camera_check_calibrate.requestFocus();
    }


    @Override
    public void onClick(View v) {
        // One listener serves both buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_camera_check_calibrate:
                Intent i = new Intent(this, CalibrateActivity.class);
                startActivity(i);
                break;
            case R.id.btn_camera_check_exit:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a child view arrive here; returning true keeps the
        // ACTION_UP of the same gesture coming.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //down
                rl_back.setBackgroundColor(Color.parseColor("#a6e889"));
                break;
            case MotionEvent.ACTION_UP:
                //up
                rl_back.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
        }
        return true;
    }
}
