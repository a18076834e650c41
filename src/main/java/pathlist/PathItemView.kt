/*
 * A list row view that inflates its own layout and turns a quick, nearly still tap anywhere on it
 * into a click on the row itself. It does this by watching touches in onInterceptTouchEvent before
 * child views handle them. The down event records time and position, move events clear the flag
 * once the finger strays, and the up event decides whether to click.
 */
package pathlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import ru.lorririx.volga.R
import kotlin.math.sqrt

class PathItemView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0,
                                             defStyleRes: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        LayoutInflater.from(context).inflate(R.layout.maps_path_list_item, this)
    }

    /**
     * Touch state carried between the events of one gesture, reset on every ACTION_DOWN.
     */
    private var downTime = 0L
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    private fun distanceDp(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = y1 - y2
        return pxToDp(sqrt(dx * dx + dy * dy))
    }

    private fun pxToDp(px: Float): Float {
        return px / resources.displayMetrics.density
    }

    // A short press without noticeable movement is taken as a click on the whole item,
    // even when a child view would otherwise consume the touch.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                moved = true

            }
            MotionEvent.ACTION_UP -> {
                val dt = System.currentTimeMillis() - downTime
                // A tap counts when less than 1000 ms has passed, the finger stayed within 15 dp
                // and the view is enabled. Returning true intercepts the up event, so the child
                // gets ACTION_CANCEL instead of its own click.
                if (dt < 1000 && moved && isEnabled) {
                    performClick()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Converting to dp makes the 15 threshold mean the same physical distance on every
                // screen density. For example, 45 px at density 3 is exactly 15 dp, which does not
                // clear the flag.
                if (moved && distanceDp(downX, downY, event.x, event.y) > 15) moved = false
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
