/*
 * Groups title, card, cash and pass amounts with four button-visibility flags; every field has a
 * default, so ReplenishViewData() is valid.
 */
package viewdata

data class ReplenishViewData(
    val titleData: TitleViewData? = null,
    val cardViewData: CardViewData? = null,
    val cashAmount: AmountViewData? = null,
    val passAmounts: List<AmountViewData> = emptyList(),
    val showCashBtn: Boolean = false,
    val showCardBtn: Boolean = false,
    val showPassBtn: Boolean = false,
    val showTalleVelBtn: Boolean = false
)
