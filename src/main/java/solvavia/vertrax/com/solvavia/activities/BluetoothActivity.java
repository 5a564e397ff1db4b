/*
 * Runs the Bluetooth setup screen: scanning for nearby devices, pairing and unpairing them,
 * choosing which paired device is the meter adapter and which is the printer, testing the meter
 * connection and feeding printer paper. onCreate wires the views and starts a scan. It posts the
 * getPairedDevices runnable to fill the paired list and registers mReceiver for found,
 * discovery-finished and bond-changed broadcasts. Tapping a found device calls pairDevice, and a
 * successful bond refreshes the paired list. Choices are saved through SharedPrefsUtils, and the
 * meter test and paper feed report back through mMeterCommHandler and FeedPaperListener, each of
 * which clears the saved device on failure.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.meter.MeterCommDataObj;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil;
import solvavia.vertrax.com.solvavia.meter.MultiMeterUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.util.PrinterResultListenerInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.print.util.cognitive.CognitivePrinterConnectionUtil;
import solvavia.vertrax.com.solvavia.utility.type.MeterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.PairedDevicesListListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.PairedDevicesSimpleAdapter;
import solvavia.vertrax.com.solvavia.utility.view.model.PairedDeviceObjTag;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * The activity is its own click listener for the found-devices list and its own selection listener
 * for the printer type spinner.
 */
public class BluetoothActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    // UUID used for the RFCOMM pairing socket
    private static final UUID MY_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Built in onCreate after the views and receivers are set up; the connection-check button asks
     * it whether a meter is selected and for the node to send the test command to.
     */
    MultiMeterUtil multiMeterUtil = null;
    /**
     * onDestroy closes its printer connection, but only when this field is non-null.
     */
    CognitivePrinterConnectionUtil cognitivePrinterConnectionUtil;

    TextView availDevicesTitleTxt, meterSelectedTxt, printerSelectedTxt, meterTypeTxt;
    ListView pairedDevicesLst, availableDevicesLst;
    Button scanBtn, cancelScanBtn, finishBtn, checkMeterConnBtn, feedPaperBtn,
            selectMeterBtn, selectPrinterBtn;
    Spinner printerTypeSpn;
    private BluetoothAdapter mBtAdapter;

    SimpleAdapter availDevicesAdapter;
    /**
     * Backing rows for the found-devices list. Each map holds "deviceName" and "deviceAddress",
     * the two keys the adapter binds to its text views; the ACTION_FOUND branch of mReceiver
     * appends to it and doDiscovery clears it.
     */
    ArrayList<HashMap<String, String>> availDevicesListMaps;
    SimpleAdapter pairedDevicesAdapter;
    /**
     * Backing rows for bonded devices, rebuilt by getPairedDevices and trimmed by unPairDevice.
     * selectBluetoothDevice reads it by dialog position, so its order must not change while that
     * dialog is open.
     */
    ArrayList<HashMap<String, String>> pairedDevicesListMaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try block, so an exception stops the remaining steps and is logged
        // rather than thrown.
        try {
            inflateChildActivity(this, R.layout.activity_bluetooth);
            availDevicesTitleTxt = (TextView) findViewById(R.id.txt_bluetooth_avail_devices_label);
            scanBtn = (Button) findViewById(R.id.btn_bluetooth_scan);
            cancelScanBtn = (Button) findViewById(R.id.btn_bluetooth_cancel);
            finishBtn = (Button) findViewById(R.id.btn_bluetooth_finish);
            checkMeterConnBtn = (Button) findViewById(R.id.btn_bluetooth_check_connection);
            feedPaperBtn = (Button) findViewById(R.id.btn_bluetooth_feed_paper);
            selectMeterBtn = (Button) findViewById(R.id.btn_bluetooth_select_meter);
            selectPrinterBtn = (Button) findViewById(R.id.btn_bluetooth_select_printer);


            // Get the local Bluetooth adapter
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // This only asks the system to turn Bluetooth on; the scan below starts straight away
            // without waiting for the user's answer.
            enableBluetooth();

            availableDevicesLst = (ListView) findViewById(R.id.lst_bluetooth_avail_devices);
            availableDevicesLst.setOnItemClickListener(this);

            availDevicesListMaps = new ArrayList<HashMap<String, String>>();
            // The from-keys and to-ids pair up by index: "deviceName" goes to the name view and
            // "deviceAddress" to the address view, which onItemClick later reads back.
            availDevicesAdapter = new SimpleAdapter(getApplicationContext(),
                    availDevicesListMaps, R.layout.list_item_bluetooth_avail_device,
                    new String[]{"deviceName", "deviceAddress"},
                    new int[]{R.id.txt_item_bluetooth_avail_name,
                            R.id.txt_item_bluetooth_avail_address});

            availableDevicesLst.setAdapter(availDevicesAdapter);
            // doDiscovery clears the list and notifies its adapter, so both must exist before this
            // call.
            doDiscovery();

            pairedDevicesLst = (ListView) findViewById(R.id.lst_bluetooth_paired_devices);
            pairedDevicesListMaps = new ArrayList<HashMap<String, String>>();
            // The extra UnpairDeviceListener gives each paired row a way to call back into
            // unPairDevice.
            pairedDevicesAdapter = new PairedDevicesSimpleAdapter(getApplicationContext(),
                    pairedDevicesListMaps, R.layout.list_item_bluetooth_paired_device,
                    new String[]{"deviceName", "deviceAddress"},
                    new int[]{R.id.txt_item_bluetooth_paired_device_name,
                            R.id.txt_item_bluetooth_paired_device_address}, new UnpairDeviceListener());
            pairedDevicesLst.setAdapter(pairedDevicesAdapter);
            // The paired list is filled by a runnable posted with a 10 ms delay instead of
            // directly, so it runs after onCreate returns, on the thread that created the handler.
            getPairedDevicesDelayHandler.postDelayed(getPairedDevices, 10);

            meterSelectedTxt = (TextView) findViewById(R.id.txt_bluetooth_selected_meter_name);
            meterTypeTxt = (TextView) findViewById(R.id.txt_bluetooth_meter_type);
            // The label shown comes from the saved meter type id.
            meterTypeTxt.setText(MeterTypeUtil.getMeterTypeLabel(SharedPrefsUtils.MeterSettings
                    .getMeterTypeId()));

            printerSelectedTxt = (TextView) findViewById(R.id.txt_bluetooth_selected_printer_name);

            // Register for broadcasts when a device is discovered
            registerReceiver(mReceiver, new IntentFilter(
                    BluetoothDevice.ACTION_FOUND));

            // Register for broadcasts when discovery has finished
            registerReceiver(mReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

            // Register for broadcasts when paired state changes
            registerReceiver(mReceiver, new IntentFilter(
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED));

            multiMeterUtil = new MultiMeterUtil(this);
            multiMeterUtil.setMultiMeterSpinnerOptions(R.id.spn_bluetooth_multimeter_selection);

            printerTypeSpn = (Spinner) findViewById(R.id.spn_bluetooth_printer_type);

            // This runs last because it writes to meterSelectedTxt and printerSelectedTxt and to
            // printerTypeSpn, which must already be found.
            initialize();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBtAdapter != null) {
                // Stops any scan still running so that it does not go on after the screen is gone.
                mBtAdapter.cancelDiscovery();
            }
            // One call removes the receiver for all three actions it was registered for in
            // onCreate.
            this.unregisterReceiver(mReceiver);

            // Close printer connection.
            if (cognitivePrinterConnectionUtil != null) {
                cognitivePrinterConnectionUtil.closePrinterConnection();
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Chooses the action by the clicked view's id; its public signature with a single View
     * parameter is the form used by android:onClick in a layout.
     */
    public void bluetoothOnClick(View v) {
        switch (v.getId()) {

            case R.id.btn_bluetooth_scan:
                doDiscovery();
                scanBtn.setEnabled(false);
                // Cancel is enabled only here; the discovery-finished broadcast disables it again,
                // and cancelDiscovery leaves it as it is.
                cancelScanBtn.setEnabled(true);
                break;
            case R.id.btn_bluetooth_cancel:
                //cancel
                cancelDiscovery();
                break;
            case R.id.btn_bluetooth_select_meter:
                //Set meter
                selectBluetoothDevice(R.id.btn_bluetooth_select_meter);
                break;
            case R.id.btn_bluetooth_check_connection:
                //Check meter connection
                if (multiMeterUtil.isMeterSelected()) {
                    // The GET_END_TOTALIZER case in mMeterCommHandler treats a reply of "0" as a
                    // failed connection and clears the saved meter; any other reply counts as
                    // success.
                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_END_TOTALIZER,
                            multiMeterUtil.getMultiMeterSelectionNode());
                } else {
                    utils.alertUserDialogRefresh(this,
                            getResources().getString(R.string.Please_select_meter_to_communicate_with));
                }
                break;
            case R.id.btn_bluetooth_select_printer:
                //Select printer
                selectBluetoothDevice(R.id.btn_bluetooth_select_printer);
                break;
            case R.id.btn_bluetooth_feed_paper:
                //Feed paper
                PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(BluetoothActivity.this,
                        PrinterTemplateUtil.PRINT_TYPE.FEEDPAPER, null, new FeedPaperListener());
                // The result comes back to FeedPaperListener, which acts only on FAIL.
                printerTemplateUtil.printTemplateTask();
                break;
            case R.id.btn_bluetooth_finish:
                // Check if first time logged in.
                if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
                    // The flag is cleared before the login screen opens, so later visits to this
                    // screen take the finish() path.
                    SharedPrefsUtils.Login.resetFirstTimeLoggedIn();

                    // Force login.
                    Intent launchLogin = new Intent(this, LoginActivity.class);
                    launchActivity(launchLogin);
                } else {
                    finish();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        try {
            // The spinner position is saved directly as the printer type id, and initialize
            // restores the spinner from that id. The entries must therefore keep the same order as
            // the ids PrinterTypeUtil maps, because pairDevice reads this id to choose how to
            // pair.
            SharedPrefsUtils.PrinterSettings.setPrinterTypeId(position);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing

    }

    private void initialize() {
        try {
            // The menu is hidden only when the launching intent sets "isHideMenu" to true; a
            // missing extra counts as false.
            boolean isHideMenu = getIntent().getBooleanExtra("isHideMenu", false);
            if (isHideMenu) {
                showMenuState(MENU_STATE.HIDE_ALL);
            }

            // An empty saved name leaves the layout's default text in place; the same holds for
            // the printer name below.
            if (!SharedPrefsUtils.MeterSettings.getMeterAdapterName().isEmpty()) {
                meterSelectedTxt.setText(SharedPrefsUtils.MeterSettings.getMeterAdapterName());
            }

            if (!SharedPrefsUtils.PrinterSettings.getPrinterName().isEmpty()) {
                printerSelectedTxt.setText(SharedPrefsUtils.PrinterSettings.getPrinterName());
            }
            // The saved type id is used as the spinner position. The listener is attached after
            // this, so restoring the position is not written back through the call here.
            printerTypeSpn.setSelection(SharedPrefsUtils.PrinterSettings.getPrinterTypeId());
            printerTypeSpn.setOnItemSelectedListener(this);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the found-devices list uses this listener, so other ids fall through to the
        // default.
        switch (parent.getId()) {
            case R.id.lst_bluetooth_avail_devices:
                // The scan is stopped before pairing, since an ongoing scan slows connection
                // attempts.
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }

                // The address comes from the row's text view, not from the backing map, so it is
                // the value bound from "deviceAddress".
                TextView addressTxt = (TextView) view
                        .findViewById(R.id.txt_item_bluetooth_avail_address);
                String deviceAddress = addressTxt.getText().toString();
                pairDevice(deviceAddress);
                break;
            default:
                break;
        }
    }

    private void enableBluetooth() {
        try {
            // If the adapter is null, then Bluetooth is not supported
            if (mBtAdapter != null) {
                if (!mBtAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Uses request code 1. The user's choice is not waited for here.
                    startActivityForResult(enableBtIntent, 1);
                }
            } else {
                // With a null adapter, later calls such as doDiscovery throw inside their own try
                // blocks, and those exceptions are only logged.
                showToast(getResources().getString(R.string.Enable_bluetooth_in_settings));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        try {
            // Clearing first drops results from the last scan and the "No devices found."
            // placeholder row.
            availDevicesListMaps.clear();
            availDevicesAdapter.notifyDataSetChanged();
            Log.d("DDPro", "BluetoothActivity.doDiscovery");

            availDevicesTitleTxt.setText(getResources().getString(R.string.Scanning_Please_wait));

            // If we're already discovering, stop it
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();

            }

            // The scan button stays disabled while a scan runs. It is re-enabled at once only if
            // startDiscovery returns false; otherwise the discovery-finished broadcast re-enables
            // it.
            scanBtn.setEnabled(false);

            // Request discover from BluetoothAdapter
            if (!mBtAdapter.startDiscovery()) {
                scanBtn.setEnabled(true);
                availDevicesTitleTxt.setText(getResources().getString(R.string.Available_Devices));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Resets the scan button and title at once instead of waiting for the discovery-finished
     * broadcast.
     */
    private void cancelDiscovery() {
        try {
            // If we're already discovering, stop it
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }

            scanBtn.setEnabled(true);

            availDevicesTitleTxt.setText(getResources().getString(R.string.Available_Devices));
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Shows a chooser built from the paired list's names; selectId decides whether the chosen
     * device is saved as the meter adapter or the printer.
     */
    private void selectBluetoothDevice(final int selectId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Select_Bluetooth_Device));
        // Names are copied in list order, so dialog position i matches index i of
        // pairedDevicesListMaps in the click handler.
        String[] deviceNamesArray = new String[pairedDevicesListMaps.size()];
        for (int i = 0; i < deviceNamesArray.length; i++) {
            deviceNamesArray[i] = pairedDevicesListMaps.get(i).get("deviceName");
        }

        builder.setItems(deviceNamesArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Both branches save the address and name and show the name. Any other selectId
                // does nothing.
                switch (selectId) {
                    case R.id.btn_bluetooth_select_meter:
                        // set meter to connect to.
                        String meterAdapAddress = pairedDevicesListMaps.get(position).get("deviceAddress");
                        String meterAdapName = pairedDevicesListMaps.get(position).get("deviceName");
                        SharedPrefsUtils.MeterSettings.setMeterAdapterAddress(meterAdapAddress);
                        SharedPrefsUtils.MeterSettings.setMeterAdapterName(meterAdapName);
                        meterSelectedTxt.setText(meterAdapName);
                        break;
                    case R.id.btn_bluetooth_select_printer:
                        // set printer to connect to.
                        String printerAddress = pairedDevicesListMaps.get(position).get("deviceAddress");
                        String printerName = pairedDevicesListMaps.get(position).get("deviceName");
                        SharedPrefsUtils.PrinterSettings.setPrinterAddress(printerAddress);
                        SharedPrefsUtils.PrinterSettings.setPrinterName(printerName);
                        printerSelectedTxt.setText(printerName);

                        break;
                }


            }
        }).show();
    }

    /**
     * Pair a device with the specified pAddress.
     */
    private void pairDevice(String pAddress) {
        // Starts as false, so any exception or a printer type that matches no case ends in the
        // failure toast in finally.
        boolean isBonded = false;
        try {
            BluetoothDevice mDevice = mBtAdapter.getRemoteDevice(pAddress);

            // The pairing method depends on the saved printer type, not on the tapped device, so a
            // meter adapter paired here also takes that type's path. For example, with COGNITIVE
            // saved, any device is bonded through reflective createBond.
            switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {
                case ZEBRA:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        // createBond returns true when bonding has started. Completion arrives as
                        // ACTION_BOND_STATE_CHANGED, whose BOND_BONDED case refreshes the paired
                        // list as well.
                        isBonded = mDevice.createBond();
                    } else {
                        // For SDK < 19, do BT Socket creation to pair device.

                        // Client Connect will initiate a connection with the
                        // specified device, blocking until a connection is
                        // made or the connection fails
                        BluetoothSocket mmSocket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
                        try {
                            //Get printer connection
                            Log.i("DDPro", "BluetoothActivity.pairDevice - Attempting to connect socket.");
                            // Blocks until connected or failed. If it throws IOException, the
                            // close in finally still runs and isBonded stays false.
                            mmSocket.connect();
                            Log.i("DDPro", "BluetoothActivity.pairDevice - Connection established.");
                        } finally {
                            // Close connection.
                            mmSocket.close();
                        }

                        Log.i("DDPro", "BluetoothActivity.pairDevice - Socket Closed.");
                        isBonded = true;
                    }
                    break;
                case COGNITIVE:

                    // createBond is looked up and called through reflection, so this path does not
                    // depend on the KITKAT check used in the ZEBRA case.
                    Class<?> clazz = Class.forName("android.bluetooth.BluetoothDevice");
                    Method createBondMethod = clazz.getMethod("createBond");
                    isBonded = (Boolean) createBondMethod.invoke(mDevice);
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            Log.e("DDPro", e.getMessage(), e);
        } catch (SecurityException e) {
            Log.e("DDPro", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e("DDPro", e.getMessage(), e);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            // On success, the paired list is reloaded after 500 ms. On failure, the user gets a
            // toast and the list's choice state is cleared.
            if (isBonded) {
                getPairedDevicesDelayHandler.postDelayed(getPairedDevices, 500);
            } else {
                showToast("Failed to pair device. Resetting adapter. Try again.");
                availableDevicesLst.clearChoices();
            }
        }

    }

    /**
     * Removes bond with device having the specified MAC address.
     */
    private void unPairDevice(String pAddress, String pName) {
        // Looks up the bonded device by exact address, drops its bond through the reflective
        // removeBond, and then removes the first row whose name equals that device's name.
        try {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            BluetoothDevice pairedDevice = null;
            // Search through already paired devices for our MAC.
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice btDev : pairedDevices) {
                    if (btDev.getAddress().equals(pAddress)) {
                        pairedDevice = btDev;
                        break;
                    }
                }
            }

            if (pairedDevice != null) {
                Method m = pairedDevice.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(pairedDevice, (Object[]) null);

                // Rows are matched by name, not address, and only the first match is removed.
                for (int i = 0; i < pairedDevicesListMaps.size(); i++) {
                    if (pairedDevicesListMaps.get(i).get("deviceName") != null
                            && pairedDevicesListMaps.get(i).get("deviceName").toString()
                            .equals(pairedDevice.getName())) {
                        pairedDevicesListMaps.remove(i);
                        break;
                    }
                }
                // Both notifications are sent so the list view redraws from the shortened list.
                pairedDevicesAdapter.notifyDataSetInvalidated();
                pairedDevicesAdapter.notifyDataSetChanged();

                showToast(String.format(getResources().getString(R.string.Successfully_unpaired_device), pName));
            } else {
                showToast(String.format(getResources().getString(R.string.Unable_to_unpair_device), pName));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            showToast(String.format(getResources().getString(R.string.Failed_to_unpair_device), pName));
        } finally {
            // A new scan starts whatever the outcome, so a device unpaired here can show up again
            // among the found devices.
            doDiscovery();
        }
    }

    /**
     * The keys must match the from-arrays given to both SimpleAdapters, or the rows show blank
     * text.
     */
    private HashMap<String, String> getDeviceMapData(String deviceName,
                                                     String deviceAddress) {
        HashMap<String, String> deviceMap = new HashMap<String, String>();
        deviceMap.put("deviceName", deviceName);
        deviceMap.put("deviceAddress", deviceAddress);

        return deviceMap;
    }

    /**
     * The placeholder has an empty address. The discovery-finished branch disables the list when
     * it adds this row, so the row cannot be tapped to pair "".
     */
    private HashMap<String, String> getNoDeviceMapData() {
        HashMap<String, String> deviceMap = new HashMap<String, String>();
        deviceMap.put("deviceName", "No devices found.");
        deviceMap.put("deviceAddress", "");

        return deviceMap;
    }

    /**
     * Created during field initialization with no looper argument, so it posts to the thread that
     * builds the activity.
     */
    Handler getPairedDevicesDelayHandler = new Handler();
    /**
     * Shared by onCreate, pairDevice and the bond-change branch of mReceiver, which post it with
     * different delays to reload the paired list.
     */
    private Runnable getPairedDevices = new Runnable() {

        @Override
        public void run() {
            utils.removeKeyboard(BluetoothActivity.this);
            try {
                // Get a set of currently paired devices
                Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

                // If there are paired devices, add each one to the list
                if (pairedDevices.size() > 0) {
                    pairedDevicesListMaps.clear();
                    for (BluetoothDevice device : pairedDevices) {
                        pairedDevicesListMaps.add(getDeviceMapData(device.getName(), device.getAddress()));
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                // Notifying in finally updates the view even when reading the bonded set throws.
                pairedDevicesAdapter.notifyDataSetChanged();
            }
        }
    };

    // The BroadcastReceiver that listens for discovered devices and changes the title when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // If it is already paired, skip it, because it's been listed already
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        String newDeviceName = device.getName();

                        // Found devices are matched by name, not address. For example, two
                        // unpaired devices both named "X" produce a single row. A device whose
                        // name is null never matches a stored name.
                        boolean found = false;
                        for (int i = 0; i < availDevicesListMaps.size(); i++) {

                            if (availDevicesListMaps.get(i).get("deviceName") != null
                                    && availDevicesListMaps.get(i).get("deviceName").toString()
                                    .equals(newDeviceName)) {

                                // Found a match. This device is already in the list.
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            // Device was not found in the list. Add to list.
                            availDevicesListMaps.add(getDeviceMapData(device.getName(), device.getAddress()));
                        }

                        // Re-enables the list, which the discovery-finished branch may have
                        // disabled while showing the placeholder.
                        availableDevicesLst.setEnabled(true);
                        availDevicesAdapter.notifyDataSetInvalidated();
                        availDevicesAdapter.notifyDataSetChanged();
                    }

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // When discovery is finished, reset the buttons and the list title
                    scanBtn.setEnabled(true);
                    cancelScanBtn.setEnabled(false);

                    availDevicesTitleTxt.setText(getResources().getString(R.string.Available_Devices));

                    // An empty result after a scan shows one placeholder row and disables the list
                    // so it cannot be tapped.
                    if (availDevicesListMaps.size() == 0) {
                        availDevicesListMaps.add(getNoDeviceMapData());
                        availDevicesAdapter.notifyDataSetChanged();
                        availableDevicesLst.setEnabled(false);
                    }

                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    // Get the bonded device
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only a change to BOND_BONDED triggers a reload; removed bonds are handled by
                    // unPairDevice taking out the row itself.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        // Device is now bonded, refresh paired list.
                        getPairedDevicesDelayHandler.postDelayed(getPairedDevices, 10);
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    };

    /**
     * Passed to PairedDevicesSimpleAdapter; it reads the tapped row's tag and hands the address
     * and name to unPairDevice.
     */
    class UnpairDeviceListener implements PairedDevicesListListenerInterface {

        @Override
        public void onClickUpdate(PairedDeviceObjTag pairedDeviceObjTag) {
            try {
                // Grab info from tag.
                String pairedDevAddress = pairedDeviceObjTag.getDeviceAddress();
                String pairedDevName = pairedDeviceObjTag.getDeviceName();

                unPairDevice(pairedDevAddress, pairedDevName);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    // Handler that gets information back from the MeterCommunicationTaskUtil
    { mMeterCommHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // msg.obj is cast without a check, so any other object type throws
                // ClassCastException, which the catch logs.
                MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
                String data = meterCommObj.getMeterDataReceived();

                switch (meterCommObj.getCommandFlagSent()) {
                    case GET_END_TOTALIZER:
                        // Only NODE_1 and NODE_2 replies are acted on; other meter numbers and
                        // other commands are ignored.
                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:
                            case NODE_2:
                                // A reply of "0" counts as a failed connection. It shows an error
                                // dialog, clears the saved meter address and name, and sets the
                                // label to "-". Any other reply, such as "1234", shows the success
                                // dialog.
                                if (data.equals("0")) {
                                    new DialogUtil(BluetoothActivity.this, getResources().getString(R.string.Error_exclam),
                                            getResources().getString(R.string.Failed_to_connect_to_meter),
                                            DialogUtil.DialogButtonStyle.ButtonOk, null).show();

                                    // Remove invalid meter
                                    SharedPrefsUtils.MeterSettings.setMeterAdapterAddress("");
                                    SharedPrefsUtils.MeterSettings.setMeterAdapterName("");
                                    meterSelectedTxt.setText("-");
                                } else {
                                    // Test transaction successful.
                                    new DialogUtil(BluetoothActivity.this, getResources().getString(R.string.Alert_exclam),
                                            getResources().getString(R.string.Meter_connection_test_successful),
                                            DialogUtil.DialogButtonStyle.ButtonOk, null).show();
                                }
                                break;

                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            // Returning false means the Handler also runs its own handleMessage after this
            // callback.
            return false;
        }
    }); }

    /**
     * Receives the paper-feed result started by the feed-paper button.
     */
    class FeedPaperListener implements PrinterResultListenerInterface {

        @Override
        public void printerResult(PrinterTemplateUtil.PRINT_RESULT resultValue) {
            switch (resultValue) {
                // A failed feed clears the saved printer, so the user must choose a printer again
                // before printing; other results leave the settings unchanged.
                case FAIL:
                    // Feed paper failed. Remove invalid printer
                    SharedPrefsUtils.PrinterSettings.setPrinterAddress("");
                    SharedPrefsUtils.PrinterSettings.setPrinterName("");
                    printerSelectedTxt.setText("-");
                    showToast(getResources().getString(R.string.Failed_to_feed_paper));
                    break;
                default:
                    break;
            }
        }
    }


}
