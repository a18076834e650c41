/*
 * Extension helpers that set up views, text, dialogs and intents in place. The visibility helpers
 * use GONE for hiding, so hidden views take no layout space. showAlertDialog returns a created but
 * not shown dialog, or null when the fragment has no context. The span helpers build a spannable
 * string and assign it to the TextView, so they replace any text already there.
 */
package ui.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.core.content.res.ResourcesCompat
import java.lang.ref.WeakReference
import logging.Logger
import res.R.string as ClientKey
import res.R.attr as R_color
import util.StyledTypefaceSpan

fun View.isVisible() = visibility == View.VISIBLE

/**
 * The check skips the setter call when the view is already gone.
 */
fun View.hide() {
    if (visibility != View.GONE) setVisibility(View.GONE)
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() {
    if (visibility != View.VISIBLE) setVisibility(View.VISIBLE)
}

fun EditText.addAfterTextChangedListener(afterTextChanged: (text: String) -> Unit) {
    // Only afterTextChanged forwards to the callback, which receives the full current text as a
    // String.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }
    })
}

fun Fragment.showAlertDialog(
        @StringRes titleRes: Int = 0,
        @StringRes messageRes: Int = 0,
        message: String? = null,
        @StringRes positiveRes: Int = 0,
        @StringRes negativeRes: Int = 0,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        customView: View? = null,
        @StyleRes extra: Int = 0,
        cancelable: Boolean = true
): AlertDialog? {
    return context?.let {
        AlertDialog.Builder(it)
            .setCancelable(cancelable)
            .also { builder ->
                if (titleRes != 0) builder.setTitle(titleRes)
                if (message != null) builder.setMessage(message)
                // messageRes is applied after message, so when both are given the resource text is
                // shown.
                if (messageRes != 0) builder.setMessage(messageRes)
                // A button appears only when both its label and its listener are given; a label
                // alone adds nothing.
                if (positiveRes != 0 && positiveListener != null) builder.setPositiveButton(positiveRes, positiveListener)
                if (negativeRes != 0 && negativeListener != null) builder.setNegativeButton(negativeRes, negativeListener)
                if (customView != null) builder.setView(customView)
            }
            .create()
    }
}

fun Fragment.sendEmail(
    whom: String,
    title: String,
    content: String,
    attachments: ArrayList<Uri>? = null,
    @StringRes chooserTitleRes: Int = ClientKey.emailChooserTitle
) {
    val intent = Intent().apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(whom))
        putExtra(Intent.EXTRA_SUBJECT, title)
        putExtra(Intent.EXTRA_TEXT, content)

        // Without attachments a plain mailto SENDTO intent is enough; with them, SEND_MULTIPLE
        // carries the file streams and the mailto selector narrows the matching apps to email
        // clients.
        if (attachments.isNullOrEmpty()) {
            action = Intent.ACTION_SENDTO
            data = Uri.parse("mailto:")
        } else {
            selector = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
            }
            action = Intent.ACTION_SEND_MULTIPLE
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
        }
    }
    try {
        startActivity(Intent.createChooser(intent, getString(chooserTitleRes)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(requireContext(), ClientKey.emailClientNotFound, Toast.LENGTH_SHORT).show()
        Logger.tag("AppSystem").error(e, "Email client not found")
    }
}

fun TextView.setClickableSpan(
    @StringRes textRes: Int = 0,
    text: String? = null,
    clickableStart: Int,
    clickableEnd: Int,
    @ColorRes clickableColorPressed: Int = 0,
    @ColorRes clickableColor: Int = 0,
    action: () -> Unit
) {
    val context: Context? = this.context
    // The span keeps only a weak reference to the TextView, so it does not hold the view strongly.
    val viewRef = WeakReference<TextView>(this)
    // text takes precedence over textRes when both are given.
    val str = text ?: context!!.getString(textRes)
    val ss = SpannableString(str).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                action.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                context?.let {
                    when {
                        // isPressed is the TextView's pressed state; pressed uses the given
                        // pressed color or the theme's pressed link color, otherwise the given
                        // color or black.
                        isPressed -> ds.color = if (clickableColorPressed == 0)
                            it.resolveColorAttr(R_color.pressedLinkColor)
                        else
                            ContextCompat.getColor(it, clickableColorPressed)
                        clickableColor == 0 -> ds.color =
                                ContextCompat.getColor(it, android.R.color.black)
                        else -> ds.color = ContextCompat.getColor(it, clickableColor)
                    }
                    // The view is redrawn so the new color shows after a state change.
                    viewRef.get()?.invalidate()
                }
            }
        }, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // A transparent highlight hides the default tap background, and LinkMovementMethod is what
    // routes taps to the span's onClick.
    viewRef.get()?.highlightColor = Color.TRANSPARENT
    viewRef.get()?.text = ss
    viewRef.get()?.movementMethod = LinkMovementMethod.getInstance()
}

fun NestedScrollView.setOnTouchAction(action: () -> Unit) {
    setOnTouchListener { v, m ->
        when {
            // The action fires on every move and on release, so one gesture can call it many
            // times; no event is consumed, so the view still scrolls.
            m.action == MotionEvent.ACTION_MOVE || m.action == MotionEvent.ACTION_UP -> action.invoke()
        }
        false
    }
}

fun TextView.setStyledText(
    text: String,
    start: Int,
    end: Int,
    textSizePx: Int = -1,
    @FontRes fontRes: Int = -1
) {
    val spanText = SpannableStringBuilder(text).apply {
        // -1 means not set for both the font and the size, and a font that fails to load adds no
        // typeface span.
        if (fontRes != -1)
            ResourcesCompat.getFont(context, fontRes)?.let { tp ->
                setSpan(StyledTypefaceSpan("", tp), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        if (textSizePx != -1) {
            // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at end take the style too, but not text
            // inserted at start.
            setSpan(AbsoluteSizeSpan(textSizePx), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
    this.text = spanText
}
