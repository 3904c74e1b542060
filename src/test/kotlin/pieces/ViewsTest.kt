/*
 * Exercises three custom views under Robolectric: a text view's weight and auto-size attributes, a
 * list's reduced fling and gated smooth scroll, and a layout that shrinks while pressed. Touches
 * go straight to onTouchEvent. The paused main looper is then advanced in fake time, so press
 * animations and the long-press timeout can run. Listener callbacks append to events, and the
 * assertions check their order.
 */
package pieces

import android.graphics.Outline
import android.graphics.Typeface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import com.brinetia.common.component.layout.constraintLayout.ShrinkableConstraintLayout
import com.brinetia.common.component.scroll.recyclerView.SlowRecyclerView
import com.brinetia.common.component.text.textView.BrinetiaTextView
import com.brinetia.hex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import typeface.AppTypefaces
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()

    private fun attrs(vararg pairs: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    /**
     * Gives the layout 3px elevation and 8px corners, plus a TextView child whose visibility can
     * be watched. Its 100px square parent is measured and laid out, so the layout has a width to
     * shrink from.
     */
    private fun shrinkable() = ShrinkableConstraintLayout(
        context, attrs(android.R.attr.elevation to "3px", R.attr.commonShrinkShadow to "true", R.attr.commonCornerRadius to "8px")
    ).apply view@{
        addView(TextView(context))
        setOnClickListener { events += "click" }
        setOnLongClickListener { events += "long"; true }
        onCancelListener = { events += "cancel" }
        // this@view is needed because inside this apply block, this is the FrameLayout.
        FrameLayout(context).apply { addView(this@view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)); size(100) }
    }

    private fun FrameLayout.size(px: Int) {
        measure(MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY))
        layout(0, 0, px, px)
    }

    /**
     * Events sit at y 50 and, by default, x 50, the centre of the 100px view; the 150ms wait lets
     * the press animation finish.
     */
    private fun View.touch(action: Int, x: Float = 50f, waitMs: Long = 150) {
        onTouchEvent(MotionEvent.obtain(0, 0, action, x, 50f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs))
    }

    @Test
    fun viewsTakeTheirAttributes() {
        val faces = listOf(Typeface.SERIF, Typeface.MONOSPACE, Typeface.SANS_SERIF)
        AppTypefaces.setupTypefaces(faces[0], faces[1], faces[2])
        val text = BrinetiaTextView(context, attrs(R.attr.textWeight to "bold", R.attr.autoSizeTo to "12px", android.R.attr.textSize to "24px"))
        // Bold weight is expected to pick the third face passed to setupTypefaces.
        assertEquals(Typeface.SANS_SERIF, text.typeface)
        assertEquals(listOf(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM, 12, 24), listOf(text.autoSizeTextType, text.autoSizeMinTextSize, text.autoSizeMaxTextSize))

        val list = SlowRecyclerView(context, null)
        list.fling(3000, -3)
        // A fling of 3000 and -3 is expected to come out as 750 and 0, so the small velocity ends
        // at zero.
        assertEquals(750 to 0, list.flingVelocity)
        list.smoothScrollBy(0, 50)
        list.enableSmoothScroll = true
        list.smoothScrollBy(0, 20)
        // Only the scroll made after enableSmoothScroll counts: the result is 20, not 70.
        assertEquals(20, list.scrollY)

        val layout = shrinkable()
        val outline = Outline().also { layout.outlineProvider.getOutline(layout, it) }
        assertEquals(8f, outline.radius)
        layout.touch(MotionEvent.ACTION_DOWN)
        // While pressed, translationZ sinks to about -2.99, so with the 3px elevation the total z
        // is near 0.01.
        assertEquals(-2.99f, layout.translationZ, 0.01f)
        layout.touch(MotionEvent.ACTION_UP)
        assertEquals(listOf(MATCH_PARENT, 0.01f, "click"), listOf(layout.layoutParams.width, layout.translationZ, events.single()))
    }

    @Test
    fun shrinkAndClickSequence() {
        val layout = shrinkable()
        val child = layout.getChildAt(0)
        layout.onAnimationStartListener = { events += "start" }
        fun state() = listOf(layout.layoutParams.width, layout.alpha, child.visibility, events.toList())

        layout.touch(MotionEvent.ACTION_DOWN)
        // Width 97 is 97% of the 100px parent; a 200px parent gives 194 further down. No listener
        // fires until release.
        assertEquals(listOf(97, 0.5f, View.INVISIBLE, emptyList<String>()), state())
        layout.touch(MotionEvent.ACTION_UP)
        // On release, the start listener fires before the click.
        assertEquals(listOf(MATCH_PARENT, 1f, View.VISIBLE, listOf("start", "click")), state())

        events.clear()
        // Holding for 700ms passes the long-press wait, so the release reports long instead of
        // click.
        layout.touch(MotionEvent.ACTION_DOWN, waitMs = 700)
        layout.touch(MotionEvent.ACTION_UP)
        assertEquals(listOf(MATCH_PARENT, 1f, View.VISIBLE, listOf("start", "long")), state())

        events.clear()
        layout.touch(MotionEvent.ACTION_DOWN)
        layout.touch(MotionEvent.ACTION_MOVE, x = 30f)
        // A move that stays inside the view keeps it shrunk.
        assertEquals(97, layout.layoutParams.width)
        // Moving to x 150, outside the 100px view, cancels the press, so the following release
        // does not click; an explicit cancel later gives the same cancel and start pair.
        layout.touch(MotionEvent.ACTION_MOVE, x = 150f)
        layout.touch(MotionEvent.ACTION_UP)
        layout.touch(MotionEvent.ACTION_DOWN)
        layout.touch(MotionEvent.ACTION_CANCEL)
        assertEquals(listOf(MATCH_PARENT, 1f, View.VISIBLE, listOf("cancel", "start", "cancel", "start")), state())

        (layout.parent as FrameLayout).size(200)
        layout.touch(MotionEvent.ACTION_DOWN)
        assertEquals(194, layout.layoutParams.width)
    }
}
