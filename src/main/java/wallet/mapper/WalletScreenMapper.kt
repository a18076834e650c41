/*
 * Builds replenish screen data from a phone number, an optional balance and the wallet types. The
 * result holds the cash wallet's price, the pass wallets sorted by start time and mapped by
 * WalletItemMapper, and flags for which buttons show. A null balance yields an empty cash amount
 * and no pass items.
 */
package wallet.mapper

import android.telephony.PhoneNumberUtils
import android.text.SpannableString
import app.util.ResourceHelper
import app.util.ViewUtils
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletType
import viewdata.AmountViewData
import viewdata.ReplenishViewData
import viewdata.TitleViewData

open class WalletScreenMapper(private val resourceManager: ResourceHelper) {

  private val walletMapper= WalletItemMapper(resourceManager)

  protected fun isMobilePassesEnabled(): Boolean {
    return resourceManager.getBoolean(R.bool.mobile_passes_enable)
  }

  fun toScreen(phoneNumber: String, balanceModel: Balance?, walletTypes: List<WalletType>): ReplenishViewData {

    val cashWallet = balanceModel?.cashWallet
    val passWallets = balanceModel?.passWallets ?: emptyList()

    val amountValue = cashWallet?.let {
      ViewUtils.toPriceSpan(it.amount)
    } ?: SpannableString("")

    // The number gets a plus prefix and is formatted for the RU region; a null result falls back
    // to an empty title text.
    val phone = PhoneNumberUtils.formatNumber("+" + phoneNumber, "RU")
    return ReplenishViewData(

      titleData = TitleViewData(R.string.main_mobile_title,
        R.drawable.ic_logo_round, phone ?: ""),
      cashAmount = AmountViewData(title = resourceManager.getString(R.string.purse), amount = amountValue),
      passAmounts =  sortedItems(passWallets),
      showCashBtn = true,
      showPassBtn = isMobilePassesEnabled(),
      showTalleVelBtn = hasPassType(walletTypes)
    )

  }

  /**
   * Sort wallets by start date of passes, and map them to [AmountViewData]
   */
  protected fun sortedItems(wallets: List<Wallet>) =
    wallets.sortedWith(StartTimeComparator())
      .map { walletMapper.toItem(it) }

  /**
   * True when any wallet type has categoryId 3; this sets the showTalleVelBtn flag.
   */
  protected fun hasPassType(walletTypes: List<WalletType>) = walletTypes.any {
    it.categoryId == 3
  }

  /**
   * Compare two wallet passes by start time; wallets without a start time come first.
   */
  class StartTimeComparator : Comparator<Wallet> {
    override fun compare(o: Wallet, o1: Wallet): Int {
      // sortedWith is stable, so wallets with equal or both-null start times keep their incoming
      // order.
      return compareValues(o.startTime, o1.startTime)
    }
  }

}
