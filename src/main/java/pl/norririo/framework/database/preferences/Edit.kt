/*
 * Runs a block of preference changes between begin and end, aborting the edit and rethrowing if
 * any step fails.
 */
package pl.norririo.framework.database.preferences

fun <P : Preferences> P.edit(blocking: Boolean = false, editions: P.() -> Unit) {
    beginEdit(blocking)
    try {
        editions()
        endEdit()
    } catch (e: Throwable) {
        abortEdit()
        throw e
    }
}
