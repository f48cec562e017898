/*
 * Stand-in for ARCore (a camera and tracking service these machines lack): a session that
 * configures and runs but sees no camera frames, so no image is ever tracked.
 */
package com.google.ar.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap

class ArCoreApk private constructor() {
    enum class InstallStatus { INSTALLED, INSTALL_REQUESTED }

    /** There is nothing to install for the stand-in. */
    fun requestInstall(activity: Activity, userRequestedInstall: Boolean) = InstallStatus.INSTALLED

    companion object {
        private val instance = ArCoreApk()

        @JvmStatic
        fun getInstance() = instance
    }
}

class Session(val context: Context) {
    var config: Config? = null
        private set
    var isResumed = false
        private set

    fun configure(config: Config) {
        this.config = config
    }

    fun resume() {
        isResumed = true
    }

    fun pause() {
        isResumed = false
    }
}

class Config(val session: Session) {
    enum class UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }
    enum class FocusMode { FIXED, AUTO }

    var updateMode = UpdateMode.BLOCKING
    var focusMode = FocusMode.FIXED
    var augmentedImageDatabase: AugmentedImageDatabase? = null
}

/** The images to look for, by name. */
class AugmentedImageDatabase(val session: Session) {
    val images = linkedMapOf<String, Bitmap>()

    fun addImage(name: String, bitmap: Bitmap): Int {
        images[name] = bitmap
        return images.size - 1
    }
}

enum class TrackingState { TRACKING, PAUSED, STOPPED }

interface Trackable {
    val trackingState: TrackingState
}

/** A position in metres. */
class Pose(private val x: Float, private val y: Float, private val z: Float) {
    fun tx() = x
    fun ty() = y
    fun tz() = z

    companion object {
        @JvmStatic
        fun makeTranslation(x: Float, y: Float, z: Float) = Pose(x, y, z)
    }
}

class Anchor(val pose: Pose)

class AugmentedImage(val name: String, override val trackingState: TrackingState, val centerPose: Pose) : Trackable {
    fun createAnchor(pose: Pose) = Anchor(pose)
}

/** A camera frame and what changed in it. */
class Frame(private val updatedTrackables: Collection<Trackable>) {
    fun <T : Trackable> getUpdatedTrackables(type: Class<T>): Collection<T> = updatedTrackables.filterIsInstance(type)
}
