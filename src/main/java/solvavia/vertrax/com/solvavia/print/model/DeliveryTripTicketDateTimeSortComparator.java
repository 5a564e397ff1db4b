/*
 * Orders delivery trip tickets by start Date, earliest first; any ticket with a null start date
 * makes compare throw.
 */
package solvavia.vertrax.com.solvavia.print.model;

import java.util.Comparator;

public class DeliveryTripTicketDateTimeSortComparator implements Comparator<DeliveryTripTicket> {

	@Override
	public int compare(DeliveryTripTicket lhs, DeliveryTripTicket rhs) {
		return lhs.getStartDateTime().compareTo(rhs.getStartDateTime());
	}
}
