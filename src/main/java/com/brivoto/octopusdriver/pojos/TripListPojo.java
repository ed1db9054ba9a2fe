/*
 * Summarises one trip with its ID, number, creation date, pickup and drop counts, time, distance,
 * order and service type, request ID and two status values. Instances come from one of three
 * constructors or from setters, and the two filling constructors differ only in whether OrderType
 * is taken. No constructor sets Service_Type, TripNumber or InstantOrderRequestID, so those need
 * their setters. It implements Serializable.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;

public class TripListPojo implements Serializable {
    String TripId;
    String TripCreatedDate;
    /**
     * Counts are held as Strings, so callers must parse them before any arithmetic, such as
     * comparing NumberOfPickups with NumberOfDrops.
     */
    String NumberOfPickups;
    String NumberOfDrops;
    String EstimatedTime;
    String TripDistance;
    String OrderType;
    /**
     * A boxed Boolean, so it is null until set; reading it into a primitive boolean while it is
     * null throws NullPointerException.
     */
    Boolean TripStatus;
    /**
     * Kept alongside TripStatus with no link between them; setting one does not change the other.
     */
    int TripStatusNumber;
    int Service_Type;
    String TripNumber;
    String InstantOrderRequestID;

    public String getInstantOrderRequestID() {
        return InstantOrderRequestID;
    }

    public void setInstantOrderRequestID(String instantOrderRequestID) {
        InstantOrderRequestID = instantOrderRequestID;
    }

    public String getTripNumber() {
        return TripNumber;
    }

    public void setTripNumber(String tripNumber) {
        TripNumber = tripNumber;
    }

    public int getService_Type() {
        return Service_Type;
    }

    public void setService_Type(int service_Type) {
        Service_Type = service_Type;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }


    /**
     * Leaves every reference field null, including TripStatus, and both ints at 0.
     */
    public TripListPojo(){}
    /**
     * Fills eight fields but not OrderType, which stays null unless setOrderType is called
     * afterwards.
     */
    public TripListPojo(String tripId, String tripCreatedDate, String numberOfPickups, String numberOfDrops, String estimatedTime,
                        String tripDistance, Boolean tripStatus, int tripStatusNumber) {
        TripId = tripId;
        TripCreatedDate = tripCreatedDate;
        NumberOfPickups = numberOfPickups;
        NumberOfDrops = numberOfDrops;
        EstimatedTime = estimatedTime;
        TripDistance = tripDistance;
        TripStatus = tripStatus;
        TripStatusNumber = tripStatusNumber;
    }

    /**
     * Same as the eight-argument constructor plus OrderType, taken between tripDistance and
     * tripStatus. Seven of the nine parameters are Strings, so swapping two of them compiles
     * without error.
     */
    public TripListPojo(String tripId, String tripCreatedDate, String numberOfPickups, String numberOfDrops,
                        String estimatedTime, String tripDistance, String orderType, Boolean tripStatus, int tripStatusNumber) {
        TripId = tripId;
        TripCreatedDate = tripCreatedDate;
        NumberOfPickups = numberOfPickups;
        NumberOfDrops = numberOfDrops;
        EstimatedTime = estimatedTime;
        TripDistance = tripDistance;
        OrderType = orderType;

        TripStatus = tripStatus;
        TripStatusNumber = tripStatusNumber;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public String getTripCreatedDate() {
        return TripCreatedDate;
    }

    public void setTripCreatedDate(String tripCreatedDate) {
        TripCreatedDate = tripCreatedDate;
    }

    public String getNumberOfPickups() {
        return NumberOfPickups;
    }

    public void setNumberOfPickups(String numberOfPickups) {
        NumberOfPickups = numberOfPickups;
    }

    public String getNumberOfDrops() {
        return NumberOfDrops;
    }

    public void setNumberOfDrops(String numberOfDrops) {
        NumberOfDrops = numberOfDrops;
    }

    public String getEstimatedTime() {
        return EstimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        EstimatedTime = estimatedTime;
    }

    public String getTripDistance() {
        return TripDistance;
    }

    public void setTripDistance(String tripDistance) {
        TripDistance = tripDistance;
    }

    public Boolean getTripStatus() {
        return TripStatus;
    }

    public void setTripStatus(Boolean tripStatus) {
        TripStatus = tripStatus;
    }

    public int getTripStatusNumber() {
        return TripStatusNumber;
    }

    public void setTripStatusNumber(int tripStatusNumber) {
        TripStatusNumber = tripStatusNumber;
    }
}
