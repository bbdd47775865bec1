/*
 * One step of a sequence: current position, total count and a time limit.
 */
package com.qualeza.allpowerful.model;

public class NextRedModel {
    public int sequenceTotal;
    public int sequenceNow;
    public int timeLimit;
}
