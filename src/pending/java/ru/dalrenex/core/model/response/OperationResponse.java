package ru.dalrenex.core.model.response;

import ru.dalrenex.core.model.Operation;

import json.Included;

public class OperationResponse {

    @Included
    private Operation operation;

    /**
     * Null until the operation field has been assigned.
     */
    public Operation getOperation() {
        return operation;
    }
}
