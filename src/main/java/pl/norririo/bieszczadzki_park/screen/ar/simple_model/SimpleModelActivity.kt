/*
 * Shows a libGDX-rendered 3D model, either the DWOREK or the CERKIEW one, chosen by a string extra
 * in the launching intent. create turns a Renderer.ModelType into that extra and starts the
 * activity. onCreate reads the extra back and fills the description, preview image and info button
 * for the chosen building. It then passes the matching .g3db asset path to a SimpleRenderer, whose
 * view goes into the layout container; the progress overlay stays until the renderer reports the
 * model loaded.
 */
package pl.norririo.bieszczadzki_park.screen.ar.simple_model

import amistad.framework.pl.treespotframework.extensions.putItemId
import amistad.framework.pl.treespotframework.extensions.startWithBundle

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration


import pl.norririo.bieszczadzki_park.ApplicationSettings
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.ar.libgdx.Renderer
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity

class SimpleModelActivity : AndroidApplication() {

    companion object {
        const val MODEL_TYPE = "MODEL_TYPE"
        const val DWOREK = "DWOREK"
        const val CERKIEW = "CERKIEW"

        /**
         * NONE has no model of its own and opens DWOREK; the extra written here must equal what
         * onCreate compares against.
         */
        fun create(context: Context, modelType: Renderer.ModelType) {
            val bundle = Bundle()

            val type = when (modelType) {
                Renderer.ModelType.HOUSE -> DWOREK
                Renderer.ModelType.CHURCH -> CERKIEW
                Renderer.ModelType.NONE -> DWOREK
            }

            bundle.putString(MODEL_TYPE, type)

            context.startWithBundle(bundle, SimpleModelActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ar)
        val description = findViewById<TextView>(R.id.description)
        val infoButton = findViewById<View>(R.id.info_button)
        val modelView = findViewById<ImageView>(R.id.model_view)

        val container = findViewById<FrameLayout>(R.id.ar_container)

        // Only an exact CERKIEW value selects the CERKIEW text, image, detail id and model; any
        // other value, DWOREK included, takes the else branch.
        val filename = if (intent.extras.getString(MODEL_TYPE) == CERKIEW) {
            description.text = getString(R.string.tmp_cerkiew)

            // The button opens ItemDetailActivity for the item id that ApplicationSettings holds
            // for this building.
            infoButton.setOnClickListener {
                startWithBundle(Bundle().putItemId(ApplicationSettings.cerkiewDetailId), ItemDetailActivity::class.java)
            }

            modelView.setImageResource(R.drawable.cerkiew)

            "ar/cerkiew.g3db"
        } else {
            description.text = getString(R.string.tmp_dworek)

            infoButton.setOnClickListener {
                startWithBundle(Bundle().putItemId(ApplicationSettings.dworekDetailId), ItemDetailActivity::class.java)
            }

            modelView.setImageResource(R.drawable.dworek)

            "ar/dworek.g3db"
        }

        // Accelerometer and compass input are turned off in the libGDX backend for this view.
        val config = AndroidApplicationConfiguration()
        config.useAccelerometer = false
        config.useCompass = false

        // The rendering view is built after the branch because the renderer needs the chosen file
        // name.
        val view = initializeForView(SimpleRenderer(filename, object : SimpleRenderer.OnModelLoaded {
            override fun onLoaded() {
                // Android views may only be changed on the UI thread, so hiding the overlay is
                // posted there whatever thread calls onLoaded.
                runOnUiThread {
                    findViewById<ConstraintLayout>(R.id.progress).visibility = View.GONE
                }
            }
        }), config)

        container.addView(view)
    }
}
