package app.filters

import app.migration.AppMigration
import io.realm.Realm
import io.realm.RealmConfiguration

class RealmInitializer {


    companion object {

        /**
         * Инициализации базы
         * При обновлении следует каждый раз извменять версию схемы и писать миграцию для старых данных [AppMigration]
         */
        fun setupRealm() {
            // Schema version 6 must be raised on every model change, together with a migration in
            // AppMigration.
            Realm.setDefaultConfiguration(RealmConfiguration.Builder()
                .name("paymentInfo.realm")
                .schemaVersion(6)
                .migration(AppMigration())
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .build())
        }
    }

}
