/*
 * Builds a LazyProperty delegate around the given initializer function.
 */
package lazy

fun <T> create(initializer: () -> T): LazyProperty<T> = LazyProperty(initializer)
