/*
 * Hosts two children, a menu underneath and a content view on top, and slides the content
 * horizontally between left 0 (closed) and -menuWidth (open) through dragHelper and
 * SwipeDragCallback. Touch events pass from onInterceptTouchEvent and onTouchEvent into
 * dragHelper. The callback clamps the drag, fades the menu and, on release, calls settle.
 * computeScroll then ends each animation by reading contentView.left back into isOpen and the menu
 * visibility. The companion's openedLayout is shared by every instance, so opening one row closes
 * the row that was open before. Both children must be inflated before any size or touch callback,
 * because menuView and contentView are lateinit.
 */
package com.galtenor.xiaogou.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * 简易侧滑菜单布局 (Swipe Menu Layout)。它在底层隐藏一个操作菜单，
 * 允许用户通过左右滑动列表项（List Item）来显示或隐藏该菜单。
 *
 * [openedLayout] 记录当前展开的实例，确保同一时刻只能有一个行项目处于展开状态。
 */
class SwipeMenuLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // The callback keeps a reference to this layout, so its overrides can read menuWidth,
        // interceptingSwipe and both children directly.
        dragHelper = ViewDragHelper.create(this, 1f, SwipeDragCallback(this)) // 可调节灵敏度
    }

    private val dragHelper: ViewDragHelper
    
    /** 被隐藏的菜单视图（第一个子视图）。 */
    private lateinit var menuView: View
    
    /** 用户可见的正常内容视图（第二个子视图）。 */
    private lateinit var contentView: View
    
    /** 当前测量的菜单宽度。 */
    private var menuWidth: Int = 0
    
    /** 菜单当前是否处于打开/展开状态。 */
    private var isOpen: Boolean = false
    
    /** 菜单展开时在内容区域按下，后续事件被拦截并在抬起时关闭菜单。 */
    private var interceptingSwipe: Boolean = false

    /**
     * This is the scale for the menu fade in the callback, in pixels: 300 dp, which is 600 px at
     * density 2.
     */
    val maxSwipeDistance = 300f * resources.displayMetrics.density

    override fun onFinishInflate() {
        super.onFinishInflate()
        
        // 我们严格要求有一个菜单视图（Menu）和一个内容视图（Content）
        check(childCount == 2) { "SwipeMenuLayout 需要且仅需要两个子 View" }
        
        // 确保在开始侧滑拉起之前，底层的菜单绝对不可见。
        menuView = getChildAt(0).apply { visibility = View.INVISIBLE }
        contentView = getChildAt(1)
    }
    
    /** 尺寸变化时同步菜单宽度。 */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This can still be 0 the first time, before the children are laid out; onLayout supplies
        // the real width afterwards.
        menuWidth = menuView.width
    }
    
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // 只在菜单已有有效宽度时更新。
        val width = menuView.width
        if (width > 0) {
            menuWidth = width
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 菜单已打开时按下 (ACTION_DOWN) 内容区域，则拦截事件而不交给 DragHelper。
        if (isOpen && ev.action == MotionEvent.ACTION_DOWN) {
            val eventX = ev.x
            // 按下位置在菜单区域之外，拦截后续事件，抬起时关闭菜单。
            if (eventX < width - menuWidth) {
                interceptingSwipe = true
                return true
            }
        }
        // Every new gesture not caught above starts with the flag reset, so a stale flag from an
        // earlier gesture cannot swallow it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 切断上一次的状态。
            interceptingSwipe = false
        }
        
        return dragHelper.shouldInterceptTouchEvent(ev)
    }
    
    /**
     * 处理用户侧滑交互
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Only onInterceptTouchEvent sets this flag. While it holds, dragHelper sees none of these
        // events, and the menu closes only on release.
        if (interceptingSwipe) {
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                this.close() // 手指抬起，关闭菜单
                interceptingSwipe = false
            }
            return true // 拦截后续事件
        }


        dragHelper.processTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // 允许父布局重新拦截触摸事件。
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
    }
    
    /** 菜单宽度有效时声明可横向滚动。 */
    override fun canScrollHorizontally(direction: Int): Boolean {
        // Every direction gets the same answer, so once a menu width is known, a parent that asks
        // before scrolling treats this row as horizontally scrollable.
        return menuWidth > 0
    }
    
    /** 推进平滑滑动动画，结束后同步菜单状态。 */
    override fun computeScroll() {
        // This runs each frame after postInvalidateOnAnimation. While the call returns true,
        // another frame is queued; once it returns false, the settled position decides the state.
        if (dragHelper.continueSettling(true)) { // 如果此时正在平滑动画过程中
            postInvalidateOnAnimation()
        } else {
            // Any non-zero left counts as open, for example -240 with a 240 px menu.
            val offset = contentView.left
            isOpen = offset != 0
            menuView.visibility = if (isOpen) View.VISIBLE else View.INVISIBLE
            contentView.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
    
    fun close() {
        // 关闭：滑回0。
        val finalLeft = 0
        // This animates contentView back to left 0 and keeps its top. The hardware layer stays on
        // until computeScroll clears it when the motion ends.
        if (dragHelper.smoothSlideViewTo(contentView, finalLeft, contentView.top)) {
            contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            postInvalidateOnAnimation()
        } else {
            // 无法平滑滑动时直接归位。
            contentView.offsetLeftAndRight(-contentView.left)
            isOpen = false
            menuView.visibility = View.INVISIBLE
            contentView.setLayerType(View.LAYER_TYPE_NONE, null)
        }
        // The shared slot is cleared only when it points here, so another open row stays
        // registered.
        if (openedLayout == this) openedLayout = null
    }

    fun closeImmediately() {
        // 强制终止可能仍在运行的任何拖拽/动画状态。
        runCatching { dragHelper.abort() }
        contentView.offsetLeftAndRight(-contentView.left)
        isOpen = false
        menuView.visibility = View.INVISIBLE
        contentView.setLayerType(View.LAYER_TYPE_NONE, null) // 清理由 close() 设置的 LAYER_TYPE_HARDWARE
        if (openedLayout == this) openedLayout = null
    }

    override fun onDetachedFromWindow() {
        if (openedLayout === this) closeImmediately()
        super.onDetachedFromWindow()
    }

    private companion object {
        /** 单例弹出菜单保证每次仅能有一个 Layout 被打开。 */
        var openedLayout: SwipeMenuLayout? = null
        
        /**
         * This lets SwipeDragCallback reach the private settle from its release handler.
         */
        fun settleLayout(layout: SwipeMenuLayout, open: Boolean) {
            layout.settle(open)
        }
    }
    
    /** 将菜单滑向展开或关闭位置，并关闭此前展开的其他实例。 */
    private fun settle(open: Boolean) {
        // A different row that is still open is closed before this one takes the shared slot.
        openedLayout?.run {
            // 请勿因为当前就是 this（比如用户反复点击当前打开的同 item 行）就重复调用关闭逻辑。
            if (this !== this@SwipeMenuLayout && isOpen) {
                close()
            }
        }
        // This is set before the animation starts; computeScroll later rewrites isOpen from the
        // final offset.
        openedLayout = if (open) this else null
        isOpen = open
        // 滑动前先让菜单可见。
        menuView.visibility = View.VISIBLE
        // 动画期间为内容视图开启硬件层。
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        
        // Open means the content is shifted left by the full menu width, for example -240 for a
        // 240 px menu.
        val finalLeft = if (open) -menuWidth else 0
        // This animates toward finalLeft, keeping the current top. A false return applies the end
        // state at once.
        if (dragHelper.settleCapturedViewAt(finalLeft, contentView.top)) {
            postInvalidateOnAnimation()
        } else {
            isOpen = open
            menuView.visibility = if (open) View.VISIBLE else View.INVISIBLE
            // 无需动画，直接更新状态。
            contentView.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
    
    /**
     * 负责控制滑动界限参数（边界处理及状态回馈）的内部类。
     */
    private class SwipeDragCallback(private val layout: SwipeMenuLayout) :
        ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the content view can be dragged, and not while a press is being consumed to
            // close the menu.
            return child === layout.contentView && !layout.interceptingSwipe
        }

        // ViewDragHelper takes a drag over the clickable row away from it only for a view with a
        // horizontal drag range; the range is the menu's width.
        override fun getViewHorizontalDragRange(child: View): Int = layout.menuWidth

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // This keeps the content between -menuWidth and 0. With a 240 px menu, a proposed left
            // of -300 becomes -240 and a proposed left of +20 becomes 0.
            val maxOffset = -layout.menuWidth
            val minOffset = 0
            
            return when {
                // 向左预备放行，直到打开界限。
                left < maxOffset -> maxOffset
                // 向右预备放行，直到抵达归位。
                left > minOffset -> minOffset
                else -> left
            }
        }

        /**
         * The menu is revealed as soon as the content is grabbed, because it stays INVISIBLE while
         * closed.
         */
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            layout.menuView.visibility = View.VISIBLE
        }

        /**
         * The menu fades with drag distance. At density 2, a left of -300 gives a raw fraction of
         * 0.5 and an eased value of 1 - 0.5² = 0.75, so the alpha is 0.75.
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // 1. 计算归一化的划过偏移值
            val rawXFraction = abs(left).toFloat() / layout.maxSwipeDistance
            // 2. 对偏移值加入非线性补偿效果（减速型缓动）
            val easedFraction = 1.0f - (1.0f - rawXFraction) * (1.0f - rawXFraction)
            if (left > 300f) {
                layout.menuView.alpha = 1 - easedFraction
            } else {
                layout.menuView.alpha = easedFraction
            }
        }


        /**
         * On release, a left fling faster than 1000 opens and a right fling faster than 1000
         * closes; otherwise the position decides. With a menuWidth of 240 the threshold is 120, so
         * a release at -150 with xVel -200 opens, and a release at -100 closes.
         */
        override fun onViewReleased(releasedChild: View, xVel: Float, yVel: Float) {
            val parentLeft = releasedChild.left
            val threshold = layout.menuWidth / 2f
            // 横向滑动单位速率大于 1000 或位移显著超过临界判断阈位的（一半菜单宽度距离）。
            val isOpen =
                xVel < -1000f || (abs(xVel) <= 1000f && parentLeft < -threshold)
            SwipeMenuLayout.settleLayout(layout, isOpen)
        }

    }
}
