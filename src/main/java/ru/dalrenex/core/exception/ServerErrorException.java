package ru.dalrenex.core.exception;

/** Ошибка в работе сервера */
public class ServerErrorException extends Exception {

    /**
     * Reuses the cause's message; a null cause throws NullPointerException here.
     */
    public ServerErrorException(Throwable e) {
        super(e.getMessage(), e);
    }
}
