/*
 * Holds the login token string and whether the account is new.
 */
package com.qualeza.allpowerful.model;

public class LoginModel {
    /**
     * isNewUser : false
     * token : 1
     */

    public boolean isNewUser;
    public String token;
}
