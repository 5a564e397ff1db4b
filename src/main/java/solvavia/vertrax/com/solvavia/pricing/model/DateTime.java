/*
 * Holds a date and a time as two strings plus an optional epoch-millisecond value. The Date
 * constructor formats its argument once through DateTimeUtils and splits the result into the two
 * strings. The string constructors and setters never change timeInMs.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.util.Date;

public class DateTime {
    private String date;
    private String time;
    private long timeInMs = 0;

    public DateTime(){

    }

    public DateTime(String dateMMDDYYYY){
        this.date = dateMMDDYYYY;
    }

    public DateTime(String date, String time){
        this.date = date;
        this.time = time;
    }

    public DateTime( Date dateTimeObj){
        String dateTimeStr = DateTimeUtils.dateTimeFormatter(dateTimeObj);
        this.date = DateTimeUtils.getDateFromDateTimeStr(dateTimeStr);
        this.time = DateTimeUtils.getTimeFromDateTimeStr(dateTimeStr);

        // A null Date leaves timeInMs at 0, since calling getTime() on null would throw.
        if (dateTimeObj != null)
            this.timeInMs = dateTimeObj.getTime();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns this so calls can chain, e.g. new DateTime(d).setTime(t).
     */
    public DateTime setTime(String time) {
        this.time = time;
        return this;
    }

    public long getTimeInMs() {
        return timeInMs;
    }

    public void setTimeInMs(long timeInMs) {
        this.timeInMs = timeInMs;
    }
}
