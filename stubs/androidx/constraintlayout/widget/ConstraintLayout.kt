// Stand-in for ConstraintLayout: a framework FrameLayout (children get margin layout params).
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Constraint attributes are ignored here, so children stack as in a FrameLayout.
 */
open class ConstraintLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
