/*
 * Reports whether the build type is release or alpha, comparing it lazily once and caching both
 * answers.
 */
package app.util

import ru.lorririx.volga.BuildConfig

object BuildTypes {
    private val releaseFlag: Boolean by lazy { BuildConfig.BUILD_TYPE == "release" }
    private val alphaFlag: Boolean by lazy { BuildConfig.BUILD_TYPE == "alpha" }

    fun isRelease() : Boolean = releaseFlag

    fun isAlpha() : Boolean = alphaFlag
}
