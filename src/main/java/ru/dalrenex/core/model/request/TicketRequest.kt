/*
 * Builds the request body for one passenger entry from a PassengerTicketData, either for a seat
 * ticket or for baggage. Both public mappers pass into passengerToRequest, which copies the
 * passenger's name, birth date, document, gender and contact fields. The mappers differ only in
 * the tariff, privilege data and position they hand it.
 */
package ru.dalrenex.core.model.request

import com.google.gson.annotations.SerializedName
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Privilege
import ru.dalrenex.core.model.Tariff
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType
import app.util3.formatIsoDate

/**
 * Информация о пассажире и билете
 *
 * @property tariffId ID тарифа
 * @property privilegeId тип льготы
 * @property position Место, "none" для багажа
 * @property name Фамилия имя отчество
 * @property birthday Дата рождения
 * @property covidPass Номер covid-пропуска
 * @property cardIdentityId Идентификатор типа документа, удостоверяющего личность (см. [DocType])
 * @property citizenshipId Идентификатор типа гражданства (см. [CitizenShip])
 * @property seriesNumber Серия и номер документа, удостоверяющего личность.
 */
public data class TicketRequest(
    @SerializedName("tariff_id") var tariffId: Int? = null,
    @SerializedName("privilege_type_id") val privilegeId: Int? = null,
    @SerializedName("privilege_type_percent") val privilegePercent: Float? = null,
    @SerializedName("privilege_document_number") val privilegeDoc: String? = null,
    @SerializedName("bar_code") val privilegeBarCode: String? = null,
    var position: String,
    var name: String,
    var birthday: String,
    @SerializedName("citizenship_id")
    var citizenshipId: String,
    @SerializedName("card_identity_id")
    var cardIdentityId: String,
    @SerializedName("series_number")
    var seriesNumber: String,
    var gender: String,
    var phone: String,
    var email: String,
    @SerializedName("covid_pass_number")
    var covidPass: String?
) {
    companion object {
        /**
         * takeUnless returns null when the check holds, so both null and "" give null, while
         * "AB123" passes through unchanged.
         */
        private fun getNullIfEmpty(s: String?): String? = s.takeUnless { it.isNullOrEmpty() }

        private fun getRealCovidPass(data: PassengerTicketData): String? {
            // A children's tariff drops the covid pass even when one was entered; for example, a
            // child with pass "123" still gets null.
            if (data.tariff?.isChildren == true || data.covidPass.isNullOrEmpty()) {
                return null
            }
            return data.covidPass
        }

        /**
         * Tariff, privilege and the privilege strings default to null, so a caller that omits them
         * gets null in all four privilege fields and in tariffId.
         */
        private fun passengerToRequest(
            data: PassengerTicketData,
            tariff: Tariff? = null,
            privilege: Privilege? = null,
            privilegeDoc: String? = null,
            privilegeBarCode: String? = null,
            position: String,
            email: String,
            phone: String
        ): TicketRequest {
            // Inside run, the passenger's own properties are reachable unqualified. The parameters
            // tariff, privilegeDoc and privilegeBarCode take precedence over any same-named
            // passenger properties, so the values passed in win.
            return data.run {
                TicketRequest(
                    tariffId = tariff?.tariffId,
                    privilegeId = privilege?.privilegeType,
                    privilegePercent = privilege?.percent,
                    privilegeDoc = getNullIfEmpty(privilegeDoc),
                    privilegeBarCode = getNullIfEmpty(privilegeBarCode),
                    position = position,
                    name = fullName,
                    birthday = birth.formatIsoDate(),
                    // missing citizenship or document type becomes the string "null"
                    citizenshipId = citizenShip?.id.toString(),
                    cardIdentityId = docType?.id.toString(),
                    seriesNumber = docValue,
                    gender = gender.toString(),
                    phone = phone,
                    email = email,
                    covidPass = getRealCovidPass(data)
                )
            }
        }

        /**
         * A baggage entry gets the baggage tariff, position "none" and no privilege data. Its
         * covid pass is still decided by the passenger's main tariff, because getRealCovidPass
         * reads data.tariff.
         */
        fun mapBaggage(
            passenger: PassengerTicketData,
            email: String,
            phone: String
        ): TicketRequest = passengerToRequest(
            passenger,
            passenger.baggageTariff,
            position = "none",
            email = email,
            phone = phone
        )

        /**
         * A seat entry carries the passenger's main tariff, the privilege and its document and bar
         * code, with the seat turned into text for position.
         */
        fun mapTicket(passenger: PassengerTicketData, email: String, phone: String): TicketRequest =
            passengerToRequest(
                passenger,
                passenger.tariff,
                passenger.privilege,
                passenger.privilegeDoc,
                passenger.privilegeBarCode,
                position = passenger.seat.toString(),
                email = email,
                phone = phone
            )
    }
}
