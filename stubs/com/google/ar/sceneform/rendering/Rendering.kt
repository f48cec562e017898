/*
 * Stand-in for Sceneform's renderables and lights (see Sceneform.kt): a model is its source file's
 * bytes, read from the assets; nothing is drawn.
 */
package com.google.ar.sceneform.rendering

import android.content.Context
import android.net.Uri
import java.util.concurrent.CompletableFuture

class Color(val argb: Int)

class Light private constructor(val type: Type, val color: Color?, val shadowCastingEnabled: Boolean) {
    enum class Type { DIRECTIONAL, POINT, SPOTLIGHT }

    var intensity = 1f

    class Builder internal constructor(private val type: Type) {
        private var color: Color? = null
        private var shadowCasting = false

        fun setColor(color: Color) = apply { this.color = color }
        fun setShadowCastingEnabled(enabled: Boolean) = apply { shadowCasting = enabled }
        fun build() = Light(type, color, shadowCasting)
    }

    companion object {
        @JvmStatic
        fun builder(type: Type) = Builder(type)
    }
}

class ModelRenderable private constructor(val source: ByteArray) {

    class Builder internal constructor() {
        private var context: Context? = null
        private var source: Uri? = null

        fun setRegistryId(registryId: Any) = this
        fun setSource(context: Context, source: Uri) = apply { this.context = context; this.source = source }

        /** Reads the model file from the assets in the background. */
        fun build(): CompletableFuture<ModelRenderable> = CompletableFuture.supplyAsync {
            ModelRenderable(context!!.assets.open(source.toString()).use { it.readBytes() })
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
