/*
 * Stand-in for Sceneform (a renderer these machines lack): the scene graph of nodes is kept, the
 * update listeners are called for each frame, and nothing is drawn. Without a camera there is no
 * frame, so arFrame stays null.
 */
package com.google.ar.sceneform

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.ar.core.Anchor
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Light
import com.google.ar.sceneform.rendering.ModelRenderable

class FrameTime(val deltaSeconds: Float)

open class Node {
    val children = mutableListOf<Node>()
    var parent: Node? = null
        set(value) {
            field?.children?.remove(this)
            field = value
            value?.children?.add(this)
        }
    var localPosition = Vector3(0f, 0f, 0f)
    var localRotation = Quaternion(0f, 0f, 0f, 1f)
    var localScale = Vector3(1f, 1f, 1f)
    var renderable: ModelRenderable? = null
    var light: Light? = null
    var isEnabled = true
}

open class AnchorNode : Node() {
    var anchor: Anchor? = null
}

class Scene : Node() {
    val sunlight: Node? = Node().apply { light = Light.builder(Light.Type.DIRECTIONAL).build() }
    private val updateListeners = mutableListOf<OnUpdateListener>()

    fun interface OnUpdateListener {
        fun onUpdate(frameTime: FrameTime)
    }

    fun addOnUpdateListener(listener: OnUpdateListener) {
        updateListeners.add(listener)
    }

    fun addChild(node: Node) {
        node.parent = this
    }

    internal fun update(frameTime: FrameTime) = updateListeners.forEach { it.onUpdate(frameTime) }
}

class ArSceneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val scene = Scene()
    var session: Session? = null
        private set
    /** The latest camera frame; there is no camera here. */
    val arFrame: Frame? = null
    private val frame = object : Runnable {
        override fun run() {
            scene.update(FrameTime(FRAME_SECONDS))
            postDelayed(this, (FRAME_SECONDS * 1000).toLong())
        }
    }

    fun setupSession(session: Session?) {
        this.session = session
    }

    fun resume() {
        removeCallbacks(frame)
        post(frame)
    }

    fun pause() {
        removeCallbacks(frame)
    }

    private companion object {
        const val FRAME_SECONDS = 1 / 30f
    }
}
