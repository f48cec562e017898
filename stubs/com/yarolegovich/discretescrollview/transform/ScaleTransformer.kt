/*
 * Stand-in for DiscreteScrollView's ScaleTransformer (see DiscreteScrollView.kt): the centred
 * item at the maximum scale, the others down to the minimum as they move away.
 */
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs

class ScaleTransformer private constructor(private val maxScale: Float, private val minScale: Float) {

    /** [position] is the item's distance from the centre in item widths, from -1 to 1. */
    fun transformItem(item: View, position: Float) {
        val scale = maxScale - (maxScale - minScale) * abs(position)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var maxScale = 1f
        private val minScale = 0.8f

        fun setMaxScale(scale: Float) = apply { maxScale = scale }
        fun build() = ScaleTransformer(maxScale, minScale)
    }
}
