/*
 * Base for one-way entity-to-model converters; mapAll applies map to each element and keeps the
 * order.
 */
package app.mapper

abstract class EntityMapper<Entity, Model> {

    abstract fun map(entity: Entity): Model

    fun mapAll(entityList: List<Entity>): List<Model> = entityList.map { map(it) }
}
