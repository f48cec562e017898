/*
 * Base Android application that, on startup, fills app-wide companion fields from the settings a
 * subclass supplies. Those fields are the application, settings, image manager and camera
 * defaults. onCreate initializes maps, then the database library, then the language and database
 * managers, then builds the image manager. Its last step stores the camera position and zoom. The
 * lazy camera values read that stored pair, so they must not be touched before onCreate finishes.
 */
package amistad.framework.pl.treespotframework.configuration

import amistad.framework.pl.treespotframework.imageManager.ImageManager
import amistad.framework.pl.treespotframework.router.ControlledRouter

import android.app.Application

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator

import pl.norririo.framework.database.DatabaseApplication
import pl.norririo.framework.database.configuration.AbstractApplicationSettings
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.language.LanguageManager
import pl.norririo.framework.database.main.DatabaseSettings

abstract class TreespotApplication : Application() {
    companion object {
        @JvmStatic
        lateinit var application: Application
        @JvmStatic
        lateinit var imageManager: ImageManager
        @JvmStatic
        val controlledRouter: ControlledRouter = ControlledRouter()
        @JvmStatic
        lateinit var settings: AbstractApplicationSettings
        @JvmStatic
        val defaultCameraUpdate: CameraUpdate by lazy {
            CameraUpdateFactory.newLatLngZoom(
                latLngToZoom.first,
                latLngToZoom.second
            )
        }
        @JvmStatic
        val cameraUpdateCreator: CameraUpdateCreator by lazy {
            CameraUpdateCreator(
                defaultCameraUpdate
            )
        }
        /**
         * Position and zoom level copied from the app settings at the end of onCreate.
         */
        lateinit var latLngToZoom : Pair<LatLng,Float>
    }

    /**
     * Read during onCreate, so an override must not depend on state set up later.
     */
    protected abstract val appSettings : AbstractApplicationSettings
    protected abstract val databaseSettings : List<DatabaseSettings>

    override fun onCreate() {
        super.onCreate()
        application = this
        // Must come before the language manager setup, which reads settings.defaultLocale.
        settings = appSettings
        MapsInitializer.initialize(this)
        // The language memory is kept in the library's preferences, so the library comes first.
        DatabaseApplication.getInstance(this to appSettings)
        LanguageManager.prepareInstance(application to settings.defaultLocale)
        DatabaseManager.prepareInstance(this to databaseSettings)
        // A value of -1 means there is no error drawable, so the placeholder is also used when
        // loading fails.
        val imageLoadPlaceHolder = if(appSettings.errorDrawable != -1) {
            appSettings.errorDrawable
        } else {
            appSettings.placeHolderDrawable
        }
        imageManager = prepareImageManager(
            appSettings.placeHolderDrawable,
            imageLoadPlaceHolder
        )
        latLngToZoom = appSettings.baseCameraUpdateIngredients
    }

    private fun prepareImageManager(
        placeHolderDrawable: Int,
        errorDrawable : Int
    ): ImageManager =
        ImageManager(placeHolderDrawable,errorDrawable)
}
