/*
 * Holds a ReasonID and Reason as Strings and an int Cancellation_Type through plain get/set pairs
 * with no validation; unset Strings read as null and the type reads as 0.
 */
package com.brivoto.octopusdriver.pojos;

public class ReportPojo {
    String ReasonID;
    String Reason;
    int Cancellation_Type;
    public String getReasonID() {
        return ReasonID;
    }

    public void setReasonID(String reasonID) {
        ReasonID = reasonID;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public int getCancellation_Type() {
        return Cancellation_Type;
    }

    public void setCancellation_Type(int cancellation_Type) {
        Cancellation_Type = cancellation_Type;
    }
}
