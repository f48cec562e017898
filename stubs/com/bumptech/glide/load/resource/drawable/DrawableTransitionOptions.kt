/*
 * Stand-in for Glide's DrawableTransitionOptions (see Glide.kt): loads show without animation.
 */
package com.bumptech.glide.load.resource.drawable

class DrawableTransitionOptions private constructor() {
    companion object {
        @JvmStatic
        fun withCrossFade() = DrawableTransitionOptions()
    }
}
