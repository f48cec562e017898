/*
 * Stand-in for Glide (not served here): loads a URL, file or resource into an ImageView with
 * placeholder and error images, or synchronously as a bitmap, drawable or file, and keeps
 * downloads in a disk cache in the app's cache folder. Written from this project's calls.
 */
package com.bumptech.glide

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import java.io.File

class Glide private constructor(context: Context) {
    /** Downloaded files, one per URL. */
    internal val diskCache = File(context.cacheDir, "image_manager_disk_cache")

    fun clearDiskCache() {
        diskCache.deleteRecursively()
    }

    companion object {
        @JvmStatic
        fun get(context: Context) = Glide(context.applicationContext ?: context)

        @JvmStatic
        fun with(context: Context) = RequestManager(context.applicationContext ?: context)

        @JvmStatic
        fun with(fragment: Fragment) = with(fragment.requireContext())

        @JvmStatic
        fun with(view: View) = with(view.context)
    }
}
