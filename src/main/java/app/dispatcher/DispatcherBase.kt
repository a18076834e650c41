/*
 * Sealed root for the main-thread coroutine dispatchers in this package.
 */
package app.dispatcher

import kotlinx.coroutines.MainCoroutineDispatcher

internal sealed class DispatcherBase : MainCoroutineDispatcher()
