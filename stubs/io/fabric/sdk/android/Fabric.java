// Stand-in for Fabric, which no registry serves here: it starts no kit and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * The empty body initializes nothing, unlike Fabric.with, which starts the kits it is given.
     */
    public static void with(Context context, Object... kits) {
    }
}
