/*
 * Records a reload or an adjustment of one tank on the current truck, using the local state
 * database and the pricing database. onCreate binds the views and lists the truck's tanks. Tapping
 * a row loads that tank's figures into instance fields. The Reload or Adjust toggle then picks the
 * mode, and a reload also needs a depot, truck or other source, chosen through spinners that fill
 * on first touch. Save validates the entries, derives the begin and end quantity and percentage
 * (propane percentages use temperature and pressure tables), writes truck_tanks, queues a server
 * request and a driver_shift_loading row for reloads, sends unsent loadings, resets the screen and
 * prints a report. getTankStartValues and getUpdatedTruckTankData fill the shared fields, so they
 * must run before the checks and writes that read those fields.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils.DeliverySettings;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.SDTruckTank;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.CreateDecliningBalanceReportDocument;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.SpecialCursorAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The activity is its own listener for buttons, list taps, editor actions, spinner touches and
 * spinner selections. Each handler therefore switches on the view id to tell its sources apart.
 */
public class UpdateInventoryMultiProdActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    //----------------------Declarations-------------------------------\\
    Animation animBlink;
    /**
     * Tank read back from StateDB after a reload is saved, at index currentSelection. It is used
     * only to build the server request in createGsonTruckTankFromCurrentTruckTank.
     */
    TruckTank currentTruckTank;
    /**
     * Maps product name to product id as text. setProductSpinLabel rebuilds it, and save reads it
     * to turn the spinner's chosen name into the product_id column. It stays null until the
     * product spinner has been filled once.
     */
    HashMap<String, String> productLookup;
    /**
     * Sequence number for the next driver_shift_loading row, set in getUpdatedTruckTankData to the
     * number of existing rows plus one.
     */
    int loadingId = 0;
    /**
     * Set once a tank row is tapped. Until then onClick answers every button except Close with a
     * select-a-tank alert.
     */
    boolean rowSelected;
    /**
     * List position of the tapped tank. Every later read of the tank cursor first moves it to this
     * position, because the cursor holds the whole row set and not one row.
     */
    int currentSelection = 0;
    String shiftId = "";
    String truckId = "";
    String sourceType = "";
    String sourceDepotId = "";
    String sourceTruckId = "";
    String sourceOtherId = "";
    String actionType = "";
    String productId = "";
    String tankId = "";
    /**
     * Begin and end quantity and percentage of the current action. getTankStartValues fills the
     * begin values when a tank is tapped, and getUpdatedTruckTankData overwrites all four on save
     * before they are written to truck_tanks and driver_shift_loading.
     */
    double curBeginQty;
    double curEndQty;
    double curBeginPer;
    double curEndPer;
    /**
     * Propane temperature and pressure as typed. They are parsed on save and stored, formatted by
     * df, in the driver_shift_loading row.
     */
    double tankTempValue;
    double tankPressureValue;
    /**
     * Current quantity of the tapped tank. In reload mode a value above zero locks the product
     * spinner, so only an empty tank can have its product changed.
     */
    double estCurrentLiters;
    String memoStr = "";
    String dateTime = "";
    double capacity;
    /**
     * Quantity added or removed by this action. It is positive for a reload; for an adjustment it
     * is end minus begin and can be negative.
     */
    double totalGallonsChanged;
    /**
     * Factors from getTempCompensationFactor and getPressure, passed to calculateGallons when a
     * propane percentage rises.
     */
    double tempCompFactor;
    double tankPressure;
    double pressureCompFactor;
    /**
     * Formats to at most two decimals with no trailing zeros, e.g. 350.456 gives "350.46" and 12.0
     * gives "12". It is used for the total field and before every number is stored.
     */
    DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Each flag is raised by its label setter (source, depot, truck). onItemSelected then swallows
     * the selection event that installing a placeholder adapter fires, instead of treating it as a
     * user choice.
     */
    boolean spinInitSourceTextFlag;
    boolean spinInitDepotTextFlag;
    boolean spinInitTruckTextFlag;
    /**
     * Cursors kept between calls. onDestroy closes each one that is not null.
     * getSelectedTankCursor is whatever the list returns for the tapped row, cast to a Cursor.
     */
    Cursor updateTruckTanksCursor = null;
    Cursor dispalyTruckTanksCursor = null;
    Cursor getSelectedTankCursor = null;
    Cursor depotCursor = null;
    Cursor truckNamesCursor = null;
    Cursor driverShiftLoadingCursor = null;
    ListView tankInventoryList = null;
    ArrayAdapter<String> spinnerAdapter = null;
    /**
     * The order must match DEPOT_SOURCE, TRUCK_SOURCE and OTHER_SOURCE, because onItemSelected and
     * getUpdatedTruckTankData treat the source spinner's position as one of those constants.
     */
    String[] sourceSpinContent = {"Depot", "Truck", "Other"};
    Spinner sourceSpn = null;
    Spinner depotSourceSpn = null;
    Spinner truckSourceSpn = null;
    Spinner prodSourceSpn = null;
    EditText otherSourceEdt = null;
    ArrayList<String> depotIdList = new ArrayList<String>();
    ArrayList<String> truckIdList = new ArrayList<String>();
    LinearLayout depotSourceSection = null;
    LinearLayout truckSourceSection = null;
    LinearLayout otherSourceSection = null;
    /**
     * Set on the first touch of each spinner, so its adapter is filled once per workflow.
     * clearWorkFlow lowers them so the lists load again on the next action.
     */
    boolean sourceSelectFlag = false;
    boolean depotSelectFlag = false;
    boolean truckSelectFlag = false;
    /**
     * Raised on save when the spinner's product differs, ignoring case, from the tank's stored
     * product. updateTruckTanksTable then restarts the tank's totals and lowers the flag.
     */
    boolean productChanged = false;
    /**
     * True in adjust mode, where save refuses to go on while the memo is empty.
     */
    boolean memoRequired = false;
    ToggleButton reload = null;
    ToggleButton adjust = null;
    TextView actionSourceType = null;
    Button save = null;
    Button clear = null;
    EditText endPerTank = null;
    EditText temperature = null;
    EditText pressure = null;
    TextView orLabel = null;
    EditText loadedGallons = null;
    TextView loadedGalText = null;
    EditText totalTank = null;
    TextView totalTankText = null;
    EditText startTankGal = null;
    TextView startTankText = null;
    EditText endTankGal = null;
    TextView endGalText = null;
    EditText memo = null;
    TextView selectedTankTxt = null;
    /**
     * Product of the tapped tank as stored in truck_tanks. It preselects the product spinner and
     * is compared with the spinner on save to detect a product change.
     */
    String selectedProduct = null;
    /**
     * Dialog types for showAlertMessage. They decide which buttons appear and what the Yes or OK
     * button does.
     */
    final int CLOSE_SCREEN = 0;
    final int SELECT_TANK_RELOAD = 1;
    final int SELECT_TANK_ADJUST = 2;
    final int CLEAR_SCREEN = 3;
    /**
     * Positions within sourceSpinContent.
     */
    final int DEPOT_SOURCE = 0;
    final int TRUCK_SOURCE = 1;
    final int OTHER_SOURCE = 2;
    /**
     * Actions for showHideOilFields, which acts only when the product type is not propane.
     */
    final int HIDE_STARTEND_FIELDS = 0;
    final int HIDE_LOADEDTOTAL_FIELDS = 1;
    final int SHOW_ALL_FIELDS = 2;
    /**
     * Actions for showHideReloadFields, which acts only for propane.
     */
    final int HIDE_RELOAD_FIELDS = 0;
    final int SHOW_RELOAD_FIELDS = 1;
    /**
     * Headers indexed by setBlinking. Index 0 blinks while waiting for a tank, 1 after a tank is
     * tapped, 2 after Reload while a source is chosen, and 3 once a depot or truck list loads or
     * Adjust is pressed.
     */
    final int[] BLINKING_HEADERS = {R.id.txt_prod_inv, R.id.txt_prod_action,
            R.id.txt_prod_src, R.id.txt_updateinventory_actiontype};
    //-------------------------End Declarations---------------------------\\

    //------------------------Begin onCreate------------------------------\\
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // now the custom view with the product action and source selectors is the content view
            Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onCreate()");
            // Every findViewById below depends on this layout having been inflated first.
            inflateChildActivity(this, R.layout.activity_update_inventory_v1);

            //associate each of the string and strings arrays with resource items on specific XML layout file and setOnClick variable
            //for those specific items with their valid listeners
            actionSourceType = (TextView) findViewById(R.id.txt_updateinventory_actiontype);

            // The editor-action listeners on the entry fields all route to onEditorAction. That
            // method enables or disables Save and recomputes the total field.
            endPerTank = (EditText) findViewById(R.id.edttxt_updateinventory_endper);
            endPerTank.setOnEditorActionListener(this);

            // Temperature and pressure are read only for propane trucks; for other types their
            // rows are removed below.
            temperature = (EditText) findViewById(R.id.edttxt_updateinventory_temp);
            temperature.setOnEditorActionListener(this);

            pressure = (EditText) findViewById(R.id.edttxt_updateinventory_pressure);
            pressure.setOnEditorActionListener(this);

            orLabel = (TextView) findViewById(R.id.txt_updateinventory_orlabel);

            // Loaded gallons is the reload entry for every product type. For propane it is the
            // alternative to the end percentage.
            loadedGallons = (EditText) findViewById(R.id.edttxt_updateinventory_loadedgal);
            loadedGallons.setOnEditorActionListener(this);

            loadedGalText = (TextView) findViewById(R.id.txt_updateinventory_loadedgal);

            totalTank = (EditText) findViewById(R.id.edttxt_updateinventory_total);
            totalTank.setOnEditorActionListener(this);

            totalTankText = (TextView) findViewById(R.id.txt_updateinventory_total);

            memo = (EditText) findViewById(R.id.edttxt_updateinventory_memo);
            memo.setOnEditorActionListener(this);

            // The start gallon field has no editor listener: it only displays the begin quantity
            // in adjust mode.
            startTankText = (TextView) findViewById(R.id.txt_updateinventory_starttank);
            startTankGal = (EditText) findViewById(R.id.edttxt_updateinventory_starttank);

            endGalText = (TextView) findViewById(R.id.txt_updateinventory_endgal);
            endTankGal = (EditText) findViewById(R.id.edttxt_updateinventory_endgal);
            endTankGal.setOnEditorActionListener(this);


            // Non-propane trucks enter gallons, so the percentage, temperature and pressure rows
            // are removed with GONE. Propane trucks enter a percentage, so the start and end
            // gallon fields are set INVISIBLE, which keeps their space in the layout.
            if (!DeliverySettings.isProductTypePropane()) {
                TableRow rowOne = (TableRow) findViewById(R.id.tablerow_updateinventory_endpertemp);
                TableRow rowTwo = (TableRow) findViewById(R.id.tablerow_updateinventory_orpressure);
                rowOne.setVisibility(View.GONE);
                rowTwo.setVisibility(View.GONE);
            } else {
                startTankText.setVisibility(View.INVISIBLE);
                startTankGal.setVisibility(View.INVISIBLE);
                endGalText.setVisibility(View.INVISIBLE);
                endTankGal.setVisibility(View.INVISIBLE);
            }

            // Only one of these three source sections is made visible, by the source spinner's
            // choice in onItemSelected.
            depotSourceSection = (LinearLayout) findViewById(R.id.layout_updateinventory_depotsection);
            truckSourceSection = (LinearLayout) findViewById(R.id.layout_updateinventory_trucksection);
            otherSourceSection = (LinearLayout) findViewById(R.id.layout_updateinventory_othersection);

            // Both toggles report to onClick. Their checked state also decides which fields
            // enableInventoryFields opens and which branch save takes.
            reload = (ToggleButton) findViewById(R.id.btn_updateinventory_reload);
            reload.setOnClickListener(this);

            adjust = (ToggleButton) findViewById(R.id.btn_updateinventory_adjust);
            adjust.setOnClickListener(this);

            sourceSpn = (Spinner) findViewById(R.id.spin_updateinventory_sourceselect);
            // The source spinner stays disabled until Reload is pressed; clearWorkFlow disables it
            // again.
            sourceSpn.setEnabled(false);
            sourceSpn.setOnTouchListener(this);
            sourceSpn.setOnItemSelectedListener(this);

            depotSourceSpn = (Spinner) findViewById(R.id.spin_updateinventory_depotsource);
            depotSourceSpn.setOnTouchListener(this);
            depotSourceSpn.setOnItemSelectedListener(this);

            truckSourceSpn = (Spinner) findViewById(R.id.spin_updateinventory_trucksource);
            truckSourceSpn.setOnTouchListener(this);
            truckSourceSpn.setOnItemSelectedListener(this);

            // The product spinner is filled by setProductSpinLabel each time enableInventoryFields
            // runs.
            prodSourceSpn = (Spinner) findViewById(R.id.spn_prod_selection);
            prodSourceSpn.setOnTouchListener(this);
            prodSourceSpn.setOnItemSelectedListener(this);

            otherSourceEdt = (EditText) findViewById(R.id.edttxt_updateinventory_othersource);
            otherSourceEdt.setOnEditorActionListener(this);

            clear = (Button) findViewById(R.id.btn_updateinventory_clear);
            clear.setOnClickListener(this);

            // Save starts disabled in effect through clearWorkFlow and onEditorAction, which
            // enable it only once a quantity field has text.
            save = (Button) findViewById(R.id.btn_updateinventory_save);
            save.setOnClickListener(this);

            Button close = (Button) findViewById(R.id.btn_updateinventory_close);
            close.setOnClickListener(this);

            selectedTankTxt = (TextView) findViewById(R.id.txt_updateinventory_selected_tank);

            // Reload and Adjust stay disabled until onItemClick enables them for a tapped tank.
            reload.setEnabled(false);
            adjust.setEnabled(false);
            animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
            // Blinks the tank inventory header to prompt the first step.
            setBlinking(0);

            //Now fill the ListView with tanks data from DB
            displayTankInventoryList();
        } catch (Exception e) {
            // A failure at any point of setup is only logged, so views bound after the failing
            // line stay null.
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: onCreate: Error,", e);
        }

    }
    //--------------------------- End onCreate---------------------------\\


    //------------------------ Begin OnDestroy-------------------------\\
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each cursor may never have been opened, so each one is checked before it is closed.
        try {
            if (updateTruckTanksCursor != null)
                updateTruckTanksCursor.close();
            if (dispalyTruckTanksCursor != null)
                dispalyTruckTanksCursor.close();
            if (getSelectedTankCursor != null)
                getSelectedTankCursor.close();
            if (depotCursor != null)
                depotCursor.close();
            if (truckNamesCursor != null)
                truckNamesCursor.close();
            if (driverShiftLoadingCursor != null)
                driverShiftLoadingCursor.close();
            // Resets row backgrounds as the last step; its own failures are caught inside
            // clearTankListColors.
            clearTankListColors();
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: onDestroy: Error,", e);
        }
    }
    //------------------------End onDestroy-------------------------\\


    //-------------------------- BEGIN onPause------------------------\\
    @Override
    protected void onPause() {
        super.onPause();
        // Resets the list row backgrounds whenever the screen leaves the foreground.
        clearTankListColors();
    }
    //-------------------------- END onPause------------------------\\


    //--------------------------- Begin onTouch-------------------------------//
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onTouch()");
        // Fills a spinner's list on its first touch. Returning false lets the spinner still handle
        // the same touch and open its drop-down.
        switch (v.getId()) {
            case R.id.spin_updateinventory_sourceselect:
                // Replaces the placeholder adapter installed by setSourceSpinLabel with the three
                // real choices.
                if (!sourceSelectFlag) {
                    //fill the source spinner with the source types
                    spinnerAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, sourceSpinContent);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sourceSpn.setAdapter(spinnerAdapter);
                    sourceSelectFlag = true;
                }
                break;

            case R.id.spin_updateinventory_depotsource:
                // Depot names come from the pricing database. On failure only a toast appears, yet
                // depotSelectFlag is still raised, so the load is not tried again until
                // clearWorkFlow lowers it.
                if (!depotSelectFlag) {
                    //Depot source type is selected
                    boolean success = getDepots();
                    if (!success) {
                        //error getting depots from PRICING database
                        Log.i("DDPro", "Unable to get UpdateInventoryMultiProdActivity.java: error getting depots from Pricing.db");
                        Toast.makeText(this, getResources().getString(R.string.Unable_to_get_depots_download_again), Toast.LENGTH_SHORT).show();
                    } else {
                        // Moves the blinking prompt to the action-type header once the list is
                        // ready.
                        setBlinking(3);
                    }
                    depotSelectFlag = true;
                }
                break;

            case R.id.spin_updateinventory_trucksource:
                // Same pattern as the depot list, using getTrucksInfo and truckSelectFlag.
                if (!truckSelectFlag) {
                    //Truck source type is selected
                    boolean success = getTrucksInfo();
                    if (!success) {
                        //error getting trucks from PRICING database
                        Log.i("DDPro", "Unable to get UpdateInventoryMultiProdActivity.java: error getting trucks from Pricing.db");
                        Toast.makeText(this, getResources().getString(R.string.Unable_to_get_trucks_download_again), Toast.LENGTH_SHORT).show();
                    } else {
                        setBlinking(3);
                    }
                    truckSelectFlag = true;
                }
                break;
        }
        return false;
    }
    //------------------------------End onTouch-----------------------------------//


    //---------------------------------Begin onItemSelected-------------------------------//
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each init flag is cleared by one event, whichever spinner raised it. This keeps a
        // placeholder installed by a label setter from being read as a choice.
        Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onItemSelected()");
        //Skip first selection
        if (spinInitSourceTextFlag) {
            spinInitSourceTextFlag = false;
            return;
        }
        if (spinInitDepotTextFlag) {
            spinInitDepotTextFlag = false;
            return;
        }
        if (spinInitTruckTextFlag) {
            spinInitTruckTextFlag = false;
            return;
        }
        switch (parent.getId()) {


            case R.id.spin_updateinventory_sourceselect:
                // Shows only the section that matches the chosen source. Depot and Truck also
                // install their placeholder so that the real list loads on the next touch. Other
                // has no list, so its text field takes focus instead.
                switch (position) {
                    case DEPOT_SOURCE:
                        depotSourceSection.setVisibility(View.VISIBLE);
                        truckSourceSection.setVisibility(View.GONE);
                        otherSourceSection.setVisibility(View.GONE);
                        setDepotSpinLabel();
                        break;

                    case TRUCK_SOURCE:
                        depotSourceSection.setVisibility(View.GONE);
                        truckSourceSection.setVisibility(View.VISIBLE);
                        otherSourceSection.setVisibility(View.GONE);
                        setSourceTruckLabel();
                        break;

                    case OTHER_SOURCE:
                        depotSourceSection.setVisibility(View.GONE);
                        truckSourceSection.setVisibility(View.GONE);
                        otherSourceSection.setVisibility(View.VISIBLE);
                        otherSourceEdt.requestFocus();
                        break;
                }
                break;

            case R.id.spin_updateinventory_depotsource:
                // Choosing a depot locks the source type and opens the entry fields for the
                // current mode.
                sourceSpn.setEnabled(false);
                enableInventoryFields(true);
                break;

            case R.id.spin_updateinventory_trucksource:
                // The chosen name is compared with the truck name stored in preferences. A match
                // disables entry and Save until another truck is chosen. Any other truck locks the
                // source type and enables them.
                String temp = (String) truckSourceSpn.getSelectedItem();
                //Prevent Reloading from Own Truck
                if (temp.equals(SharedPrefsUtils.Truck.getTruckName())) {
                    Toast.makeText(this, getResources().getString(R.string.Cannot_reload_from_own_truck), Toast.LENGTH_LONG).show();
                    enableInventoryFields(false);
                    save.setEnabled(false);
                } else {
                    sourceSpn.setEnabled(false);
                    enableInventoryFields(true);
                    save.setEnabled(true);
                }
                break;
        }
    }
    //---------------------------------End onItemSelected-----------------------------//

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //------------------------ Begin SetSourceSpinLabel --------------------------//
    public void setSourceSpinLabel() {
        //mark spinner initiation flag to skip first item selection event
        spinInitSourceTextFlag = true;
        //set spinner back to original dummy label
        spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[]{"Select Reload Source"});
        // Installing a one-item adapter resets the spinner to its placeholder and drops the
        // earlier choices. onTouch loads the real list again only while sourceSelectFlag is false.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceSpn.setAdapter(spinnerAdapter);
    }
    //------------------------ End SetSourceSpinLabel------------------------//


    //----------------------- Begin SetDepotSpinLabel ----------------------//
    public void setDepotSpinLabel() {
        //mark spinner initiation flag to skip first item selection event
        spinInitDepotTextFlag = true;
        //set spinner back to original dummy label
        spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[]{"Select Depot"});
        // getDepots loads the real depot list on the next touch, provided depotSelectFlag is
        // false.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depotSourceSpn.setAdapter(spinnerAdapter);
    }
    //-------------------- End SpinSetDepotLabel --------------------------//

    //-----------------------Begin SetProductSpinLable------------------//
    public void setProductSpinLabel() {

        // Each product name maps to its id, and a duplicate name keeps the last id read. The
        // spinner lists the map's keys, so its order follows HashMap iteration rather than the
        // database order.
        ArrayList<Product> products = SolvaViaApp.pricingDbConn.getSDProducts();
        productLookup = new HashMap<String, String>();
        for (Product product : products) {
            productLookup.put(product.getName(), String.valueOf(product.getId()));
        }

        ArrayList<String> myNodeList = new ArrayList<String>(productLookup.keySet());
        prodSourceSpn.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, myNodeList));
        // An exact match is preferred, then one ignoring case; with no match the spinner keeps
        // its first item.
        int productPosition = idForProduct(selectedProduct, myNodeList);
        // A negative position means neither an exact nor a case-insensitive match was found.
        if (productPosition >= 0) {
            prodSourceSpn.setSelection(productPosition);
        }
    }
    //---------------------End SetProductSpinLable--------------------//

    private int idForProduct(String product, ArrayList<String> productList) {
        // An exact match is looked for first. Example: with list ["Propane", "Diesel"] and product
        // "diesel", lastIndexOf gives -1, and the loop matches at i = 1 and stops because
        // positionId is no longer negative. A null product finds no case-insensitive match.
        int positionId = productList.lastIndexOf(product);
        for (int i = 0; positionId < 0 && i < productList.size(); i++) {
            if (productList.get(i).equalsIgnoreCase(product)) {
                positionId = i;
            }
        }
        return positionId;
    }

    //------------------------ Begin SetSourceTruckLabel --------------------------//
    public void setSourceTruckLabel() {
        //mark spinner initiation flag to skip first item selection event
        spinInitTruckTextFlag = true;
        //set spinner back to original dummy label
        spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[]{"Select Truck"});
        // getTrucksInfo loads the real truck list on the next touch, provided truckSelectFlag is
        // false.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        truckSourceSpn.setAdapter(spinnerAdapter);
    }
    //------------------------ End SetSourceTruckLabel--------------------------//


    //------------------------ Begin onItemClick ----------------------------//
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onItemClick()");

            switch (parent.getId()) {
                case R.id.listview_updateinventory_tankinventory:
                    int childPosition;
                    if (tankInventoryList.getCount() <= 4) {
                        childPosition = position;
                    } else {
                        childPosition = position - tankInventoryList.getFirstVisiblePosition();
                    }
                    //get selected tank
                    tankInventoryList.getChildAt(childPosition);
                    // Remembers the row for every later cursor read and shows the tank as a
                    // 1-based number, e.g. position 0 is shown as tank 1.
                    currentSelection = position;
                    selectedTankTxt.setText(getResources().getString(R.string.hyp_SELECTED_TANK_colon) + " " + (position + 1));
                    //show reason to inform user about the choice
                    showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Selected_tank_colon) + " " + (position + 1), SELECT_TANK_RELOAD);
                    // The row's item is read as a cursor. current_qty is parsed from text, so a
                    // missing or non-numeric value throws and ends in the catch below with an
                    // error toast.
                    getSelectedTankCursor = (Cursor) tankInventoryList.getItemAtPosition(position);
                    //Set estimated current start levels
                    estCurrentLiters = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));
                    //Mark variable row item selected for onSave.
                    rowSelected = true;
                    //enable the reload and adjust buttons after a row is selected
                    reload.setEnabled(true);
                    // Reload and Adjust become usable only from this point.
                    adjust.setEnabled(true);
                    //update fields
                    setBlinking(1);
                    // Loads the product, capacity and begin figures that the save checks depend
                    // on.
                    getTankStartValues();
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            Toast.makeText(this, getResources().getString(R.string.Error_failed_to_read_tank), Toast.LENGTH_LONG).show();
        }
    }
    //--------------------- End onItemClick-----------------------//


    //------------------------onClick---------------------//
    public void onClick(View v) {

        // Before any tank is tapped, every button except Close shows the select-tank alert of type
        // 1 (SELECT_TANK_RELOAD), which has only an OK button.
        if (!rowSelected && v.getId() != R.id.btn_updateinventory_close) {
            showAlertMessage(getResources().getString(R.string.Select_Tank_to_Reload), getResources().getString(R.string.Please_select_tank_being_Reloaded), 1);
        } else {
            switch (v.getId()) {
                case R.id.btn_updateinventory_reload:
                    Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() reload button click");
                    // Reload proceeds only when the toggle ends up checked. Both toggles are then
                    // disabled so the mode cannot change mid-workflow, and the product spinner is
                    // unlocked only for an empty tank (estCurrentLiters 0 or less).
                    if (reload.isChecked()) {
                        reload.setEnabled(false);
                        adjust.setEnabled(false);
                        actionSourceType.setText(getResources().getString(R.string.Reload_Inventory));
                        clear.setEnabled(true);
                        memoRequired = false;
                        if (estCurrentLiters > 0) {
                            prodSourceSpn.setEnabled(false);
                        } else {
                            prodSourceSpn.setEnabled(true);
                        }
                        tankInventoryList.getChildAt(0);
                        selectedTankTxt.setText(getResources().getString(R.string.hyp_SELECTED_TANK_colon_1));
                        // Locking the list keeps currentSelection pointing at the tank being
                        // updated until clearWorkFlow unlocks it.
                        tankInventoryList.setEnabled(false); //disable being able to select another tank when updating this tank
                        //enable the source spinner here
                        sourceSpn.setEnabled(true);
                        // Must come before the user touches the spinner, so that onTouch swaps the
                        // placeholder for the real source list.
                        setSourceSpinLabel();
                        getTankStartValues();
                        setBlinking(2);
                        // For non-propane trucks a reload enters loaded gallons, so the start and
                        // end gallon fields are hidden.
                        showHideOilFields(HIDE_STARTEND_FIELDS);
                    }
                    break;

                case R.id.btn_updateinventory_adjust:
                    Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() adjust button click");
                    // Adjust requires a memo and needs no source, so the entry fields open at
                    // once. It hides the propane loaded and total fields and the non-propane
                    // loaded and total fields, leaving the end reading as the only entry.
                    if (adjust.isChecked()) {
                        reload.setEnabled(false);
                        adjust.setEnabled(false);
                        actionSourceType.setText(getResources().getString(R.string.Adjust_Inventory));
                        clear.setEnabled(true);
                        memoRequired = true;
                        showHideReloadFields(HIDE_RELOAD_FIELDS);

                        tankInventoryList.getChildAt(0);
                        tankInventoryList.setEnabled(false);//disable being able to select another tank when updating this tank
                        enableInventoryFields(true);
                        getTankStartValues();
                        setBlinking(3);
                        showHideOilFields(HIDE_LOADEDTOTAL_FIELDS);
                    }
                    break;

                case R.id.btn_updateinventory_clear:
                    Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() clear button click");
                    //show clear screen message
                    showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Started_action_want_clear_ques), CLEAR_SCREEN);
                    break;

                case R.id.btn_updateinventory_save:
                    Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() save button click");

                    // Save runs in this order: presence checks, range checks, product-change
                    // detection, the memo check, deriving the new figures, then the truck_tanks
                    // write. Stopping at any check leaves the screen as it is.
                    boolean success = verifyTruckTrankEntryFields();
                    if (success) {
                        Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() verifyTruckTrankEntryFields() success");
                        if (errorCheckTruckTankEntries()) {
                            Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() errorCheckTruckTankEntries() success");
                            // The comparison ignores case, as idForProduct does when it preselects
                            // the product.
                            if (!prodSourceSpn.getSelectedItem().toString().equalsIgnoreCase(selectedProduct)) {
                                productChanged = true;
                            }
                            // An empty memo in adjust mode shows an OK-only alert and nothing is
                            // saved.
                            if (memo.getText().toString().equalsIgnoreCase("") && memoRequired) {
                                showAlertMessage(getResources().getString(R.string.Alert_exclam),
                                        getResources().getString(R.string.Please_Enter_Reason_for_Adjustment_in_the_Memo),
                                        SELECT_TANK_ADJUST);
                            } else {
                                // Must run before updateTruckTanksTable and
                                // insertIntoDriverShiftLoadingTable, which read the ids,
                                // quantities and timestamp this method stores in fields.
                                getUpdatedTruckTankData();
                                // When the truck_tanks write fails, nothing is queued, reset or
                                // printed.
                                if (!updateTruckTanksTable()) {
                                    Toast.makeText(this, getResources().getString(R.string.Failed_to_update_inventory), Toast.LENGTH_LONG).show();
                                    break;
                                }

                                // Only reloads produce a request: the tank at index
                                // currentSelection is read back from StateDB and sent as a
                                // truck-tank request. A driver_shift_loading row is added only if
                                // that request was stored.
                                if (reload.isChecked()) {
                                    currentTruckTank = StateDB.truckTanksDAO.getAllTruckTanks().get(currentSelection);
                                    boolean isReqSaved = new ServerComAPI(this).insertUpdateTruckTankRequest(createGsonTruckTankFromCurrentTruckTank(currentTruckTank));
                                    if (isReqSaved) {
                                        insertIntoDriverShiftLoadingTable();

                                    }
                                }

                                // Rows are fetched with the argument "0", the value
                                // insertIntoDriverShiftLoadingTable stores in sent_flag, and
                                // passed to serverCom. This runs for adjustments as well as
                                // reloads.
                                ArrayList<DriverShiftLoading> driverShiftLoadingDAOs = StateDB.driverShiftLoadingDAO.getDriverShiftLoadings("0");

                                serverCom.insertDriverShiftLoadingRequest(driverShiftLoadingDAOs);
                                // The screen is reset and the tank list queried again before the
                                // declining balance report is printed.
                                clearWorkFlow();
                                setBlinking(0);

                                CreateDecliningBalanceReportDocument createDecliningBalanceReportDocument = new CreateDecliningBalanceReportDocument(this, "", false);
                                createDecliningBalanceReportDocument.printDecliningBalanceReport();
                                memoRequired = false;
                            }
                        }
                    }
                    break;

                case R.id.btn_updateinventory_close:
                    Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: onClick() close button click");
                    // Close asks for confirmation when either mode toggle is on, or when loaded
                    // gallons or memo has text. Propane also counts temperature and pressure.
                    // Otherwise the activity finishes directly.
                    if (reload.isChecked() || adjust.isChecked()) {
                        //started reload or adjust action so check to see if user wants to exit
                        showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Started_workflow_want_exit_ques), CLOSE_SCREEN);
                    } else if (loadedGallons.length() > 0 || memo.length() > 0) {
                        showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Entered_data_want_to_close_ques), CLOSE_SCREEN);
                    } else if (DeliverySettings.isProductTypePropane()) {

                        if (pressure.length() > 0 || temperature.length() > 0) {
                            showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Entered_data_want_to_close_ques), CLOSE_SCREEN);
                        } else
                            //no workFlow data entered so just finish the activity
                            finish();
                    } else {
                        //no workFlow data entered so just finish the activity
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the server payload. The product is the last pricing product whose name matches the
     * tank's, ignoring case, and stays unset if none matches. The tank id must parse as an int or
     * the call throws. The truck is looked up by the truck id held in preferences.
     */
    private SDTruckTank createGsonTruckTankFromCurrentTruckTank(TruckTank truckTank) {

        SDTruckTank sdTruckTank = new SDTruckTank();
        // Products are read through pricingVtxDbConn here, while setProductSpinLabel and the truck
        // lookup below use pricingDbConn.
        ArrayList<Product> products = SolvaViaApp.pricingVtxDbConn.getSDProducts();
        for (Product product : products) {
            if (product.getName().equalsIgnoreCase(truckTank.getProduct())) {
                sdTruckTank.setProduct(product);
            }
        }

        sdTruckTank.setTankId(Integer.parseInt(truckTank.getTankId()));
        Truck truck = SolvaViaApp.pricingDbConn.getTruckDetails(String.valueOf(SharedPrefsUtils.Truck.getTruckId()));
        sdTruckTank.setTruck(truck);

        return sdTruckTank;
    }
    //----------------------End onClick------------------------------//


    //enables the inventory fields once an "Other" source description is entered; for the other fields
    //toggles the "save" button and fills in the total tank quantity
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Text in the Other-source field opens or closes the entry fields, the role the depot and
        // truck spinners play in onItemSelected.
        if (v.getId() == R.id.edttxt_updateinventory_othersource) {
            if (otherSourceEdt.length() > 0) {
                enableInventoryFields(true);
            } else {
                enableInventoryFields(false);
            }
        } else {
            //checks to see if either loadedGallon, endTankGallons,or endPerTank field has been change by the user.
            // If the fields are empty save  button will be disabled
            if ((loadedGallons.length() > 0 || endPerTank.length() > 0 || endTankGal.length() > 0)) {
                save.setEnabled(true);
                if (loadedGallons.length() > 0) {
                    // Total = the tank's current_qty plus loaded gallons, e.g. 250 + 100.5 shows
                    // "350.5". Clearing loaded gallons blanks the total.
                    getSelectedTankCursor.moveToPosition(currentSelection);
                    double totalTankVal = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));
                    totalTankVal = totalTankVal + Double.parseDouble(loadedGallons.getText().toString().trim());
                    totalTank.setText("" + df.format(totalTankVal));
                } else {
                    totalTank.setText("");
                }
            } else {
                save.setEnabled(false);
            }
        }
        // Returning false lets the keyboard's default action for the field still run.
        return false;
    }
    //--------------------------- End onEditorAction------------------------------\\

    //----------------------------Begin getTankStartValues-----------------------\\
    public void getTankStartValues() {

        try {
            // Does nothing when no tank has been tapped or the cursor has no rows.
            if ((getSelectedTankCursor != null) && getSelectedTankCursor.getCount() > 0) {
                getSelectedTankCursor.moveToPosition(currentSelection);
                selectedProduct = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("product"));
                // Capacity bounds the checks in errorCheckTruckTankEntries and the percentages in
                // getUpdatedTruckTankData.
                capacity = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("capacity")));

                // Non-propane keeps only the begin quantity and shows it in the start field when
                // Adjust is on. Propane also keeps the begin percentage, which a reload percentage
                // must exceed.
                if (!DeliverySettings.isProductTypePropane()) {
                    String cur_qty = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty"));
                    curBeginQty = Double.parseDouble(cur_qty);
                    if (adjust.isChecked()) {
                        startTankGal.setText(cur_qty);
                    }
                } else {
                    String cur_per = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_percentage"));
                    curBeginQty = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));
                    curBeginPer = Double.parseDouble(cur_per);
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            Toast.makeText(this, getResources().getString(R.string.Error_failed_to_read_tank), Toast.LENGTH_LONG).show();
        }
    }
    //----------------------------End getTankStartValues---------------------------\\

    //--------------------------Begin showHideOilFields----------------------//
    public void showHideOilFields(int action) {
        // Has no effect for propane trucks, and an unknown action changes nothing.
        // HIDE_STARTEND_FIELDS uses INVISIBLE, so the layout keeps its space, while
        // HIDE_LOADEDTOTAL_FIELDS uses GONE.
        if (!DeliverySettings.isProductTypePropane()) {
            switch (action) {
                case HIDE_STARTEND_FIELDS:
                    startTankGal.setVisibility(View.INVISIBLE);
                    startTankText.setVisibility(View.INVISIBLE);
                    endTankGal.setVisibility(View.INVISIBLE);
                    endGalText.setVisibility(View.INVISIBLE);
                    break;

                case HIDE_LOADEDTOTAL_FIELDS:
                    loadedGallons.setVisibility(View.GONE);
                    loadedGalText.setVisibility(View.GONE);
                    totalTank.setVisibility(View.GONE);
                    totalTankText.setVisibility(View.GONE);
                    break;

                case SHOW_ALL_FIELDS:
                    startTankGal.setVisibility(View.VISIBLE);
                    startTankText.setVisibility(View.VISIBLE);
                    endTankGal.setVisibility(View.VISIBLE);
                    endGalText.setVisibility(View.VISIBLE);
                    loadedGallons.setVisibility(View.VISIBLE);
                    loadedGalText.setVisibility(View.VISIBLE);
                    totalTank.setVisibility(View.VISIBLE);
                    totalTankText.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }
    //------------------------End showHideOilFields----------------------//

    //--------------------------Begin showHideReloadFields----------------------//
    public void showHideReloadFields(int action) {
        // Propane only. The "or" label hides with the loaded and total fields because loaded
        // quantity is the alternative to the end percentage.
        if (DeliverySettings.isProductTypePropane()) {
            //hides or shows the loaded and total tank fields
            switch (action) {
                case HIDE_RELOAD_FIELDS:
                    loadedGallons.setVisibility(View.INVISIBLE);
                    loadedGalText.setVisibility(View.INVISIBLE);
                    totalTank.setVisibility(View.INVISIBLE);
                    totalTankText.setVisibility(View.INVISIBLE);
                    orLabel.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_RELOAD_FIELDS:
                    loadedGallons.setVisibility(View.VISIBLE);
                    loadedGalText.setVisibility(View.VISIBLE);
                    totalTank.setVisibility(View.VISIBLE);
                    totalTankText.setVisibility(View.VISIBLE);
                    orLabel.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }
    //-----------------------End showHideReloadFields----------------------//


    //--------------------------Begin enableinvnetoryfields------------------------//
    public void enableInventoryFields(boolean flag) {

        // Rebuilding the product spinner on every call selects the tank's product again, so any
        // product chosen earlier is replaced.
        setProductSpinLabel();
        // The mode follows reload.isChecked(): reload fields when checked, adjust fields
        // otherwise. Callers must set the toggle before calling. When enabling, focus goes to the
        // first field of the mode.
        if (reload.isChecked()) {
            //truck type preferences
            if (DeliverySettings.isProductTypePropane()) {
                endPerTank.setEnabled(flag);
                temperature.setEnabled(flag);
                pressure.setEnabled(flag);
                loadedGallons.setEnabled(flag);
                if (flag) {
                    endPerTank.requestFocus();
                } else {
                    endPerTank.clearFocus();
                }
            } else {
                loadedGallons.setEnabled(flag);
                if (flag) {
                    loadedGallons.requestFocus();
                } else {
                    loadedGallons.clearFocus();
                }
            }
        } else {
            //adjust fields
            if (DeliverySettings.isProductTypePropane()) {
                endPerTank.setEnabled(flag);
                temperature.setEnabled(flag);
                pressure.setEnabled(flag);
                if (flag) {
                    endPerTank.requestFocus();
                } else {
                    endPerTank.clearFocus();
                }
            } else {
                endTankGal.setEnabled(flag);
                if (flag) {
                    endTankGal.requestFocus();
                } else {
                    endTankGal.clearFocus();
                }
            }
        }
        //memo is collected on both reload and adjust modes
        memo.setEnabled(flag);
    }
    //-------------------------End InventoryFields-----------------------//

    //--------------------------Begin clearInventoryFields---------------------//
    public void clearInventoryFields() {
        // Empties every entry field and clears focus. Visibility and enabled state are left to the
        // caller.
        endPerTank.setText(""); //clear EditText
        endPerTank.clearFocus();
        temperature.setText("");
        temperature.clearFocus();
        pressure.setText("");
        pressure.clearFocus();
        loadedGallons.setText("");
        loadedGallons.clearFocus();
        totalTank.setText("");
        startTankGal.setText("");
        endTankGal.setText("");
        endTankGal.clearFocus();
        memo.setText("");
        memo.clearFocus();
        selectedTankTxt.setText("-");
    }
    //--------------------------End clearInventoryFields----------------------------//


    //----------------------Begin clearWorkFlow-----------------------------\\
    public void clearWorkFlow() {
        // Runs while the toggles are still checked, so it disables the fields of the mode that was
        // active.
        enableInventoryFields(false); //disable all fields until tank is selected
        clearInventoryFields();
        // Restores the fields the mode hid; each helper acts only for its own product type.
        showHideOilFields(SHOW_ALL_FIELDS); //show end tank and start tank fields
        showHideReloadFields(SHOW_RELOAD_FIELDS);
        sourceSelectFlag = false; //clear source spinner flag;
        depotSelectFlag = false;
        truckSelectFlag = false;
        sourceSpn.setEnabled(false);
        depotSourceSection.setVisibility(View.GONE);
        truckSourceSection.setVisibility(View.GONE);
        otherSourceSection.setVisibility(View.GONE);
        otherSourceEdt.setText("");
        // Enabled here, then disabled again at the end of the method, so after the reset a tank
        // must be tapped to enable them.
        reload.setEnabled(true);
        adjust.setEnabled(true);
        reload.setChecked(false);
        adjust.setChecked(false);
        actionSourceType.setText(getResources().getString(R.string.Modify_Inventory));
        save.setEnabled(false);
        clear.setEnabled(false);
        //clear tankinventory selected data
        if (getSelectedTankCursor != null) {
            getSelectedTankCursor.close();
            getSelectedTankCursor = null;
        }
        if (dispalyTruckTanksCursor != null) {
            dispalyTruckTanksCursor.close();
            dispalyTruckTanksCursor = null;
        }

        //redisplay the list of truck tank entries
        displayTankInventoryList();
        // List taps are allowed again, so a new tank can be chosen.
        tankInventoryList.setEnabled(true);
        selectedTankTxt.setText("-");
        prodSourceSpn.setEnabled(false);
        reload.setEnabled(false);
        adjust.setEnabled(false);

    }
    //----------------------------End clearWorkFlow------------------------------\\

    //-------------------------Begin displayTankInventorylist----------------------\\
    public void displayTankInventoryList() {
        try {

            //open the DB connection
            if (!SolvaViaApp.stateDbConn.isConnectionOpen()) {
                SolvaViaApp.stateDbConn.openConnection();
            }

            //Fill the ListView with tanks data from DB
            final String SQL = "Select * from truck_tanks where truck_id = " + SharedPrefsUtils.Truck.getTruckId() + ";";
            dispalyTruckTanksCursor = SolvaViaApp.stateDbConn.db.rawQuery(SQL, null);
            dispalyTruckTanksCursor.moveToFirst();

            // With no rows the adapter is not set, so tankInventoryList keeps its earlier value.
            if ((dispalyTruckTanksCursor != null) && (dispalyTruckTanksCursor.getCount() > 0)) {
                SimpleCursorAdapter cursorAdapterTanks;


                // Columns pair with views by position in the two arrays. Propane lists the
                // percentage as well, while other types hide the percentage header and list seven
                // columns.
                if (DeliverySettings.isProductTypePropane()) {
                    cursorAdapterTanks = new SpecialCursorAdapter(getApplicationContext(), R.layout.list_item_update_inventory,
                            dispalyTruckTanksCursor, new String[]{"tank_id", "product", "capacity", "begin_qty", "total_reload_gal",
                            "current_percentage", "current_qty", "total_used"},
                            new int[]{R.id.txt_inventoryvalues_tank, R.id.txt_inventoryvalues_product, R.id.txt_inventoryvalues_capacity,
                                    R.id.txt_inventoryvalues_beginqty, R.id.txt_inventoryvalues_loaded, R.id.txt_inventoryvalues_estcurrent,
                                    R.id.txt_inventoryvalues_per, R.id.txt_inventoryvalues_deliveredgals});
                    Log.i("DDPro", "UpdateInventoryMultiProdActivity.java:displayTankInventoryList() propane tank success");
                } else {
                    findViewById(R.id.txt_cur_per).setVisibility(View.GONE);
                    cursorAdapterTanks = new SpecialCursorAdapter(getApplicationContext(), R.layout.list_item_update_inventory, dispalyTruckTanksCursor,
                            new String[]{"tank_id", "product", "capacity",
                                    "begin_qty", "total_reload_gal", "total_used", "current_qty"}, new int[]{R.id.txt_inventoryvalues_tank,
                            R.id.txt_inventoryvalues_product, R.id.txt_inventoryvalues_capacity, R.id.txt_inventoryvalues_beginqty,
                            R.id.txt_inventoryvalues_loaded, R.id.txt_inventoryvalues_deliveredgals, R.id.txt_inventoryvalues_estcurrent});
                }

                // The list and its click listener are bound here, so onItemClick can fire only
                // after a load that returned rows.
                tankInventoryList = (ListView) findViewById(R.id.listview_updateinventory_tankinventory);
                tankInventoryList.setAdapter(cursorAdapterTanks);
                tankInventoryList.setOnItemClickListener(this);
            }
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: displayTankInventoryList: Error,", e);
            Toast.makeText(this, getResources().getString(R.string.Error_failed_to_read_tank), Toast.LENGTH_LONG).show();
        }
    }
    //--------------------------End displayTankInventorylist-----------------------\\

    //-----------------------BEGIN getDepots----------------------\\
    private boolean getDepots() {
        // Fills the depot spinner with names from column 1 and depotIdList with ids from column 0
        // in the same order, so getUpdatedTruckTankData can map a spinner position to a depot id.
        // An empty result leaves both untouched and still returns true; only an exception returns
        // false.
        boolean success = true;
        try {
            if (depotCursor != null)
                depotCursor.close();
            depotCursor = SolvaViaApp.pricingDbConn.getDepotNames();
            if (depotCursor.moveToFirst()) {
                depotIdList.clear();
                int count = depotCursor.getCount();
                String[] depotNamesList = new String[count];
                for (int i = 0; i < count; i++) {
                    depotIdList.add(depotCursor.getString(0));
                    depotNamesList[i] = depotCursor.getString(1);
                    // Stops early if the cursor runs out before count rows, which leaves later
                    // array slots null.
                    if (!depotCursor.moveToNext()) {
                        Log.i("DDPro", "UpdateInventoryMultiProdActivity.java:getDepots: Number of depots: " + depotCursor.getCount());
                        break;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, depotNamesList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                depotSourceSpn.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: getDepots: Error", e);
            success = false;
        }
        return success;
    }
    //-----------------------END getDepots-----------------------\\


    //----------------------BEGIN getTrucksInfo-------------------\\
    private boolean getTrucksInfo() {
        //Retrieve the Truck names to populate the spinner
        boolean success = true;

        try {
            if (truckNamesCursor != null)
                truckNamesCursor.close();
            // Here column 0 holds the name and column 1 the id, the reverse of the depot cursor.
            // truckIdList stays aligned with the spinner positions.
            truckNamesCursor = SolvaViaApp.pricingDbConn.getTruckRecords();
            if (truckNamesCursor.moveToFirst()) {
                truckIdList.clear();
                int count = truckNamesCursor.getCount();
                String[] truckNamesList = new String[count];
                for (int i = 0; i < count; i++) {
                    truckNamesList[i] = truckNamesCursor.getString(0);
                    truckIdList.add(truckNamesCursor.getString(1));
                    if (!truckNamesCursor.moveToNext()) {
                        Log.i("DDPro", "UpdateInventoryMultiProdActivity.java:getTrucksInfo: Number of trucks: " + truckNamesCursor.getCount());
                        break;
                    }
                }
                //now set the selected spinner for the truck names
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, truckNamesList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                truckSourceSpn.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: getTrucksInfo: Error" + e.getMessage(), e);
            success = false;
        }
        return success;
    }
    //---------------------END getTrucksInfo----------------\\


    //-------------------Begin showAlertMessage------------------\\
    public void showAlertMessage(String title, String message, final int typeId) {

        // The dialog is cancelable. The negative button carries the main label (Yes or OK) and
        // does the action. CLOSE_SCREEN and CLEAR_SCREEN also get a No button in the positive slot
        // that only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        String buttonName = "";

        switch (typeId) {
            case CLOSE_SCREEN:
                buttonName = getResources().getString(R.string.Yes);
                builder.setPositiveButton(getResources().getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                break;

            case SELECT_TANK_RELOAD:
                buttonName = getResources().getString(R.string.OK);
                break;

            case SELECT_TANK_ADJUST:
                buttonName = getResources().getString(R.string.OK);
                break;

            case CLEAR_SCREEN:
                buttonName = getResources().getString(R.string.Yes);
                builder.setPositiveButton(getResources().getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Remove alert and return
                                dialog.dismiss();
                            }
                        });
                break;
        }

        // For a typeId with no case above, the button label stays empty.
        builder.setNegativeButton(buttonName,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Yes on CLOSE_SCREEN finishes the activity and Yes on CLEAR_SCREEN resets
                        // the workflow. The OK types only dismiss.
                        switch (typeId) {
                            case CLOSE_SCREEN:
                                Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: exit Inventory");
                                finish();
                                break;

                            case CLEAR_SCREEN:
                                Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: clear inventory update");
                                setBlinking(0);
                                clearWorkFlow();
                                break;

                            case SELECT_TANK_RELOAD:
                                break;

                            case SELECT_TANK_ADJUST:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //----------------------End showAlertMessage------------------------\\


    //-----------------------Begin verifyTruckTrankEntryFields----------------------\\
    public boolean verifyTruckTrankEntryFields() {
        // Checks that the needed fields have text; numeric limits are left to
        // errorCheckTruckTankEntries. A reload from Other needs its description first.
        boolean valid = false;
        // The source spinner's item is compared with the Other string resource.
        if (reload.isChecked() && sourceSpn.getSelectedItem().equals(getResources().getString(R.string.Other)) && otherSourceEdt.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.Must_enter_desc_other_source), Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Propane needs exactly one of loaded gallons or end percent: neither or both shows a
            // toast and returns false. With one, a blank temperature or pressure is filled from
            // the start-shift resource defaults, so the later parse has a value.
            if (DeliverySettings.isProductTypePropane()) {
                if (loadedGallons.length() == 0 || endPerTank.length() == 0) {
                    if (loadedGallons.length() == 0) {
                        if (endPerTank.length() == 0) {
                            Toast.makeText(this, getResources().getString(R.string.Must_enter_loaded_qty_OR_tank_perc_to_save), Toast.LENGTH_LONG).show();
                            endPerTank.requestFocus();
                        } else {
                            //fill in default temperature and pressure when not entered
                            if (temperature.length() == 0) {
                                temperature.setText(getResources().getString(R.string.start_shift_temp));
                            }
                            if (pressure.length() == 0) {
                                pressure.setText(getResources().getString(R.string.start_shift_pressure));
                            }
                            valid = true;
                        }
                    }
                    else {
                        //fill in default temperature and pressure when not entered
                        if (temperature.length() == 0) {
                            temperature.setText(getResources().getString(R.string.start_shift_temp));
                        }
                        if (pressure.length() == 0) {
                            pressure.setText(getResources().getString(R.string.start_shift_pressure));
                        }
                        valid = true;
                    }
                }
                else {
                    //loaded gallons and end tank percent must not both be entered
                    Toast.makeText(this, getResources().getString(R.string.Must_enter_loaded_qty_OR_tank_perc_to_save), Toast.LENGTH_LONG).show();
                    loadedGallons.requestFocus();
                }

            } else {
                //check field based on actionType
                if (reload.isChecked()) {
                    if (loadedGallons.length() == 0) {
                        Toast.makeText(this, getResources().getString(R.string.Must_enter_loaded_qty_to_save), Toast.LENGTH_LONG).show();
                        loadedGallons.requestFocus();
                        return false;
                    } else {
                        valid = true;
                    }
                } else {
                    if (endTankGal.length() == 0) {
                        Toast.makeText(this, getResources().getString(R.string.Must_enter_end_qty_to_save), Toast.LENGTH_LONG).show();
                        endTankGal.requestFocus();
                        return false;
                    } else {
                        valid = true;
                    }
                }
            }

        }
        return valid;
    }
    //----------------------End verifyTruckTrankEntryFields-------------------------\\


    //------------------- Begin errorCheckTruckTankEntries----------------------\\
    public boolean errorCheckTruckTankEntries() {
        boolean valid = false;
        if (DeliverySettings.isProductTypePropane()) {
            double loadedGallonsVal, endPerTankVal, tempVal, pressVal;
            // Loaded quantity takes priority when it has text. Begin quantity plus loaded may not
            // exceed capacity, e.g. with capacity 1000, 800 + 300 is refused and 800 + 200 is
            // accepted.
            if (loadedGallons.length() != 0) {
                loadedGallonsVal = Double.parseDouble((loadedGallons.getText().toString()).trim());
                if ((curBeginQty + loadedGallonsVal) > (capacity)) {
                    Toast.makeText(this, getResources().getString(R.string.Total_number_qty_loaded_cannot_exceed_tank_capacity), Toast.LENGTH_LONG).show();
                    loadedGallons.requestFocus();
                    valid = false;
                } else {
                    valid = true;
                }
            }
            //check end tank percent
            else if (endPerTank.length() != 0) {
                // The end percent must be at most 100 and, on reload, above the begin percent,
                // e.g. begin 40 refuses 40 and accepts 41. Temperature must lie in [min_temp,
                // max_temp) and pressure below max_pressure, with all limits read from resources.
                endPerTankVal = Double.parseDouble((endPerTank.getText().toString()).trim());
                if (endPerTankVal > 100) {
                    Toast.makeText(this, getResources().getString(R.string.End_tank_perc_less_100), Toast.LENGTH_LONG).show();
                    endPerTank.requestFocus();
                    valid = false;
                } else if (reload.isChecked() && endPerTankVal <= (curBeginPer)) {
                    Toast.makeText(this, getResources().getString(R.string.Reload_perc_greater_current_perc), Toast.LENGTH_LONG).show();
                    endPerTank.requestFocus();
                    valid = false;
                } else {
                    tempVal = Double.parseDouble((temperature.getText().toString()).trim());
                    pressVal = Double.parseDouble((pressure.getText().toString()).trim());

                    if (tempVal >= Double.parseDouble(getResources().getString(R.string.max_temp)) || tempVal < Double.parseDouble(getResources().getString(R.string.min_temp))) {
                        Toast.makeText(this, getResources().getString(R.string.Temp_below_MAX_above_MIN), Toast.LENGTH_LONG).show();
                        temperature.requestFocus();
                        valid = false;
                    } else {
                        if (pressVal >= Double.parseDouble(getResources().getString(R.string.max_pressure))) {
                            Toast.makeText(this, getResources().getString(R.string.Press_less_MAX_units), Toast.LENGTH_LONG).show();
                            pressure.requestFocus();
                            valid = false;
                        } else {
                            valid = true;
                        }
                    }
                }
            } else {
                // Reached only when both loaded gallons and end percent are empty.
                Toast.makeText(this, getResources().getString(R.string.Must_enter_tank_perc_or_loaded_qty_to_save), Toast.LENGTH_LONG).show();
                valid = false;
            }

        } else {
            double endGallonsVal;

            // Non-propane reload has the same capacity check. Adjust accepts an end quantity from
            // 0 to capacity inclusive.
            if (reload.isChecked()) {
                //check loaded gallons
                double loadedGallonsVal = Double.parseDouble((loadedGallons.getText().toString()).trim());
                if ((curBeginQty + loadedGallonsVal) > (capacity)) {
                    Toast.makeText(this, getResources().getString(R.string.Total_number_qty_loaded_cannot_exceed_tank_capacity), Toast.LENGTH_LONG).show();
                    loadedGallons.requestFocus();
                    valid = false;
                } else {
                    valid = true;
                }
            } else {
                //check end gallons adjust case
                endGallonsVal = Double.parseDouble((endTankGal.getText().toString()).trim());
                if (endGallonsVal > (capacity) || (endGallonsVal < 0)) {
                    Toast.makeText(this, getResources().getString(R.string.End_qty_adjusted_must_be_greater_0_less_thank_tank_capacity_of_tank_colon) + " " + capacity, Toast.LENGTH_LONG).show();
                    endTankGal.requestFocus();
                    valid = false;
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }
    //-----------------------End errorCheckTruckTankEntries------------------------\\

    //------------------------START getUpdatedTruckTankData----------------\\
    public void getUpdatedTruckTankData() {

        Log.i("DDPro", "UpdateInventoryMultiProdActivity.java: getUpdatedTruckTankData()");
        //Get current driverShiftloading ID id
        if (driverShiftLoadingCursor != null)
            driverShiftLoadingCursor.close();
        // loadingId counts the existing rows: 0 rows give 1 and 3 rows give 4.
        driverShiftLoadingCursor = SolvaViaApp.stateDbConn.getDriverShiftLoadingDetails();
        int numInvenUpdatesForShift = driverShiftLoadingCursor.getCount();
        if (numInvenUpdatesForShift == 0) {
            loadingId = 1;
        } else {
            loadingId = numInvenUpdatesForShift + 1;
        }

        //Shift Id of the current driver shift
        shiftId = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
        // The truck and tank ids come from the tapped row and become the keys for both database
        // writes.
        getSelectedTankCursor.moveToPosition(currentSelection);
        truckId = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("truck_id"));
        tankId = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("tank_id"));
        productId = prodSourceSpn.getSelectedItem().toString();

        if (reload.isChecked()) {
            actionType = "reload"; //reload truck
            // sourceType is the lowercased spinner text, e.g. "depot". The position decides which
            // of the three source fields gets a value; the other two are blanked.
            sourceType = (String) sourceSpn.getSelectedItem(); //depot or truck name or Other descriptors
            sourceType = sourceType.toLowerCase(); //make source type lower case
            switch (sourceSpn.getSelectedItemPosition()) {
                case DEPOT_SOURCE:
                    sourceDepotId = depotIdList.get(depotSourceSpn.getSelectedItemPosition());
                    sourceTruckId = "";
                    sourceOtherId = "";
                    break;
                case TRUCK_SOURCE:
                    sourceTruckId = truckIdList.get(truckSourceSpn.getSelectedItemPosition());
                    sourceDepotId = "";
                    sourceOtherId = "";
                    break;
                case OTHER_SOURCE:
                    sourceOtherId = (otherSourceEdt.getText().toString()).trim();
                    sourceTruckId = "";
                    sourceDepotId = "";
                    break;
            }
        } else {
            // Adjustments carry no source, so all source fields are blanked.
            actionType = "adjust"; //adjust truck
            sourceType = "";
            sourceTruckId = "";
            sourceDepotId = "";
            sourceOtherId = "";
        }

        //and memo is common to source and adjust
        if (memo.length() != 0) {
            memoStr = (memo.getText().toString()).trim();
        } else {
            memoStr = "";
        }

        if (!DeliverySettings.isProductTypePropane()) {
            //store gallon readings
            //get current qty in tank
            curBeginQty = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));

            if (reload.isChecked()) {
                //add loaded gallons to current cal in tank
                totalGallonsChanged = Double.parseDouble((loadedGallons.getText().toString()).trim());
                curEndQty = curBeginQty + totalGallonsChanged;
            } else {
                //end qty entered by the user
                curEndQty = Double.parseDouble((endTankGal.getText().toString()).trim());
                totalGallonsChanged = curEndQty - curBeginQty; //can be positive or negative value
            }

            //get current percent
            curBeginPer = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_percentage")));
            //calculate percent end gals / tank capacity * 100
            curEndPer = ((curEndQty) / (capacity)) * 100;
        } else {
            //This is all for Percentage values when gallons can be derived
            curBeginPer = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_percentage")));
            curBeginQty = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));
            tankTempValue = Double.parseDouble((temperature.getText().toString()).trim());
            tankPressureValue = Double.parseDouble((pressure.getText().toString()).trim());
            // The typed temperature and pressure are cut to int before the table lookups, e.g.
            // 45.9 uses key 45.
            tempCompFactor = getTempCompensationFactor((int) tankTempValue);
            pressureCompFactor = getPressure((int) tankPressureValue);

            // With a loaded quantity the end percent comes from quantities, e.g. begin 200 +
            // loaded 300 in capacity 1000 gives 50% and an end quantity of 500.
            if (loadedGallons.length() != 0) {
                totalGallonsChanged = Double.parseDouble((loadedGallons.getText().toString()).trim());
                curEndPer = ((totalGallonsChanged + curBeginQty) / (capacity)) * 100;
                curEndQty = curBeginQty + totalGallonsChanged;
            } else {
                curEndPer = Double.parseDouble((endPerTank.getText().toString()).trim());
                //calculate gallons reloaded from percentage reading
                double perDiff = curEndPer - curBeginPer;
                // A rising percentage goes through calculateGallons with both factors. A falling
                // or equal one is a plain share of capacity, e.g. 60% to 40% in 1000 gives −200.
                if (perDiff > 0) {
                    totalGallonsChanged = calculateGallons(perDiff, tempCompFactor, pressureCompFactor, capacity);
                } else {
                    totalGallonsChanged = (((curEndPer) - (curBeginPer)) / 100) * (capacity);
                }
                curEndQty = totalGallonsChanged + curBeginQty;
            }
        }
        // date time
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date date = new Date();
        // The same timestamp goes into the truck_tanks row and the driver_shift_loading row of
        // this save.
        dateTime = dateFormat.format(date);
    }
    //-----------------------End getUpdatedTruckTankData-------------------------\\


    //-------------------------Begin updateTruckTanksTable-------------------------\\
    public boolean updateTruckTanksTable() {
        try {
            ContentValues value = new ContentValues();
            // Reads the tank row by the tank and truck ids set in getUpdatedTruckTankData, which
            // must have run first.
            SolvaViaApp.stateDbConn.openConnection();
            final String SQL = "Select * from truck_tanks where tank_id = " + tankId + " and truck_id = " + truckId + ";";
            if (updateTruckTanksCursor != null)
                updateTruckTanksCursor.close();
            updateTruckTanksCursor = SolvaViaApp.stateDbConn.db.rawQuery(SQL, null);
            updateTruckTanksCursor.moveToFirst();

            // A blank or null reload count counts as 0. The count rises by one on every save,
            // adjustments included.
            String numReloadStr = updateTruckTanksCursor.getString(updateTruckTanksCursor.getColumnIndex("num_of_reloads"));
            int loadnum = 0;
            if (numReloadStr != null && !(numReloadStr.trim().equals(""))) {
                loadnum = Integer.parseInt(numReloadStr);
            }

            double totalLoadedGalQty;

            // The stored reload total feeds the running total below. Any read or parse failure is
            // caught and makes the method return false.
            totalLoadedGalQty = Double.parseDouble(updateTruckTanksCursor.getString(updateTruckTanksCursor.getColumnIndex("total_reload_gal")));
            loadnum++;
            value.put("num_of_reloads", loadnum);

            // Each number is rounded to two decimals by df before the text goes through
            // utils.formatDecimalToUSLocale and Double.valueOf.
            value.put("current_percentage", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndPer))));
            value.put("product", prodSourceSpn.getSelectedItem().toString());
            value.put("product_id", productLookup.get(prodSourceSpn.getSelectedItem().toString()));
            value.put("current_qty", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndQty))));
            value.put("end_qty", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndQty))));
            value.put("date", dateTime);
            // A product change restarts the totals: begin_qty and total_used become 0 and
            // total_reload_gal holds only this change. Otherwise the change is added, e.g. 120
            // stored + 80 loaded gives 200.
            if (productChanged) {
                value.put("begin_qty", 0);
                value.put("total_used", 0);
                value.put("total_reload_gal", Double.valueOf(utils.formatDecimalToUSLocale(df.format(totalGallonsChanged))));
                productChanged = false;
            } else {
                value.put("total_reload_gal", Double.valueOf(utils.formatDecimalToUSLocale(df.format(totalGallonsChanged + totalLoadedGalQty))));
            }

            final String where = "tank_id = " + tankId + " and truck_id = " + truckId;
            int numRows = SolvaViaApp.stateDbConn.db.update("truck_tanks", value, where, null);
            // Returns true only when the update touched at least one row.
            if (numRows > 0) {
                Log.i("DDPro", "UpdateInventoryMultiProdActivity.java:updateTruckTanksTable() successful");
                return true;
            }
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: Error-failed to update truck_tanks table", e);
        }
        return false;
    }
    //-----------------------End updateTruckTanksTable-----------------------\\


    //-----------------------Begin insertIntoDriverShiftLoadingTable-----------\\
    public boolean insertIntoDriverShiftLoadingTable() {
        // Writes one history row from the fields set by getUpdatedTruckTankData, with sent_flag 0.
        // Non-propane rows store empty temperature and pressure. Returns the DAO's result, or
        // false on any exception.
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            values.put("loading_id", loadingId);
            values.put("shift_id", shiftId);
            values.put("truck_id", truckId);
            values.put("tank_id", tankId);
            // The product id is looked up by the spinner's name in productLookup, as in
            // updateTruckTanksTable.
            values.put("product_id", productLookup.get(prodSourceSpn.getSelectedItem().toString()));
            values.put("source_type", sourceType);
            values.put("source_depot_id", sourceDepotId);
            values.put("source_truck_id", sourceTruckId);
            values.put("source_other", sourceOtherId);
            values.put("action_type", actionType);
            values.put("before_action_quantity", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curBeginQty))));
            values.put("after_action_quantity", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndQty))));
            values.put("changed_quantity", Double.valueOf(utils.formatDecimalToUSLocale(df.format(totalGallonsChanged))));
            values.put("before_action_percentage", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curBeginPer))));
            values.put("after_action_percentage", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndPer))));
            if (DeliverySettings.isProductTypePropane()) {
                values.put("temperature", df.format(tankTempValue));
                values.put("pressure", df.format(tankPressureValue));
            } else {
                values.put("temperature", "");
                values.put("pressure", "");
            }
            values.put("memo", memoStr);
            values.put("date_time", dateTime);
            values.put("sent_flag", 0);
            success = StateDB.driverShiftLoadingDAO.insertUpdateDriverShiftLoading(values);
            if (success) {
                Log.i("DDPro", "UpdateInventoryMultiProdActivity.java:insertIntoDriverShiftLoadingTable() successful.");
            }
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java: Error-failed to update driver_shift_loading table", e);
        }
        return success;
    }
    //----------------------End insertIntoDriverShiftLoadingTable------------------------\\


    //-------------------- start calculateGallons ----------------------//
    public static double calculateGallons(double perc, double tempCompFactor, double pressure, double capacity) {
        // Example: perc 20, factor 1.0, pressure 10, capacity 1000 gives currGals = 200,
        // vaporPressureTerm = 200 / 1000 × 10 = 2, liquidShare = 0.8, vapor = 1.6, result 201.6.
        // The caller passes a percentage difference as perc.
        double currGals, vaporPressureTerm, liquidShare, vapor;
        currGals = ((perc / 100) * (capacity)) * tempCompFactor;
        vaporPressureTerm = (((perc / 100) * (capacity)) / 1000) * pressure;
        liquidShare = 1 - (perc / 100);
        vapor = vaporPressureTerm * liquidShare;
        return (currGals + vapor);
    }
    //-------------------- End calculateGallons ------------------------//

    //-------------------- Begin getTempCompensationFactor ---------------------//
    public static double getTempCompensationFactor(int temp) {

        // Keyed by whole values 0 to 96. Factors fall from 1.088 at key 0 to 0.938 at key 96 and
        // equal 1.000 at key 60. The table is rebuilt on every call.
        Hashtable<Integer, Double> temperatureCompensationFactor = new Hashtable<Integer, Double>();

        temperatureCompensationFactor.put(0, 1.088);
        temperatureCompensationFactor.put(1, 1.087);
        temperatureCompensationFactor.put(2, 1.086);
        temperatureCompensationFactor.put(3, 1.085);
        temperatureCompensationFactor.put(4, 1.083);
        temperatureCompensationFactor.put(5, 1.082);
        temperatureCompensationFactor.put(6, 1.080);
        temperatureCompensationFactor.put(7, 1.079);
        temperatureCompensationFactor.put(8, 1.078);
        temperatureCompensationFactor.put(9, 1.077);
        temperatureCompensationFactor.put(10, 1.075);

        temperatureCompensationFactor.put(11, 1.074);
        temperatureCompensationFactor.put(12, 1.072);
        temperatureCompensationFactor.put(13, 1.071);
        temperatureCompensationFactor.put(14, 1.070);
        temperatureCompensationFactor.put(15, 1.069);
        temperatureCompensationFactor.put(16, 1.067);
        temperatureCompensationFactor.put(17, 1.066);
        temperatureCompensationFactor.put(18, 1.065);
        temperatureCompensationFactor.put(19, 1.064);
        temperatureCompensationFactor.put(20, 1.062);

        temperatureCompensationFactor.put(21, 1.061);
        temperatureCompensationFactor.put(22, 1.059);
        temperatureCompensationFactor.put(23, 1.058);
        temperatureCompensationFactor.put(24, 1.056);
        temperatureCompensationFactor.put(25, 1.055);
        temperatureCompensationFactor.put(26, 1.053);
        temperatureCompensationFactor.put(27, 1.052);
        temperatureCompensationFactor.put(28, 1.050);
        temperatureCompensationFactor.put(29, 1.049);
        temperatureCompensationFactor.put(30, 1.047);

        temperatureCompensationFactor.put(31, 1.046);
        temperatureCompensationFactor.put(32, 1.044);
        temperatureCompensationFactor.put(33, 1.043);
        temperatureCompensationFactor.put(34, 1.041);
        temperatureCompensationFactor.put(35, 1.040);
        temperatureCompensationFactor.put(36, 1.038);
        temperatureCompensationFactor.put(37, 1.037);
        temperatureCompensationFactor.put(38, 1.035);
        temperatureCompensationFactor.put(39, 1.034);
        temperatureCompensationFactor.put(40, 1.032);

        temperatureCompensationFactor.put(41, 1.031);
        temperatureCompensationFactor.put(42, 1.029);
        temperatureCompensationFactor.put(43, 1.028);
        temperatureCompensationFactor.put(44, 1.026);
        temperatureCompensationFactor.put(45, 1.024);
        temperatureCompensationFactor.put(46, 1.022);
        temperatureCompensationFactor.put(47, 1.021);
        temperatureCompensationFactor.put(48, 1.019);
        temperatureCompensationFactor.put(49, 1.018);
        temperatureCompensationFactor.put(50, 1.016);

        temperatureCompensationFactor.put(51, 1.015);
        temperatureCompensationFactor.put(52, 1.013);
        temperatureCompensationFactor.put(53, 1.012);
        temperatureCompensationFactor.put(54, 1.010);
        temperatureCompensationFactor.put(55, 1.009);
        temperatureCompensationFactor.put(56, 1.007);
        temperatureCompensationFactor.put(57, 1.005);
        temperatureCompensationFactor.put(58, 1.003);
        temperatureCompensationFactor.put(59, 1.002);
        temperatureCompensationFactor.put(60, 1.000);

        temperatureCompensationFactor.put(61, 0.999);
        temperatureCompensationFactor.put(62, 0.997);
        temperatureCompensationFactor.put(63, 0.995);
        temperatureCompensationFactor.put(64, 0.993);
        temperatureCompensationFactor.put(65, 0.992);
        temperatureCompensationFactor.put(66, 0.990);
        temperatureCompensationFactor.put(67, 0.988);
        temperatureCompensationFactor.put(68, 0.986);
        temperatureCompensationFactor.put(69, 0.985);
        temperatureCompensationFactor.put(70, 0.983);

        temperatureCompensationFactor.put(71, 0.982);
        temperatureCompensationFactor.put(72, 0.980);
        temperatureCompensationFactor.put(73, 0.978);
        temperatureCompensationFactor.put(74, 0.976);
        temperatureCompensationFactor.put(75, 0.975);
        temperatureCompensationFactor.put(76, 0.973);
        temperatureCompensationFactor.put(77, 0.972);
        temperatureCompensationFactor.put(78, 0.970);
        temperatureCompensationFactor.put(79, 0.969);
        temperatureCompensationFactor.put(80, 0.967);

        temperatureCompensationFactor.put(81, 0.965);
        temperatureCompensationFactor.put(82, 0.963);
        temperatureCompensationFactor.put(83, 0.961);
        temperatureCompensationFactor.put(84, 0.959);
        temperatureCompensationFactor.put(85, 0.958);
        temperatureCompensationFactor.put(86, 0.956);
        temperatureCompensationFactor.put(87, 0.954);
        temperatureCompensationFactor.put(88, 0.952);
        temperatureCompensationFactor.put(89, 0.951);
        temperatureCompensationFactor.put(90, 0.949);

        temperatureCompensationFactor.put(91, 0.947);
        temperatureCompensationFactor.put(92, 0.945);
        temperatureCompensationFactor.put(93, 0.943);
        temperatureCompensationFactor.put(94, 0.941);
        temperatureCompensationFactor.put(95, 0.940);
        temperatureCompensationFactor.put(96, 0.938);

        // Returned unchanged for keys outside 0 to 96, such as -5 or 120, because the failed
        // lookup throws inside the try.
        double rtn = 1.000;
        try {
            rtn = temperatureCompensationFactor.get(temp).doubleValue();
        } catch (Exception e) {
            //no factor for this temperature, keep the default
        }

        return rtn;
    }
    //-------------------- End getTempCompensationFactor -------------------//


    //-------------------- Begin getPressure ----------------------//

    public static double getPressure(int pressure) {

        // Keyed by whole values 0 to 225. Values rise about 0.25 per key, from 3.68 at key 0 to
        // 60.00 at key 225. The table is rebuilt on every call.
        Hashtable<Integer, Double> pressureToLbs = new Hashtable<Integer, Double>();
        double rtn;
        try {

            pressureToLbs.put(0, 3.68);
            pressureToLbs.put(1, 3.93);
            pressureToLbs.put(2, 4.18);
            pressureToLbs.put(3, 4.43);
            pressureToLbs.put(4, 4.68);
            pressureToLbs.put(5, 4.93);
            pressureToLbs.put(6, 5.18);
            pressureToLbs.put(7, 5.43);
            pressureToLbs.put(8, 5.68);
            pressureToLbs.put(9, 5.93);
            pressureToLbs.put(10, 6.18);

            pressureToLbs.put(11, 6.43);
            pressureToLbs.put(12, 6.68);
            pressureToLbs.put(13, 6.93);
            pressureToLbs.put(14, 7.18);
            pressureToLbs.put(15, 7.43);
            pressureToLbs.put(16, 7.68);
            pressureToLbs.put(17, 7.93);
            pressureToLbs.put(18, 8.18);
            pressureToLbs.put(19, 8.43);
            pressureToLbs.put(20, 8.68);

            pressureToLbs.put(21, 8.93);
            pressureToLbs.put(22, 9.18);
            pressureToLbs.put(23, 9.43);
            pressureToLbs.put(24, 9.67);
            pressureToLbs.put(25, 9.93);
            pressureToLbs.put(26, 10.18);
            pressureToLbs.put(27, 10.43);
            pressureToLbs.put(28, 10.68);
            pressureToLbs.put(29, 10.93);
            pressureToLbs.put(30, 11.19);

            pressureToLbs.put(31, 11.44);
            pressureToLbs.put(32, 11.69);
            pressureToLbs.put(33, 11.94);
            pressureToLbs.put(34, 12.19);
            pressureToLbs.put(35, 12.44);
            pressureToLbs.put(36, 12.69);
            pressureToLbs.put(37, 12.94);
            pressureToLbs.put(38, 13.19);
            pressureToLbs.put(39, 13.44);
            pressureToLbs.put(40, 13.69);

            pressureToLbs.put(41, 13.94);
            pressureToLbs.put(42, 14.19);
            pressureToLbs.put(43, 14.44);
            pressureToLbs.put(44, 14.69);
            pressureToLbs.put(45, 14.94);
            pressureToLbs.put(46, 15.19);
            pressureToLbs.put(47, 15.44);
            pressureToLbs.put(48, 15.69);
            pressureToLbs.put(49, 15.94);
            pressureToLbs.put(50, 16.19);

            pressureToLbs.put(51, 16.44);
            pressureToLbs.put(52, 16.69);
            pressureToLbs.put(53, 16.94);
            pressureToLbs.put(54, 17.19);
            pressureToLbs.put(55, 17.44);
            pressureToLbs.put(56, 17.69);
            pressureToLbs.put(57, 17.94);
            pressureToLbs.put(58, 18.19);
            pressureToLbs.put(59, 18.45);
            pressureToLbs.put(60, 18.70);

            pressureToLbs.put(61, 18.95);
            pressureToLbs.put(62, 19.20);
            pressureToLbs.put(63, 19.45);
            pressureToLbs.put(64, 19.70);
            pressureToLbs.put(65, 19.95);
            pressureToLbs.put(66, 20.20);
            pressureToLbs.put(67, 20.45);
            pressureToLbs.put(68, 20.70);
            pressureToLbs.put(69, 20.95);
            pressureToLbs.put(70, 21.20);

            pressureToLbs.put(71, 21.45);
            pressureToLbs.put(72, 21.70);
            pressureToLbs.put(73, 21.95);
            pressureToLbs.put(74, 22.20);
            pressureToLbs.put(75, 22.45);
            pressureToLbs.put(76, 22.70);
            pressureToLbs.put(77, 22.95);
            pressureToLbs.put(78, 23.20);
            pressureToLbs.put(79, 23.45);
            pressureToLbs.put(80, 23.70);

            pressureToLbs.put(81, 23.95);
            pressureToLbs.put(82, 24.20);
            pressureToLbs.put(83, 24.45);
            pressureToLbs.put(84, 24.70);
            pressureToLbs.put(85, 24.95);
            pressureToLbs.put(86, 25.20);
            pressureToLbs.put(87, 25.45);
            pressureToLbs.put(88, 25.70);
            pressureToLbs.put(89, 25.96);
            pressureToLbs.put(90, 26.21);

            pressureToLbs.put(91, 26.46);
            pressureToLbs.put(92, 26.71);
            pressureToLbs.put(93, 26.96);
            pressureToLbs.put(94, 27.21);
            pressureToLbs.put(95, 27.46);
            pressureToLbs.put(96, 27.71);
            pressureToLbs.put(97, 27.96);
            pressureToLbs.put(98, 28.21);
            pressureToLbs.put(99, 28.46);
            pressureToLbs.put(100, 28.71);

            pressureToLbs.put(101, 28.96);
            pressureToLbs.put(102, 29.21);
            pressureToLbs.put(103, 29.46);
            pressureToLbs.put(104, 29.71);
            pressureToLbs.put(105, 29.96);
            pressureToLbs.put(106, 30.21);
            pressureToLbs.put(107, 30.46);
            pressureToLbs.put(108, 30.71);
            pressureToLbs.put(109, 30.96);
            pressureToLbs.put(110, 31.21);

            pressureToLbs.put(111, 31.46);
            pressureToLbs.put(112, 31.71);
            pressureToLbs.put(113, 31.96);
            pressureToLbs.put(114, 32.21);
            pressureToLbs.put(115, 32.46);
            pressureToLbs.put(116, 32.71);
            pressureToLbs.put(117, 32.96);
            pressureToLbs.put(118, 33.22);
            pressureToLbs.put(119, 33.47);
            pressureToLbs.put(120, 33.72);

            pressureToLbs.put(121, 33.97);
            pressureToLbs.put(122, 34.22);
            pressureToLbs.put(123, 34.47);
            pressureToLbs.put(124, 34.72);
            pressureToLbs.put(125, 34.97);
            pressureToLbs.put(126, 35.22);
            pressureToLbs.put(127, 35.47);
            pressureToLbs.put(128, 35.72);
            pressureToLbs.put(129, 35.97);
            pressureToLbs.put(130, 36.22);

            pressureToLbs.put(131, 36.47);
            pressureToLbs.put(132, 36.72);
            pressureToLbs.put(133, 36.97);
            pressureToLbs.put(134, 37.22);
            pressureToLbs.put(135, 37.47);
            pressureToLbs.put(136, 37.72);
            pressureToLbs.put(137, 37.97);
            pressureToLbs.put(138, 38.22);
            pressureToLbs.put(139, 38.47);
            pressureToLbs.put(140, 38.72);

            pressureToLbs.put(141, 38.97);
            pressureToLbs.put(142, 39.22);
            pressureToLbs.put(143, 39.47);
            pressureToLbs.put(144, 39.72);
            pressureToLbs.put(145, 39.97);
            pressureToLbs.put(146, 40.22);
            pressureToLbs.put(147, 40.48);
            pressureToLbs.put(148, 40.73);
            pressureToLbs.put(149, 40.98);
            pressureToLbs.put(150, 41.23);

            pressureToLbs.put(151, 41.48);
            pressureToLbs.put(152, 41.73);
            pressureToLbs.put(153, 41.98);
            pressureToLbs.put(154, 42.23);
            pressureToLbs.put(155, 42.48);
            pressureToLbs.put(156, 42.73);
            pressureToLbs.put(157, 42.98);
            pressureToLbs.put(158, 43.23);
            pressureToLbs.put(159, 43.48);
            pressureToLbs.put(160, 43.73);

            pressureToLbs.put(161, 43.98);
            pressureToLbs.put(162, 44.23);
            pressureToLbs.put(163, 44.48);
            pressureToLbs.put(164, 44.73);
            pressureToLbs.put(165, 44.98);
            pressureToLbs.put(166, 45.23);
            pressureToLbs.put(167, 45.48);
            pressureToLbs.put(168, 45.73);
            pressureToLbs.put(169, 45.98);
            pressureToLbs.put(170, 46.23);

            pressureToLbs.put(171, 46.48);
            pressureToLbs.put(172, 46.73);
            pressureToLbs.put(173, 46.98);
            pressureToLbs.put(174, 47.23);
            pressureToLbs.put(175, 47.47);
            pressureToLbs.put(176, 47.73);
            pressureToLbs.put(177, 47.99);
            pressureToLbs.put(178, 48.24);
            pressureToLbs.put(179, 48.49);
            pressureToLbs.put(180, 48.74);

            pressureToLbs.put(181, 48.99);
            pressureToLbs.put(182, 49.24);
            pressureToLbs.put(183, 49.49);
            pressureToLbs.put(184, 49.74);
            pressureToLbs.put(185, 49.99);
            pressureToLbs.put(186, 50.24);
            pressureToLbs.put(187, 50.49);
            pressureToLbs.put(188, 50.74);
            pressureToLbs.put(189, 50.99);
            pressureToLbs.put(190, 51.24);

            pressureToLbs.put(191, 51.49);
            pressureToLbs.put(192, 51.74);
            pressureToLbs.put(193, 51.99);
            pressureToLbs.put(194, 52.24);
            pressureToLbs.put(195, 52.49);
            pressureToLbs.put(196, 52.74);
            pressureToLbs.put(197, 52.99);
            pressureToLbs.put(198, 53.24);
            pressureToLbs.put(199, 53.49);
            pressureToLbs.put(200, 53.74);

            pressureToLbs.put(201, 53.99);
            pressureToLbs.put(202, 54.24);
            pressureToLbs.put(203, 54.49);
            pressureToLbs.put(204, 54.74);
            pressureToLbs.put(205, 54.99);
            pressureToLbs.put(206, 55.25);
            pressureToLbs.put(207, 55.50);
            pressureToLbs.put(208, 55.75);
            pressureToLbs.put(209, 56.00);
            pressureToLbs.put(210, 56.25);

            pressureToLbs.put(211, 56.50);
            pressureToLbs.put(212, 56.75);
            pressureToLbs.put(213, 57.00);
            pressureToLbs.put(214, 57.25);
            pressureToLbs.put(215, 57.50);
            pressureToLbs.put(216, 57.75);
            pressureToLbs.put(217, 58.00);
            pressureToLbs.put(218, 58.25);
            pressureToLbs.put(219, 58.50);
            pressureToLbs.put(220, 58.75);

            pressureToLbs.put(221, 59.00);
            pressureToLbs.put(222, 59.25);
            pressureToLbs.put(223, 59.50);
            pressureToLbs.put(224, 59.75);
            pressureToLbs.put(225, 60.00);

            rtn = pressureToLbs.get(pressure).doubleValue();

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            // A key outside 0 to 225 throws on lookup, is logged, and falls back to the entry for
            // key 125, so pressure 300 yields 34.97.
            rtn = pressureToLbs.get(125).doubleValue();
        }

        return rtn;
    }
    //-------------------- End getPressure ---------------------------//

    //Blink the header for the given state
    private void setBlinking(int state_id) {
        // Stops every header animation first, so only one header blinks. state_id indexes
        // BLINKING_HEADERS and must be 0 to 3.
        clearBlinking();
        TextView tempTextView;
        tempTextView = (TextView) findViewById(BLINKING_HEADERS[state_id]);
        tempTextView.startAnimation(animBlink);
    }

    private void clearBlinking() {
        // setAnimation(null) detaches any animation that setBlinking started.
        for (int header : BLINKING_HEADERS) {
            ((TextView) findViewById(header)).setAnimation(null);
        }
    }

    public void clearTankListColors() {
        try {
            // Paints the list and each row white. Any failure, such as a list that was never
            // bound, is only logged.
            tankInventoryList.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < tankInventoryList.getCount(); i++) {
                tankInventoryList.getChildAt(i).setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            Log.e("DDPro", "UpdateInventoryMultiProdActivity.java:onPause() - Error,", e);
        }
    }
    //---------------------------END OF ACTIVITY---------------------------------------------------//
}
