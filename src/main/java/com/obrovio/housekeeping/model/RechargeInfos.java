/*
 * Holds a status and one Recharge with four tiers, where each moneyN amount pairs with the rewardN
 * of the same number; in the sample, money2 200 pairs with reward2 12.
 */
package com.obrovio.housekeeping.model;

public class RechargeInfos {

    /**
     * status : 1
     * result : {"money1":"100","reward1":"4","money2":"200","reward2":"12","money3":"300","reward3":"21","money4":"500","reward4":"40"}
     */

    public String status;
    /**
     * money1 : 100
     * reward1 : 4
     * money2 : 200
     * reward2 : 12
     * money3 : 300
     * reward3 : 21
     * money4 : 500
     * reward4 : 40
     */

    public Recharge result;

    /**
     * Being a non-static inner class, each Recharge belongs to an enclosing RechargeInfos
     * instance; money values are ints while rewards stay strings.
     */
    public class Recharge{
        public int money1;
        public String reward1;
        public int money2;
        public String reward2;
        public int money3;
        public String reward3;
        public int money4;
        public String reward4;
    }



}
