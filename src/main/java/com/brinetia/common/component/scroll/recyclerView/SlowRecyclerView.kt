/*
 * Slows scrolling by dividing fling velocity by a settable factor, and drops smoothScrollBy calls
 * unless they are enabled.
 */
package com.brinetia.common.component.scroll.recyclerView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A recycler view class to slow the scrolling down. by a multiple
 */

class SlowRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var scrollFactor: Int = 4
    var enableSmoothScroll: Boolean = false

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Integer division: 1000 px/s with factor 4 gives 250; a factor of 0 throws.
        return super.fling(velocityX / scrollFactor, velocityY / scrollFactor)
    }

    override fun smoothScrollBy(dx: Int, dy: Int) {
        // When disabled, the scroll is ignored, not jumped.
        if(enableSmoothScroll) {
            super.smoothScrollBy(dx, dy)
        }
    }

    fun setFactor(factor: Int) {
        this.scrollFactor = factor
    }

}
