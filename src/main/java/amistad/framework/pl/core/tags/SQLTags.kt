/*
 * Holds a shared string tag asking for a query to run again.
 */
package amistad.framework.pl.core.tags

interface SQLTags {
    companion object {

        val EXECUTE_QUERY_AGAIN = "executeQueryAgain"
    }
}
