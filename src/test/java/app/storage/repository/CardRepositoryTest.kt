/*
 * Runs CardRepository against the app's real Room AppDatabase under Robolectric. Saves go through
 * completables awaited with blockingAwait, and reads come back through observables taken with
 * blockingFirst. One test checks that a card round-trips with its passes and that saving the same
 * id again replaces both balance and passes. The other checks that saving a list leaves only the
 * listed cards.
 */
package app.storage.repository

import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.room.AppDatabase
import java.util.Date

/** Transport cards kept on the device (the app's Room database, built as PlatformModule builds it). */
@RunWith(RobolectricTestRunner::class)
class CardRepositoryTest {
    /**
     * allowMainThreadQueries is needed because the blocking calls run Room queries on the test
     * thread, where Room otherwise refuses them.
     */
    private val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "tcv_db")
        .allowMainThreadQueries().fallbackToDestructiveMigration().build()
    private val repository = CardRepository(database)

    private val pass = CardPass(7, 1500, "Month", 0, 30, Date(1_700_000_000_000), Date(1_702_592_000_000))
    /**
     * Card and CardPass are compared with assertEquals, so a read must rebuild every field, the
     * passes list included, to pass.
     */
    private val card = Card("c1", Card.Type.TK, "active", "9643100000000001", Card.PaymentSystem.MIR, 15000, listOf(pass))

    @Test
    fun aCardComesBackWithItsPassesAndSavingAgainReplacesThem() {
        repository.saveCard(card).blockingAwait()
        assertEquals(card, repository.getCardById("c1").blockingFirst())

        // The renewed card has a new balance and a pass with 5 rides. Equality after the second
        // save shows that the old pass is not kept next to the new one.
        val renewed = card.copy(balance = 100, passes = listOf(pass.copy(rides = 5)))
        repository.saveCard(renewed).blockingAwait()
        assertEquals(renewed, repository.getCardById("c1").blockingFirst())
    }

    @Test
    fun savingTheListKeepsOnlyTheGivenCards() {
        repository.saveCard(card).blockingAwait()
        // Saving a list that holds only "c2" must drop "c1", which is not in it.
        repository.saveCards(listOf(card.copy(id = "c2", passes = emptyList()))).blockingAwait()
        assertEquals(listOf("c2"), repository.getAllCards().blockingFirst().map { it.id })
    }
}
