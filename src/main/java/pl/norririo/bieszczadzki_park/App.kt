package pl.norririo.bieszczadzki_park

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.extensions.isDevelop
import amistad.framework.pl.treespotframework.configuration.TreespotApplication

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

import pl.norririo.framework.database.configuration.AbstractApplicationSettings
import pl.norririo.framework.database.main.DatabaseSettings

@Generated(isImplementedInPlugin = false)
class App : TreespotApplication() {
    override val databaseSettings = listOf(
            DatabaseSettings(dataBaseVersion = 9, apiBaseAddress = System.getProperty("serverUrl") ?: "https://atlas.example/"))

    override val appSettings: AbstractApplicationSettings = ApplicationSettings

    override fun onCreate() {
        super.onCreate()
        if (!isDevelop())
            Fabric.with(this, Crashlytics())
    }
}
