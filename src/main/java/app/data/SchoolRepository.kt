/*
 * Serves school-binding data from SchoolApi and wallet presets from ClientApi, passing each call
 * straight through with no caching; only getConfirmationCode builds a request object, wrapping the
 * binding id.
 */
package app.data

import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.SchoolApi
import ru.lorririx.volga.api.request.school.SchoolBindingsRequest
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.school.SnilsConfirmCode
import ru.lorririx.volga.model.school.SnilsPassenger

@Singleton
class SchoolRepository @Inject constructor(
    private val api: ClientApi,
    private val schoolApi: SchoolApi
) {

    fun getBindings() = schoolApi.getBindings()

    fun getConfirmationCode(
        bindingId: Long,
    ) = schoolApi.getConfirmationCode(SchoolBindingsRequest(bindingId))

    fun getWalletPreset(id: Int) = api.getWalletPresetById(id)
}
