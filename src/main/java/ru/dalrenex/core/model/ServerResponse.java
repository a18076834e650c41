/*
 * Generic envelope that pairs a typed data payload with a ServerResponseError; both are exposed
 * only through getters.
 */
package ru.dalrenex.core.model;

public class ServerResponse<T> {
    private T data;
    private ServerResponseError error;

    public T getData() {
        return data;
    }

    public ServerResponseError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "data=" + data +
                ", error=" + error +
                '}';
    }
}
