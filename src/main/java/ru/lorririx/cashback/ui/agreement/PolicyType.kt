/*
 * Pairs each agreement kind with its title and description string resource ids, which
 * AgreementPresenter.showPolicy reads.
 */
package ru.lorririx.cashback.ui.agreement

import ru.lorririx.cashback.R.string as ClientKey

enum class PolicyType(val titleRes: Int, val descriptionRes: Int) {
    BMS_AGREEMENT_PROGRAM(ClientKey.AGREEMENT_PROGRAM_TITLE, ClientKey.AGREEMENT_PROGRAM_DESCRIPTION),
    BMS_PERSONAL_DATA(ClientKey.PERSONAL_DATA_TITLE, ClientKey.PERSONAL_DATA_DESCRIPTION)
}
