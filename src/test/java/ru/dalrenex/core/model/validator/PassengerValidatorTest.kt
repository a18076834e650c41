/*
 * Checks PassengerValidator on an empty passenger, on a Russian passport of ten and of nine
 * digits, and on document numbers for a birth certificate and a non-Russian passport. validate
 * returns one ValidatorResult per failing field, and validateDocValue checks the number on its
 * own.
 */
package ru.dalrenex.core.model.validator

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dalrenex.core.R
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType
import java.util.Date

/** Required fields, and the ten digits of a Russian passport. */
@RunWith(RobolectricTestRunner::class)
class PassengerValidatorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val validator = PassengerValidator(app)
    /**
     * Each citizenship is built with a title and an ISO 3166 numeric code.
     */
    private val russia = CitizenShip().apply { title = "Россия"; iso3166 = "643" }
    private val kazakhstan = CitizenShip().apply { title = "Казахстан"; iso3166 = "398" }

    /**
     * Every required field is filled in, so only the document type and number vary between cases.
     */
    private fun passenger(citizenShip: CitizenShip, doc: DocType.Val, number: String) = Passenger(
        name = "Пётр", lastName = "Иванов", citizenShip = citizenShip, docType = doc.toDocType(app),
        docValue = number, birth = Date(0), gender = 1)

    @Test
    fun requiredFieldsAndPassportNumbers() {
        // An empty Passenger fails every required field, reported in this fixed order.
        assertEquals(listOf("name", "lastName", "birth", "citizenShip", "doc", "gender", "docVal"),
            validator.validate(Passenger()).map { it.field })
        assertEquals(emptyList<ValidatorResult>(), validator.validate(passenger(russia, DocType.Val.PASSPORT, "6304123456")))
        // Nine digits fail only docVal, with doc_value_invalid.
        assertEquals(listOf(ValidatorResult("docVal", R.string.doc_value_invalid)),
            validator.validate(passenger(russia, DocType.Val.PASSPORT, "630412345")))
        // Other documents and other countries' passports take any non-empty number.
        assertEquals(ValidatorResult.OK, validator.validateDocValue(passenger(russia, DocType.Val.BIRTH_CERT, "IV-РУ 123")))
        assertEquals(ValidatorResult.OK, validator.validateDocValue(passenger(kazakhstan, DocType.Val.PASSPORT, "N123")))
    }
}
