/*
 * Turns wallet presets into display data and splits them into two groups. Presets with a positive
 * ride amount become ride presets and all others become day presets. groupPresets converts each
 * wallet's estimatePeriod from seconds to whole days, puts 2 in place of a missing type or
 * category id, and hands off to makeRidePreset or makeDayPreset. Both builders fetch localized
 * text through the resource helper and pick an icon from the category id.
 */
package app.pass.preset

import app.pass.preset.PassPresetViewData.PresetGroup
import app.transport.TypeIconSelector
import app.util.ResourceHelper
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.WalletPreset

class PassPresetMapper @Inject constructor(private val rm: ResourceHelper) : PresetMapper {
    private val formatter = TypeIconSelector()
    /**
     * The on label is resolved once, at construction, and reused in every ride preset's second
     * title.
     */
    private val onLabel: String = rm.getString(R.string.on)

    override fun groupPresets(wallets: List<WalletPreset>): Map<PresetGroup, List<PassPresetViewData>> {
        val ridePresets = mutableListOf<PassPresetViewData>()
        val dayPresets = mutableListOf<PassPresetViewData>()
        // Integer division truncates, so 129600 seconds (1.5 days) gives 1 and anything under
        // 86400 gives 0.
        wallets.forEach { wallet ->
            val periodDays = (wallet.estimatePeriod / SECONDS_IN_DAY).toInt()
            val typeId = wallet.type?.id ?: 2
            val categoryId = wallet.type?.categoryId ?: 2
            // A zero or negative amount goes to the day group. For example, amount 10 with
            // estimatePeriod 2592000 gives a ride preset with 30 days.
            if (wallet.amount > 0) {
                ridePresets += makeRidePreset(wallet.id, typeId, categoryId, wallet.name, wallet.amount, wallet.price, periodDays)
            } else {
                dayPresets += makeDayPreset(wallet.id, typeId, categoryId, wallet.name, periodDays, wallet.price)
            }
        }
        // Both keys are always present, even when a list is empty, and SCHOOL and SOCIAL are never
        // filled here.
        return mapOf(PresetGroup.RIDES to ridePresets, PresetGroup.DAYS to dayPresets)
    }

    /**
     * The day count is stored as amount, and the second title is always the ride_infinite string.
     */
    fun makeDayPreset(
        id: Long = 0,
        typeId: Int = 2,
        categoryId: Int = 2,
        name: String,
        days: Int,
        price: Int
    ): PassPresetViewData {
        return PassPresetViewData(
            id = id,
            typeId = typeId,
            iconRes = formatter.iconFor(categoryId),
            name = name,
            title = rm.getQuantityString(R.plurals.day, days),
            amount = days,
            price = price,
            secondTitle = rm.getString(R.string.ride_infinite)
        )
    }

    fun makeRidePreset(
        id: Long,
        typeId: Int = 2,
        categoryId: Int = 2,
        name: String,
        amount: Int,
        price: Int,
        days: Int
    ): PassPresetViewData {
        // The second title is set only when days is positive, so a period truncated to 0 days
        // gives null.
        return PassPresetViewData(
            id = id,
            typeId = typeId,
            iconRes = formatter.iconFor(categoryId),
            name = name,
            title = rm.getQuantityString(R.plurals.ride, amount),
            amount = amount,
            price = price,
            secondTitle = if (days > 0) "$onLabel $days ${rm.getQuantityString(R.plurals.day, days)}" else null
        )
    }

    companion object {
        private const val SECONDS_IN_DAY = 86400L
    }
}
