/*
 * Reports whether a value is null by comparing it with null.
 */
package app.log

object NullChecks {
    fun isNull(value: Any?): Boolean {
        return value == null
    }
}
