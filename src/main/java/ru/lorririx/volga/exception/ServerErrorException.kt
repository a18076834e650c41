/*
 * Exception with no message or fields, distinguished by type alone.
 */
package ru.lorririx.volga.exception

class ServerErrorException : Exception()
