/*
 * Shows partner filters as checkboxes in a dialog. newInstance stores the filters and preselected
 * ids in the arguments, and each time the dialog is created the adapter reloads from them, so
 * unconfirmed checks are lost. Confirm sends the selected ids through sendResult under the same
 * key getSelectedIds reads; cancel dismisses without sending anything.
 */
package app.ui.partners

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.BaseDialogFragment
import kotlinx.android.synthetic.main.layout_partners_filter_dialog.view.cancel
import kotlinx.android.synthetic.main.layout_partners_filter_dialog.view.confirm
import kotlinx.android.synthetic.main.layout_partners_filter_dialog.view.recyclerView
import res.R
import ru.lorririx.cashback.domain.PartnersFilter

class PartnersFilterDialog : BaseDialogFragment() {
  private val adapter = PartnersFilterAdapter()

  companion object {
    private const val EXTRA_FILTERS = "extra_filters"
    private const val EXTRA_SELECTED_IDS = "extra_selected_ids"

    // A null bundle or a missing key gives an empty list, so the dialog then shows no filters or
    // no preselected ids.
    fun getFilters(bundle: Bundle?) = bundle?.getParcelableArrayList<PartnersFilter>(EXTRA_FILTERS) ?: emptyList()

    fun getSelectedIds(bundle: Bundle?) = bundle?.getStringArrayList(EXTRA_SELECTED_IDS) ?: emptyList()

    fun newInstance(filters: List<PartnersFilter>, selectedIds: List<String>): PartnersFilterDialog {
      val bundle = Bundle().apply {
        // The lists are copied into ArrayLists because these Bundle methods accept only ArrayList.
        putParcelableArrayList(EXTRA_FILTERS, ArrayList(filters))
        putStringArrayList(EXTRA_SELECTED_IDS, ArrayList(selectedIds))
      }

      val fragment = PartnersFilterDialog()
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(requireContext())
        .setView(createView())

    return builder
        .setCancelable(true)
        .create()
        .also { it.requestWindowFeature(Window.FEATURE_NO_TITLE) }
  }

  private fun createView(): View {
    val rootView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_partners_filter_dialog, null, false)

    rootView.recyclerView.adapter = adapter
    rootView.recyclerView.layoutManager = LinearLayoutManager(context)

    adapter.filters = getFilters(arguments)
    // toMutableSet keeps the argument order and drops duplicate ids. The adapter then mutates this
    // set directly as boxes are toggled.
    adapter.selectedIds = getSelectedIds(arguments).toMutableSet()
    adapter.notifyDataSetChanged()

    rootView.cancel.setOnClickListener(::onCancelClick)
    rootView.confirm.setOnClickListener(::onConfirmClick)

    return rootView
  }

  private fun onCancelClick(view: View) {
    dismiss()
  }

  private fun onConfirmClick(view: View) {
    val intent = Intent().apply {
      // The ids are sent in selection order: with preselected [a, b], unchecking a and checking it
      // again gives [b, a].
      putExtra(EXTRA_SELECTED_IDS, ArrayList(adapter.selectedIds))
    }

    sendResult(Activity.RESULT_OK, intent)
    dismiss()
  }
}
