/*
 * Loads one tariff by id and replaces the tariffs of one location through the receipt DAO,
 * converting entities to and from the Tariff model.
 */
package app.storage.repository

import app.entity.TariffEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Function
import javax.inject.Inject
import ru.lorririx.volga.model.Tariff
import ru.lorririx.volga.room.AppDatabase

class TariffRepository @Inject constructor(private val db: AppDatabase) {

    fun getTariff(id: Long): Maybe<Tariff> =
        db.receiptDao
            .getReceipt(id)
            .map(TariffToDomainMapper)

    fun replaceByLocation(tariffs: List<Tariff>, locationId: Long): Completable =
        db.receiptDao.run {
            // The deletion for the location finishes before the insert starts. If the deletion
            // fails, the insert never runs.
            deleteByLocation(locationId)
                .andThen(insertReceipts(tariffs.map(TariffEntity.TariffEntityFactory::fromTariff)))
        }

    private object TariffToDomainMapper : Function<TariffEntity, Tariff> {
        override fun apply(tariffEntity: TariffEntity): Tariff = tariffEntity.toTariff()
    }
}
