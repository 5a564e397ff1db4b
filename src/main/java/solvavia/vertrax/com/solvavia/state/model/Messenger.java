/*
 * Holds one message's text, timestamp, sender, recipient and acknowledgement as plain strings;
 * nothing is parsed or validated, and every field is null until its setter runs.
 */
package solvavia.vertrax.com.solvavia.state.model;

/**
 * One driver message row.
 */
public class Messenger {
    private String message;
    /**
     * Kept as text rather than a Date, so its format is whatever the caller supplies.
     */
    private String dateTime;
    private String from;
    private String to;
    private String ackMsg;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAckMsg() {
        return ackMsg;
    }

    public void setAckMsg(String ackMsg) {
        this.ackMsg = ackMsg;
    }
}
