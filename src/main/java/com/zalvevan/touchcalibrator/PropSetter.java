package com.zalvevan.touchcalibrator;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Writes Android system properties. android.os.SystemProperties is hidden from apps, so it is
 * reached by reflection.
 */
public class PropSetter {

    private static String TAG = "zalvevan";

    public void setProp(String key, String value) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method set = systemProperties.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            Log.e(TAG, "setProp: " + key + "=" + value, e);
        }
    }
}
