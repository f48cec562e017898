/*
 * Extends trip conversion with two extra columns for the country parameter, a text value and an id
 * value, and stores them together as a pair in the trip's params.
 */
package pl.norririo.bieszczadzki_park.database

import amistad.framework.pl.treespotframework.converters.TripConverter
import amistad.framework.pl.treespotframework.entities.Trip

import android.database.Cursor

import pl.norririo.bieszczadzki_park.ApplicationSettings

class CountryTripConverter : TripConverter() {
    /**
     * These columns come after the base columns and must stay in the same order as the reads in
     * convert.
     */
    override fun getColumns(): MutableList<String> = super.getColumns().apply {
        add(ApplicationSettings.countryParam.second)
        add(ApplicationSettings.countryParam.second + "_value")
    }

    override fun convert(cursor: Cursor, entity: Trip): Int {
        // Reading continues at the index the base converter returns.
        var index = super.convert(cursor, entity)
        var textValue = ""
        var idValue = -1
        isCorrect(indexes[index++]) { textValue = cursor.getString(it) }
        isCorrect(indexes[index++]) { idValue = cursor.getInt(it) }
        // The pair is stored only when both reads succeeded, that is when the id is not -1 and the
        // text is not empty.
        if (idValue != -1 && textValue.isNotEmpty()) entity.params[ApplicationSettings.countryParam.second] = idValue to textValue
        return index
    }
}
