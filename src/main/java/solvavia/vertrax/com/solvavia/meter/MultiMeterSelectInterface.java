/*
 * Callback from MultiMeterUtil's spinner, passed 1 or 2 when meter 1 or meter 2 is picked.
 */
package solvavia.vertrax.com.solvavia.meter;

public interface MultiMeterSelectInterface {
	public void onMeterSelected(int selectedMeter);
}
