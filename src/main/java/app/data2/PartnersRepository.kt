/*
 * Joins the remote Api with the local DatabaseRepository for partners and their filters. Fetch
 * methods go to the network, while the save, get and clear methods go through partnersDao and
 * partnersFilterDao. The repository never writes fetched data to the database itself, so callers
 * decide when to clear and save. Filters arrive from the API as PartnersFilterEntity and can be
 * saved as they are. Fetched partners arrive as Partner and must be turned into PartnerWithOffers
 * before savePartners.
 */
package app.data2

import io.reactivex.Single
import javax.inject.Inject
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.DatabaseRepository
import ru.lorririx.cashback.source.db.PartnerWithOffers
import ru.lorririx.cashback.source.db.PartnersFilterEntity
import ru.lorririx.cashback.source.remote.Api

@Suppress("unused")
class PartnersRepository @Inject constructor(
        private val api: Api,
        private val database: DatabaseRepository
) {
    fun clearPartnersFilters() {
        database.partnersFilterDao.deleteAll()
    }

    fun clearPartners() {
        database.partnersDao.deleteAll()
    }

    fun saveFilters(entity: List<PartnersFilterEntity>) {
        database.partnersFilterDao.insertAll(entity)
    }

    fun savePartners(entity: List<PartnerWithOffers>) {
        database.partnersDao.insertAll(entity)
    }

    fun getSavedFilters() = database.partnersFilterDao.getAll()

    fun fetchPartnersFilters(request: BaseBonusesRequest): Single<List<PartnersFilterEntity>> {
        return api.getPartnersFilters(request)
    }

    fun getSavedPartners(): Single<List<PartnerWithOffers>> {
        return database.partnersDao.getAll()
    }

    fun getPartnersByCategories(categoriesIds: List<String>): Single<List<PartnerWithOffers>> {
        return database.partnersDao.getByCategories(categoriesIds)
    }

    fun getPartnersByName(name: String): Single<List<PartnerWithOffers>> {
        return database.partnersDao.getByName(name)
    }

    fun fetchPartners(request: BaseBonusesRequest): Single<List<Partner>> {
        return api.getPartners(request)
    }
}
