/*
 * Checks Validators directly. An e-mail with nothing after the @ is rejected, and null gives false
 * rather than an exception. A URL without a scheme gets one added, one that has https keeps it,
 * and plain words give null.
 */
package util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The e-mail and URL rules that the cashback registration and partner screens rest on. */
@RunWith(RobolectricTestRunner::class)
class ValidatorsTest {

    @Test
    fun emailIsCheckedAndNullIsInvalid() {
        assertTrue(Validators.isValidEmail("rider@example.com"))
        assertFalse(Validators.isValidEmail("rider@"))
        assertFalse(Validators.isValidEmail(null))
    }

    @Test
    fun urlGetsSchemeOnlyWhenMissingAndNonUrlIsNull() {
        // The scheme added is http, not https.
        assertEquals("http://example.com/a", Validators.normalizeUrl("example.com/a"))
        assertEquals("https://example.com", Validators.normalizeUrl("https://example.com"))
        assertNull(Validators.normalizeUrl("not a url"))
    }
}
