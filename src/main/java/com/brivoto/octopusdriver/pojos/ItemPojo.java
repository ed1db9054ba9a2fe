/*
 * Describes one item within an order: identifiers, name, barcode, weight Strings, contact details
 * and two flags, isSelected and isBarcodeScanned. There are two constructors, an empty one and one
 * that fills only ItemName, ItemID and isSelected; any other field is set, if at all, through its
 * setter. All accessors store or return fields directly with no validation. Because it is
 * Serializable, an instance can be written as a whole with its String, boolean and int fields.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;

public class ItemPojo implements Serializable {
    String OrderId;
    String OrderType;
    String ContactAddress;
    String ItemName;
    String ItemID;
    boolean isSelected;
    String ItemBarcode;
    /**
     * Nothing here compares ItemBarcode with a scanned value; this flag changes only through
     * setBarcodeScanned.
     */
    boolean isBarcodeScanned;
    String ItemWeight;
    String ContactPersonName;
    String ContactPhoneNumber;
    String Order_Number;
    String Item_Gross_Weight;
    /**
     * An int, so 0 is both the default and a possible stored value; its codes are not defined in
     * this class.
     */
    int Route_Action_Next;

    /**
     * Leaves every String null, both flags false and Route_Action_Next at 0.
     */
    public ItemPojo(){}

    /**
     * For example, new ItemPojo(name, id, true) gives a selected item whose OrderId, ItemBarcode
     * and contact fields are still null and whose isBarcodeScanned is false.
     */
    public ItemPojo(String itemName, String itemID, boolean isSelected) {
        ItemName = itemName;
        ItemID = itemID;
        this.isSelected = isSelected;
    }

    public String getItem_Gross_Weight() {
        return Item_Gross_Weight;
    }

    public void setItem_Gross_Weight(String item_Gross_Weight) {
        Item_Gross_Weight = item_Gross_Weight;
    }

    public String getOrder_Number() {
        return Order_Number;
    }

    public void setOrder_Number(String order_Number) {
        Order_Number = order_Number;
    }

    public String getContactPersonName() {
        return ContactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        ContactPersonName = contactPersonName;
    }

    public String getContactPhoneNumber() {
        return ContactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        ContactPhoneNumber = contactPhoneNumber;
    }

    public String getItemWeight() {
        return ItemWeight;
    }

    public void setItemWeight(String itemWeight) {
        ItemWeight = itemWeight;
    }

    public String getContactAddress() {
        return ContactAddress;
    }

    public void setContactAddress(String contactAddress) {
        ContactAddress = contactAddress;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getItemBarcode() {
        return ItemBarcode;
    }

    public void setItemBarcode(String itemBarcode) {
        ItemBarcode = itemBarcode;
    }

    public boolean isBarcodeScanned() {
        return isBarcodeScanned;
    }

    public void setBarcodeScanned(boolean barcodeScanned) {
        isBarcodeScanned = barcodeScanned;
    }

    public int getRoute_Action_Next() {
        return Route_Action_Next;
    }

    public void setRoute_Action_Next(int route_Action_Next) {
        Route_Action_Next = route_Action_Next;
    }
}
