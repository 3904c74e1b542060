/*
 * A BitmapDrawable whose draw catches any RuntimeException thrown while drawing, prints it to
 * standard output and draws nothing more for that call.
 */
package ui.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

class SafeBitmapDrawable(res: Resources, bm: Bitmap): BitmapDrawable(res, bm) {
    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        }
        catch(e : RuntimeException) {
            println(e.toString())
        }
    }
}
