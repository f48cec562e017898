/*
 * Renders a LEFT OUTER JOIN on onFrom = onTo; any where is appended after it with AND.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses

class LeftOuterJoin(to: String, onFrom: String, onTo: String, where: Where? = null) : Join(to, "$onFrom = $onTo", where) {
    override fun toSqlPart(): String {
        return "LEFT OUTER JOIN $to on $onCondition"
    }
}
