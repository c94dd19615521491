// Stand-in for the Fabric SDK, which no registry here serves: the crash-reporting service is not
// rebuilt, so with() starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
