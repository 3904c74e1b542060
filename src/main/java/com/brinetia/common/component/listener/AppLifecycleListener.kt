/*
 * Runs caller-registered lambdas on the ON_START and ON_STOP events of whatever lifecycle this
 * observer is added to, each list in insertion order.
 */
package com.brinetia.common.component.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object AppLifecycleListener : LifecycleObserver {

    @JvmField
    val foregroundCallbacks: MutableList<() -> Unit> = mutableListOf()
    @JvmField
    val backgroundCallbacks: MutableList<() -> Unit> = mutableListOf()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground(){
        // Callbacks must not change this list while it iterates.
        backgroundCallbacks.forEach {
            it()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground(){
        foregroundCallbacks.forEach {
            it()
        }
    }
}
