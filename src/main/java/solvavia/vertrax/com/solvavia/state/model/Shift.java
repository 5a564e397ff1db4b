/*
 * Records one work shift: start, end and total values for work time, two totalizers and the
 * odometer, a shift date, and counts of tickets by outcome. All of these are strings defaulting to
 * "", and each total is set independently, so it matches its start and end values only when the
 * caller computes it that way. The previous-shift end values are numeric instead, as Double or
 * Integer defaulting to zero. The fields have no access modifier, so classes in the same package
 * can read and write them directly without going through the accessors.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class Shift {

	/**
	 * Package-private, like every field below, so same-package code can change it without calling
	 * setWorkStart.
	 */
	String workStart ="";
	String workEnd ="";
	String workTotal ="";
	String startTotalizer ="";
	String endTotalizer ="";
	/**
	 * Not computed from the start and end totalizer values; it holds whatever setTotalTotalizer
	 * was given.
	 */
	String totalTotalizer ="";
	/**
	 * This second totalizer set mirrors the first one field for field, and the two are stored
	 * independently.
	 */
	String startTotalizer2 ="";
	String endTotalizer2 ="";
	String totalTotalizer2 ="";
	String startOdometer ="";
	String endOdometer ="";
	String totalOdometer ="";
	String shiftDate ="";
	/**
	 * Ticket counts are stored as strings, so arithmetic on them requires the caller to parse them
	 * first.
	 */
	String ticketsDispatched ="";
	String ticketsAdditional ="";
	String ticketsNotDelivered ="";
	String ticketsHeldCanceledReturned ="";
	String ticketsDelivered ="";
    /**
     * Defaults to true, and this class has no getter or setter for it, so only direct field access
     * from the same package reads or changes it.
     */
    boolean isDailyStart=true;
    /**
     * Numeric, unlike the string startTotalizer, so comparing the two requires converting one
     * side.
     */
    Double previousShiftEndTotalizer=0.0;
    Double previousShiftEndTotalizer2=0.0;
    /**
     * An Integer defaulting to 0, while the current-shift odometer values are strings.
     */
    Integer previousShiftEndOdometer=0;

	public String getWorkStart() {
		return workStart;
	}

	public void setWorkStart(String workStart) {
		this.workStart = workStart;
	}

	public String getWorkEnd() {
		return workEnd;
	}

	public void setWorkEnd(String workEnd) {
		this.workEnd = workEnd;
	}

	public String getWorkTotal() {
		return workTotal;
	}

	public void setWorkTotal(String workTotal) {
		this.workTotal = workTotal;
	}

	public String getStartTotalizer() {
		return startTotalizer;
	}

	public void setStartTotalizer(String startTotalizer) {
		this.startTotalizer = startTotalizer;
	}

	public String getEndTotalizer() {
		return endTotalizer;
	}

	public void setEndTotalizer(String endTotalizer) {
		this.endTotalizer = endTotalizer;
	}

	public String getTotalTotalizer() {
		return totalTotalizer;
	}

	public void setTotalTotalizer(String totalTotalizer) {
		this.totalTotalizer = totalTotalizer;
	}

	public String getStartTotalizer2() {
		return startTotalizer2;
	}

	public void setStartTotalizer2(String startTotalizer2) {
		this.startTotalizer2 = startTotalizer2;
	}

	public String getEndTotalizer2() {
		return endTotalizer2;
	}

	public void setEndTotalizer2(String endTotalizer2) {
		this.endTotalizer2 = endTotalizer2;
	}

	public String getTotalTotalizer2() {
		return totalTotalizer2;
	}

	public void setTotalTotalizer2(String totalTotalizer2) {
		this.totalTotalizer2 = totalTotalizer2;
	}

	public String getStartOdometer() {
		return startOdometer;
	}

	public void setStartOdometer(String startOdometer) {
		this.startOdometer = startOdometer;
	}

	public String getEndOdometer() {
		return endOdometer;
	}

	public void setEndOdometer(String endOdometer) {
		this.endOdometer = endOdometer;
	}

	public String getTotalOdometer() {
		return totalOdometer;
	}

	public void setTotalOdometer(String totalOdometer) {
		this.totalOdometer = totalOdometer;
	}

	public String getShiftDate() {
		return shiftDate;
	}

	public void setShiftDate(String shiftDate) {
		this.shiftDate = shiftDate;
	}

	public String getTicketsDispatched() {
		return ticketsDispatched;
	}

	public void setTicketsDispatched(String ticketsDispatched) {
		this.ticketsDispatched = ticketsDispatched;
	}

	public String getTicketsAdditional() {
		return ticketsAdditional;
	}

	public void setTicketsAdditional(String ticketsAdditional) {
		this.ticketsAdditional = ticketsAdditional;
	}

	public String getTicketsNotDelivered() {
		return ticketsNotDelivered;
	}

	public void setTicketsNotDelivered(String ticketsNotDelivered) {
		this.ticketsNotDelivered = ticketsNotDelivered;
	}

	public String getTicketsHeldCanceledReturned() {
		return ticketsHeldCanceledReturned;
	}

	public void setTicketsHeldCanceledReturned(String ticketsHeldCanceledReturned) {
		this.ticketsHeldCanceledReturned = ticketsHeldCanceledReturned;
	}

	public String getTicketsDelivered() {
		return ticketsDelivered;
	}

	public void setTicketsDelivered(String ticketsDelivered) {
		this.ticketsDelivered = ticketsDelivered;
	}

    public Double getPreviousShiftEndTotalizer() {
        return previousShiftEndTotalizer;
    }

    public void setPreviousShiftEndTotalizer(Double previousShiftEndTotalizer) {
        this.previousShiftEndTotalizer = previousShiftEndTotalizer;
    }

    public Double getPreviousShiftEndTotalizer2() {
        return previousShiftEndTotalizer2;
    }

    /**
     * The parameter is named previousShiftEndTotalizers, but it is stored in
     * previousShiftEndTotalizer2.
     */
    public void setPreviousShiftEndTotalizer2(Double previousShiftEndTotalizers) {
        this.previousShiftEndTotalizer2 = previousShiftEndTotalizers;
    }

    public Integer getPreviousShiftEndOdometer() {
        return previousShiftEndOdometer;
    }

    public void setPreviousShiftEndOdometer(Integer previousShiftEndOdometer) {
        this.previousShiftEndOdometer = previousShiftEndOdometer;
    }
}
