/*
 * Stand-in for Fabric (a crash-reporting service that can't be reached here): it keeps the kits
 * it is started with and reports nothing.
 */
package io.fabric.sdk.android

import android.content.Context

open class Kit

class Fabric private constructor(val kits: List<Kit>) {
    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Kit) = Fabric(kits.toList())
    }
}
