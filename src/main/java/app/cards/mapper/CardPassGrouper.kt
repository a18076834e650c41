/*
 * Contract for sorting the available passes into the preset groups shown for a given card.
 */
package app.cards.mapper

import app.pass.preset.PassPresetViewData

import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass

interface CardPassGrouper {

    fun groupPasses(wallets: List<CardPass>, card: Card): Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>>

}
