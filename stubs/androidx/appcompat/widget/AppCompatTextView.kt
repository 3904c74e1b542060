// Stand-in for appcompat's AppCompatTextView: the framework TextView.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A plain TextView, without AppCompat's tint support.
 */
open class AppCompatTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr)
