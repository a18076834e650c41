/*
 * Gives a plain dialog fragment the same view model wiring as the bottom sheet base. In onAttach,
 * it subscribes to the view model's error, toast, progress, screen, dialog, intent and navigation
 * streams with the fragment as lifecycle owner, then calls onCreate. Pause, resume, start, stop,
 * saved state and activity results are forwarded to the view model after super runs.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.dialog.ProgressDialogFragment
import app.di.Injector
import app.nav.ErrorProcessor
import app.nav.FragmentNavigator
import app.nav.Navigator
import app.nav.ScreenLaunchData

abstract class BaseDialogFragment<T : BaseViewModel2> : DialogFragment() {

    /**
     * Emptied on every onDestroyView through clearViewCache. Subclasses overriding clearViewCache
     * decide whether it is still cleared.
     */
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
     * Does nothing unless the hosting activity is a BaseActivity.
     */
    protected fun launchScreen(screenLaunch: ScreenLaunchData) {
        (activity as? BaseActivity<*>)?.navigateToScreen(screenLaunch)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        getViewModel()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        Injector.inject(this)

        // Injection runs before super.onAttach and before any getViewModel() call.
        // requireContext() is only safe after super.onAttach has attached the host.
        super.onAttach(context)

        navigator = FragmentNavigator(this)
        errorProcessor = ErrorProcessor(requireContext(), childFragmentManager)

        getViewModel()?.errors?.observe(this, Observer { errorProcessor.showError(it) })
        // Fatal errors go to showToast, not showError, so they bypass the path used for ordinary
        // errors.
        getViewModel()?.fatalErrors?.observe(this, Observer { errorProcessor.showToast(it) })
        getViewModel()?.toasts?.observe(this, Observer { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() })
        getViewModel()?.progressEvents?.observe(this, Observer { if (it.show) showProgress(it.requestCode) else hideProgress() })
        getViewModel()?.screenEvents?.observe(this, Observer { launchScreen(it) })
        getViewModel()?.dialogEvents?.observe(this, Observer { navigator.showDialog(it) })
        // Any intent event dismisses the dialog, and the intent itself is discarded.
        getViewModel()?.intentEvents?.observe(this, Observer { dismiss() })
        // finishAffinity closes the host activity and the activities below it in the task that
        // share its affinity. The event value is unused.
        getViewModel()?.navigationEvents?.observe(this, Observer { requireActivity().finishAffinity() })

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
