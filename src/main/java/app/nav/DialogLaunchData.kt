/*
 * Carries a dialog, its tag, a request code defaulting to -1 and a replace flag for
 * Navigator.showDialog.
 */
package app.nav

import androidx.fragment.app.DialogFragment

data class DialogLaunchData(val dialog: DialogFragment,
                            val tag: String,
                            val requestCode: Int = -1,
                            val replace: Boolean = true)
