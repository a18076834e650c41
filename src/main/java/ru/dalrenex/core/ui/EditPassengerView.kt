/*
 * Presents an editable passenger form: each field edit is written straight into the current
 * Passenger and reported through changeListener. The citizenship and document type spinners are
 * filled from two dictionaries that are loaded together at construction. fillFields pushes the
 * passenger and the loaded lists into every widget, both when the lists arrive and whenever
 * passenger is reassigned. Because fillFields sets widget values, the field listeners can fire
 * during it, write back to the passenger and notify. validateForm clears all errors, runs
 * PassengerValidator and maps each result onto the matching field by its key.
 */
package ru.dalrenex.core.ui

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import fr.ganfra.materialspinner.MaterialSpinner
import io.reactivex.Single
import java.util.Locale
import ru.dalrenex.core.R.font as FontRes
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes
import app.rides.RideDataRepository
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType
import ru.dalrenex.core.model.validator.PassengerValidator
import app.util3.setVisible

class EditPassengerView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(
    context,
    attrs,
) {

    /**
     * Receives the same mutable passenger instance the view edits, so the holder sees later edits
     * through that reference as well.
     */
    var changeListener: ((Passenger) -> Unit)? = null

    private val dictionaryRepository = RideDataRepository.create(context)

    /**
     * Empty until loadDictionaries succeeds; if loading fails, both lists stay empty and the
     * spinners show no items.
     */
    private var citizenShips = emptyList<CitizenShip>()
    private val citizenShipAdapter: CitizenShipAdapter

    /**
     * Filled lazily by getCurrentCitizenShip; it stays null, and the list is searched again on
     * each call, until a match is found.
     */
    private var currentCitizenShip: CitizenShip? = null

    private var docTypes = emptyList<DocType>()
    private val docTypeAdapter: DocTypeAdapter

    private val passengerValidator = PassengerValidator(context)

    /**
     * Reassigning replaces the whole passenger and refills every widget, which in turn fires the
     * field listeners against the new instance.
     */
    var passenger: Passenger = Passenger()
        set(value) {
            field = value
            fillFields()
        }

    /**
     * Both adapters must be set before loadDictionaries, because its success path calls
     * fillFields, which fills them.
     */
    init {
        orientation = VERTICAL
        LayoutInflater
            .from(context)
            .inflate(
                LayoutRes.view_edit_passenger,
                this,
            )

        val spinnerFont = ResourcesCompat.getFont(context, FontRes.main)
        findViewById<MaterialSpinner>(IdRes.citizen_spinner).apply {
            typeface = spinnerFont
        }

        findViewById<MaterialSpinner>(IdRes.doc_spinner).apply {
            typeface = spinnerFont
        }

        citizenShipAdapter = CitizenShipAdapter(
            context,
            LayoutRes.item_spinner,
            IdRes.item_title,
        ).apply {
            setDropDownViewResource(LayoutRes.item_spinner_dropdown)
        }
        findViewById<MaterialSpinner>(IdRes.citizen_spinner).apply {
            adapter = citizenShipAdapter
        }

        docTypeAdapter = DocTypeAdapter(
            context,
            LayoutRes.item_spinner,
            IdRes.item_title,
        ).apply {
            setDropDownViewResource(LayoutRes.item_spinner_dropdown)
        }
        findViewById<MaterialSpinner>(IdRes.doc_spinner).apply {
            adapter = docTypeAdapter
        }

        // Listeners are attached only after this call, so a fill that has already completed by
        // then sends no change notifications.
        loadDictionaries()

        setupFieldListeners()
    }

    /**
     * Only empties the text; unlike setErrorText, it leaves the view's visibility as it was.
     */
    private fun clearGenderError() {
        findViewById<TextView>(IdRes.gender_error).apply {
            text = null
        }
    }

    private fun clearLastNameError() {
        findViewById<CleanableEditText>(IdRes.last_name).apply {
            error = null
        }
    }

    private fun clearNameError() {
        findViewById<CleanableEditText>(IdRes.name).apply {
            error = null
        }
    }

    /**
     * Each text and date listener runs in the same order: clear the field's shown error, store the
     * trimmed value in passenger, then notify; the second-name field has no error to clear.
     */
    private fun setupFieldListeners() {
        findViewById<CleanableEditText>(IdRes.last_name).apply {
            textChangeListener = {
                clearLastNameError()
                passenger.lastName = it.trim()
                notifyPassengerChanged()
            }
        }

        findViewById<CleanableEditText>(IdRes.name).apply {
            textChangeListener = {
                clearNameError()
                passenger.name = it.trim()
                notifyPassengerChanged()
            }
        }

        findViewById<CleanableEditText>(IdRes.second_name).apply {
            textChangeListener = {
                passenger.secondName = it.toString().trim()
                notifyPassengerChanged()
            }
        }

        findViewById<CleanableEditText>(IdRes.doc_value).apply {
            textChangeListener = {
                clearDocValueError()
                passenger.docValue = it.trim()
                notifyPassengerChanged()
            }
        }

        findViewById<DateChooserView>(IdRes.birth_date).dateChangeListener = {
            clearBirthError()
            passenger.birth = it
            notifyPassengerChanged()
        }

        // Any checked id other than gender_male stores 0, including the -1 RadioGroup reports when
        // the check is cleared.
        findViewById<RadioGroup>(IdRes.gender_group)
            .setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == IdRes.gender_male) {
                    passenger.gender = 1
                } else {
                    passenger.gender = 0
                }
                clearGenderError()
                notifyPassengerChanged()
            }

        findViewById<MaterialSpinner>(IdRes.citizen_spinner).apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // The code treats -1 as no item chosen; any other position is used directly as
                    // an adapter index, unlike the +1 offset applied when calling setSelection.
                    if (position == -1) {
                        passenger.citizenShip = null
                    } else {
                        val spinnerAdapter = parent.adapter as CitizenShipAdapter
                        val citizenShip = spinnerAdapter.getItem(position)
                        // A null item leaves the stored citizenship unchanged but still notifies.
                        if (citizenShip != null) {
                            passenger.citizenShip = citizenShip
                            clearCitizenError()
                            // A new citizenship can swap the chosen document type between PASSPORT
                            // and PASSPORT_ALIEN; that new selection reaches passenger.docType
                            // through the doc spinner listener.
                            updateDocTypeForCitizenShip(citizenShip)
                        }
                    }
                    notifyPassengerChanged()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    notifyPassengerChanged()
                }
            }
        }

        findViewById<MaterialSpinner>(IdRes.doc_spinner).apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (position == -1) {
                        passenger.docType = null
                    } else {
                        val spinnerAdapter = parent.adapter as DocTypeAdapter
                        val docType = spinnerAdapter.getItem(position)
                        if (docType != null) {
                            passenger.docType = docType
                            clearDocError()
                        }
                    }

                    notifyPassengerChanged()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    notifyPassengerChanged()
                }
            }
        }
    }

    /**
     * Single.zip emits only when both dictionaries succeed; if either fails, the error is dropped
     * and the lists keep their previous values.
     */
    private fun loadDictionaries() {
        Single
            .zip(
                dictionaryRepository.getCitizenships(),
                dictionaryRepository.getDocuments(),
                ::Pair,
            )
            .subscribe(
                {
                    // Refilling here matters because any selection made before the lists arrived
                    // had no items to match.
                    citizenShips = it.first
                    docTypes = it.second
                    fillFields()
                },
                {
                    // Loading errors are ignored
                },
            )
    }

    private fun fillFields() {
        // First: the other fields' listeners switch this field's input type, which re-sends its old text.
        findViewById<CleanableEditText>(IdRes.doc_value).text = passenger.docValue

        findViewById<CleanableEditText>(IdRes.last_name).text = passenger.lastName

        findViewById<CleanableEditText>(IdRes.name).text = passenger.name

        findViewById<CleanableEditText>(IdRes.second_name).text = passenger.secondName

        findViewById<DateChooserView>(IdRes.birth_date).date = passenger.birth

        // Citizenship is filled before document type, and this step may assign a default
        // citizenship to passenger.
        updateCitizenShipSpinner()

        updateDocTypeSpinner()

        updateGenderRadio()
    }

    private fun updateGenderRadio() {
        // -1 means no gender chosen and leaves the radio group untouched; 1 checks male, and any
        // other value, such as the 0 the listener stores, checks female.
        if (passenger.gender != -1) {
            if (passenger.gender == 1) {
                findViewById<RadioGroup>(IdRes.gender_group)
                    .check(IdRes.gender_male)
            } else {
                findViewById<RadioGroup>(IdRes.gender_group)
                    .check(IdRes.gender_female)
            }
        }
    }

    private fun updateDocTypeSpinner() {
        // The adapter is rebuilt from docTypes on every fill, so the spinner mirrors the last
        // loaded dictionary.
        docTypeAdapter.clear()
        docTypeAdapter.addAll(docTypes)
        docTypeAdapter.notifyDataSetChanged()

        val passengerDocType = passenger.docType

        if (passengerDocType != null) {
            // Spinner positions are list index + 1: a type at index 2 selects position 3, and a
            // type missing from the list gives indexOf -1 and so position 0.
            val position = docTypes.indexOf(passengerDocType)
            findViewById<MaterialSpinner>(IdRes.doc_spinner).setSelection(
                position + 1,
            )
        } else if (docTypes.isNotEmpty()) {
            findViewById<MaterialSpinner>(IdRes.doc_spinner).setSelection(
                1,
            )
        }
    }

    private fun updateCitizenShipSpinner() {
        citizenShipAdapter.apply {
            clear()
            addAll(citizenShips)
            notifyDataSetChanged()
        }

        val passengerCitizenShip = passenger.citizenShip

        // The passenger's own citizenship wins; otherwise the one from getCurrentCitizenShip is
        // used only if it is in the list, and it is written into passenger here directly.
        if (passengerCitizenShip != null) {
            val position = citizenShips.indexOf(passengerCitizenShip)
            findViewById<MaterialSpinner>(IdRes.citizen_spinner).setSelection(position + 1)
        } else if (getCurrentCitizenShip() != null) {
            val position = citizenShips.indexOf(getCurrentCitizenShip())
            if (position != -1) {
                passenger.citizenShip = getCurrentCitizenShip()
                findViewById<MaterialSpinner>(IdRes.citizen_spinner).setSelection(
                    position + 1,
                )
            }
        }
    }

    /**
     * Null or empty text hides the view as well as clearing it.
     */
    private fun setErrorText(textView: TextView, text: String?) {
        val hasError = !text.isNullOrEmpty()
        textView.setVisible(hasError)
        textView.text = text
    }

    private fun clearBirthError() {
        findViewById<DateChooserView>(IdRes.birth_date).error = null
    }

    private fun clearCitizenError() {
        setErrorText(findViewById(IdRes.citizen_error), null)
    }

    /**
     * Compares each iso3166 code, lowercased with the default locale, to the ru string resource; a
     * citizenship with a null code never matches.
     */
    private fun getCurrentCitizenShip(): CitizenShip? {
        if (currentCitizenShip == null) {
            val localeIso = context.getString(
                StringRes.ru,
            )
            for (citizenShip in citizenShips) {
                if (localeIso == citizenShip.iso3166?.lowercase(Locale.getDefault())) {
                    currentCitizenShip = citizenShip
                    break
                }
            }
        }

        return currentCitizenShip
    }

    private fun clearDocError() {
        setErrorText(findViewById(IdRes.doc_error), null)
    }

    private fun clearDocValueError() {
        findViewById<CleanableEditText>(IdRes.doc_value).error = null
    }

    /**
     * A code equal to the ru resource switches PASSPORT_ALIEN to PASSPORT; any other code, null
     * included, switches PASSPORT to PASSPORT_ALIEN; other document types are left alone. Matching
     * is by id, so the passenger's type need not be the same object as the list entry.
     */
    private fun updateDocTypeForCitizenShip(citizenShip: CitizenShip) {
        val localeIso = context.getString(
            StringRes.ru,
        )
        val citizenShipIso = citizenShip.iso3166?.lowercase(Locale.getDefault())
        if (citizenShipIso == localeIso) {
            if (passenger.docType?.id == DocType.Val.PASSPORT_ALIEN.id) {
                selectDocType(DocType.Val.PASSPORT)
                return
            }
        }
        if (citizenShipIso != localeIso) {
            if (passenger.docType?.id == DocType.Val.PASSPORT.id) {
                selectDocType(DocType.Val.PASSPORT_ALIEN)
            }
        }
    }

    private fun selectDocType(docTypeValue: DocType.Val) {
        findViewById<MaterialSpinner>(IdRes.doc_spinner).apply {
            setSelection(
                docTypeAdapter.getPosition(docTypeValue.toDocType(context)) + 1,
            )
        }
    }

    /**
     * Runs on every change, so the document value field's input type follows the current
     * passenger: numeric when isRussianPassport returns true, plain text otherwise.
     */
    private fun notifyPassengerChanged() {
        findViewById<CleanableEditText>(IdRes.doc_value).apply {
            inputType = if (passengerValidator.isRussianPassport(passenger)) {
                InputType.TYPE_CLASS_NUMBER
            } else {
                InputType.TYPE_CLASS_TEXT
            }
        }
        changeListener?.invoke(
            passenger,
        )
    }

    /**
     * Clears every shown error first, so errors from an earlier call do not linger.
     */
    fun validateForm(): Boolean {
        clearNameError()
        clearLastNameError()
        clearBirthError()
        clearCitizenError()
        clearDocError()
        clearDocValueError()
        clearGenderError()
        val validationResult = passengerValidator.validate(
            passenger,
        )
        // Each result names a field key. A key not listed here shows nothing, yet still makes the
        // form invalid, because the return value only checks whether the list is empty.
        validationResult.forEach {
            val errorMessage = context.getString(it.errorRes)
            when (it.field) {
                "name" -> findViewById<CleanableEditText>(IdRes.name).error = errorMessage
                "lastName" -> findViewById<CleanableEditText>(IdRes.last_name).error = errorMessage
                "birth" -> findViewById<DateChooserView>(IdRes.birth_date).error = errorMessage
                "doc" -> setErrorText(findViewById(IdRes.doc_error), errorMessage)
                "docVal" -> findViewById<CleanableEditText>(IdRes.doc_value).error = errorMessage
                "gender" -> setErrorText(findViewById(IdRes.gender_error), errorMessage)
                "citizenShip" -> setErrorText(findViewById(IdRes.citizen_error), errorMessage)
            }
        }

        return validationResult.isEmpty()
    }

    /**
     * Lets the base class inflate and recycle the row, then overwrites item_title with the item's
     * title in both the closed and dropdown views; a null item or title leaves the text empty.
     */
    private inner class CitizenShipAdapter(
        context: Context,
        resource: Int,
        textViewResourceId: Int,
    ) : ArrayAdapter<CitizenShip>(context, resource, textViewResourceId) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(
                position,
                convertView,
                parent,
            )
            val citizenShip = getItem(position)
            view.findViewById<TextView>(IdRes.item_title).text = citizenShip?.title
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(
                position,
                convertView,
                parent,
            )
            val citizenShip = getItem(position)
            view.findViewById<TextView>(IdRes.item_title).text = citizenShip?.title
            return view
        }
    }

    /**
     * Same row handling as CitizenShipAdapter, showing DocType titles.
     */
    private inner class DocTypeAdapter(
        context: Context,
        resource: Int,
        textViewResourceId: Int,
    ) : ArrayAdapter<DocType>(context, resource, textViewResourceId) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(
                position,
                convertView,
                parent,
            )
            val docType = getItem(position)
            view.findViewById<TextView>(IdRes.item_title).text = docType?.title
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(
                position,
                convertView,
                parent,
            )
            val docType = getItem(position)
            view.findViewById<TextView>(IdRes.item_title).text = docType?.title
            return view
        }
    }
}
