/*
 * Represents one order within a trip, with its identifiers, delivery address and contact, weight,
 * volume and distance Strings, and destination coordinates. It also holds route progress codes,
 * list positions and an attached JSONObject. A nine-argument constructor fills the basic order
 * fields and everything else comes from setters, which, like the getters, store or return fields
 * without checks. Unlike InstantOrderDetailsPojo, NewInstantOrderDetails and TripOrderHIstoryPojo,
 * it does not implement Serializable, and it keeps Sub_Trip_Type as a String where those classes
 * use an int.
 */
package com.brivoto.octopusdriver.pojos;

import org.json.JSONObject;

public class TripOrdersListPojo {
    String TripId;
    String OrderType;
    String DeliverType;
    String OrderId;
    String DeliveryAddress;
    String ContactNumber;
    String NetWeight;
    String NetVolume;
    String OrderDistance;
    String TripOrderNumber;
    /**
     * Boxed Doubles, so an unset coordinate is null rather than 0.0; unboxing one into a double
     * while it is null throws NullPointerException.
     */
    Double DestLatitude,DestLongitude;
    /**
     * Route_Status, Route_Action_Next and Route_Action_Completed are separate int codes that
     * default to 0; nothing here orders or links them.
     */
    int Route_Status;
    /**
     * Stores the JSONObject reference as passed, so changes made to it elsewhere are visible
     * through getJsonObjectTripJourney.
     */
    JSONObject jsonObjectTripJourney;
    int Service_Type;
    String Order_Number;
    String Sub_Trip_ID;
    /**
     * A String here, so comparing it with the int Sub_Trip_Type of the other classes needs a
     * conversion such as Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    String Sub_Trip_Type;
    int Route_Action_Next;
    int Route_Action_Completed;
    String TripRouteID;
    /**
     * itemPosition and CompletedOrderLastPosition are plain ints with no bounds check; this class
     * does not tie them to any list.
     */
    int itemPosition;
    int CompletedOrderLastPosition;
    String ContactName;
    /**
     * Shares its name with the field in TripOrderHIstoryPojo, but nothing here links the two
     * objects.
     */
    String Main_Order_Number;

    public String getMain_Order_Number() {
        return Main_Order_Number;
    }

    public void setMain_Order_Number(String main_Order_Number) {
        Main_Order_Number = main_Order_Number;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getTripRouteID() {
        return TripRouteID;
    }

    public void setTripRouteID(String tripRouteID) {
        TripRouteID = tripRouteID;
    }

    public int getRoute_Action_Completed() {
        return Route_Action_Completed;
    }

    public void setRoute_Action_Completed(int route_Action_Completed) {
        Route_Action_Completed = route_Action_Completed;
    }

    public int getRoute_Action_Next() {
        return Route_Action_Next;
    }

    public void setRoute_Action_Next(int route_Action_Next) {
        Route_Action_Next = route_Action_Next;
    }

    public int getCompletedOrderLastPosition() {
        return CompletedOrderLastPosition;
    }

    public void setCompletedOrderLastPosition(int completedOrderLastPosition) {
        CompletedOrderLastPosition = completedOrderLastPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getService_Type() {
        return Service_Type;
    }

    public void setService_Type(int service_Type) {
        Service_Type = service_Type;
    }

    public JSONObject getJsonObjectTripJourney() {
        return jsonObjectTripJourney;
    }

    public void setJsonObjectTripJourney(JSONObject jsonObjectTripJourney) {
        this.jsonObjectTripJourney = jsonObjectTripJourney;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getDeliverType() {
        return DeliverType;
    }

    public void setDeliverType(String deliverType) {
        DeliverType = deliverType;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getNetWeight() {
        return NetWeight;
    }

    public void setNetWeight(String netWeight) {
        NetWeight = netWeight;
    }

    public String getNetVolume() {
        return NetVolume;
    }

    public void setNetVolume(String netVolume) {
        NetVolume = netVolume;
    }

    public String getOrderDistance() {
        return OrderDistance;
    }

    public void setOrderDistance(String orderDistance) {
        OrderDistance = orderDistance;
    }

    public String getTripOrderNumber() {
        return TripOrderNumber;
    }

    public void setTripOrderNumber(String tripOrderNumber) {
        TripOrderNumber = tripOrderNumber;
    }

    public Double getDestLatitude() {
        return DestLatitude;
    }

    public void setDestLatitude(Double destLatitude) {
        DestLatitude = destLatitude;
    }

    public Double getDestLongitude() {
        return DestLongitude;
    }

    public void setDestLongitude(Double destLongitude) {
        DestLongitude = destLongitude;
    }

    /**
     * Leaves all fields at their defaults: Strings, coordinates and the JSONObject are null and
     * the ints are 0.
     */
    public TripOrdersListPojo(){}
    /**
     * Sets only the nine listed fields, in parameter order. All nine are Strings, so swapping two
     * arguments compiles without error, and coordinates, route codes, positions and Order_Number
     * stay unset.
     */
    public TripOrdersListPojo(String tripId, String orderType, String deliverType, String orderId,
                              String deliveryAddress, String contactNumber, String netWeight, String netVolume, String orderDistance) {
        TripId = tripId;
        OrderType = orderType;
        DeliverType = deliverType;
        OrderId = orderId;
        DeliveryAddress = deliveryAddress;
        ContactNumber = contactNumber;
        NetWeight = netWeight;
        NetVolume = netVolume;
        OrderDistance = orderDistance;
    }

    /**
     * The matching setter sits at the end of the class and writes the same field.
     */
    public int getRoute_Status() {
        return Route_Status;
    }

    public String getOrder_Number() {
        return Order_Number;
    }

    public void setOrder_Number(String order_Number) {
        Order_Number = order_Number;
    }

    public String getSub_Trip_ID() {
        return Sub_Trip_ID;
    }

    public void setSub_Trip_ID(String sub_Trip_ID) {
        Sub_Trip_ID = sub_Trip_ID;
    }

    public String getSub_Trip_Type() {
        return Sub_Trip_Type;
    }

    public void setSub_Trip_Type(String sub_Trip_Type) {
        Sub_Trip_Type = sub_Trip_Type;
    }

    public void setRoute_Status(int route_Status) {
        Route_Status = route_Status;
    }
}
