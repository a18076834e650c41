/*
 * On each bind, returns the binder of a new AuthAccountAuthenticator so that AccountManager can
 * reach it.
 */
package ru.lorririx.volga.services.auth

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {

    override fun onBind(intent: Intent): IBinder {
        return AuthAccountAuthenticator(this).iBinder
    }
}
