/*
 * Holds the details of one order as two parallel groups of fields, one prefixed d and one prefixed
 * p. Each group has a name, phone number, address, landmark and a latitude/longitude pair, and the
 * order also carries weight and type values and an image flag. Every member is a plain accessor
 * that stores or returns a field with no checks. It implements Serializable and is the element
 * type of the list carried by NewInstantOrderDetails.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;

public class InstantOrderDetailsPojo implements Serializable {
    String dName;
    String dPhoneNumber;
    String dAddress;
    String dLandmark;
    String pName;
    String pPhoneNumber;
    String pAddress;
    String pLandmark;
    /**
     * Coordinates are primitive doubles, so an unset position reads as 0.0 rather than null and
     * cannot be told apart from a real 0.0 value.
     */
    double dlat, dlng, plat, plng;
    /**
     * Weight_Type is an int code while Item_Gross_Weight beside it is a String; the meaning of the
     * code values is not defined in this class.
     */
    int Weight_Type;
    String Item_Gross_Weight;
    int Sub_Trip_Type;
    /**
     * Stays false until setImage_Available is called.
     */
    boolean Image_Available;

    public boolean isImage_Available() {
        return Image_Available;
    }

    public void setImage_Available(boolean image_Available) {
        Image_Available = image_Available;
    }

    /**
     * Getters keep each field's lower-case prefix, so they read getdAddress and getpName rather
     * than getDAddress or getPName.
     */
    public String getdAddress() {
        return dAddress;
    }

    public void setdAddress(String dAddress) {
        this.dAddress = dAddress;
    }

    public String getdLandmark() {
        return dLandmark;
    }

    public void setdLandmark(String dLandmark) {
        this.dLandmark = dLandmark;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getdPhoneNumber() {
        return dPhoneNumber;
    }

    public void setdPhoneNumber(String dPhoneNumber) {
        this.dPhoneNumber = dPhoneNumber;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpPhoneNumber() {
        return pPhoneNumber;
    }

    public void setpPhoneNumber(String pPhoneNumber) {
        this.pPhoneNumber = pPhoneNumber;
    }

    public String getpLandmark() {
        return pLandmark;
    }

    public void setpLandmark(String pLandmark) {
        this.pLandmark = pLandmark;
    }

    public String getpAddress() {
        return pAddress;
    }

    public void setpAddress(String pAddress) {
        this.pAddress = pAddress;
    }

    public double getDlat() {
        return dlat;
    }

    public void setDlat(double dlat) {
        this.dlat = dlat;
    }

    public double getDlng() {
        return dlng;
    }

    public void setDlng(double dlng) {
        this.dlng = dlng;
    }

    public double getPlat() {
        return plat;
    }

    public void setPlat(double plat) {
        this.plat = plat;
    }

    public double getPlng() {
        return plng;
    }

    public void setPlng(double plng) {
        this.plng = plng;
    }

    public int getWeight_Type() {
        return Weight_Type;
    }

    public void setWeight_Type(int weight_Type) {
        Weight_Type = weight_Type;
    }

    public String getItem_Gross_Weight() {
        return Item_Gross_Weight;
    }

    public void setItem_Gross_Weight(String item_Gross_Weight) {
        Item_Gross_Weight = item_Gross_Weight;
    }

    public int getSub_Trip_Type() {
        return Sub_Trip_Type;
    }

    public void setSub_Trip_Type(int sub_Trip_Type) {
        Sub_Trip_Type = sub_Trip_Type;
    }
}
