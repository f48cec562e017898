/*
 * Keeps the app locale in step with a stored preference and limits it to a fixed set of language
 * codes. The companion SingletonHolder creates the single instance, and its init block applies the
 * saved code, or Polish when none is stored. Every change goes through setCurrentLocale. It picks
 * the locale, sets the JVM default, updates the given context's resources and writes the chosen
 * code back to preferences.
 */
package pl.norririo.framework.database.language

import amistad.framework.pl.core.singleton.SingletonHolder

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import pl.norririo.framework.database.DatabaseApplication
import pl.norririo.framework.database.preferences.Preferences

class LanguageManager private constructor(pair: Pair<Context, Locale>) : Preferences(
    PREFERENCES_NAME,
    DatabaseApplication.application.applicationContext
) {

    private val context = pair.first

    lateinit var currentLocale: Locale
    private val defaultLocale = Locale(Language.Pl)
    /**
     * Membership is checked by language code only, so any country or variant part of a requested
     * locale is ignored in the check.
     */
    private var supportedLocales: List<Locale> = Language.languages.map { Locale(it) }
    /**
     * The value is read and written through StringPref under LOCALE_KEY, falling back to the
     * default locale's language.
     */
    private var localeFromMemory: String by StringPref(LOCALE_KEY, defaultLocale.language)

    init {
        println("SETTING CURRENT LOCALE FOR $localeFromMemory")
        // This runs after the property initializers above, so supportedLocales and the stored
        // preference are already available.
        setCurrentLocale(context, Locale(localeFromMemory))
    }

    fun setLanguage(context: Context, @SupportedLanguages language: String) {
        val locale = Locale(language)
        setCurrentLocale(context, locale)
    }

    // Falls back to the default locale when the requested language is not supported
    fun setCurrentLocale(context: Context, currentLocale: Locale) {
        // For example, Locale("en", "US") has language "en" and is accepted, keeping its country;
        // "it" is not listed, so it becomes "pl".
        if (supportedLocales.any { it.language == currentLocale.language }) {
            this.currentLocale = currentLocale
        } else {
            this.currentLocale = defaultLocale
        }
        Locale.setDefault(this.currentLocale)
        val configuration = Configuration()
        configuration.locale = this.currentLocale
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        println("SET LANGUAGE FOR ${this.currentLocale.language}")
        // The resolved language is stored, not the requested one, so an unsupported request
        // persists "pl".
        localeFromMemory = this.currentLocale.language
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SupportedLanguages

    companion object : SingletonHolder<LanguageManager, Pair<Context, Locale>>(::LanguageManager) {

        private const val PREFERENCES_NAME = "language_memory"
        private const val LOCALE_KEY = "locale_key"
    }

    interface Language {
        companion object {
            const val Pl = "pl"
            const val En = "en"
            const val De = "de"
            const val Cz = "cz"
            const val Cs = "cs"
            const val Fr = "fr"
            const val Ru = "ru"
            const val Sk = "sk"
            val languages = listOf(Pl, En, De, Cz, Cs, Fr, Ru, Sk)
        }
    }
}
