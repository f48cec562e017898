/*
 * Renders a join with empty ON text, so any where becomes its ON.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses

class CrossJoin(to: String, where: Where? = null) : Join(to, "", where) {
    override fun toSqlPart(): String {
        return "CROSS JOIN $to"
    }
}
