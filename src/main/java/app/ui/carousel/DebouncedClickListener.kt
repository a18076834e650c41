/*
 * Forwards a click to onDebouncedClick only when more than one second has passed since the last
 * forwarded click.
 */
package app.ui.carousel

import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
  private var lastClickTime: Long = 0

  override fun onClick(v: View?) {
    // lastClickTime starts at 0, so the first click always passes.
    if (System.currentTimeMillis() - lastClickTime > 1_000) {
      lastClickTime = System.currentTimeMillis()
      onDebouncedClick(v)
    }
  }

  internal abstract fun onDebouncedClick(v: View?)
}
