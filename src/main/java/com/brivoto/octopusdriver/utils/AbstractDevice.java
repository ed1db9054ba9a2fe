package com.brivoto.octopusdriver.utils;

import android.content.ComponentName;

/**
 * A device maker's settings pages, each given as the component that opens it, or null when the
 * maker has none.
 */
public abstract class AbstractDevice {

    protected abstract ComponentName componentForBatterySaverSetting();

    protected abstract ComponentName componentForAutoStartSetting();

    protected abstract ComponentName componentForNotificationSetting();

    protected abstract ComponentName componentForMemoryAccelerationSetting();
}
