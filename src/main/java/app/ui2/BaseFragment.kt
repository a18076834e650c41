/*
 * Base for full-screen fragments that own a view model. It maps the view model's streams onto
 * navigation, error handling, progress display and result delivery, and forwards lifecycle
 * callbacks to it. Unlike the dialog bases, it navigates through its own navigator and hands
 * intents back to the host activity. It also relays activity results either to a parent fragment
 * or to a ResultListener activity. Subclasses can replace error handling, progress and navigation
 * through the open hooks.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.dialog.ProgressDialogFragment
import app.dialog.ResultListener
import app.di.Injector
import app.nav.ErrorProcessor
import app.nav.FragmentNavigator
import app.nav.Navigator
import app.nav.ScreenLaunchData

abstract class BaseFragment<T : BaseViewModel2> : Fragment() {

    private val viewCache = HashMap<Any, Any>()
    private lateinit var navigator: Navigator
    /**
     * Protected so subclasses can show errors directly. It is assigned in onAttach, so using it
     * earlier throws.
     */
    protected lateinit var errorProcessor: ErrorProcessor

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

    /**
     * Passes the data to the host's handleBackPress. A host that is not a BaseActivity ignores it.
     * requireActivity() throws if the fragment is detached.
     */
    protected fun passResultToHost(data: Intent? = null) {
        (requireActivity() as? BaseActivity<*>)?.handleBackPress(data)
    }

    /**
     * Uses this fragment's targetRequestCode as the request code. For example, a child with
     * targetRequestCode 7 that delivers (RESULT_OK, data) makes its parent's onActivityResult
     * receive (7, RESULT_OK, data). That onActivityResult forwards to the parent's view model if
     * the parent is a BaseFragment. Without a parent, the result goes to a ResultListener
     * activity, or is dropped.
     */
    protected fun deliverResult(resultCode: Int, data: Intent?) {
        val parent = parentFragment
        if (parent != null) {
            parent.onActivityResult(targetRequestCode, resultCode, data)
        } else {
            (activity as? ResultListener)?.onResult(targetRequestCode, resultCode, data)
        }
    }

    /**
     * Hook used by the errors stream. Overriding it changes how every view model error is shown.
     */
    protected open fun processError(throwable: Throwable) {
        errorProcessor.showError(throwable)
    }

    protected open fun showProgress(requestCode: Int) {
        ProgressDialogFragment.Helper.show(childFragmentManager, requestCode)
    }

    protected open fun navigate(screenLaunch: ScreenLaunchData) {
        navigator.navigate(screenLaunch)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        getViewModel()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Injection precedes the first getViewModel() call. The context-dependent setup follows
     * super.onAttach, which gives requireContext() a host.
     */
    override fun onAttach(context: Context) {
        Injector.inject(this)

        super.onAttach(context)

        navigator = FragmentNavigator(this)
        errorProcessor = ErrorProcessor(requireContext(), childFragmentManager)

        getViewModel()?.errors?.observe(this, Observer { processError(it) })
        getViewModel()?.fatalErrors?.observe(this, Observer { errorProcessor.showToast(it) })
        getViewModel()?.toasts?.observe(this, Observer { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() })
        getViewModel()?.progressEvents?.observe(this, Observer { if (it.show) showProgress(it.requestCode) else hideProgress() })
        getViewModel()?.screenEvents?.observe(this, Observer { navigate(it) })
        getViewModel()?.dialogEvents?.observe(this, Observer { navigator.showDialog(it) })
        getViewModel()?.intentEvents?.observe(this, Observer { passResultToHost(it) })
        getViewModel()?.navigationEvents?.observe(this, Observer { requireActivity().finishAffinity() })
        // The pair holds the result code first and the data second.
        getViewModel()?.activityResultEvents?.observe(this, Observer { deliverResult(it.first, it.second) })

        // Always called with null, after every stream has an observer.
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
