/*
 * Turns a view model's LiveData events into UI actions and forwards lifecycle and result callbacks
 * to that view model. onCreate builds the navigator and error processor, subscribes to the error,
 * toast, progress, navigation and result streams with this activity as lifecycle owner, and only
 * then calls the view model's onCreate. getViewModel may return null, in which case no stream is
 * observed and each forwarding call is skipped. Subclasses can override the open hooks for errors,
 * progress, navigation and dialog results.
 */
package app.ui2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.Observer
import app.dialog.ProgressDialogFragment
import app.dialog.ResultListener
import app.nav.ActivityNavigator
import app.nav.DialogLaunchData
import app.nav.ErrorProcessor
import app.nav.ScreenLaunchData
import dagger.android.support.DaggerAppCompatActivity

abstract class BaseActivity<T : BaseViewModel2> : DaggerAppCompatActivity(), ResultListener {

    private lateinit var navigator: ActivityNavigator
    private lateinit var errorProcessor: ErrorProcessor

    abstract fun getViewModel(): T?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both lateinit fields are assigned before any observer is registered, since handleError
        // and the navigation methods read them and an unassigned lateinit throws on access.
        navigator = ActivityNavigator(this)
        errorProcessor = ErrorProcessor(this, supportFragmentManager)
        getViewModel()?.errors?.observe(this, Observer { handleError(it) })
        getViewModel()?.fatalErrors?.observe(this, Observer {
            handleFatalError(it)
        })

        getViewModel()?.toasts?.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        getViewModel()?.progressEvents?.observe(this, Observer {
            if (it.show) {
                showProgressDialog(it.requestCode)
            } else {
                hideProgressDialog()
            }
        })

        getViewModel()?.screenEvents?.observe(this, Observer {
            navigateToScreen(it)
        })

        getViewModel()?.dialogEvents?.observe(this, Observer {
            navigateToDialog(it)
        })

        getViewModel()?.intentEvents?.observe(this, Observer {
            finishWithResult(it)
        })

        getViewModel()?.navigationEvents?.observe(this, Observer {
            finishAffinity()
        })

        // The pair supplies the result code and the data intent, and the activity finishes right
        // after setting them.
        getViewModel()?.activityResultEvents?.observe(this, Observer {
            setResult(it.first, it.second)
            finish()
        })

        getViewModel()?.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result = when (item.itemId) {
            android.R.id.home -> {
                finish()
                // The home (up) button finishes the activity and returns true from inside the when
                // branch, so result is only assigned for other items.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return result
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
        // Re-applied on every start: the up arrow is shown and the title is cleared.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        getViewModel()?.onStart()
    }

    override fun onStop() {
        super.onStop()
        getViewModel()?.onStop()
    }

    protected open fun hideProgressDialog() {
        ProgressDialogFragment.Helper.dismiss(supportFragmentManager)
    }

    fun handleBackPress(intent: Intent?) {
        // Fragments on the back stack are popped one at a time; only when none remain does the
        // activity finish, passing the intent as its result.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finishWithResult(intent)
        }
    }

    protected open fun handleError(throwable: Throwable) {
        errorProcessor.showError(throwable)
    }

    protected open fun showProgressDialog(requestCode: Int) {
        ProgressDialogFragment.Helper.show(supportFragmentManager, requestCode)
    }

    protected open fun handleFatalError(throwable: Throwable) {
        errorProcessor.showToast(throwable)
    }

    open fun navigateToDialog(dialogLaunch: DialogLaunchData) {
        navigator.showDialog(dialogLaunch)
    }

    open fun navigateToScreen(screenLaunch: ScreenLaunchData) {
        navigator.navigate(screenLaunch)
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getViewModel()?.onActivityResult(requestCode, resultCode, data)
        // Results arrive here from ResultListener as well as through onActivityResult, and both
        // reach the view model's onActivityResult; request code 99 additionally calls the
        // onDialogResult hook.
        if (requestCode == 99) {
            onDialogResult()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getViewModel()?.onActivityResult(requestCode, resultCode, data)
    }

    open fun onDialogResult() {
        // default empty
    }

    private fun finishWithResult(intent: Intent?) {
        // With a null intent the activity finishes without calling setResult.
        if (intent != null) {
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Groups a show/hide flag with the request code given to the progress dialog.
     */
    data class ProgressData(
        val show: Boolean,
        val requestCode: Int
    )

}
