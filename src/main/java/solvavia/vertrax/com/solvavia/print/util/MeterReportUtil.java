/*
 * Builds the meter-reading trip report by turning each stored meter reading into a
 * MeterReportTicket. Each ticket combines the reading with the meter account's last reading, date,
 * meter number and customer name from the pricing database, and with the address of the reading's
 * order. The filled list is returned for the caller to print.
 */
package solvavia.vertrax.com.solvavia.print.util;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.MeterAccount;
import solvavia.vertrax.com.solvavia.print.model.MeterReportTicket;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.util.ArrayList;

public class MeterReportUtil {

    public static ArrayList<MeterReportTicket> getMeterTripTicketsReport() {
        ArrayList<MeterReportTicket> meterReportTicketsList = new ArrayList<MeterReportTicket>();
        try {
            ArrayList<MeterReading> meterReadingsList = SolvaViaApp.stateDbConn.meterReadingDAO.getMeterReadings();
            for (int i = 0; i < meterReadingsList.size(); i++) {
                MeterReportTicket meterReportTicket = new MeterReportTicket();
                // Numeric readings are turned into strings and the date goes through
                // DateTimeUtils.dateTimeFormatter, so the ticket carries display-ready text.
                meterReportTicket.setReading(String.valueOf(meterReadingsList.get(i).getReading()));
                meterReportTicket.setDateTime(DateTimeUtils.dateTimeFormatter(meterReadingsList.get(i).getDateTime()));
                meterReportTicket.setTotalReading(String.valueOf(meterReadingsList.get(i).getTotalReading()));
                // The account and the order are looked up once per reading, keyed by that
                // reading's account id and order id.
                MeterAccount meterAcc = SolvaViaApp.pricingDbConn.getMeterAccountDetails(meterReadingsList.get(i).getAccountId());
                meterReportTicket.setLastRead(meterAcc.getCurrentReading());
                meterReportTicket.setLastReadDate(meterAcc.getCurrentDate());
                meterReportTicket.setMeterNumber(meterAcc.getMeterId());
                meterReportTicket.setCustName(meterAcc.getCustName());
                Order order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(meterReadingsList.get(i).getOrderId());
                meterReportTicket.setCustAddress(order.getsAccount().getFullAddress());
                meterReportTicketsList.add(meterReportTicket);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return meterReportTicketsList;
    }

}
