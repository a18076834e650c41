/*
 * Reads and replaces wallet types and wallet presets through the bonus and order DAOs, converting
 * between entities and domain models. Both reads report no matching rows as an empty Maybe rather
 * than an empty list. Both writes remove old rows before inserting the new ones.
 */
package app.storage.repository

import app.entity.WalletPresetEntity
import app.entity.WalletTypeEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import javax.inject.Inject
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.WalletType
import ru.lorririx.volga.room.AppDatabase

class WalletRepository @Inject constructor(private val db: AppDatabase) {

    fun getWalletTypes(): Maybe<List<WalletType>> = db.bonusDao
        .getBonuses()
        .flatMap(WalletTypeListMapper)

    /**
     * A null locationId keeps every preset. Otherwise only presets whose type has that location id
     * pass, so presets without a type drop out. For locationId 5 and types at locations 5 and 7,
     * only the first remains.
     */
    fun getWalletPresets(walletCategorIds: List<Int>, locationId: Long?): Maybe<List<WalletPreset>> = db.orderDao
        .getOrdersByIds(walletCategorIds)
        .flatMap { presets ->
            presets
                .filter { locationId == null || it.type?.locationId == locationId }
                .takeIf(List<WalletPresetEntity>::isNotEmpty)
                ?.let { Maybe.just(it.map(WalletPresetEntity::toWalletPreset)) }
                ?: Maybe.empty()
        }

    fun replaceWalletTypes(types: List<WalletType>): Completable = db.bonusDao.run {
        clearBonuses()
            .andThen(insertBonuses(types.map(WalletTypeEntity.WalletTypeEntityFactory::fromWalletType)))
    }

    /**
     * A non-null location id goes to deleteOrder and a null one to clearOrders. Either way, the
     * insert starts only after that removal completes.
     */
    fun replaceWalletPresets(presets: List<WalletPreset>, locationId: Long?): Completable = db.orderDao.run {
        (locationId
            ?.let { deleteOrder(it) }
            ?: clearOrders())
            .andThen(insertOrders(presets.map(WalletPresetEntity.WalletPresetEntityFactory::fromWalletPreset)))
    }

    private object WalletTypeListMapper : Function<List<WalletTypeEntity>, MaybeSource<out List<WalletType>>> {
        override fun apply(types: List<WalletTypeEntity>): MaybeSource<out List<WalletType>> {
            return if (types.isEmpty()) Maybe.empty<List<WalletType>>()
            else Maybe.just(types.map(WalletTypeEntity::toWalletType))
        }
    }
}
