/*
 * Holds one product record as a mutable bean: each private field has a plain getter and setter
 * that store and return the value unchanged, with no validation or derived state. The int and
 * double fields start at zero, and name, description and hostId start as null. The six vtx string
 * fields start as empty strings, so a caller that reads one of them before it is set gets ""
 * rather than null.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class Product {
	private int id;
	private int symbolId;
	private String name;
	private String description;
	private String hostId;
	/**
	 * changeFlag, combo and hasSub are held as ints, not booleans, so any value such as 2 or -1 is
	 * kept as given; the class never reads meaning into them.
	 */
	private int changeFlag;
	private int formId;
	private int loadId;
	private int unitId;
	private int combo;
	private int hasSub;
	private int packType;
	private int serviceTypeId;
	/**
	 * Starts at 0.0 when never set, so code that multiplies or divides by it sees zero for a
	 * product loaded without a factor.
	 */
	private double vtxConversionFactor;
	/**
	 * These empty-string defaults make the vtx fields non-null after construction, unlike name,
	 * description and hostId; a setter can still store null if it is passed one.
	 */
	private String vtxPriceCode = "";
	private String vtxProductMessage1 = "";
	private String vtxProductMessage2 = "";
	private String vtxProductCode = "";
	private String vtxProductDesc = "";
	private String vtxProductType = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(int symbolId) {
		this.symbolId = symbolId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public int getChangeFlag() {
		return changeFlag;
	}

	public void setChangeFlag(int changeFlag) {
		this.changeFlag = changeFlag;
	}

	public int getFormId() {
		return formId;
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	public int getLoadId() {
		return loadId;
	}

	public void setLoadId(int loadId) {
		this.loadId = loadId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public int getCombo() {
		return combo;
	}

	public void setCombo(int combo) {
		this.combo = combo;
	}

	public int getHasSub() {
		return hasSub;
	}

	public void setHasSub(int hasSub) {
		this.hasSub = hasSub;
	}

	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public int getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(int serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public double getVtxConversionFactor() {
		return vtxConversionFactor;
	}

	/**
	 * Stores the factor as passed, with no range check, so zero and negative values are kept.
	 */
	public void setVtxConversionFactor(double vtxConversionFactor) {
		this.vtxConversionFactor = vtxConversionFactor;
	}

	public String getVtxPriceCode() {
		return vtxPriceCode;
	}

	public void setVtxPriceCode(String vtxPriceCode) {
		this.vtxPriceCode = vtxPriceCode;
	}

	public String getVtxProductMessage1() {
		return vtxProductMessage1;
	}

	public void setVtxProductMessage1(String vtxProductMessage1) {
		this.vtxProductMessage1 = vtxProductMessage1;
	}

	public String getVtxProductMessage2() {
		return vtxProductMessage2;
	}

	public void setVtxProductMessage2(String vtxProductMessage2) {
		this.vtxProductMessage2 = vtxProductMessage2;
	}

	public String getVtxProductCode() {
		return vtxProductCode;
	}

	public void setVtxProductCode(String vtxProductCode) {
		this.vtxProductCode = vtxProductCode;
	}

	public String getVtxProductDesc() {
		return vtxProductDesc;
	}

	public void setVtxProductDesc(String vtxProductDesc) {
		this.vtxProductDesc = vtxProductDesc;
	}

	public String getVtxProductType() {
		return vtxProductType;
	}

	public void setVtxProductType(String vtxProductType) {
		this.vtxProductType = vtxProductType;
	}

}
