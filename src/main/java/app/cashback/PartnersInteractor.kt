/*
 * Serves cashback partner lists and partner filters as RxJava streams, reading a local store
 * through PartnersRepository and refreshing it from the network. loadPartners emits the stored
 * list first and then a fresh one, and the network step overwrites the stored filters and partners
 * on the way. The partner stream is separate: it carries only lists handed to publishPartners, so
 * callers publish results themselves.
 */
package app.cashback

import app.data2.AppPrefs
import app.data2.BonusPrefs
import app.data2.PartnersRepository
import app.mapper.PartnerMapper
import app.mapper.PartnersFilterMapper
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.domain.PartnersFilter
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.PartnerWithOffers
import ru.lorririx.cashback.source.db.PartnersFilterEntity

/**
 * As a singleton, every injection point shares one subject, so a list published from one screen
 * reaches observers on all others.
 */
@Singleton
class PartnersInteractor @Inject constructor(
        private val partnersRepository: PartnersRepository,
        private val baseRepository: BonusPrefs,
        private val settingsRepository: AppPrefs
) {
    /**
     * BehaviorSubject replays the latest published list to each new subscriber; before the first
     * publish, subscribers receive nothing.
     */
    private val partnersSubject: BehaviorSubject<List<Partner>> = BehaviorSubject.create()

    private val partnersMapper = PartnerMapper()

    fun getPartnersStream(): Observable<List<Partner>> {
        return partnersSubject
    }

    fun loadPartnersByName(name: String): Single<List<Partner>> {
        return partnersRepository.getPartnersByName(name)
                .map { entities -> mapPartnersFromEntities(entities) }
                .subscribeOn(Schedulers.io())
    }

    private fun mapPartnersFromEntities(entities: List<PartnerWithOffers>): List<Partner> {
        return partnersMapper.toPartners(entities)
    }

    /**
     * Emits twice on success: cached partners, then network partners. concatWith subscribes to the
     * network Single only after the cache Single succeeds, so a cache error ends the stream
     * without a network call. The network request is built when this method is called, not on
     * subscription, so it reflects the registration state and login at that moment.
     */
    fun loadPartners(): Flowable<List<Partner>> {
        return loadPartnersFromCache()
                .concatWith(loadPartnersFromNetwork())
                .subscribeOn(Schedulers.io())
    }

    fun loadPartnersByCategoryIds(categoryIds: List<String>): Single<List<Partner>> {
        return partnersRepository.getPartnersByCategories(categoryIds)
                .map { entities -> mapPartnersByCategory(entities) }
                .subscribeOn(Schedulers.io())
    }

    private fun mapPartnersByCategory(entities: List<PartnerWithOffers>): List<Partner> {
        return partnersMapper.toPartners(entities)
    }

    /**
     * fromCallable defers the storage read until subscription, so it runs on the io scheduler
     * rather than the caller's thread.
     */
    fun loadFilters(): Single<List<PartnersFilter>> {
        return Single
                .fromCallable { loadFiltersFromCache() }
                .map { entities -> mapFiltersToModels(entities) }
                .subscribeOn(Schedulers.io())
    }

    private fun loadFiltersFromCache(): List<PartnersFilterEntity> {
        return partnersRepository.getSavedFilters()
    }

    private fun mapFiltersToModels(entities: List<PartnersFilterEntity>): List<PartnersFilter> {
        return PartnersFilterMapper().mapAll(entities)
    }

    private fun loadPartnersFromCache(): Single<List<Partner>> {
        return partnersRepository.getSavedPartners()
                .map { entities -> mapCachedPartners(entities) }
    }

    private fun mapCachedPartners(entities: List<PartnerWithOffers>): List<Partner> {
        return partnersMapper.toPartners(entities)
    }

    /**
     * Registered users send their stored login; others send a request holding null. Filters are
     * replaced before partners are requested, so if the partner fetch fails the new filters stay
     * saved while the old partners remain.
     */
    private fun loadPartnersFromNetwork(): Single<List<Partner>> {
        val request = if (settingsRepository.isRegisteredToBonusProgram()) {
            val login = baseRepository.getLogin()
            BaseBonusesRequest(login)
        } else {
            BaseBonusesRequest(null)
        }

        return partnersRepository.fetchPartnersFilters(request)
                .doOnSuccess { filters -> replaceFilters(filters) }
                .flatMap { loadPartnersFromNetworkRequest(request, it) }
                .doOnSuccess { partners -> replacePartners(partners) }
    }

    private fun replaceFilters(filters: List<PartnersFilterEntity>) {
        // Очистка старых фильтров
        partnersRepository.clearPartnersFilters()
        // Сохранение новых фильтров
        partnersRepository.saveFilters(filters)
    }

    private fun loadPartnersFromNetworkRequest(request: BaseBonusesRequest, filters: List<PartnersFilterEntity>)
            : Single<List<Partner>> {
        return partnersRepository.fetchPartners(request)
    }

    /**
     * Clearing first makes the stored list match exactly the latest network result, mapped back to
     * entities.
     */
    private fun replacePartners(partners: List<Partner>) {
        partnersRepository.clearPartners()
        partnersRepository.savePartners(partnersMapper.toEntities(partners))
    }

    fun publishPartners(partners: List<Partner>) {
        partnersSubject.onNext(partners)
    }
}
