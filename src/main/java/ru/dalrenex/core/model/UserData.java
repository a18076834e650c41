/*
 * Booking session state kept as a Realm object with primary key 1. It holds the chosen cities,
 * date, ride, operation id and hash, and one PassengerTicketData per passenger. Each seat belongs
 * to a passenger, and EMPTY_SEAT (-1) marks a passenger without one. Seat methods do nothing on an
 * empty passenger list, which init fills.
 */
package ru.dalrenex.core.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserData extends RealmObject {

    public static final Integer EMPTY_SEAT = -1;
    private City returnCity;
    private City departCity;
    @PrimaryKey
    private long id;
    private Date departDate;
    private Ride departRide;
    private Long operationId;
    private String operationHash;
    private RealmList<PassengerTicketData> passengerDataList;

    /**
     * Fixed id 1 and an empty list, so the seat methods never loop over a null list on a new
     * object.
     */
    public UserData() {
        id = 1;
        passengerDataList = new RealmList<PassengerTicketData>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public City getReturnCity() {
        return returnCity;
    }

    public void setReturnCity(City returnCity) {
        this.returnCity = returnCity;
    }

    public String getOperationHash() {
        return operationHash;
    }

    public void setOperationHash(String operationHash) {
        this.operationHash = operationHash;
    }

    public Long getOperationId() {
        return operationId;
    }

    public void setOperationId(Long operationId) {
        this.operationId = operationId;
    }

    public Date getDepartDate() {
        return departDate;
    }

    public void setDepartDate(Date departDate) {
        this.departDate = departDate;
    }

    public City getDepartCity() {
        return departCity;
    }

    public void setDepartCity(City departCity) {
        this.departCity = departCity;
    }

    public Ride getDepartRide() {
        return departRide;
    }

    public void setDepartRide(Ride departRide) {
        this.departRide = departRide;
    }

    public List<PassengerTicketData> getPassengerDataList() {
        return passengerDataList;
    }

    /**
     * Copies the items into a new RealmList instead of keeping the caller's list; null yields an
     * empty list.
     */
    public void setPassengerDataList(List<PassengerTicketData> passengerDataList) {
        this.passengerDataList = new RealmList<PassengerTicketData>();
        if (passengerDataList != null) {
            this.passengerDataList.addAll(passengerDataList);
        }
    }

    /**
     * With seat -1, reports whether any passenger is still without a seat.
     */
    public boolean containsSeat(int seat) {
        for (PassengerTicketData passenger : passengerDataList) {
            if (passenger.getSeat() == seat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives seat to the first passenger still at EMPTY_SEAT and stops. If no passenger is free the
     * call does nothing, and whether seat is already held is not checked here.
     */
    public void selectSeat(int seat) {
        for (PassengerTicketData passenger : passengerDataList) {
            if (passenger.getSeat() == EMPTY_SEAT) {
                passenger.setSeat(seat);
                break;
            }
        }
    }

    /**
     * Frees only the first passenger holding seat; for example, seats [3, -1, 5] with
     * removeSeat(5) become [3, -1, -1].
     */
    public void removeSeat(int seat) {
        for (PassengerTicketData passenger : passengerDataList) {
            if (passenger.getSeat() == seat) {
                passenger.setSeat(EMPTY_SEAT);
                break;
            }
        }
    }

    /**
     * Collects seats above -1 in passenger order, so seats [4, -1, 2] give [4, 2].
     */
    public List<Integer> getSeats() {
        List<Integer> result = new ArrayList<>();
        for (PassengerTicketData ticketData : passengerDataList) {
            if (ticketData.getSeat() > EMPTY_SEAT) {
                result.add(ticketData.getSeat());
            }
        }
        return result;
    }

    public void clearSeats() {
        for (PassengerTicketData ticketData : passengerDataList) {
            ticketData.setSeat(EMPTY_SEAT);
        }
    }

    /**
     * Counts the seats getSeats would return: [4, -1, 2] gives 2, while getPassengersCount gives
     * 3.
     */
    public int getSelectedSeatsCount() {
        int result = 0;
        for (PassengerTicketData ticketData : passengerDataList) {
            if (ticketData.getSeat() > EMPTY_SEAT) {
                result++;
            }
        }
        return result;
    }

    public int getPassengersCount() {
        return passengerDataList.size();
    }

    /**
     * Replaces the passengers with passengersCount new ones whose ids run from 0 upward. It then
     * clears the ride, sets the operation id to 0 and the hash to null. A count of 0 or less
     * leaves the list empty.
     */
    public void init(int passengersCount) {
        passengerDataList.clear();
        for (int i = 0; i < passengersCount; i++) {
            PassengerTicketData passenger = new PassengerTicketData();
            passenger.setId(i);
            passengerDataList.add(passenger);
        }
        setDepartRide(null);
        setOperationId(0L);
        setOperationHash(null);
    }
}
