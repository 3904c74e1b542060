// Stand-in for Unity's UnityPlayer: a plain FrameLayout with a solid background where the game would
// render.
package com.unity3d.player

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

open class UnityPlayer(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.LTGRAY)
    }

    val view: View get() = this
}
