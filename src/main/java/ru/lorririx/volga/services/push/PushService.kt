/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each incoming message goes straight to
 * the injected PushDispatcher. Each new registration token is saved through PushTokenInteractor
 * and then sent.
 */
package ru.lorririx.volga.services.push

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.auth.PushTokenInteractor
import javax.inject.Inject
import push.NotificationHelper
import app.push.PushDispatcher

class PushService : FirebaseMessagingService() {

    @Inject
    internal lateinit var interactor: PushTokenInteractor
    @Inject
    internal lateinit var pushProcessorFactory: PushDispatcher
    @Inject
    internal lateinit var pushLogger: NotificationHelper

    override fun onCreate() {
        // Injection runs before super.onCreate, so the lateinit fields are set before any message
        // or token callback uses them.
        dagger.android.AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        pushProcessorFactory.dispatch(remoteMessage)
    }

    override fun onNewToken(token: String) {
        // andThen starts sending only after saving completes; failures are only logged under TAG.
        interactor.savePushToken(token)
                .andThen(interactor.sendSavedToken())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({}, { Log.e(TAG, it.message, it) })
    }

    companion object {
        private const val TAG = "PushService"
    }
}
