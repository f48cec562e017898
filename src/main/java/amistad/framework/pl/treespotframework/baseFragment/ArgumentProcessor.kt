/*
 * Binds argument-bundle keys to callbacks, grouped by the type the value is read as. Callers
 * register pairs inside connections { } and then call process. process invokes each callback whose
 * key is present, passing the value and savedInstanceState. Groups run in a fixed order (string,
 * parcelable, boolean, category, int, id list, multimedia), and callbacks within a group run in
 * registration order.
 */
package amistad.framework.pl.treespotframework.baseFragment

import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.extensions.getMultimedia

import android.os.Bundle
import android.os.Parcelable

import kotlin.reflect.KFunction

import pl.norririo.framework.database.types.CategoryType

class ArgumentProcessor(private val savedInstanceState: Bundle?, private val arguments: Bundle) {

    /**
     * Each list keeps key–function pairs as added; duplicate keys are allowed and each one is
     * invoked.
     */
    private val stringConnections = mutableListOf<Pair<String, KFunction<Unit>>>()
    private val intConnections = mutableListOf<Pair<String, KFunction<Unit>>>()
    private val categoryTypesConnections = mutableListOf<Pair<String, KFunction<Unit>>>()
    private val sqlBuilderConnections = mutableListOf<Pair<String, KFunction<Unit>>>()
    private val booleanConnections = mutableListOf<Pair<String, KFunction<Unit>>>()
    private val idListConnections = mutableListOf<Pair<String, KFunction<Unit>>>()
    private val multimediaConnections = mutableListOf<Pair<String, KFunction<Unit>>>()

    fun process() {
        stringConnections.forEach {
            // The cast does not check parameter types, so a function with mismatched types fails
            // only when invoked. An absent key skips the callback.
            if (arguments.containsKey(it.first)) (it.second as (String, Bundle?) -> Unit)(arguments.getString(it.first), savedInstanceState)
        }
        sqlBuilderConnections.forEach {
            if (arguments.containsKey(it.first)) (it.second as (Parcelable, Bundle?) -> Unit)(arguments.getParcelable(it.first), savedInstanceState)
        }
        booleanConnections.forEach {
            if (arguments.containsKey(it.first)) (it.second as (Boolean, Bundle?) -> Unit)(arguments.getBoolean(it.first), savedInstanceState)
        }
        categoryTypesConnections.forEach { stringPair ->
            if (arguments.containsKey(stringPair.first)) {
                // The category is stored as a string and converted with CategoryType.fromString
                // before dispatch.
                val string = arguments.getString(stringPair.first)
                (stringPair.second as (CategoryType, Bundle?) -> Unit)(CategoryType.fromString(string), savedInstanceState)
            }
        }
        intConnections.forEach {
            if (arguments.containsKey(it.first)) (it.second as (Int, Bundle?) -> Unit)(arguments.getInt(it.first), savedInstanceState)
        }
        idListConnections.forEach {
            if (arguments.containsKey(it.first)) (it.second as (ArrayList<Int>, Bundle?) -> Unit)(arguments.getIntegerArrayList(it.first), savedInstanceState)
        }
        multimediaConnections.forEach {
            // The key only decides whether to call; the value comes from getMultimedia() on the
            // whole bundle. The !! throws if that returns null.
            if (arguments.containsKey(it.first)) (it.second as (Multimedia, Bundle?) -> Unit)(arguments.getMultimedia()!!, savedInstanceState)
        }
    }

    /**
     * Runs block with this processor as receiver and returns it, so process() can be chained right
     * after.
     */
    fun connections(block: ArgumentProcessor.() -> Unit) = this.apply {
        block()
    }

    fun addStringConnection(connection: Pair<String, KFunction<Unit>>) {
        stringConnections.add(connection)
    }

    fun addIntConnection(connection: Pair<String, KFunction<Unit>>) {
        intConnections.add(connection)
    }

    fun addCategoryTypeConnection(connection: Pair<String, KFunction<Unit>>) {
        categoryTypesConnections.add(connection)
    }

    fun addSqlBuilderConnection(connection: Pair<String, KFunction<Unit>>) {
        sqlBuilderConnections.add(connection)
    }

    fun addBooleanConnection(connection: Pair<String, KFunction<Unit>>) {
        booleanConnections.add(connection)
    }

    fun addIdListConnection(connection: Pair<String, KFunction<Unit>>) {
        idListConnections.add(connection)
    }

    fun addMultimediaConnection(connection: Pair<String, KFunction<Unit>>) {
        multimediaConnections.add(connection)
    }
}
