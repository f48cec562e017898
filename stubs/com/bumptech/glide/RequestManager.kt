/*
 * Stand-in for Glide's RequestManager (see Glide.kt).
 */
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class RequestManager internal constructor(private val context: Context) {
    fun asBitmap() = RequestBuilder(context, Bitmap::class.java)

    fun asDrawable() = RequestBuilder(context, Drawable::class.java)

    fun load(model: Any?) = asDrawable().load(model)
}
