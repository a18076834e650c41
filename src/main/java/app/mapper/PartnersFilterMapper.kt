package app.mapper

import ru.lorririx.cashback.domain.PartnersFilter
import ru.lorririx.cashback.source.db.PartnersFilterEntity

public class PartnersFilterMapper : EntityMapper<PartnersFilterEntity, PartnersFilter>() {

    override fun map(entity: PartnersFilterEntity): PartnersFilter {
        // Only id and title are carried over; nothing else from the entity reaches the filter.
        return PartnersFilter(entity.id, entity.title)
    }
}
