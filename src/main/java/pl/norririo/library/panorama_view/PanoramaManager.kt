package pl.norririo.library.panorama_view

import android.content.Context
import android.content.pm.PackageManager

object PanoramaManager {
    /** The panorama turns with the device only where it has a gyroscope. */
    @JvmStatic
    fun isDeviceSupported(context: Context) =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
}
