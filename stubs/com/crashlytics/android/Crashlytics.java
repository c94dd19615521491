// Stand-in for the Crashlytics kit, which no registry here serves: handed to Fabric.with, which
// does nothing with it.
package com.crashlytics.android;

public class Crashlytics {
}
