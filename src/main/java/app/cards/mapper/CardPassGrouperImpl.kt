/*
 * Sorts the available passes into four preset groups. School and social passes are recognised by
 * name patterns taken from resources and are built locally, while ride and day passes are built
 * through PassPresetMapper.
 */
package app.cards.mapper

import javax.inject.Inject

import app.util.ResourceHelper
import app.util.formatMonthName

import app.pass.preset.PassPresetMapper
import app.pass.preset.PassPresetViewData
import app.pass.preset.PassPresetViewData.PresetGroup

import ru.lorririx.volga.R
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass

class CardPassGrouperImpl @Inject constructor(
    private val passesMapper: PassPresetMapper,
    private val resources: ResourceHelper
) : CardPassGrouper {

    /**
     * Case-insensitive match against either of two school pattern strings.
     */
    private fun isTalleVel(pass: CardPass) =
        pass.name.contains(resources.getString(R.string.school_pass_pattern_1), true) ||
                pass.name.contains(resources.getString(R.string.school_pass_pattern_2), true)

    private fun isSocialPass(pass: CardPass) =
        pass.name.contains(resources.getString(R.string.social_pass_title), true)

    /**
     * A pass with a start date is labelled with its capitalized month name; without a start date,
     * the pass name is used.
     */
    private fun passDateLabel(pass: CardPass) =
        pass.startDate?.formatMonthName()?.let { it.capitalize() } ?: pass.name

    private fun buildTalleVel(pass: CardPass, card: Card) = buildPassItem(pass, card)

    private fun buildSocialPass(pass: CardPass, card: Card) = buildPassItem(pass, card)

    /**
     * isActive is false when any pass already on the card has the same name.
     */
    private fun buildPassItem(pass: CardPass, card: Card) =
        PassPresetViewData(
            id = pass.id,
            typeId = 2,
            title = passDateLabel(pass),
            price = pass.price,
            isActive = pass.name !in card.passes.map { it.name }
        )

    override fun groupPasses(wallets: List<CardPass>, card: Card): Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>> {
        val roupString = mutableListOf<PassPresetViewData>()
        val dayString = mutableListOf<PassPresetViewData>()
        val schoolString = mutableListOf<PassPresetViewData>()
        val socialString = mutableListOf<PassPresetViewData>()

        // The order of the checks matters: a pass matching a school or social pattern lands there
        // even with rides > 0. Remaining passes with rides go to RIDES, and those with zero or
        // negative rides go to DAYS.
        for (pass in wallets) {
            when {
                isTalleVel(pass) -> schoolString.add(buildTalleVel(pass, card))
                isSocialPass(pass) -> socialString.add(buildSocialPass(pass, card))
                pass.rides > 0 -> roupString.add(
                    passesMapper.makeRidePreset(pass.id, name = pass.name, amount = pass.rides, price = pass.price, days = pass.days)
                )
                else -> dayString.add(passesMapper.makeDayPreset(pass.id, name = pass.name, days = pass.days, price = pass.price))
            }
        }

        // All four groups are always present, possibly as empty lists.
        return mapOf(
            PresetGroup.RIDES to roupString,
            PresetGroup.DAYS to dayString,
            PresetGroup.SCHOOL to schoolString,
            PresetGroup.SOCIAL to socialString
        )
    }

}
