/*
 * Carries one set of earnings figures keyed by a SalaryDate, all stored as Strings behind
 * getter/setter pairs. No method derives one amount from another, so the balance fields only hold
 * what a caller sets. Implementing Serializable lets the whole object be written to a stream, and
 * every field is a String, which is itself serializable.
 */
package com.brivoto.octopusdriver.pojos;

import java.io.Serializable;

public class EarningsPojo implements Serializable {
    /**
     * A String, so no date parsing or format check happens here; callers must parse it themselves.
     */
    String SalaryDate;
    String Total_Earned_Amount;
    String Total_Collected_Amount;
    String Previous_Day_Balance_Amount;
    String Bonus_Earned_Amount;
    String Current_Balance_Amount;

    public String getSalaryDate() {
        return SalaryDate;
    }

    public void setSalaryDate(String salaryDate) {
        SalaryDate = salaryDate;
    }

    public String getTotal_Earned_Amount() {
        return Total_Earned_Amount;
    }

    public void setTotal_Earned_Amount(String total_Earned_Amount) {
        Total_Earned_Amount = total_Earned_Amount;
    }

    public String getTotal_Collected_Amount() {
        return Total_Collected_Amount;
    }

    public void setTotal_Collected_Amount(String total_Collected_Amount) {
        Total_Collected_Amount = total_Collected_Amount;
    }

    public String getPrevious_Day_Balance_Amount() {
        return Previous_Day_Balance_Amount;
    }

    public void setPrevious_Day_Balance_Amount(String previous_Day_Balance_Amount) {
        Previous_Day_Balance_Amount = previous_Day_Balance_Amount;
    }

    public String getBonus_Earned_Amount() {
        return Bonus_Earned_Amount;
    }

    public void setBonus_Earned_Amount(String bonus_Earned_Amount) {
        Bonus_Earned_Amount = bonus_Earned_Amount;
    }

    public String getCurrent_Balance_Amount() {
        return Current_Balance_Amount;
    }

    public void setCurrent_Balance_Amount(String current_Balance_Amount) {
        Current_Balance_Amount = current_Balance_Amount;
    }
}
