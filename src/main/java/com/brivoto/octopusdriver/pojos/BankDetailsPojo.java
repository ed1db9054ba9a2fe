/*
 * Holds one bank account's details as plain Strings plus two flags, defaultAccount and isSelected.
 * Each value is read and written through a matching get/set or is/set pair. No method validates or
 * formats anything, so unset Strings read as null and both flags start false.
 */
package com.brivoto.octopusdriver.pojos;

public class BankDetailsPojo {
    String AccountHolderName;
    String BankName;
    String AccountNumber;
    String BankIfscCode;
    String BeneficiaryId;
    /**
     * Kept apart from isSelected; no setter here changes one flag when the other is set.
     */
    boolean defaultAccount;

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    /**
     * Reads the isSelected field declared further down the class, which Java allows for fields
     * used inside methods.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    boolean isSelected=false;


    public String getBankIfscCode() {
        return BankIfscCode;
    }

    public String getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public void setBankIfscCode(String bankIfscCode) {
        BankIfscCode = bankIfscCode;
    }

    public String getAccountHolderName() {
        return AccountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        AccountHolderName = accountHolderName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }
}
