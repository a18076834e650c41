package app.dispatcher

import i9.q1_2

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
internal sealed class DispatcherBase : q1_2()
