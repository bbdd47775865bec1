/*
 * Serializable holder for sequence counters and a time value, also carrying a Timer and its
 * TimerTask.
 */
package com.qualeza.allpowerful.model;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class MainRedModel implements Serializable {
    public int sequenceTotal;
    public int sequenceNow;
    public int time;
    public Timer mTimer;
    public TimerTask mTask;

}
