/*
 * Shows Sceneform 3D models on top of recognised printed markers. onResume makes sure the AR
 * runtime is installed, then creates one Session, configures it with a four-image marker database
 * and resumes it with the scene view; onPause pauses only the view. The scene's update listener
 * calls onUpdateFrame on each frame. Once a marker has been tracked long enough, that method
 * attaches a single model node to it, picked by the marker's database name.
 */
package pl.norririo.bieszczadzki_park.screen.ar.sceneform

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.google.ar.core.ArCoreApk
import com.google.ar.core.AugmentedImage
import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.FrameTime

import com.google.ar.sceneform.ArSceneView

import pl.norririo.bieszczadzki_park.R

class SceneformActivity : AppCompatActivity() {
    private var session: Session? = null
    /**
     * Passed negated to requestInstall, so the install may be requested by the user until an
     * INSTALLED status has been seen.
     */
    private var installRequested: Boolean = false
    /**
     * Set whenever a new session is created, so configuration and setupSession run once per
     * session rather than on every resume.
     */
    private var shouldConfigureSession = false
    /**
     * Once true, onUpdateFrame adds no further nodes.
     */
    private var imageAdded = false
    /**
     * Counts tracked-image updates rather than frames: two markers tracked in one frame add two.
     */
    private var frameCount = 0
    private val arScene by lazy { findViewById<ArSceneView>(R.id.ar_scene) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sceneform)

        with(arScene.scene) {
            addOnUpdateListener { onUpdateFrame(it) }
        }
        with(arScene.scene) {
            sunlight?.isEnabled = true
        }
        with(arScene.scene) {
            sunlight?.light?.intensity = 1f
        }
    }

    override fun onResume() {
        super.onResume()

        // A session is built only when none exists, which includes the case where a failed resume
        // below has cleared it.
        if (session == null) {
            try {
                val status = ArCoreApk.getInstance().requestInstall(this, !installRequested)

                when (status) {
                    ArCoreApk.InstallStatus.INSTALLED -> installRequested = true
                    // The install runs first; the session is made on the resume after it.
                    ArCoreApk.InstallStatus.INSTALL_REQUESTED -> return
                }

            } catch (e: Throwable) {
                // Without the AR runtime no session can be made.
                e.printStackTrace()
                return
            }
            session = Session(this)

            shouldConfigureSession = true
        }
        if (shouldConfigureSession) {
            configureSession(session!!)
            shouldConfigureSession = false

            arScene.setupSession(session)
        }

        // If resuming fails, the session is dropped, so the next onResume builds and configures a
        // fresh one.
        try {
            session?.resume()

            arScene.resume()

        } catch (e: Throwable) {
            session = null

        }
    }

    override fun onPause() {
        super.onPause()

        arScene.pause()
    }

    private fun onUpdateFrame(frameTime: FrameTime) {

        val frame = arScene.arFrame
        // When no AR frame is available, an empty list is used and the loop does nothing.
        val augmentedImages: Collection<AugmentedImage> = frame?.getUpdatedTrackables(AugmentedImage::class.java) ?: emptyList()

        for (augmentedImage in augmentedImages) {

            if (augmentedImage.trackingState == TrackingState.TRACKING) {
                frameCount += 1
                // Example: with one marker tracked in every frame, the node is added on the 100th
                // tracked update, after which imageAdded blocks all later additions.
                if (frameCount % 100 == 0 && !imageAdded) {

                    // The keys must match the names registered in configureSession; an unknown
                    // name falls back to the church node.
                    val node = when (augmentedImage.name) {
                        "marker_dworek_1" -> HouseMapNode(this, "dworek.sfb")
                        "marker_dworek_2" -> HouseNode(this, "dworek.sfb")
                        "marker_cerkiew_1" -> ChurchMapNode(this, "cerkiew.sfb")
                        "marker_cerkiew_2" -> ChurchNode(this, "cerkiew.sfb")
                        else -> ChurchNode(this, "cerkiew.sfb")
                    }

                    // setImage is called only on API 24 (N) and above; on older devices the node
                    // is added without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        node.setImage(augmentedImage)
                    }

                    arScene.scene.addChild(node)

                    imageAdded = !imageAdded
                }
            }
        }
    }

    /**
     * Registers the four marker images under the names onUpdateFrame switches on, then applies the
     * config; this has to run before the session is handed to arScene in onResume.
     */
    private fun configureSession(session: Session) {
        val config = Config(session)
        val imageDatabase = AugmentedImageDatabase(session)

        setupAugmentedImage(config, imageDatabase, "marker_cerkiew_1.png", "marker_cerkiew_1")
        setupAugmentedImage(config, imageDatabase, "marker_cerkiew_2.png", "marker_cerkiew_2")
        setupAugmentedImage(config, imageDatabase, "marker_dworek_1.png", "marker_dworek_1")
        setupAugmentedImage(config, imageDatabase, "marker_dworek_2.png", "marker_dworek_2")

        config.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
        config.focusMode = Config.FocusMode.AUTO

        session.configure(config)
    }

    private fun setupAugmentedImage(config: Config, db: AugmentedImageDatabase, fileName: String, name: String) {
        val bitmap = loadAugmentedImage(fileName)

        // An unloadable asset is skipped. The database is set on the config only after an image
        // loads, so if none loads the config keeps its own database.
        if (bitmap != null) {
            db.addImage(name, bitmap)
            config.augmentedImageDatabase = db
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the exception is swallowed, and
     * decodeStream itself yields null for data it cannot read.
     */
    private fun loadAugmentedImage(fileName: String): Bitmap? {
        try {
            return BitmapFactory.decodeStream(assets.open(fileName))
        } catch (e: Throwable) {
        }
        return null
    }
}
