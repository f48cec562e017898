/*
 * Renders a plain JOIN on equality of two columns, e.g. "JOIN b on a.x = b.y".
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses

class InnerJoin(to: String, onFrom: String, onTo: String, where: Where? = null) : Join(to, "$onFrom = $onTo", where) {
    override fun toSqlPart(): String {
        return "JOIN $to on $onCondition"
    }
}
