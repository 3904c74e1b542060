// Stand-in for RecyclerView: a framework FrameLayout with no layout manager, so there is nothing to
// fling (the velocities given are kept in flingVelocity); smoothScrollBy scrolls at once.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class RecyclerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var flingVelocity = 0 to 0

    open fun fling(velocityX: Int, velocityY: Int): Boolean = false.also { flingVelocity = velocityX to velocityY }

    open fun smoothScrollBy(dx: Int, dy: Int) = scrollBy(dx, dy)
}
