/*
 * Declares per-method cache lifetimes, in seconds, for online and offline use.
 */
package app.network

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CacheMaxAge(val maxAgeSec: Int, val maxAgeSecOffline: Int)
