/*
 * Checks ApiUrlProvider against PrefsStorage in the Robolectric application. With nothing saved,
 * the DEV addresses come back. Saving a type switches both currentUrls and observeUrlsType to it,
 * and the CUSTOM type returns the addresses given to saveUrls.
 */
package ru.lorririx.volga.api

import app.data.PrefsStorage
import app.util.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which backend addresses the app talks to: chosen by the saved type, custom ones from settings. */
@RunWith(RobolectricTestRunner::class)
class ApiUrlProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PrefsStorage(app)
    private val provider = ApiUrlProvider(prefs, ResourceHelper(app))

    @Test
    fun nothingSavedSelectsDevAndASavedTypeSelectsItsStrings() {
        assertEquals(ApiUrlProvider.Type.DEV.toUrls(ResourceHelper(app)), provider.currentUrls())
        // blockingAwait waits for the save to complete, so the reads that follow see the new type.
        provider.saveUrlsType(ApiUrlProvider.Type.PRE_PROD).blockingAwait()
        assertEquals(app.getString(ru.lorririx.volga.R.string.url_pre), provider.currentUrls().url)
        assertEquals(ApiUrlProvider.Type.PRE_PROD, provider.observeUrlsType().blockingGet())
    }

    @Test
    fun customTypeReadsTheSavedAddresses() {
        // Each address uses its own port, so a swapped field shows up. The second is expected as
        // authUrl and the fifth as niokrUrl, which ties the test to the order of the Urls
        // constructor parameters.
        provider.saveUrls(ApiUrlProvider.Urls("http://127.0.0.1:1/", "http://127.0.0.1:2/",
            "http://127.0.0.1:3/", "http://127.0.0.1:4/", "http://127.0.0.1:5/"))
        provider.saveUrlsType(ApiUrlProvider.Type.CUSTOM).blockingAwait()
        val urls = provider.currentUrls()
        assertEquals("http://127.0.0.1:2/", urls.authUrl)
        assertEquals("http://127.0.0.1:5/", urls.niokrUrl)
    }
}
