package ru.lorririx.volga.room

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

/**
 * Room generates the concrete class and every abstract getter; each returns the DAO of its
 * declared type.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getPrimaryDao(): CardDao
    abstract fun getSecondaryDao(): CouponDao
    abstract fun getTertiaryDao(): StampDao
    abstract fun getQuaternaryDao() : HistoryDao
    abstract fun getQuinaryDao() : ReceiptDao
    abstract fun getSenaryDao() : TicketDao
    abstract fun getSeptenaryDao() : ItemDao
    abstract fun getOctonaryDao() : OrderDao
    abstract fun getNonaryDao() : BonusDao
}
