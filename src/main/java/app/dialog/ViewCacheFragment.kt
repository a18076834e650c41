/*
 * Base for view-model-backed dialog fragments that holds a view map and empties it in
 * onDestroyView after the superclass call.
 */
package app.dialog

import android.view.View
import app.ui2.BaseDialogFragment
import app.ui2.BaseViewModel2
import java.util.HashMap

abstract class ViewCacheFragment<T : BaseViewModel2> : BaseDialogFragment<T>() {

    private var viewCache3: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache3?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
