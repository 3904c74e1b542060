/*
 * Keeps one nullable TimeSavings reference in a Java-visible static field.
 */
package registry

import timetracking.model.TimeSavings

object LazyRegistry {
    @JvmField
    var instance: TimeSavings? = null
}
