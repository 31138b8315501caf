/*
 * Holds the three parts as separate ints that are never normalised against each other, so 90
 * minutes stays 90 rather than becoming 1 hour and 30 minutes.
 */
package com.example.mooodhear.object;

/**
 * Remaining free music time, as days, hours and minutes.
 */
public class MSRemainingRewardDaysDO {

    private int days;
    private int hours;
    private int minutes;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
