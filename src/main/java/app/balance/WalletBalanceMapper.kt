/*
 * Builds the replenish screen's view data from a possibly null Balance, reusing WalletScreenMapper
 * for pass ordering and the mobile-passes flag. The card wallet, when present, supplies the title
 * and card view and decides both button flags, while the pass wallets go through sortedItems.
 */
package app.balance

import balance.CardInfo
import app.util.ResourceHelper
import viewdata.CardViewData
import viewdata.ReplenishViewData
import viewdata.TitleViewData
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Wallet
import wallet.mapper.WalletScreenMapper

class WalletBalanceMapper(
    rm: ResourceHelper
) : WalletScreenMapper(rm) {

    private val cardWalletMapper = CardInfo()

    fun mapBalance(balance: Balance?): ReplenishViewData {
        // A null balance behaves like one with no card wallet and no pass wallets.
        val cardWallet: Wallet? = balance?.cardWallet
        val passesWallets: List<Wallet> = balance?.passWallets ?: emptyList()

        // The icon and the cardLast4 value both come from CardInfo; without a card wallet the
        // title is null.
        val titleViewData = cardWallet?.let {
            TitleViewData(
                titleRes = R.string.bank_card,
                iconRes = cardWalletMapper.cardIconRes(it),
                cardNumber = cardWalletMapper.cardLast4(it)
            )
        }
        val cardViewData = if (cardWallet != null) {
            CardViewData()
        } else {
            null
        }

        // The add-card button shows exactly when there is no card wallet, including when balance
        // is null.
        val showError = cardWallet == null

        val mapped = sortedItems(passesWallets)

        val mobilePassesEnabled = isMobilePassesEnabled()
        // The pass button needs both mobile passes enabled and a card wallet.
        val showSubtitle = mobilePassesEnabled && cardWallet != null

        return ReplenishViewData(
            titleData = titleViewData,
            cardViewData = cardViewData,
            passAmounts = mapped,
            showCardBtn = showError,
            showPassBtn = showSubtitle
        )
    }

}
