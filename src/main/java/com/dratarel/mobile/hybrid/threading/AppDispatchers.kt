/*
 * Bundles the main, IO and default coroutine dispatchers into one holder that can be passed
 * around.
 */
package com.dratarel.mobile.hybrid.threading

import kotlinx.coroutines.CoroutineDispatcher

class AppDispatchers(
    val main: CoroutineDispatcher,
    val io: CoroutineDispatcher,
    val default: CoroutineDispatcher
)
