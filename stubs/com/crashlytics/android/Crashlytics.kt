/*
 * Stand-in for Crashlytics (a crash-reporting service that can't be reached here); see Fabric.
 */
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
