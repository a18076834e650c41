/*
 * Declares a class that has no fields or methods.
 */
package ru.lorririx.volga.model.auth

class IdAccountHandleStrategy {

}
