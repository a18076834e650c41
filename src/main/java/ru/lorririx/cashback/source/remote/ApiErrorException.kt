/*
 * Exception that carries an ApiStatus, so a handler can turn the failure into that status's
 * message.
 */
package ru.lorririx.cashback.source.remote

class ApiErrorException(val status: ApiStatus) : Exception()
