package solvavia.vertrax.com.solvavia;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solvavia.vertrax.com.solvavia.activities.BluetoothActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import stubs.meter.MeterStandIn;

import static org.junit.Assert.assertEquals;

/** The Bluetooth screen's "Check meter" reads the meter's totalizer, for each meter type the settings offer. */
@RunWith(RobolectricTestRunner.class)
public class MeterCheckTest {
	private static final String METER = "00:11:22:AA:BB:01";

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private String checkMeter() throws Exception {
		BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		// The dialog already showing is remembered so the wait below cannot return on an older
		// one, such as the result dialog left from the previous meter type in the loop.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.btn_bluetooth_check_connection).performClick();
		// Only a newer dialog of the DialogUtil type counts as the check's result; any other
		// dialog the screen opens meanwhile is ignored.
		Flows.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogUtil, 60000);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message)).getText().toString();
	}

	@Test
	public void checkMeterReadsEachMeterType() throws Exception {
		// Covers every type id from LCR through MIDCOM inclusive, so it relies on those constants
		// bounding one unbroken range.
		for (int type = MeterStandIn.LCR; type <= MeterStandIn.MIDCOM; type++) {
			MeterStandIn.install(METER, type);
			SharedPrefsUtils.MeterSettings.setMeterTypeId(type);
			SharedPrefsUtils.MeterSettings.setMeterAdapterAddress(METER);
			assertEquals("meter type " + type, "Meter connection test successful", checkMeter());
			assertEquals(METER, SharedPrefsUtils.MeterSettings.getMeterAdapterAddress());
		}
	}

	@Test
	public void meterThatDoesNotAnswerIsCleared() throws Exception {
		SharedPrefsUtils.MeterSettings.setMeterTypeId(MeterStandIn.NEPTUNE);
		SharedPrefsUtils.MeterSettings.setMeterAdapterAddress("00:11:22:AA:BB:09");
		assertEquals("Failed to connect to meter", checkMeter());
		assertEquals("", SharedPrefsUtils.MeterSettings.getMeterAdapterAddress());
	}
}
