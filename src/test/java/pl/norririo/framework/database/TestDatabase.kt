package pl.norririo.framework.database

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import dataserver.DataServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.database.configuration.AbstractApplicationSettings
import pl.norririo.framework.database.configuration.AbstractRouterSettings
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.language.LanguageManager
import pl.norririo.framework.database.main.DatabaseSettings
import pl.norririo.framework.database.updater.DatabaseUpdater
import java.io.File
import java.util.Locale

/** Prepares the data layer as an application does, against the data server stand-in. */
object TestDatabase {
    object Settings : AbstractApplicationSettings() {
        override val offlineMapsBounds = LatLngBounds(LatLng(49.06, 22.70), LatLng(49.08, 22.76))
        override val baseCameraUpdateIngredients = LatLng(49.07, 22.72) to 10f
        override val introActivityClass: Class<out Any> = Any::class.java
        override val placeHolderDrawable = 0
        override val routerSettings = object : AbstractRouterSettings() {
            override val segmentColorParamId = 2
        }
    }

    val bundledData = File("src/main/assets/database.json")

    fun startServer(data: File = bundledData): DataServer =
            DataServer(0, data, File("stubs/dataserver/colors.json")).start()

    /** Starts the stand-in and points the app's settings at it; before the application is created. */
    fun startServerForApp(): DataServer = startServer().also {
        System.setProperty("serverUrl", it.url)
        System.setProperty("internetCheckUrl", it.url)
        System.setProperty("tileServerUrl", it.url + "tiles/%s/")
    }

    /** A test class's server for the app: started before its tests, stopped after them. */
    class ServerForApp : ExternalResource() {
        private lateinit var server: DataServer
        override fun before() { server = startServerForApp() }
        override fun after() = server.stop()
    }

    /** A fresh install: the schema of both files is built and the current one is filled from the assets. */
    fun install(serverUrl: String): DatabaseManager {
        val application: Application = RuntimeEnvironment.getApplication()
        DatabaseApplication.getInstance(application to Settings)
        LanguageManager.createNewInstance(application to Locale("pl"))
        val manager = DatabaseManager.createNewInstance(application to listOf(DatabaseSettings(dataBaseVersion = 9, apiBaseAddress = serverUrl)))
        manager.workerDatabase.structureReady.blockingFirst()
        DatabaseUpdater(manager.currentDatabase).updateFromAssets().blockingAwait()
        return manager
    }
}
