/*
 * Builds a comma-joined SELECT list; the text builds up across calls until clearSelect resets it.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators

class SelectCreator {
    private var select = "SELECT "
    private fun addToSelect(part: String) {
        select += "$part,"
    }

    fun createSelect(columns: Collection<String>): String {
        columns.forEach { column ->
            addToSelect(column)
        }
        // With no columns there is no comma to drop, and "SELECT " is returned with its trailing
        // space.
        if(select.endsWith(",")) {
            select = select.dropLast(1)
        }
        return select
    }

    fun clearSelect() {
        select = "SELECT "
    }
}
