// Stand-in for androidx.core's ColorUtils: blendARGB mixes each ARGB channel by ratio.
package androidx.core.graphics

object ColorUtils {
    @JvmStatic
    fun blendARGB(color1: Int, color2: Int, ratio: Float): Int {
        fun channel(shift: Int) =
            (((color1 shr shift) and 0xFF) * (1 - ratio) + ((color2 shr shift) and 0xFF) * ratio).toInt() shl shift
        return channel(24) or channel(16) or channel(8) or channel(0)
    }
}
