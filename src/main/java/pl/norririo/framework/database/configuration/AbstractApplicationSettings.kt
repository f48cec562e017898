/*
 * Declares the app-wide settings that subclasses supply: offline map bounds and zoom range, the
 * start camera target and zoom, the intro activity, the locale, the placeholder drawable and
 * optional router settings.
 */
package pl.norririo.framework.database.configuration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.database.databaseManager.DatabaseManager
import java.util.Locale

abstract class AbstractApplicationSettings {

    abstract val offlineMapsBounds: LatLngBounds

    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>

    /**
     * Read anew from DatabaseManager.preparedInstance on every access, not cached.
     */
    open val baseUrl get() = DatabaseManager.preparedInstance.baseUrl

    open val minOfflineMapsZoom = 7

    open val maxOfflineMapsZoom = 14

    abstract val introActivityClass: Class<out Any>

    open val defaultLocale = Locale("pl")

    abstract val placeHolderDrawable: Int

    /**
     * When null, ColorParamMemory has no default palette and returns an empty list until one is
     * saved.
     */
    abstract val routerSettings: AbstractRouterSettings?

    open val errorDrawable get() = placeHolderDrawable
}
