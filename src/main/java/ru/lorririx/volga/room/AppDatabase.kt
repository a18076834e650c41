/*
 * Declares the Room database. The annotation lists eleven entity tables at schema version 24, with
 * schema export turned off. The class exposes nine abstract DAO properties that Room's generated
 * class fills in, so callers reach data only through these getters once the database is built.
 * Changing any listed entity's columns means raising the version. Otherwise Room rejects an
 * existing database unless the builder supplies a migration or a destructive fallback.
 */
package ru.lorririx.volga.room

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dao.BonusDao
import app.dao.CardDao
import app.dao.CouponDao
import app.dao.HistoryDao
import app.dao.ItemDao
import app.dao.OrderDao
import app.dao.ReceiptDao
import app.dao.StampDao
import app.dao.TicketDao
import app.entity.CardEntity
import app.entity.CardPassEntity
import app.entity.LocationEntity
import app.entity.PriceEntity
import app.entity.ReplenishmentEntity
import app.entity.SearchHistoryEntity
import app.entity.TariffEntity
import app.entity.TicketEntity
import app.entity.WalletEntity
import app.entity.WalletPresetEntity
import app.entity.WalletTypeEntity

/**
 * AppDatabase_Impl, found by Room by its name, implements every getter; each returns the DAO of
 * its declared type.
 */
@Database(
    entities = [WalletEntity::class, WalletTypeEntity::class, TicketEntity::class, CardEntity::class,
        CardPassEntity::class, PriceEntity::class, WalletPresetEntity::class, LocationEntity::class,
        TariffEntity::class, SearchHistoryEntity::class, ReplenishmentEntity::class],
    version = 24,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract val cardDao: CardDao
    abstract val couponDao: CouponDao
    abstract val stampDao: StampDao
    abstract val historyDao: HistoryDao
    abstract val receiptDao: ReceiptDao
    abstract val ticketDao: TicketDao
    abstract val itemDao: ItemDao
    abstract val orderDao: OrderDao
    abstract val bonusDao: BonusDao
}
