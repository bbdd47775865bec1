/*
 * Holds a sign-in count, today's red packet value and a per-day array, seven entries long in the
 * sample.
 */
package com.qualeza.allpowerful.model;

public class BubbleSignProgress {

    /**
     * redpacketDays : [0,0,0,0,0,0,0]
     * userSignTimes : 0
     * todayRedpacket : 0
     */

    public int userSignTimes;
    public int todayRedpacket;
    public int[] redpacketDays;
}
