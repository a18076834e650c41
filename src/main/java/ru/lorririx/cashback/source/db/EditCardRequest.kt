package ru.lorririx.cashback.source.db

/**
 * Request body for card/edit: the profile fields as the user left them.
 */
class EditCardRequest(
        val birthDate: String?,
        val email: String?,
        val firstName: String?,
        val lastName: String?,
        val midName: String?,
        val phone: String?
)
