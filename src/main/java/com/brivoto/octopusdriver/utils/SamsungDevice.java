/*
 * Returns null from all four AbstractDevice setting hooks (battery saver, auto-start, notification
 * and memory acceleration), so no component is supplied for any of them.
 */
package com.brivoto.octopusdriver.utils;

import android.content.ComponentName;

public class SamsungDevice extends AbstractDevice {

    @Override
    protected ComponentName componentForBatterySaverSetting() {
        return null;
    }

    @Override
    protected ComponentName componentForAutoStartSetting() {
        return null;
    }

    @Override
    protected ComponentName componentForNotificationSetting() {
        return null;
    }

    @Override
    protected ComponentName componentForMemoryAccelerationSetting() {
        return null;
    }

}
