package amistad.framework.pl.treespotframework.entities.abstractEntities

import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.entities.Multimedia

import com.google.android.gms.maps.model.LatLng

import java.util.Date

import pl.norririo.framework.database.types.CategoryType

/**
 * Class contain item informations
 */
abstract class AbstractItem(
        override var id: Int = 0,
        override var categoryId: Int = 0,
        var parentId: Int = 0,
        override var position: LatLng? = LatLng(0.0, 0.0),
        var postalCode: String = "",
        var www: String = "",
        var email: String = "",
        override var recommended: Int = 0,
        override var name: String = "",
        override var address: String = "",
        var city: String = "",
        override var hasPhoto: Boolean = false,
        var dateExpire: Date? = null,
        var dateModify: Date? = null,
        var dateAdd: Date? = null,
        var phone: String = "",
        var description: String = "",
        var categoryType: CategoryType = CategoryType.ERROR,
        var dateEnd: Date? = null,
        var dateStart: Date? = null,
        var objectId: Int = 0,
        var categoriesIds: List<ItemCategory> = listOf(),
        var multimediaList: List<Multimedia> = listOf()
) : AbstractSimpleItem(id = id)
