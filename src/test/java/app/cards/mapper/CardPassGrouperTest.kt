/*
 * Runs CardPassGrouperImpl with real resources under Robolectric. It checks which group each pass
 * on sale lands in and which of them are marked active, given the passes already on the card.
 */
package app.cards.mapper

import app.pass.preset.PassPresetMapper
import app.pass.preset.PassPresetViewData.PresetGroup
import app.util.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass

/** A card's passes on sale fall into rides, days, school and social groups by name and rides. */
@RunWith(RobolectricTestRunner::class)
class CardPassGrouperTest {
    private val rm = ResourceHelper(RuntimeEnvironment.getApplication())
    private val grouper = CardPassGrouperImpl(PassPresetMapper(rm), rm)

    @Test
    fun passesGroupByNameThenByRidesAndThoseOnTheCardAreNotOnSale() {
        val school = CardPass(1, 50000, "Школьный проездной", 0, 30)
        val pupil = CardPass(2, 40000, "Ученический", 10, 30)
        val social = CardPass(3, 40000, "Социальный проездной", 0, 30)
        val rides = CardPass(4, 60000, "20 поездок", 20, 30)
        val days = CardPass(5, 150000, "Месячный", 0, 30)
        // The card already holds only the social pass, id 3, which is what makes that pass
        // inactive below.
        val card = Card(id = "1", type = "tk", passes = listOf(social))

        val groups = grouper.groupPasses(listOf(school, pupil, social, rides, days), card)

        // Both the school pass with 0 rides and the pupil pass with 10 rides land in SCHOOL, in
        // input order.
        assertEquals(listOf(1L, 2L), groups.getValue(PresetGroup.SCHOOL).map { it.id })
        assertEquals(listOf(3L), groups.getValue(PresetGroup.SOCIAL).map { it.id })
        // The pass with 20 rides goes to RIDES and keeps that count as its amount, giving 4 to 20.
        assertEquals(listOf(4L to 20), groups.getValue(PresetGroup.RIDES).map { it.id to it.amount })
        assertEquals(listOf(5L), groups.getValue(PresetGroup.DAYS).map { it.id })
        assertEquals(listOf(true, true), groups.getValue(PresetGroup.SCHOOL).map { it.isActive })
        // Only the pass already on the card is inactive; the school passes, which are not on the
        // card, stay active.
        assertEquals(listOf(false), groups.getValue(PresetGroup.SOCIAL).map { it.isActive })
    }
}
