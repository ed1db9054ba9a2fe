/*
 * Supplies fixed ComponentName targets for the battery-saver and notification screens to the
 * AbstractDevice hooks, and returns null from the auto-start and memory-acceleration hooks.
 */
package com.brivoto.octopusdriver.utils;

import android.content.ComponentName;

public class OppoDevice extends AbstractDevice {
    @Override
    protected ComponentName componentForBatterySaverSetting() {
        return new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
    }

    @Override
    protected ComponentName componentForNotificationSetting() {
        return new ComponentName("com.coloros.notificationmanager", "com.coloros.notificationmanager.NotificationCenterActivity");
    }
    @Override
    protected ComponentName componentForAutoStartSetting() {
        // Null here means no component is given for this setting.
        return null;
    }

    @Override
    protected ComponentName componentForMemoryAccelerationSetting() {
        return null;
    }

}
