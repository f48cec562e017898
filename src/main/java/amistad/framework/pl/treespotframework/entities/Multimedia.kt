package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.database.types.MultimediaType

/** A photo, panorama, sound or video of an item; data is its file name or video id. */
@Parcelize
class Multimedia(override val id: Int, var author: String = "", var data: String = "", var itemId: Int = 0,
                 var type: MultimediaType = MultimediaType.ERROR) : Entity(id) {

    /** The address of its image in the size given, on the data server. */
    fun getUrl(size: ImageSize): String = TreespotApplication.imageManager.getItemPictureUrl(id, size)

    /** Whether it is a photo (an old one included); a photo is also handed to the block. */
    fun isPhoto(block: (Multimedia) -> Unit = {}): Boolean =
            (type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO).also { if (it) block(this) }

    val isPanorama: Boolean get() = type == MultimediaType.PANORAMA
}
