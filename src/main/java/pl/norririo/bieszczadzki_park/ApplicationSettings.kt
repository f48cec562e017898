/*
 * Hands the framework this app's settings: router, offline map area, start camera, placeholder
 * image and intro screen, plus non-override ids and parameters.
 */
package pl.norririo.bieszczadzki_park

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.bieszczadzki_park.screen.intro.IntroActivity
import pl.norririo.framework.database.configuration.AbstractApplicationSettings
import pl.norririo.framework.database.configuration.AbstractRouterSettings

object ApplicationSettings : AbstractApplicationSettings() {
    override val routerSettings: AbstractRouterSettings = RouterSettings

    /**
     * The southwest corner comes first, then the northeast one, and both coordinates grow from the
     * first to the second.
     */
    override val offlineMapsBounds = LatLngBounds(
            LatLng(50.0116, 19.8564), LatLng(50.1046, 20.0828))


    /**
     * Pairs a map position with the float 6f.
     */
    override val baseCameraUpdateIngredients = LatLng(52.54, 20.071552) to 6f

    override val placeHolderDrawable = R.drawable.no_photo

    val countryParam = 1 to "COUNTRY"
    val ukraineParamValue = 3

    override val introActivityClass: Class<*> = IntroActivity::class.java

    val dworekDetailId = 466
    val cerkiewDetailId = 467
    val articleCategoryId = 5
}
