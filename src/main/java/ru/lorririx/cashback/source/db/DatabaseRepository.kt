/*
 * Declares the Room database with four entity tables at schema version 1, exposing one abstract
 * DAO accessor per area. Room generates the implementation. The converters listed are registered
 * for the whole database, so any entity field or DAO parameter of a matching type goes through
 * them.
 */
package ru.lorririx.cashback.source.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import cashback.dao.CashBackTransactionDao
import cashback.dao.PartnerDao
import cashback.dao.PartnersFilterDao

/**
 * Room checks the stored schema against this version, so changing any listed entity needs a
 * matching version change.
 */
@Database(
    entities = [
        CashBackTransactionEntity::class,
        PartnerEntity::class,
        PartnerOfferEntity::class,
        PartnersFilterEntity::class
    ],
    version = 1
)
/**
 * Registered at database level, so these converters apply to every entity and DAO here, not just
 * one table.
 */
@TypeConverters(
    value = [
        DateConverter::class,
        DateListConverter::class,
        ListConverter::class,
        ListIntConverter::class,
        ListLongConverter::class,
        DateTimeConverter::class,
        DateTimeListConverter::class,
        IntArrayConverter::class,
        BigDecimalConverter::class,
    ]
)
abstract class DatabaseRepository : RoomDatabase() {

    abstract val cashBackTransactionDao: CashBackTransactionDao

    abstract val partnersDao: PartnerDao

    abstract val partnersFilterDao: PartnersFilterDao

}
