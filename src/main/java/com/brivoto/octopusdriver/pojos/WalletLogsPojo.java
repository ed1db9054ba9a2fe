/*
 * Holds one wallet entry as a plain bean: package-private fields, each read and written only
 * through its matching getter and setter, with no checks or conversion in between. Being
 * Serializable, an entry can travel whole between screens in an Intent extra or a Bundle.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;

/**
 * One wallet transaction as the wallet screens list it. Codes and amounts are held as Strings.
 */
public class WalletLogsPojo implements Serializable {
    /**
     * Amount, type and date are returned exactly as they were set, with no parsing or formatting
     * in this class.
     */
    String TranxAmount;
    String TranxType;
    String TranxDate;
    String OrderNumber;
    String ServiceType;
    String SubTripType;
    /**
     * Both flags start false, so an entry that never had them set reads as having neither an order
     * number nor order details.
     */
    boolean OrderNumberAvailable;
    boolean OrderDetailsAvailable;

    public String getTranxAmount() {
        return TranxAmount;
    }

    public void setTranxAmount(String tranxAmount) {
        TranxAmount = tranxAmount;
    }

    public String getTranxType() {
        return TranxType;
    }

    public void setTranxType(String tranxType) {
        TranxType = tranxType;
    }

    public String getTranxDate() {
        return TranxDate;
    }

    public void setTranxDate(String tranxDate) {
        TranxDate = tranxDate;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getSubTripType() {
        return SubTripType;
    }

    public void setSubTripType(String subTripType) {
        SubTripType = subTripType;
    }

    public boolean isOrderNumberAvailable() {
        return OrderNumberAvailable;
    }

    public void setOrderNumberAvailable(boolean orderNumberAvailable) {
        OrderNumberAvailable = orderNumberAvailable;
    }

    public boolean isOrderDetailsAvailable() {
        return OrderDetailsAvailable;
    }

    public void setOrderDetailsAvailable(boolean orderDetailsAvailable) {
        OrderDetailsAvailable = orderDetailsAvailable;
    }
}
