/*
 * Reads and writes cached cards through cardDao, converting between Room entities and Card models.
 */
package app.storage.repository

import app.entity.CardEntity
import app.entity.CardWithPassesEntity
import io.reactivex.Completable
import io.reactivex.Observable
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.room.AppDatabase
import javax.inject.Inject

class CardRepository @Inject
internal constructor(private val database: AppDatabase) {

    fun getCardById(id: String): Observable<Card> {
        return database.cardDao.getCardById(id).map { it.toCard() }.toObservable()
    }

    fun getAllCards(): Observable<List<Card>> {
        // Converts each entity and gathers them back into one list. toList emits only after the
        // upstream completes.
        return database.cardDao.getCards().toObservable()
            .flatMapIterable { it }
            .map { it.toCard() }
            .toList()
            .toObservable()
    }

    fun saveCard(card: Card): Completable {
        // Stores the card together with its passes. saveCards, by contrast, stores plain
        // CardEntity rows.
        return database.cardDao.insertCard(CardWithPassesEntity.fromCard(card))
    }

    fun saveCards(cards: List<Card>): Completable {
        // Deletes all cards first, so the given list replaces the whole stored set. An empty list
        // leaves no cards.
        return database.cardDao.deleteAll()
            .andThen(database.cardDao.insertLinks(cards.map { CardEntity.fromCard(it) }))
    }
}
