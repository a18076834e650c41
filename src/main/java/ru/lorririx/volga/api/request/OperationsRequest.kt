/*
 * Declares an empty class with no properties, constructor parameters or members.
 */
package ru.lorririx.volga.api.request

class OperationsRequest
