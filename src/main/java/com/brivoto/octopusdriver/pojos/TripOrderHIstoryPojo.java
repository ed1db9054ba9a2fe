/*
 * Records one order summary: start and end time Strings, an order number, a distance, five int
 * type and status codes, amount Strings and a JSONArray of allocated orders. Each field has a
 * plain getter and setter that store or return it unchanged. Amounts and times stay Strings, so
 * any parsing or totalling happens in callers. It implements Serializable.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;

public class TripOrderHIstoryPojo implements Serializable {
    String StartTime;
    String Main_Order_Number;
    String EndTime;
    String Total_Distance;
    /**
     * This and the next four ints default to 0 when not set, and the class cannot tell that apart
     * from an explicit 0.
     */
    int Order_Type;
    int Sub_Trip_Type;
    int Service_Type;
    int Collection_Type;
    int Main_Order_Status;
    /**
     * The three amount Strings are independent; no method derives one from another or checks that
     * they add up.
     */
    String Final_Collected_Customer_Amount;
    /**
     * Holds the org.json array as given; the setter keeps the reference, so edits to the array
     * after setting, or through the getter, change this object's data. Its elements are not typed
     * here, so callers read them with JSONArray accessors such as getJSONObject.
     */
    org.json.JSONArray Total_Allocated_Orders;
    String Final_Total_Earned_Business_Amount;
    String Final_Total_Business_Amount_Collected;




    public String getMain_Order_Number() {
        return Main_Order_Number;
    }

    public void setMain_Order_Number(String main_Order_Number) {
        Main_Order_Number = main_Order_Number;
    }

    public org.json.JSONArray getTotal_Allocated_Orders() {
        return Total_Allocated_Orders;
    }

    public void setTotal_Allocated_Orders(org.json.JSONArray total_Allocated_Orders) {
        Total_Allocated_Orders = total_Allocated_Orders;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getTotal_Distance() {
        return Total_Distance;
    }

    public void setTotal_Distance(String total_Distance) {
        Total_Distance = total_Distance;
    }

    public int getOrder_Type() {
        return Order_Type;
    }

    public void setOrder_Type(int order_Type) {
        Order_Type = order_Type;
    }

    public int getSub_Trip_Type() {
        return Sub_Trip_Type;
    }

    public void setSub_Trip_Type(int sub_Trip_Type) {
        Sub_Trip_Type = sub_Trip_Type;
    }

    public int getService_Type() {
        return Service_Type;
    }

    public void setService_Type(int service_Type) {
        Service_Type = service_Type;
    }

    public int getCollection_Type() {
        return Collection_Type;
    }

    public String getFinal_Total_Earned_Business_Amount() {
        return Final_Total_Earned_Business_Amount;
    }

    public void setFinal_Total_Earned_Business_Amount(String final_Total_Earned_Business_Amount) {
        Final_Total_Earned_Business_Amount = final_Total_Earned_Business_Amount;
    }

    public String getFinal_Total_Business_Amount_Collected() {
        return Final_Total_Business_Amount_Collected;
    }

    public void setFinal_Total_Business_Amount_Collected(String final_Total_Business_Amount_Collected) {
        Final_Total_Business_Amount_Collected = final_Total_Business_Amount_Collected;
    }

    /**
     * This setter sits apart from its getter but writes the same Collection_Type field.
     */
    public void setCollection_Type(int collection_Type) {
        Collection_Type = collection_Type;
    }

    public int getMain_Order_Status() {
        return Main_Order_Status;
    }

    public void setMain_Order_Status(int main_Order_Status) {
        Main_Order_Status = main_Order_Status;
    }

    public String getFinal_Collected_Customer_Amount() {
        return Final_Collected_Customer_Amount;
    }

    public void setFinal_Collected_Customer_Amount(String final_Collected_Customer_Amount) {
        Final_Collected_Customer_Amount = final_Collected_Customer_Amount;
    }
}
