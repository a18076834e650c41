/*
 * Binds a view model to a bottom sheet and turns the view model's event streams into UI actions:
 * error display, toasts, a progress dialog, screen launches, dialogs, dismissal and finishing the
 * task. onAttach wires the streams and then calls the view model's onCreate. Each later lifecycle
 * callback reaches the view model after the superclass has handled it. When getViewModel() returns
 * null, nothing is observed or forwarded.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import app.dialog.ProgressDialogFragment
import app.di.Injector
import app.nav.ErrorProcessor
import app.nav.FragmentNavigator
import app.nav.Navigator
import app.nav.ScreenLaunchData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment<T : BaseViewModel2> : BottomSheetDialogFragment() {

    private val viewCache = HashMap<Any, Any>()
    private lateinit var navigator: Navigator
    private lateinit var errorProcessor: ErrorProcessor

    abstract fun getViewModel(): T?

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    protected open fun hideProgress() {
        ProgressDialogFragment.Helper.dismiss(childFragmentManager)
    }

    protected open fun showProgress(requestCode: Int) {
        ProgressDialogFragment.Helper.show(childFragmentManager, requestCode)
    }

    /**
     * Routes through the host activity rather than the navigator. If the host is not a
     * BaseActivity, the launch is silently dropped.
     */
    protected fun launchScreen(screenLaunch: ScreenLaunchData) {
        (activity as? BaseActivity<*>)?.navigateToScreen(screenLaunch)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        getViewModel()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        // Injection happens before the first getViewModel() call below. navigator and
        // errorProcessor are assigned only after super.onAttach, so requireContext() has a host.
        Injector.inject(this)

        super.onAttach(context)

        navigator = FragmentNavigator(this)
        errorProcessor = ErrorProcessor(requireContext(), childFragmentManager)

        getViewModel()?.errors?.observe(this, Observer { errorProcessor.showError(it) })
        getViewModel()?.fatalErrors?.observe(this, Observer { errorProcessor.showToast(it) })
        getViewModel()?.toasts?.observe(this, Observer { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() })
        // An event with show true and requestCode 3 shows the progress dialog for code 3 in the
        // child manager. Any event with show false dismisses it, whatever its code.
        getViewModel()?.progressEvents?.observe(this, Observer { if (it.show) showProgress(it.requestCode) else hideProgress() })
        getViewModel()?.screenEvents?.observe(this, Observer { launchScreen(it) })
        getViewModel()?.dialogEvents?.observe(this, Observer { navigator.showDialog(it) })
        // The intent payload is ignored: any intent event closes the sheet.
        getViewModel()?.intentEvents?.observe(this, Observer { dismiss() })
        getViewModel()?.navigationEvents?.observe(this, Observer { requireActivity().finishAffinity() })

        // Receives null even when the fragment is recreated, so restored state never reaches
        // onCreate here.
        getViewModel()?.onCreate(null)
    }

    override fun onPause() {
        super.onPause()
        getViewModel()?.onPause()
    }

    override fun onResume() {
        super.onResume()
        getViewModel()?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getViewModel()?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        getViewModel()?.onStart()
    }

    override fun onStop() {
        super.onStop()
        getViewModel()?.onStop()
    }
}
