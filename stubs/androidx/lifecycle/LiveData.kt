// Stand-in for androidx.lifecycle's LiveData/MutableLiveData: values are set on the main thread and
// delivered to observers whose owner is at least STARTED; observers go when the owner is destroyed.
package androidx.lifecycle

import android.os.Looper

fun interface Observer<T> {
    fun onChanged(value: T)
}

open class LiveData<T>(private var data: T) {
    private var version = 0

    open var value: T
        get() = data
        protected set(value) {
            check(Looper.getMainLooper().isCurrentThread) { "setValue must be called on the main thread" }
            data = value
            version++
            bindings.toList().forEach { it.deliver() }
        }

    private val bindings = mutableListOf<Binding>()

    private inner class Binding(val owner: LifecycleOwner, val observer: Observer<in T>) : LifecycleEventObserver {
        var seen = -1

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event != Lifecycle.Event.ON_DESTROY) return deliver()
            bindings -= this
            owner.lifecycle.removeObserver(this)
        }

        fun deliver() {
            if (seen >= version || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            seen = version
            observer.onChanged(data)
        }
    }

    /**
     * Unlike androidx, this does not assert the main thread, and an observer passed twice gets two
     * bindings instead of being ignored or rejected.
     */
    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        owner.lifecycle.addObserver(Binding(owner, observer).also { bindings += it })
    }
}

class MutableLiveData<T>(value: T) : LiveData<T>(value) {
    public override var value: T
        get() = super.value
        set(value) { super.value = value }
}
