package com.elsadex.fb.printlib;

/**
 * Accounting is data class to set Accounting parameters.
 * Set UserId, Domain name, AccountId as Accounting parameters.
 */
public class Accounting {

    /**
     * Every field starts as "" and setters reject null, so getters never return null.
     */
    private String      mUserId                           = "";
    private String      mPasscodeForUserId               = "";
    private String      mDomainName                       = "";
    private String      mAccountId                        = "";
    private String      mBillingId                        = "";
    private String      mPasscodeForBillingId             = "";

    /**
     * @return AccountId value.
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * @return BillingId value.
     */
    public String getBillingId() {
        return mBillingId;
    }

    /**
     * @return Domain name.
     */
    public String getDomainName() {
        return mDomainName;
    }

    /**
     * @return PasscodeForBillingId value.
     */
    public String getPasscodeForBillingId() {
        return mPasscodeForBillingId;
    }

    /**
     * @return PasscodeForUserId value.
     */
    public String getPasscodeForUserId() {
        return mPasscodeForUserId;
    }

    /**
     * @return UserID.
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set AccountId value.
     * @param accountId account ID
     * @return false if the value is null, true otherwise.
     */
    public boolean setAccountId(String accountId) {
        // A null argument leaves the previous value unchanged; callers must check the return value
        // to notice.
        if (null == accountId) {
            return false;
        }
        mAccountId     = accountId;
        return true;
    }

    /**
     * Set BillingId value.
     * @param billingId billing ID
     * @return false if the value is null, true otherwise.
     */
    public boolean setBillingId(String billingId) {
        if (null == billingId) {
            return false;
        }
        mBillingId     = billingId;
        return true;
    }

    /**
     * Set Domain name.
     * @param domainName domain name
     * @return false if the value is null, true otherwise.
     */
    public boolean setDomainName(String domainName) {
        if (null == domainName) {
            return false;
        }
        mDomainName = domainName;
        return true;
    }

    /**
     * Set PasscodeForBillingId value.
     * @param passcodeForBillingId passcode for the billing ID
     * @return false if the value is null, true otherwise.
     */
    public boolean setPasscodeForBillingId(String passcodeForBillingId) {
        if (null == passcodeForBillingId) {
            return false;
        }
        mPasscodeForBillingId = passcodeForBillingId;
        return true;
    }

    /**
     * Set PasscodeForUserId value.
     * @param passcodeForUserId passcode for the user ID
     * @return false if the value is null, true otherwise.
     */
    public boolean setPasscodeForUserId(String passcodeForUserId) {
        if (null == passcodeForUserId) {
            return false;
        }
        mPasscodeForUserId = passcodeForUserId;
        return true;
    }

    /**
     * Set UserId value.
     * @param userId user ID
     * @return false if the value is null, true otherwise.
     */
    public boolean setUserId(String userId) {
        if (null == userId) {
            return false;
        }
        mUserId    = userId;
        return true;
    }
}
