/*
 * Carries one boolean, isFirstRefresh, which stays false unless set explicitly.
 */
package com.qualeza.allpowerful.model;

public class FirstGetFeedModel {
    public boolean isFirstRefresh;
}
