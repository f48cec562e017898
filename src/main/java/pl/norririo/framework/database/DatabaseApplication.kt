/*
 * Holds the Application and settings the database library needs, in a singleton built from a pair
 * of them. The static accessors only work once that instance exists.
 */
package pl.norririo.framework.database

import amistad.framework.pl.core.singleton.SimpleSingletonHolder
import android.app.Application
import pl.norririo.framework.database.configuration.AbstractApplicationSettings
import pl.norririo.framework.database.exception.LibraryNotInitializedException

class DatabaseApplication private constructor(pair: Pair<Application, AbstractApplicationSettings>) {
    companion object : SimpleSingletonHolder<DatabaseApplication, Pair<Application, AbstractApplicationSettings>>(::DatabaseApplication) {
        private var tempApplication: Application? = null
        private var tempSettings: AbstractApplicationSettings? = null

        val application: Application
            get() = tempApplication ?: throw LibraryNotInitializedException()
        val settings: AbstractApplicationSettings
            get() = tempSettings ?: throw LibraryNotInitializedException()
    }

    /**
     * Copies the pair into the companion's fields, which makes application and settings readable.
     * Until this runs, both getters throw LibraryNotInitializedException.
     */
    init {
        tempApplication = pair.first
        tempSettings = pair.second
    }
}
