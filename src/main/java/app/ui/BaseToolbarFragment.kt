/*
 * Moxy fragment base that inflates the subclass layout, drives the host activity's support action
 * bar, and colours the status bar from a theme attribute. onCreate wraps the superclass call
 * between the beforeCreate and afterCreate hooks. onViewCreated sets the status bar colour and
 * then calls initViews, so subclasses can look up views and call setupToolbar and the title
 * helpers there. The action bar helpers do nothing when the host activity is not an
 * AppCompatActivity or has no support action bar.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.drawable as MarkerIcon
import ru.lorririx.cashback.R.attr as R_color
import moxy.MvpAppCompatFragment
import ui.util.resolveColorAttr

abstract class BaseToolbarFragment : MvpAppCompatFragment() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun beforeCreate() {}

    protected open fun afterCreate() {}

    protected open fun initViews() {}

    protected open fun setupHomeButton() {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            elevation = 0f
        }
    }

    protected fun dialPhone(phoneNumber: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    protected open fun setupNavigationIcon() {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(
            MarkerIcon.k
        )
    }

    /**
     * With toLowercase the whole string is lowercased in the default locale and then its first
     * letter is raised, so "CARD DATA" becomes "Card data"; a null title stays null.
     */
    protected open fun setActionBarTitle(title: String?, toLowercase: Boolean = false) {
        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.title = when {
                (toLowercase) -> title?.toLowerCase()?.capitalize()
                else -> title
            }
        }
    }

    /**
     * Unlike setTitleText, this defaults toLowercase to true, so resource titles are normalised
     * unless the caller opts out.
     */
    protected open fun setTitleRes(@StringRes titleRes: Int, toLowercase: Boolean = true) =
        setTitleText(getString(titleRes), toLowercase)

    // When the layout has its own title view, the action bar title is cleared and the text goes there
    protected open fun setTitleText(text: String?, toLowercase: Boolean = false) {
        // Without that view the call does nothing, so the text appears neither there nor in the
        // action bar.
        view?.findViewById<View>(IdRes.c1)
            ?.let {
                setActionBarTitle("", toLowercase = false)
                view?.findViewById<TextView>(IdRes.c1)?.text = when {
                    (toLowercase) -> text?.toLowerCase()?.capitalize()
                    else -> text
                }
            }
    }

    /**
     * Order matters: the toolbar must become the support action bar first, and the default
     * setupNavigationIcon then replaces the indicator set just above, so the last indicator set is
     * the one shown; finally the action bar title is cleared.
     */
    protected open fun setupToolbar(toolbar: Toolbar) {
        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(MarkerIcon.j)
            }
        }

        setupHomeButton()
        setupNavigationIcon()
        setActionBarTitle("")
    }

    protected open fun showSnackbar(contentView: View, @StringRes message: Int) =
        Snackbar.make(contentView, message, Snackbar.LENGTH_SHORT).show()

    override fun onCreate(savedInstanceState: Bundle?) {
        beforeCreate()
        super.onCreate(savedInstanceState)
        afterCreate()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The colour is read from the current theme, so it follows whatever theme the context
        // carries.
        context?.let { applyStatusBarColor(it.resolveColorAttr(R_color.b)) }
        initViews()
    }

    private fun applyStatusBarColor(@ColorInt color: Int) {
        activity?.window?.statusBarColor = color
    }
}
