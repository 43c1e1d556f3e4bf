package com.zalvevan.touchcalibrator;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened when the precision check passes.
 */
public class MainActivity extends AppCompatActivity {
}
