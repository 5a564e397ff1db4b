/*
 * Holds the state of one vehicle inspection: a begin-of-day flag, an odometer reading, remarks, an
 * encoded string of checked items, four condition flags, a date-time string and a record-exists
 * flag. It also holds two containers for per-item values, a JSONObject and a string map. A
 * separate list of item names starts empty and is filled with a fixed catalogue only when
 * loadInspectionItemsArrayList is called. Getters hand out the held objects themselves, so a
 * caller that changes the map, list or JSON object changes this instance directly.
 */
package solvavia.vertrax.com.solvavia.state.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VehicleInspection {
    /**
     * All fields start as empty strings, false flags or empty containers, so a fresh instance
     * reads as a blank inspection rather than holding null values.
     */
    private boolean isBeginDay = false;
    private String odometerReading = "";
    private String remarks = "";
    private String encodedCheckedItems = "";
    private boolean isDefectsCorrected = false;
    private boolean isNotNeedForSafety = false;
    /**
     * The satisfactory and unsatisfactory flags are independent fields; setting one never clears
     * the other, so the caller decides which combination is stored.
     */
    private boolean isConditionSatisfactory = false;
    private boolean isConditionUnsatisfactory = false;
    private String dateTime = "";
    /**
     * Plain flag with no effect inside this class; only its setter changes it.
     */
    private boolean isRecordExist = false;
    private JSONObject inspectionItemsObj = new JSONObject();
    /**
     * Package-private and never replaced, unlike the map and the JSON object; it starts empty and
     * is filled only through loadInspectionItemsArrayList.
     */
    ArrayList<String> inspectionDBItemNamesList = new ArrayList<String>();
    private HashMap<String, String> inspectionItemsMap = new HashMap<String, String>();

    public boolean isBeginDay() {
        return isBeginDay;
    }

    public void setBeginDay(boolean beginDay) {
        isBeginDay = beginDay;
    }

    public String getOdometerReading() {
        return odometerReading;
    }

    public void setOdometerReading(String odometerReading) {
        this.odometerReading = odometerReading;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEncodedCheckedItems() {
        return encodedCheckedItems;
    }

    public void setEncodedCheckedItems(String encodedCheckedItems) {
        this.encodedCheckedItems = encodedCheckedItems;
    }

    public boolean isDefectsCorrected() {
        return isDefectsCorrected;
    }

    public void setDefectsCorrected(boolean conditionCorrected) {
        isDefectsCorrected = conditionCorrected;
    }

    public boolean isNotNeedForSafety() {
        return isNotNeedForSafety;
    }

    public void setNotNeedForSafety(boolean notNeedForSafety) {
        isNotNeedForSafety = notNeedForSafety;
    }

    public boolean isConditionUnsatisfactory() {
        return isConditionUnsatisfactory;
    }

    public void setConditionUnsatisfactory(boolean conditionUnsatisfactory) {
        isConditionUnsatisfactory = conditionUnsatisfactory;
    }

    public boolean isConditionSatisfactory() {
        return isConditionSatisfactory;
    }

    public void setConditionSatisfactory(boolean conditionSatisfactory) {
        isConditionSatisfactory = conditionSatisfactory;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isRecordExist() {
        return isRecordExist;
    }

    public void setRecordExist(boolean recordExist) {
        isRecordExist = recordExist;
    }

    /**
     * Returns the held JSONObject itself, so changes the caller makes show up in this instance.
     */
    public JSONObject getInspectionItemsObj() {
        return inspectionItemsObj;
    }

    /**
     * Replaces the object wholesale; nothing from the previous object is merged in.
     */
    public void setInspectionItemsObj(JSONObject inspectionItemsObj) {
        this.inspectionItemsObj = inspectionItemsObj;
    }

    public HashMap<String, String> getInspectionItemsMap() {
        return inspectionItemsMap;
    }

    /**
     * After this call, inspectionItemsMapPutValue writes into the supplied map, and passing null
     * here makes any later put fail with a NullPointerException.
     */
    public void setInspectionItemsMap(HashMap<String, String> inspectionItemsMap) {
        this.inspectionItemsMap = inspectionItemsMap;
    }
    /**
     * Adds or overwrites one entry; a repeated key keeps only the latest value, as HashMap.put
     * does.
     */
    public void inspectionItemsMapPutValue(String keyVal, String cellsVal) {
        inspectionItemsMap.put(keyVal, cellsVal);
    }
    /**
     * Returns the live list, which stays empty until loadInspectionItemsArrayList has run.
     */
    public ArrayList<String> getInspectionItemNamesList() {
        return inspectionDBItemNamesList;
    }

    /**
     * Appends 56 fixed names in a set order without clearing the list first, so a second call
     * leaves every name in the list twice, giving 112 entries. The order is fixed by these calls,
     * with the trailer items last, so any lookup by index sees exactly this sequence.
     */
    public void loadInspectionItemsArrayList() {
        inspectionDBItemNamesList.add("Emergency_Shutdown_System");
        inspectionDBItemNamesList.add("Remote_Shutdown");
        inspectionDBItemNamesList.add("Air_Compressor");
        inspectionDBItemNamesList.add("Air_Lines");
        inspectionDBItemNamesList.add("Battery");
        inspectionDBItemNamesList.add("Body");
        inspectionDBItemNamesList.add("Brake_Accessories");
        inspectionDBItemNamesList.add("Brake_Parking");
        inspectionDBItemNamesList.add("Brake_Service");
        inspectionDBItemNamesList.add("Clutch");
        inspectionDBItemNamesList.add("Coupling_Devices");
        inspectionDBItemNamesList.add("Defroster_or_Heater");
        inspectionDBItemNamesList.add("Drive_Line");
        inspectionDBItemNamesList.add("Engine");
        inspectionDBItemNamesList.add("Exhaust");
        inspectionDBItemNamesList.add("Fifth_Wheel");
        inspectionDBItemNamesList.add("Frame_Assembly");
        inspectionDBItemNamesList.add("Front_Axle");
        inspectionDBItemNamesList.add("Fuel_Tanks");
        inspectionDBItemNamesList.add("Generator");
        inspectionDBItemNamesList.add("Horn");
        inspectionDBItemNamesList.add("Lights");
        inspectionDBItemNamesList.add("Mirrors");
        inspectionDBItemNamesList.add("Muffler");
        inspectionDBItemNamesList.add("Oil_Pressure");
        inspectionDBItemNamesList.add("Radiator");
        inspectionDBItemNamesList.add("Rear_End");
        inspectionDBItemNamesList.add("Reflectors");
        inspectionDBItemNamesList.add("Suspension_System");
        inspectionDBItemNamesList.add("Starter");
        inspectionDBItemNamesList.add("Steering");
        inspectionDBItemNamesList.add("Tachograph");
        inspectionDBItemNamesList.add("Tires");
        inspectionDBItemNamesList.add("Tire_Chains");
        inspectionDBItemNamesList.add("Wheel_Rims");
        inspectionDBItemNamesList.add("Windows");
        inspectionDBItemNamesList.add("Windshield_Wipers");
        inspectionDBItemNamesList.add("Other");
        inspectionDBItemNamesList.add("Chock_Blocks");
        inspectionDBItemNamesList.add("Fire_Extinguisher");
        inspectionDBItemNamesList.add("Transmission");
        inspectionDBItemNamesList.add("Reflective_Triangles");
        inspectionDBItemNamesList.add("Flags_Flares_Fuses");
        inspectionDBItemNamesList.add("Spare_Bulbs_Fuses");
        inspectionDBItemNamesList.add("Spare_Seal_Beam");
        inspectionDBItemNamesList.add("Trailer_Brake_Connection");
        inspectionDBItemNamesList.add("Trailer_Brakes");
        inspectionDBItemNamesList.add("Trailer_Coupling_Devices");
        inspectionDBItemNamesList.add("Trailer_Coupling_Pin");
        inspectionDBItemNamesList.add("Trailer_Hitch");
        inspectionDBItemNamesList.add("Trailer_Landing_Gear");
        inspectionDBItemNamesList.add("Trailer_Lights_All");
        inspectionDBItemNamesList.add("Trailer_Suspension_System");
        inspectionDBItemNamesList.add("Trailer_Tires");
        inspectionDBItemNamesList.add("Trailer_Wheels_Rims");
        inspectionDBItemNamesList.add("Trailer_Other");
    }
}
