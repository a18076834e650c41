/*
 * Encodes each string as UTF-8 bytes and decodes them back into a set; a null array gives an empty
 * set, and duplicates collapse.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

internal class PermissionsConverter : ProtobufConverter<a_2, f_2> {

    override fun fromModel(model: a_2): f_2 {
        return f_2().apply {
            a = model.a().map { it.toByteArray() }.toTypedArray()
        }
    }

    override fun toModel(proto: f_2): a_2 {
        return a_2(
            proto.a?.map(ByteArray::decodeToString)?.toSet().orEmpty()
        )
    }
}
