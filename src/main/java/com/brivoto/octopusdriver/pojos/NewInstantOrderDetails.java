/*
 * Groups a request's summary values with a list of InstantOrderDetailsPojo entries. The summary
 * covers IDs, a date, service, order and trip types, status flags and codes, and price, duration
 * and distance Strings. All members are plain accessors and the class computes nothing, so counts
 * and totals hold only what the caller sets. It implements Serializable, and serializing it also
 * serializes the list and each InstantOrderDetailsPojo in it, so the List implementation passed in
 * must itself be serializable.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;
import java.util.List;

public class NewInstantOrderDetails implements Serializable {
    String InstantOrderRequestID;
    String DeliveryDate;
    int Service_Type;
    String PriceQuoteID;
    String ZoneID;
    /**
     * Status, TripStatus and isAccepted are separate booleans that all start false;
     * Instant_Order_Request_Status is a separate int code and is not derived from them.
     */
    boolean Status;
    int Instant_Order_Request_Status;
    /**
     * Stored independently of orderDetailsPojoList; no code here keeps it equal to the list's
     * size, so a caller that changes the list must also update this value if the two should match.
     */
    int No_Of_Orders;
    int Order_Type;
    boolean TripStatus;
    /**
     * Price, duration and distance are Strings, so any numeric use needs parsing by the caller.
     */
    String Customer_Selected_Price;
    String Total_Delivery_Duration_Minutes;
    String Total_Distance;
    boolean isAccepted;
    int Sub_Trip_Type;

    public int getSub_Trip_Type() {
        return Sub_Trip_Type;
    }

    public void setSub_Trip_Type(int sub_Trip_Type) {
        Sub_Trip_Type = sub_Trip_Type;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public boolean isTripStatus() {
        return TripStatus;
    }

    public void setTripStatus(boolean tripStatus) {
        TripStatus = tripStatus;
    }

    public int getInstant_Order_Request_Status() {
        return Instant_Order_Request_Status;
    }

    public void setInstant_Order_Request_Status(int instant_Order_Request_Status) {
        Instant_Order_Request_Status = instant_Order_Request_Status;
    }

    public int getOrder_Type() {
        return Order_Type;
    }

    public String getCustomer_Selected_Price() {
        return Customer_Selected_Price;
    }

    public void setCustomer_Selected_Price(String customer_Selected_Price) {
        Customer_Selected_Price = customer_Selected_Price;
    }

    public void setOrder_Type(int order_Type) {
        Order_Type = order_Type;
    }

    public int getNo_Of_Orders() {
        return No_Of_Orders;
    }

    public void setNo_Of_Orders(int no_Of_Orders) {
        No_Of_Orders = no_Of_Orders;
    }

    public int getService_Type() {
        return Service_Type;
    }

    public void setService_Type(int service_Type) {
        Service_Type = service_Type;
    }

    public String getInstantOrderRequestID() {
        return InstantOrderRequestID;
    }

    public void setInstantOrderRequestID(String instantOrderRequestID) {
        InstantOrderRequestID = instantOrderRequestID;
    }

    public String getPriceQuoteID() {
        return PriceQuoteID;
    }

    public void setPriceQuoteID(String priceQuoteID) {
        PriceQuoteID = priceQuoteID;
    }

    public String getTotal_Delivery_Duration_Minutes() {
        return Total_Delivery_Duration_Minutes;
    }

    public void setTotal_Delivery_Duration_Minutes(String total_Delivery_Duration_Minutes) {
        Total_Delivery_Duration_Minutes = total_Delivery_Duration_Minutes;
    }

    public String getTotal_Distance() {
        return Total_Distance;
    }

    public void setTotal_Distance(String total_Distance) {
        Total_Distance = total_Distance;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public void setZoneID(String zoneID) {
        ZoneID = zoneID;
    }

    public List<InstantOrderDetailsPojo> getOrderDetailsPojoList() {
        return orderDetailsPojoList;
    }

    public void setOrderDetailsPojoList(List<InstantOrderDetailsPojo> orderDetailsPojoList) {
        this.orderDetailsPojoList = orderDetailsPojoList;
    }

    /**
     * Null until setOrderDetailsPojoList is called; the setter keeps the caller's list reference,
     * so later edits to that list show through getOrderDetailsPojoList.
     */
    List<InstantOrderDetailsPojo> orderDetailsPojoList;

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }
}
