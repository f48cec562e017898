/*
 * Gives each builder here a language code that follows the current locale of the prepared
 * LanguageManager instance.
 */
package pl.norririo.framework.database.sqlBuilder

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.framework.database.language.LanguageManager

abstract class BaseSqlBuilder : SqlBuilder() {
    override var language: String = "pl"
        get() = LanguageManager.preparedInstance.currentLocale.language
}
