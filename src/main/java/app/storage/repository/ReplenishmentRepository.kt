/*
 * Reads and replaces stored replenishments through the stamp DAO, converting entities to domain
 * models on read. The write clears the stored rows and then inserts the converted list.
 */
package app.storage.repository

import app.entity.ReplenishmentEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Function
import javax.inject.Inject
import ru.lorririx.volga.model.Replenishment
import ru.lorririx.volga.room.AppDatabase

class ReplenishmentRepository @Inject constructor(private val db: AppDatabase) {

    fun getAllReplenishments(): Maybe<List<Replenishment>> =
        db.stampDao.getStamps().map(ReplenishmentToDomainMapper)

    fun replaceAll(replenishments: List<Replenishment>): Completable =
        db.stampDao.run {
            // andThen subscribes to the insert only after the clear completes, so a failing clear
            // also skips the insert.
            clearStamps()
                .andThen(insertStamps(replenishments.map(ReplenishmentEntity.ReplenishmentEntityFactory::fromReplenishment)))
        }

    private object ReplenishmentToDomainMapper :
        Function<List<ReplenishmentEntity>, List<Replenishment>> {
        override fun apply(replenishments: List<ReplenishmentEntity>): List<Replenishment> =
            replenishments.map(ReplenishmentEntity::toReplenishment)
    }
}
