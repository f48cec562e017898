/*
 * Stand-in for libGDX's Android backend (the OpenGL renderer can't run here): an activity whose
 * view for the listener is a plain view. The listener gets the life cycle that needs no drawing
 * surface (pause, resume, dispose); create and render, which need OpenGL, are not called.
 */
package com.badlogic.gdx.backends.android

import android.app.Activity
import android.content.Context
import android.view.View
import com.badlogic.gdx.ApplicationListener

class AndroidApplicationConfiguration {
    @JvmField
    var useAccelerometer = true
    @JvmField
    var useCompass = true
}

open class AndroidApplication : Activity() {
    private var listener: ApplicationListener? = null

    fun getContext(): Context = this

    fun initializeForView(listener: ApplicationListener, config: AndroidApplicationConfiguration): View {
        this.listener = listener
        return View(this)
    }

    override fun onResume() {
        super.onResume()
        listener?.resume()
    }

    override fun onPause() {
        listener?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        listener?.dispose()
        super.onDestroy()
    }
}
