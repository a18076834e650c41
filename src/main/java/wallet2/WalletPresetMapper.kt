/*
 * Turns wallet presets into view data for a preset list, marking each preset inactive when a
 * wallet of category 3 already has the same name.
 */
package wallet2

import app.pass.preset.PassPresetViewData
import app.util.ResourceHelper
import javax.inject.Inject
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletPreset

class WalletPresetMapper @Inject constructor(rm: ResourceHelper) {

    fun map(presets: List<WalletPreset>, wallets: List<Wallet>): List<PassPresetViewData> {
        val walletNames = wallets.filter { it.type?.categoryId == 3 }.map { it.name }

        return presets.map {
            // A preset whose type is null gets typeId 0.
            PassPresetViewData(
                id = it.id,
                typeId = it.type?.id ?: 0,
                title = it.name,
                price = it.price,
                isActive = !walletNames.contains(it.name)
            )
        }
    }
}
