/*
 * Shows a full-screen photo gallery. It reads a starting position and an array of item ids from
 * the launching intent, and turns each id into an XXLARGE picture URL through the shared image
 * manager. It then adds a gallery fragment opened at that position.
 */
package pl.norririo.bieszczadzki_park.screen.gallery

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.imageManager.ImageSize

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import pl.norririo.bieszczadzki_park.R
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder

class GalleryActivity : AppCompatActivity() {

    companion object {
        /**
         * Keys for the intent extras that callers must set before starting this activity.
         */
        const val POSITION = "POSITION"
        const val IDS = "IDS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        // Defaults to 0, the first photo, when the extra is absent.
        val positionInt = intent.getIntExtra(POSITION, 0)
        val idsArray = intent.getIntArrayExtra(IDS)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // gallery fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {

            val paths = mutableListOf<String>()
            // Paths keep the order of the ids array, so the position from the intent picks the
            // same item in both.
            idsArray.forEach { paths.add(TreespotApplication.imageManager.getItemPictureUrl(it, ImageSize.XXLARGE)) }

            val photoGallery = PhotoGalleryBuilder()
                .load(paths.toTypedArray())
                .setCurrentItem(positionInt)
                .build()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, photoGallery)
                .commit()

        }
    }
}
