/*
 * Ticket purchase operation stored in Realm and keyed by operationId. Gson maps JSON keys such as
 * operation_id and ticket_list onto the fields. The buy, cancel and order moments are kept as raw
 * strings, the tickets as a RealmList, and the time left to cancel as an int. The nested Status
 * class supplies the codes for status.
 */
package ru.dalrenex.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Operation extends RealmObject {

    /**
     * Serves as both the Realm primary key and the JSON operation_id, so operations sharing an id
     * share one stored row.
     */
    @PrimaryKey
    @SerializedName(value = "operation_id") private long operationId;
    /**
     * Date-times stay as the received strings; nothing here parses them, so their format is
     * whatever the JSON carried.
     */
    @SerializedName(value = "datetime_buy") private String datetimeBuy;
    @SerializedName(value = "datetime_cancel") private String datetimeCancel;
    @SerializedName(value = "datetime_order") private String datetime_order;
    @SerializedName(value = "agent_id") private String agentId;
    @SerializedName(value = "partner_id") private String partnerId;
    /**
     * getTickets returns this same list object, so changes made through it affect the operation.
     */
    @SerializedName(value = "ticket_list") private RealmList<Ticket> tickets;
    /**
     * Being an int, it stays 0 when not set.
     */
    @SerializedName(value = "time_left_to_cancel") private int timLeftToCancel;
    private String hash;
    /**
     * Plain int with no JSON annotation; nothing here limits it to the Status codes.
     */
    private int status;

    public String getDatetimeBuy() {
        return datetimeBuy;
    }

    public void setDatetimeBuy(String datetimeBuy) {
        this.datetimeBuy = datetimeBuy;
    }

    public String getDatetimeCancel() {
        return datetimeCancel;
    }

    public void setDatetimeCancel(String datetimeCancel) {
        this.datetimeCancel = datetimeCancel;
    }

    public String getDatetime_order() {
        return datetime_order;
    }

    public void setDatetime_order(String datetime_order) {
        this.datetime_order = datetime_order;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public RealmList<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(RealmList<Ticket> tickets) {
        this.tickets = tickets;
    }

    public int getTimLeftToCancel() {
        return timLeftToCancel;
    }

    public void setTimLeftToCancel(int timLeftToCancel) {
        this.timLeftToCancel = timLeftToCancel;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getOperationId() {
        return operationId;
    }

    public void setOperationId(long operationId) {
        this.operationId = operationId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Values for status: COMPLETE 1, CANCEL 2, TEMP 3. The int default, 0, matches none of them.
     */
    public static class Status {
        public static final int COMPLETE = 1;
        public static final int CANCEL = 2;
        public static final int TEMP = 3;
    }
}
