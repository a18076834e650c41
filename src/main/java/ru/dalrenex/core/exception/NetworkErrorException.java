/*
 * Checked exception for network failures, built with or without a detail message.
 */
package ru.dalrenex.core.exception;

/** При проблемах с сетью */
public class NetworkErrorException extends Exception {
    public NetworkErrorException() {
    }

    public NetworkErrorException(String detailMessage) {
        super(detailMessage);
    }

}
