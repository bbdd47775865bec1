/*
 * Plain record for one withdrawal entry: id, amount in cents, type, privilege and claimed flag.
 */
package com.qualeza.allpowerful.model;

public class WithDrawModel {

    public String id;
    public int moneyInCents;
    public int type;
    public Privilege privilege;
    public boolean claimed;//是否已领取

    public enum Privilege {
        TWODAY,
        NEWBIE
    }//提现的类型
}
