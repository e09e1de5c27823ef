package com.cyvavik.umovandroid.util

/**
 * SQL text helpers.
 */
class SqlTextFormatter {

    companion object {

        /**
         * An ORDER BY that keeps the rows in the order of the given ids: the first id comes first and
         * rows whose filter column matches none of them come last. Example: filter "I.alternativeId"
         * and ids [b, a] give ORDER BY CASE I.alternativeId WHEN 'b' THEN 0 WHEN 'a' THEN 1 ELSE 2 END.
         * No ids give "".
         */
        fun formatSqlToOrderByReceivedIdsOrder(filter: String?, ids: Collection<*>?): String {
            if (filter.isNullOrBlank() || ids.isNullOrEmpty()) {
                return ""
            }
            val sql = StringBuilder("ORDER BY CASE ").append(filter)
            ids.forEachIndexed { index, id ->
                sql.append(" WHEN '").append(id.toString().replace("'", "''")).append("' THEN ").append(index)
            }
            sql.append(" ELSE ").append(ids.size).append(" END")
            return sql.toString()
        }
    }
}
