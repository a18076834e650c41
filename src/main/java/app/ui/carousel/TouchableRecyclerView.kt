/*
 * RecyclerView that ignores its own touch events unless touchable is set. touchable starts false,
 * so touch scrolling is off until it is enabled.
 */
package app.ui.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

open class TouchableRecyclerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
  RecyclerView(context, attrs, defStyle) {

  var touchable = false

  override fun onTouchEvent(e: MotionEvent): Boolean {
    return if (touchable) {
      super.onTouchEvent(e)
    } else {
      false
    }
  }
}
