/*
 * Shows one card per passenger ticket in a RecyclerView and lets the user pick a tariff, a
 * privilege, baggage and a covid pass for each. The caller sets the adapter's public fields.
 * onBindViewHolder passes them to PassengerViewHolder.bindPassenger, which fills the views and
 * attaches listeners. Those listeners, including the two spinner listener classes, write the
 * user's choices straight back into the bound PassengerTicketData object. The adapter-wide
 * settings are read again on every bind, but the action listener is read only when a holder is
 * created.
 */
package passenger.tickets

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.util3.formatDotted
import app.util3.setVisible
import kotlinx.android.extensions.LayoutContainer
import mask.InputMask
import res.R
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Privilege
import ru.dalrenex.core.model.Tariff
import ru.dalrenex.core.model.ToSpan
import ru.dalrenex.core.ui.CleanableEditText
import java.util.Date

@Suppress("unused")
class PassengerAdapter : RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {
  /**
   * Read only in onCreateViewHolder and handed to each new holder, so holders created before this
   * is set keep null and their button clicks do nothing.
   */
  var listener: PassengerActionListener? = null

  /**
   * Sets item count and order; each element is mutated in place by the holder listeners while it
   * is bound.
   */
  var passengers: List<PassengerTicketData> = emptyList()

  /**
   * Fills the tariff spinner; when empty, the tariff section is hidden.
   */
  var tariffs: List<Tariff> = emptyList()
  /**
   * The tariff that the baggage checkbox assigns to baggageTariff; null hides the checkbox.
   */
  var tariff: Tariff? = null

  /**
   * Fills the privilege spinner; an entry equal to Privilege.EMPTY is stored on the passenger as
   * null.
   */
  var privileges: List<Privilege> = emptyList()

  /**
   * When true, an empty barcode or document field shows the field_empty_error message.
   */
  var barcodeRequired: Boolean = false
  var docRequired: Boolean = false

  /**
   * Shows the choose-existing button on cards whose passenger has no name yet.
   */
  var chooseExisting: Boolean = false

  /**
   * Enables the empty-value error on the covid pass field.
   */
  var showErrors: Boolean = false

  var covidEnabled: Boolean = false

  var loading: Boolean = false

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
    val view =
      LayoutInflater.from(parent.context).inflate(R.layout.passenger_item, parent, false)
    return PassengerViewHolder(view, listener)
  }

  override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
    holder.bindPassenger(
      passengers[position],
      position,
      tariffs,
      tariff,
      privileges,
      chooseExisting,
      barcodeRequired,
      docRequired,
      covidEnabled,
      showErrors
    )
  }

  override fun getItemCount() = passengers.size


  /**
   * Holders are recycled across passengers, so every bind replaces the spinner contents, listeners
   * and field values. Only the spinner adapters and the covid mask are set up once per holder.
   */
  class PassengerViewHolder(
    override val containerView: View,
    private var listener: PassengerActionListener?
  ) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    /**
     * Created and attached to tariffSpinner once per holder; bindTariff clears and refills it on
     * each bind.
     */
    private val tariffAdapter: ToSpanArrayAdapter<Tariff> =
      ToSpanArrayAdapter<Tariff>(
        containerView.context,
        R.layout.spinner_item,
        R.id.itemText
      ).apply {
        setDropDownViewResource(R.layout.spinner_dropdown_item)
      }.also {
        containerView.findViewById<AppCompatSpinner>(R.id.tariffSpinner).adapter = it
      }

    private val privilegeAdapter: ToSpanArrayAdapter<Privilege> =
      ToSpanArrayAdapter<Privilege>(
        containerView.context,
        R.layout.spinner_item,
        R.id.itemText
      ).apply {
        setDropDownViewResource(R.layout.spinner_dropdown_item)
      }.also {
        containerView.findViewById<AppCompatSpinner>(R.id.privilegeSpinner).adapter = it
      }

    init {
      containerView.findViewById<CleanableEditText>(R.id.privilege_bar_code_text).inputType =
        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      containerView.findViewById<CleanableEditText>(R.id.privilege_doc_text).inputType =
        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

      setupCovidInput()
    }

    /**
     * The mask is bound once per holder but forwards to covidCallback, which each bind replaces.
     * Edits therefore reach whichever passenger is bound at that moment. The mask lays out three
     * four-character groups and an open tail, and reports the unformatted extracted value.
     */
    private fun setupCovidInput() {
      containerView.findViewById<CleanableEditText>(R.id.covid_pass_text)
        .textView.run {
          InputMask.bind(
            this,
            "[____] [____] [____] [_…]",
            object : InputMask.ValueListener {
              override fun onValueChanged(complete: Boolean, extractedValue: String, formattedValue: String) {
                covidCallback?.invoke(extractedValue)
              }
            }
          )
        }

      containerView.findViewById<CleanableEditText>(R.id.covid_pass_text)
        .inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

      containerView.findViewById<CleanableEditText>(R.id.covid_pass_text).run {

        // Appending with += keeps any filters already on the field. The length cap of 24 counts
        // the formatted text: the three groups plus their spaces use 15 characters, leaving 9 for
        // the tail.
        filters += InputFilter.AllCaps()

        filters += InputFilter.LengthFilter(24)

      }

    }

    /**
     * Replaced in bindCovidPass; while null, masked edits are not stored anywhere.
     */
    private var covidCallback: ((String) -> Unit)? = null

    /**
     * The name, citizenship and document rows are refreshed only when the passenger has a name.
     * Otherwise they keep stale text but stay hidden. The click lambdas capture this bind's
     * position and passenger.
     */
    fun bindPassenger(
      passengerData: PassengerTicketData,
      position: Int,
      tariffs: List<Tariff>,
      tariff: Tariff?,
      privileges: List<Privilege>,
      chooseExisting: Boolean,
      barcodeRequired: Boolean,
      docRequired: Boolean,
      covidEnabled: Boolean,
      showErrors: Boolean
    ) = with(itemView.context) {
      // Shows a one-based number, e.g. position 0 is formatted as 1.
      containerView.findViewById<TextView>(R.id.passengerNumberText).text = getString(
        R.string.passenger_number,
        position + 1
      )
      containerView.findViewById<TextView>(R.id.seatText).text =
        passengerData.seat.toString()

      passengerData.fullName.let { name ->
        bindPassengerChoice(name.isNotEmpty(), chooseExisting)

        if (name.isNotEmpty()) {
          bindName(this, name, passengerData.gender, passengerData.birth)
          bindCitizenship(this, passengerData)
          bindDocument(passengerData)
        }
      }

      bindTariff(passengerData, tariffs, tariff)
      bindPrivileges(passengerData, privileges, barcodeRequired, docRequired)

      bindCovidPass(passengerData, covidEnabled, showErrors)

      // The choose and info buttons both report onPassengerClicked. The new and edit buttons both
      // report onPassengerSelected with the passenger's id.
      containerView.findViewById<Button>(R.id.choose_passenger_btn).setOnClickListener {
        listener?.onPassengerClicked(position)
      }
      containerView.findViewById<TextView>(R.id.infoBtn).setOnClickListener {
        listener?.onPassengerClicked(position)
      }
      containerView.findViewById<Button>(R.id.new_passenger_btn).setOnClickListener {
        listener?.onPassengerSelected(position, passengerData.passengerId)
      }
      containerView.findViewById<TextView>(R.id.editBtn).setOnClickListener {
        listener?.onPassengerSelected(position, passengerData.passengerId)
      }
    }

    /**
     * With a name, only the info layout shows. Without a name, the new button shows, plus the
     * choose button when chooseExisting is true.
     */
    private fun bindPassengerChoice(
      hasName: Boolean,
      chooseExisting: Boolean
    ) {
      containerView.findViewById<View>(R.id.passenger_info_layout).setVisible(hasName)
      containerView.findViewById<View>(R.id.choose_passenger_btn)
        .setVisible(!hasName && chooseExisting)
      containerView.findViewById<View>(R.id.new_passenger_btn).setVisible(!hasName)
    }

    /**
     * gender indexes the genders string array directly. The bold span covers only the leading
     * name, e.g. a four-character name bolds characters 0 to 3.
     */
    private fun bindName(context: Context, name: String, gender: Int, birth: Date?) {
      val genders = context.resources.getStringArray(R.array.genders)
      val info =
        "$name, ${genders[gender]}, ${birth.formatDotted()}"

      SpannableString(info).apply {
        setSpan(
          StyleSpan(Typeface.BOLD), 0,
          name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }.let { containerView.findViewById<TextView>(R.id.nameText).text = it }

    }

    private fun bindCitizenship(
      context: Context,
      passengerTicketData: PassengerTicketData
    ) {
      containerView.findViewById<TextView>(R.id.citizenshipText).text = context.getString(
        R.string.citizenship,
        passengerTicketData.citizenShip?.title
      )
    }


    private fun bindDocument(passengerTicketData: PassengerTicketData) {
      containerView.findViewById<TextView>(R.id.documentText).text =
        "${passengerTicketData.docType?.title} ${passengerTicketData.docValue}"
    }

    /**
     * The baggage checkbox shows only when a baggage tariff exists. Its checked state mirrors
     * baggageTariff, and clicking it toggles that field between tariff and null.
     */
    private fun bindTariff(
      passengerData: PassengerTicketData,
      tariffs: List<Tariff>,
      tariff: Tariff?
    ) {

      containerView.findViewById<View>(R.id.tariff_layout).setVisible(tariffs.isNotEmpty())
      containerView.findViewById<View>(R.id.baggage_view)
        .setVisible(tariff != null)

      // Setting isChecked programmatically does not fire the OnClickListener, so this does not
      // write back into passengerData.
      containerView.findViewById<CheckBox>(R.id.baggage_view).isChecked =
        passengerData.baggageTariff != null

      containerView.findViewById<CheckBox>(R.id.baggage_view).setOnClickListener {
        with(containerView.findViewById<CheckBox>(R.id.baggage_view)) {
          passengerData.baggageTariff = if (isChecked) tariff else null
        }
      }

      // The spinner listener is replaced before setSelection. A selection event then writes into
      // this passenger, not the one previously bound to the holder.
      if (tariffs.isNotEmpty()) {
        tariffAdapter.clear()
        tariffAdapter.addAll(tariffs)
        tariffAdapter.notifyDataSetChanged()

        containerView.findViewById<AppCompatSpinner>(R.id.tariffSpinner).onItemSelectedListener =
          TariffSelectListener(passengerData, tariffs)

        containerView.findViewById<AppCompatSpinner>(R.id.tariffSpinner)
          .setSelection(tariffIndex(passengerData, tariffs))
      }

      if (tariff != null) {
        containerView.findViewById<CheckBox>(R.id.baggage_view).text =
          tariff.toSpan(itemView.context.getString(R.string.baggage_label))
      }
    }

    /**
     * Returns 0 when the passenger has no tariff or one missing from the list (indexOf gives -1,
     * coerced to 0). Selecting index 0 can then store tariffs[0] on the passenger.
     */
    private fun tariffIndex(
      passengerData: PassengerTicketData,
      tariffs: List<Tariff>
    ): Int {
      passengerData.tariff?.let {
        return tariffs.indexOf(it).coerceAtLeast(0)
      }
      return 0
    }

    /**
     * Mirrors bindTariff for privileges. The selection callback also shows or hides the barcode
     * and document fields for the chosen privilege.
     */
    private fun bindPrivileges(
      passengerData: PassengerTicketData,
      privileges: List<Privilege>,
      barcodeRequired: Boolean,
      docRequired: Boolean
    ) {

      containerView
        .findViewById<View>(R.id.privilege_layout)
        .setVisible(privileges.isNotEmpty())

      if (privileges.isNotEmpty()) {
        privilegeAdapter.clear()
        privilegeAdapter.addAll(privileges)
        privilegeAdapter.notifyDataSetChanged()

        containerView.findViewById<AppCompatSpinner>(R.id.privilegeSpinner)
          .onItemSelectedListener = PrivilegeSelectListener(
            passengerData,
            privileges
          ) { doc, code ->

            with(containerView) {
              findViewById<View>(R.id.privilege_bar_code_text).setVisible(code)
              findViewById<View>(R.id.privilege_doc_text).setVisible(doc)
            }
          }

        containerView.findViewById<AppCompatSpinner>(R.id.privilegeSpinner)
          .setSelection(privilegeIndex(passengerData, privileges))

        // Text listeners are replaced before the stored values are written into the fields, so any
        // change event from that assignment goes to this passenger.
        containerView.findViewById<CleanableEditText>(R.id.privilege_doc_text)
          .textChangeListener = {
            passengerData.privilegeDoc = it
            containerView.findViewById<CleanableEditText>(R.id.privilege_doc_text)
              .error = errorMessage(docRequired, it)
          }

        containerView.findViewById<CleanableEditText>(R.id.privilege_bar_code_text)
          .textChangeListener = {
            passengerData.privilegeBarCode = it
            containerView.findViewById<CleanableEditText>(R.id.privilege_bar_code_text)
              .error = errorMessage(barcodeRequired, it)
          }

        // A null stored value shows as an empty field.
        containerView.findViewById<CleanableEditText>(R.id.privilege_doc_text).text = passengerData.privilegeDoc ?: ""
        containerView.findViewById<CleanableEditText>(R.id.privilege_bar_code_text).text = passengerData.privilegeBarCode ?: ""
      }
    }

    /**
     * Visibility uses the tariff stored at bind time, so a null tariff shows the field. A later
     * spinner change takes effect only on the next bind.
     */
    private fun bindCovidPass(
      passengerData: PassengerTicketData,
      covidEnabled: Boolean,
      showErrors: Boolean
    ) {
      // Hidden for child tariffs
      containerView.findViewById<View>(R.id.covid_pass_text)
        .setVisible(covidEnabled && passengerData.tariff?.isChildren != true)

      // An empty value is flagged only when showErrors is true; the value is stored either way.
      covidCallback = { value ->
        passengerData.covidPass = value
        containerView.findViewById<CleanableEditText>(R.id.covid_pass_text)
          .error = errorMessage(showErrors, value)
      }

      containerView.findViewById<CleanableEditText>(R.id.covid_pass_text)
        .text = passengerData.covidPass ?: ""
    }

    /**
     * Returns the field_empty_error string when the field is required and empty; otherwise returns
     * an empty string.
     */
    private fun errorMessage(
      fRequired: Boolean,
      it: String
    ): String {

      return if (fRequired && it.isEmpty()) {
        itemView.context.getString(R.string.field_empty_error)
      } else ""
    }

    /**
     * Same rule as tariffIndex: a null or unlisted privilege maps to index 0.
     */
    private fun privilegeIndex(
      passengerData: PassengerTicketData,
      privileges: List<Privilege>
    ): Int {
      passengerData.privilege?.let {
        return privileges.indexOf(it).coerceAtLeast(0)
      }
      return 0
    }
  }

  /**
   * Implemented by the screen hosting the list; positions are the adapter positions captured at
   * bind time.
   */
  interface PassengerActionListener {
    fun onPassengerClicked(position: Int)
    /**
     * passengerId may be null, e.g. for a passenger that has not been filled in yet.
     */
    fun onPassengerSelected(position: Int, passengerId: String?)

  }

  /**
   * Stores the selected privilege on the passenger, mapping Privilege.EMPTY to null. It then
   * reports whether a document and a barcode are required, in that order. Both flags are false
   * when the stored privilege is null.
   */
  private class PrivilegeSelectListener(
    private val passengerData: PassengerTicketData,
    private val privileges: List<Privilege>,
    private val callback: (Boolean, Boolean) -> Unit
  ) : AdapterView.OnItemSelectedListener {
    /**
     * Leaves the passenger's privilege unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
      passengerData.privilege =
        if (privileges[position] == Privilege.EMPTY) null else privileges[position]

      callback(
        passengerData.privilege?.isDocumentRequired() ?: false,
        passengerData.privilege?.isBarCodeRequired() ?: false
      )
    }
  }

  /**
   * Stores the selected tariff as is; unlike privileges, no entry maps to null.
   */
  private class TariffSelectListener(
    private val passengerData: PassengerTicketData,
    private val tariffs: List<Tariff>
  ) : AdapterView.OnItemSelectedListener {
    /**
     * Leaves the passenger's tariff unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
      passengerData.tariff = tariffs[position]
    }
  }


  /**
   * ArrayAdapter fills itemText with toString(); both overrides then replace it with toSpan(), so
   * the closed spinner and the drop-down rows show the styled text.
   */
  internal class ToSpanArrayAdapter<T : ToSpan>(
    context: Context,
    @LayoutRes resource: Int,
    @IdRes textViewResourceId: Int
  ) : ArrayAdapter<T>(context, resource, textViewResourceId) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
      return super.getDropDownView(position, convertView, parent).also {
        it.findViewById<TextView>(R.id.itemText).text = getItem(position)?.toSpan()
      }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      return super.getView(position, convertView, parent).also {
        it.findViewById<TextView>(R.id.itemText).text = getItem(position)?.toSpan()
      }
    }
  }

  companion object {

  }
}
