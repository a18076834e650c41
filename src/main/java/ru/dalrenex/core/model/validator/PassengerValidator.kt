/*
 * Checks a Passenger's form fields and reports each problem as a ValidatorResult tagged with a
 * companion field key, so a view can match the error to its input. validate collects every missing
 * required field and then the document value check, and returns an empty list when nothing fails.
 */
package ru.dalrenex.core.model.validator

import android.content.Context
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.model.response.passfill.DocType

class PassengerValidator(private val context: Context) {

	companion object {

		const val NAME = "name"
		const val LAST_NAME = "lastName"
		const val BIRTH = "birth"
		const val DOC = "doc"
		const val DOC_VAL = "docVal"
		const val CITIZEN_SHIP = "citizenShip"
		const val GENDER = "gender"

	}

	/**
	 * True only when the lowercased citizenship ISO code equals the russia_iso string and the
	 * document type id is 1, the passport id. A null citizenship or document type gives false.
	 */
	fun isRussianPassport(passenger: Passenger) : Boolean {
		return passenger.citizenShip?.iso3166?.toLowerCase() == context.getString(StringRes.russia_iso)
				&& passenger.docType?.id == DocType.Val.PASSPORT.id
	}

	fun validate(passenger: Passenger): List<ValidatorResult> {
		val results = ArrayList<ValidatorResult>()

		// Required fields

		if (passenger.name.isEmpty()) {
			results.add(ValidatorResult(NAME, StringRes.field_required))
		}
		if (passenger.lastName.isEmpty()) {
			results.add(ValidatorResult(LAST_NAME, StringRes.field_required))
		}
		if (passenger.birth == null) {
			results.add(ValidatorResult(BIRTH, StringRes.field_required))
		}
		if (passenger.citizenShip == null) {
			results.add(ValidatorResult(CITIZEN_SHIP, StringRes.field_required))
		}
		if (passenger.docType == null) {
			results.add(ValidatorResult(DOC, StringRes.field_required))
		}
		// A gender of -1 counts as unset.
		if (passenger.gender == -1) {
			results.add(ValidatorResult(GENDER, StringRes.field_required))
		}

		// Doc value

		val validateDocVal = validateDocValue(passenger)
		if (validateDocVal != ValidatorResult.OK) {
			results.add(validateDocVal)
		}

		return results
	}

	/**
	 * An empty value is reported first, as required. For a Russian passport the value must be
	 * exactly 10 characters, so 9 characters gives doc_value_invalid. Other documents only need a
	 * non-empty value.
	 */
	fun validateDocValue(passenger: Passenger): ValidatorResult = when {
		passenger.docValue.isEmpty() ->
			ValidatorResult(DOC_VAL, StringRes.field_required)
		passenger.citizenShip?.iso3166?.toLowerCase() == context.getString(StringRes.russia_iso)
				&& passenger.docType?.id == DocType.Val.PASSPORT.id
				&& passenger.docValue.length != 10 ->
			ValidatorResult(DOC_VAL, StringRes.doc_value_invalid)
		else ->
			ValidatorResult.OK
	}
}
