package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-report SDK's entry point: it accepts the kits and does nothing.
 */
public class Fabric {

    /**
     * Returns void here; Fabric's own with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
