/*
 * Holds a table name, a string array, and rows of untyped values.
 */
package pl.norririo.framework.database.updater.download

data class UpdateModel(
    val table: String,
    val structure: Array<String>,
    val data: Array<Array<Any>>
)
