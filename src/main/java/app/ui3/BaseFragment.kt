/*
 * Base fragment that serves BaseView's loading and progress calls through one ProgressDialog,
 * built in onViewCreated and dismissed by hideLoading, hideProgress and onDestroyView, while
 * alerts and errors go to DialogUtils instead. showLoading and showMessage both show that dialog
 * with cancel turned off. The soft keyboard is hidden on every pause.
 */
package app.ui3

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.base.AppFragment
import app.dialogs.DialogUtils
import ru.dalrenex.core.R.style as ThemeResources

abstract class BaseFragment : AppFragment(), BaseView {

    /**
     * Null until onViewCreated runs, so progress calls made before then do nothing.
     */
    private var progressDialog: ProgressDialog? = null

    open fun dismissProgress() {
        progressDialog?.dismiss()
    }

    override fun showLoading(message: String) {
        showProgress(message, false)
    }

    override fun hideLoading() {
        dismissProgress()
        hideProgress()
    }

    override fun dismissLoading() {
    }

    override fun showAlert(message: String) {
        DialogUtils.showMessage(requireContext(), message)
    }

    protected fun hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        val view: View? = requireActivity().currentFocus
        if (view != null) {
            val inputManager: InputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps the dialog from staying on screen after the fragment's view is gone.
        dismissProgress()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = ProgressDialog(activity, ThemeResources.progressDialogTheme)
    }

    override fun hideProgress() {
        dismissProgress()
    }

    override fun showMessage(message: String) {
        // The message text goes into the progress dialog, not into an alert.
        showProgress(message, false)
    }

    override fun showError(message: String) {
        DialogUtils.showMessage(requireContext(), message)
    }

    override fun showProgress(message: String, cancelable: Boolean) {
        progressDialog?.setMessage(message)
        progressDialog?.setCancelable(cancelable)
        progressDialog?.show()
    }
}
