/*
 * Sends a push token to the client API and reports only whether the send succeeded, dropping the
 * emitted Unit through PushTokenMapper.
 */
package app.data

import io.reactivex.Completable
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.request.PushTokenRequest

@Singleton
class PushTokenRepository @Inject constructor(private val api: ClientApi) {
    fun registerPushToken(token: String):
            Completable = api.sendPushToken(PushTokenRequest(token))
        .flatMapCompletable(PushTokenMapper)
}
