/*
 * Wraps the operation object of a JSON reply; it is null when the key is absent.
 */
package ru.dalrenex.core.model.response;

import ru.dalrenex.core.model.Operation;

import com.google.gson.annotations.Expose;

public class OperationResponse {

    @Expose
    private Operation operation;

    public Operation getOperation() {
        return operation;
    }
}
