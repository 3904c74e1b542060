/*
 * Makes a ConstraintLayout that, while pressed, shows a bitmap snapshot in place of its content
 * and animates its own layout params down to 97% of the measured size and back. onTouchEvent posts
 * runnables from createScaleRunnable onto a main-thread handler. Each runnable restarts the scale,
 * alpha and elevation animators from their last values, so a later post reverses an earlier one
 * mid-flight. Sizes and margins captured on ACTION_DOWN feed every frame. Only a grow-back that
 * reaches full size shows the children again and fires a click, long click or no-click callback.
 */
package com.brinetia.common.component.layout.constraintLayout

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brinetia.hex.R

import ui.drawable.SafeBitmapDrawable

/**
 * A ConstraintLayout that shrinks when pressed
 */
open class ShrinkableConstraintLayout : ConstraintLayout {
  /**
   * Milliseconds to wait before posting each grow-back; it is also added to the 500 ms long-press
   * wait.
   */
  var resizeDelay: Long = 0
  /**
   * Checked only for ACTION_CANCEL; moving off the view unshrinks regardless.
   */
  var unshrinkOnCancel = true
  /**
   * When true, the snapshot is taken on the first press only and kept in the image view after each
   * grow-back.
   */
  var neverRemoveImage = false
  /**
   * Stops the alpha animator from writing alpha, so the view does not dim while shrunk.
   */
  var dimOff = false
  var onCancelListener: (() -> Unit)? = null
  var onNoClickListener: (() -> Unit)? = null
  var onAnimationStartListener: (() -> Unit)? = null
  var onAnimationEndListener: (() -> Unit)? = null
  /**
   * When set, the snapshot is taken of this group, the image view is added to it, and this
   * layout's children are not hidden.
   */
  var shrinkView: ViewGroup? = null
  /**
   * Shows the image view on each press and sets it GONE when any grow-back ends, not only after a
   * cancel.
   */
  var removeImageOnCancel: Boolean = false
  var cornerRadius: Float = 0f
  var originalElevation: Float = 0f
  private val touchListeners: MutableList<OnTouchListener> = mutableListOf()
  var layoutListener: (() -> Unit)? = null
  /**
   * removeCallbacksAndMessages(null) on this handler drops every queued shrink, grow-back and
   * long-press runnable at once.
   */
  private val handler = Handler(Looper.getMainLooper())
  var mImageView: ImageView = ImageView(context)
  /**
   * The next animator starts from the last written value, so a reversal continues from the current
   * size; alphaProgress and elevationProgress work the same way.
   */
  private var currentScale: Float = 1f
  private var scaleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
  private var alphaProgress = 1f
  private var alphaAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
  private var elevationProgress = 1f
  private var elevationAnimator: ValueAnimator? = ValueAnimator.ofFloat(0f, 1f)
  var movedOff = false
  /**
   * True once up, cancel, move-off or long press has resolved the press, so later events of the
   * gesture post no second grow-back.
   */
  private var released = false
  private var touchScreenX: Int = 0
  private var touchScreenY: Int = 0
  private var imageCaptured = false
  /**
   * Zero means no base size is held; ACTION_DOWN fills these and a finished grow-back resets
   * originalWidth to zero.
   */
  private var originalWidth: Int = 0
  private var originalHeight: Int = 0
  private var originalLayoutWidth: Int = 0
  private var originalLayoutHeight: Int = 0
  private var originalLeftMargin: Int = 0
  private var originalRightMargin: Int = 0
  private var originalTopMargin: Int = 0
  private var originalBottomMargin: Int = 0

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    layoutListener?.let { it() }
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    if (attrs != null) {
      applyAttributes(attrs)
    }
  }

  private fun applyAttributes(attrs: AttributeSet) {
    context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.CommonShrinkable, 0, 0
    ).apply {
      try {
        // On older platforms this returns before reading anything; the finally block still
        // recycles the array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
          return
        // The shadow flag only records the elevation already set on the view as the value to
        // animate from.
        if (getBoolean(R.styleable.CommonShrinkable_commonShrinkShadow, false)) {
          originalElevation = this@ShrinkableConstraintLayout.elevation
        }
        cornerRadius =
          getDimension(R.styleable.CommonShrinkable_commonCornerRadius, -1f)
        if (cornerRadius >= 0f) {
          outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
              outline?.setRoundRect(
                0,
                0,
                width,
                height,
                cornerRadius
              )
            }
          }
        }
      } finally {
        recycle()
      }
    }
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    // A disabled or non-clickable layout declines the whole gesture.
    if (!isEnabled || !isClickable)
      return false

    touchListeners.forEach { it.onTouch(this, event) }

    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        // The screen position at press start anchors the bounds test in ACTION_MOVE.
        val location = IntArray(2)
        getLocationOnScreen(location)
        touchScreenX = location[0]
        touchScreenY = location[1]
        movedOff = false
        released = false

        // Captured on a press that starts at full size, so a press during the grow-back measures
        // the base size rather than a view already shrunk by this class.
        if (originalWidth == 0) {
          val lp = layoutParams
          originalWidth = measuredWidth
          originalHeight = measuredHeight
          originalLayoutWidth = lp.width
          originalLayoutHeight = lp.height
          if (lp is ViewGroup.MarginLayoutParams) {
            originalLeftMargin = lp.leftMargin
            originalRightMargin = lp.rightMargin
            originalTopMargin = lp.topMargin
            originalBottomMargin = lp.bottomMargin
          }
        }

        if (removeImageOnCancel)
          mImageView.visibility = ImageView.VISIBLE

        // add image to the view
        if (mImageView.parent == null) {
          shrinkView?.addView(mImageView) ?: this.addView(mImageView)
          (mImageView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            mImageView.layoutParams = this
          }
          mImageView.isClickable = false
          mImageView.isFocusable = false
        }

        // draw image
        if (!imageCaptured || !neverRemoveImage) {
          try {
            (shrinkView ?: this).apply {
              isDrawingCacheEnabled = true
              mImageView.setImageDrawable(
                SafeBitmapDrawable(
                  resources,
                  drawingCache
                )
              )
            }
            imageCaptured = true
          } catch (e: IllegalStateException) {
            println(e.toString())
          }
        }

        // Hides visible children so only the snapshot is drawn while shrinking; the grow-back end
        // makes INVISIBLE children visible again.
        if (shrinkView == null) {
          (0 until childCount)
            .map { getChildAt(it) }
            .filterNotNull()
            .filter { it != mImageView && it.visibility == View.VISIBLE }
            .forEach { it.visibility = View.INVISIBLE }
        }

        handler.post(createScaleRunnable(0.97f, true, true, false))
        // After 500 ms plus resizeDelay a still-held press becomes a long press whose grow-back
        // ends in performLongClick; an ACTION_UP before then clears this check through
        // removeCallbacksAndMessages.
        if (isLongClickable) {
          handler.postDelayed({
            released = true
            handler.removeCallbacksAndMessages(null)
            if (resizeDelay == 0L) {
              handler.post(
                createScaleRunnable(
                  1f,
                  true,
                  true,
                  false,
                  true
                )
              )
            } else {
              handler.postDelayed(
                createScaleRunnable(1f, true, true, false, true),
                resizeDelay
              )
            }
          }, 500 + resizeDelay)
        }
      }

      MotionEvent.ACTION_UP -> {
        if (!released) {
          released = true
          // Clears the pending long-press check and any queued shrink before posting the grow-back
          // that ends in performClick.
          handler.removeCallbacksAndMessages(null)
          if (resizeDelay == 0L) {
            handler.post(createScaleRunnable(1f, true, true, true))
          } else {
            handler.postDelayed(
              createScaleRunnable(1f, true, true, true),
              resizeDelay
            )
          }
        }
      }
      MotionEvent.ACTION_CANCEL -> {
        // Cancel passes no click, so unshrink's grow-back ends in onNoClickListener.
        if (unshrinkOnCancel && !released) {
          released = true
          onCancelListener?.invoke()
          unshrink()
        }
      }
      MotionEvent.ACTION_MOVE -> {
        val x = event.rawX
        val y = event.rawY
        // Bounds are the down position plus the current measured size, e.g. down at (100, 300)
        // with 200x80 measured allows raw x 100..300 and y 300..380.
        if (x < touchScreenX || x > touchScreenX + measuredWidth
          || y < touchScreenY || y > touchScreenY + measuredHeight
        ) {
          if (!movedOff && !released) {
            movedOff = true
            released = true
            onCancelListener?.invoke()
            unshrink()
          } else {
            return false
          }
        } else {
          return false
        }
      }
    }
    return true
  }

  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    // Intercepts every event, so children never receive touches and this layout's onTouchEvent
    // handles the whole gesture.
    return true
  }

  fun setShadow(depth: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      return
    // depth is a dimension resource id; 0 clears the shadow and turns off the elevation animation.
    originalElevation = if (depth == 0) 0.0f else resources.getDimension(depth)
    elevation = if (depth == 0) 0.0f else resources.getDimension(depth)
  }

  /**
   * Force the view to return to its non-resized state.
   */
  open fun unshrink() {
    handler.removeCallbacksAndMessages(null)
    if (resizeDelay == 0L) {
      handler.post(createScaleRunnable(1f, true, true, false))
    } else {
      handler.postDelayed(createScaleRunnable(1f, true, true, false), resizeDelay)
    }
  }

  /**
   * Return a runnable that handles the resize animation.
   */
  private fun createScaleRunnable(
    progress: Float, animateSize: Boolean, animateAlpha: Boolean,
    performClick: Boolean, performLongClick: Boolean = false
  ): Runnable {
    return Runnable {
      // Cancelling first means a grow-back posted mid-shrink takes over from the size reached so
      // far.
      scaleAnimator.cancel()
      scaleAnimator = ValueAnimator.ofFloat(currentScale, progress)
      scaleAnimator.duration = 100
      scaleAnimator.repeatCount = 0
      scaleAnimator.addUpdateListener {
        val newScale = it.animatedValue as Float
        currentScale = newScale
        val lp = layoutParams
        // Sizes come from originalWidth/originalHeight, captured on ACTION_DOWN; if no down has
        // happened they are 0 and the view is laid out at 0x0. At full size the layout params get
        // back their own width and height, and the next press measures the view again.
        val w = originalWidth
        val h = originalHeight
        val newW = (w * newScale).toInt()
        val newH = (h * newScale).toInt()
        // Example: w = 200 at scale 0.97 gives newW = 194 and dw = 6, so the left margin grows by
        // 3 and the right by the other 3; an odd dw of 7 gives 3 and 4, keeping width plus margins
        // at the original total.
        val dw = w - newW
        val dh = h - newH

        val restored = progress == 1f && newScale == 1f
        lp.width = if (restored) originalLayoutWidth else newW
        lp.height = if (restored) originalLayoutHeight else newH
        if (restored) originalWidth = 0

        if (lp is ViewGroup.MarginLayoutParams) {
          lp.leftMargin = originalLeftMargin + dw / 2
          lp.rightMargin = originalRightMargin + w + originalLeftMargin - newW - lp.leftMargin
          lp.topMargin = originalTopMargin + dh / 2
          lp.bottomMargin = originalBottomMargin + h + originalTopMargin - newH - lp.topMargin
        }

        layoutParams = lp
      }
      // End actions attach only to grow-backs; a shrink to 0.97 ends without callbacks.
      if (progress == 1f) {
        scaleAnimator.addListener(
          object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
              onAnimationEndListener?.invoke()

              if (shrinkView == null) {
                (0 until childCount)
                  .map { getChildAt(it) }
                  .filterNotNull()
                  .filter { it != mImageView && it.visibility == View.INVISIBLE }
                  .forEach {
                    it.visibility = View.VISIBLE
                  }
                if (!neverRemoveImage)
                  mImageView.setImageDrawable(null)
              }
              if (removeImageOnCancel) {
                mImageView.visibility = ImageView.GONE
              }
              if (!neverRemoveImage) {
                mImageView.setImageDrawable(null)
                (shrinkView ?: this@ShrinkableConstraintLayout).destroyDrawingCache()
              }

              when {
                // performClick wins over performLongClick; the cancel, move-off and unshrink paths
                // pass neither and reach onNoClickListener.
                performClick -> performClick()
                performLongClick -> performLongClick()
                else -> {
                  onNoClickListener?.invoke()
                }
              }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
              onAnimationStartListener?.invoke()
            }
          }
        )
      }
      // Started after the listener is added, since start() reports the start at once.
      if (animateSize)
        scaleAnimator.start()

      alphaAnimator.cancel()
      alphaAnimator = ValueAnimator.ofFloat(alphaProgress, progress)
      alphaAnimator.duration = 100
      alphaAnimator.repeatCount = 0
      alphaAnimator.addUpdateListener {
        val newProgress = (it.animatedValue as Float)
        if (!dimOff) {
          alphaProgress = newProgress
          // Maps progress linearly so 1 gives alpha 1 and 0.97 gives about 0.5: (0.97 + 1 - 1.94)
          // / 0.06 ≈ 0.5.
          alpha = (newProgress + 1.0f - 1.94f) / 0.059999943f
        }
      }
      if (animateAlpha)
        alphaAnimator.start()

      // Elevation animates only when a positive originalElevation came from the shadow attribute
      // or setShadow.
      if (originalElevation > 0f) {
        elevationAnimator?.cancel()

        elevationAnimator = ValueAnimator.ofFloat(elevationProgress, progress)
        elevationAnimator?.let { elevAnim ->
          elevAnim.duration = 100
          elevAnim.repeatCount = 0
          elevAnim.addUpdateListener {
            val newProgress = (it.animatedValue as Float)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
              return@addUpdateListener
            elevationProgress = newProgress
            // At progress 1 translationZ is 0.01; at 0.97 it is about -originalElevation + 0.01,
            // so with elevation equal to originalElevation the shadow nearly vanishes while
            // pressed.
            translationZ = (newProgress - 1) / 0.029999971f * originalElevation + 0.01f
          }
          elevAnim.start()
        }
      }
    }
  }
}
