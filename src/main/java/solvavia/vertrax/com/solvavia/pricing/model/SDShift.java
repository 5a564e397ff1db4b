/*
 * Carries the figures for one shift as a mutable bean: its date, its start and end times, total
 * hours, truck and driver, counts of deliveries by how they were added and how they ended, bulk
 * quantity delivered, and the start and end odometer and totalizer readings. Nothing is computed
 * here, and every sum is set by the caller and read back unchanged, so keeping the counts
 * consistent with one another falls to the code that fills them. The no-argument constructor
 * leaves every number at zero and every reference null.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class SDShift {
	private int id; // identifier of the shift
	private DateTime shiftDate;
	/**
	 * Start and end times are kept as strings, not dates, so any parsing happens outside this
	 * class, and totalHours is not derived from them.
	 */
	private String startTime;
	private String endTime;
	private double totalHours;
	private Truck truck; // truck details of shift
	private Driver driver; // driver details of shift
	/**
	 * These counters are independent fields, and no setter updates another; setting
	 * sumDeliveriesComplete to 5 leaves sumNotYetDeliveredOrder and sumDeliveriesRouted as they
	 * were.
	 */
	private int sumDispatchRoutedDelivery;
	private int sumDriverAddedDelivery;
	private int sumDeliveriesRouted;
	private int sumDeliveriesComplete;
	private int sumNotYetDeliveredOrder;
	private int sumReturnedDelivery;
	private int sumNoDeliveryStatusDelivery;
	private int sumNoDeliveryAndCompletedDelivery;
	/**
	 * A double that stays at 0.0 for a shift with no bulk quantity recorded.
	 */
	private double sumBulkQuantityDelivered;
	/**
	 * The start odometer is held as an int and the end odometer as a double, so any fraction in a
	 * start reading is lost before it is stored, and an end-minus-start difference computed by a
	 * caller is a double.
	 */
	private int startOdometer;
	/**
	 * The totalizer readings come as two start and end pairs that the class does not relate to
	 * each other; the difference for a pair, such as 1250.5 - 1000.0 = 250.5, is left to callers.
	 */
	private double startTotalizer;
	private double startTotalizer2;
	private double endOdometer;
	private double endTotalizer;
	private double endTotalizer2;

	// default constructor
	public SDShift() {

	}

	// shift constructor with id
	public SDShift(int id) {
		// Only the id is set; every other field keeps its default until its setter is called.
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public DateTime getShiftDate() {
		return shiftDate;
	}

	public void setShiftDate(DateTime shiftDate) {
		this.shiftDate = shiftDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getTotalHours() {
		return totalHours;
	}

	/**
	 * Stored as given, with no check against startTime or endTime.
	 */
	public void setTotalHours(double totalHours) {
		this.totalHours = totalHours;
	}

	public Truck getTruck() {
		return truck;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public int getSumDispatchRoutedDelivery() {
		return sumDispatchRoutedDelivery;
	}

	public void setSumDispatchRoutedDelivery(int sumDispatchRoutedDelivery) {
		this.sumDispatchRoutedDelivery = sumDispatchRoutedDelivery;
	}

	public int getSumDriverAddedDelivery() {
		return sumDriverAddedDelivery;
	}

	public void setSumDriverAddedDelivery(int sumDriverAddedDelivery) {
		this.sumDriverAddedDelivery = sumDriverAddedDelivery;
	}

	public int getSumDeliveriesRouted() {
		return sumDeliveriesRouted;
	}

	public void setSumDeliveriesRouted(int sumDeliveriesRouted) {
		this.sumDeliveriesRouted = sumDeliveriesRouted;
	}

	public int getSumDeliveriesComplete() {
		return sumDeliveriesComplete;
	}

	public void setSumDeliveriesComplete(int sumDeliveriesComplete) {
		this.sumDeliveriesComplete = sumDeliveriesComplete;
	}

	public int getSumNotYetDeliveredOrder() {
		return sumNotYetDeliveredOrder;
	}

	public void setSumNotYetDeliveredOrder(int sumNotYetDeliveredOrder) {
		this.sumNotYetDeliveredOrder = sumNotYetDeliveredOrder;
	}

	public int getSumReturnedDelivery() {
		return sumReturnedDelivery;
	}

	public void setSumReturnedDelivery(int sumReturnedDelivery) {
		this.sumReturnedDelivery = sumReturnedDelivery;
	}

	public int getSumNoDeliveryStatusDelivery() {
		return sumNoDeliveryStatusDelivery;
	}

	public void setSumNoDeliveryStatusDelivery(int sumNoDeliveryStatusDelivery) {
		this.sumNoDeliveryStatusDelivery = sumNoDeliveryStatusDelivery;
	}

	public int getSumNoDeliveryAndCompletedDelivery() {
		return sumNoDeliveryAndCompletedDelivery;
	}

	public void setSumNoDeliveryAndCompletedDelivery(
			int sumNoDeliveryAndCompletedDelivery) {
		this.sumNoDeliveryAndCompletedDelivery = sumNoDeliveryAndCompletedDelivery;
	}

	public double getSumBulkQuantityDelivered() {
		return sumBulkQuantityDelivered;
	}

	public void setSumBulkQuantityDelivered(double sumBulkQuantityDelivered) {
		this.sumBulkQuantityDelivered = sumBulkQuantityDelivered;
	}

	public int getStartOdometer() {
		return startOdometer;
	}

	/**
	 * Takes an int, while setEndOdometer takes a double, so a caller with a fractional start
	 * reading has to cast it before passing it in.
	 */
	public void setStartOdometer(int startOdometer) {
		this.startOdometer = startOdometer;
	}

	public double getStartTotalizer() {
		return startTotalizer;
	}

	public void setStartTotalizer(double startTotalizer) {
		this.startTotalizer = startTotalizer;
	}

	public double getStartTotalizer2() {
		return startTotalizer2;
	}

	public void setStartTotalizer2(double startTotalizer2) {
		this.startTotalizer2 = startTotalizer2;
	}

	public double getEndOdometer() {
		return endOdometer;
	}

	public void setEndOdometer(double endOdometer) {
		this.endOdometer = endOdometer;
	}

	public double getEndTotalizer() {
		return endTotalizer;
	}

	public void setEndTotalizer(double endTotalizer) {
		this.endTotalizer = endTotalizer;
	}

	public double getEndTotalizer2() {
		return endTotalizer2;
	}

	public void setEndTotalizer2(double endTotalizer2) {
		this.endTotalizer2 = endTotalizer2;
	}
}
