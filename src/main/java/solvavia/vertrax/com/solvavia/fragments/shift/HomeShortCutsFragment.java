/*
 * Shows the home screen's shortcut buttons and a footer with the driver/truck name and hours
 * worked since login. Each button click maps to an activity intent, which is handed to the host
 * HomeActivity's launchActivity. On every resume the hours text is recomputed and, after 1700 ms,
 * the footer slides up. On pause the pending slide is cancelled and the footer hidden, so the next
 * resume plays the slide again. The root view kept from onCreateView is shared by onPause and the
 * animation callbacks, so those must not run before the view is inflated.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.BluetoothActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.MapActivity;
import solvavia.vertrax.com.solvavia.activities.MessengerActivity;
import solvavia.vertrax.com.solvavia.activities.SearchActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftDashboardActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftInventoryCylinderActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.activities.UpdateInventoryActivity;
import solvavia.vertrax.com.solvavia.activities.UpdateInventoryMultiProdActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;

import java.util.Date;

public class HomeShortCutsFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept so onPause and the animation listener can find the footer
     * after onCreateView returns.
     */
    View view;

    /**
     * Filled on each resume, so the hours shown track the time since login rather than since
     * creation.
     */
    TextView driverShiftTotalTime;

    /**
     * Replaced on each resume; onPause clears its queue so a pending footer slide does not fire
     * while the fragment is paused.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_shortcuts, container, false);

        TextView ticketsBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_tickets);
        ticketsBtn.setOnClickListener(this);
        TextView searchBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_search);
        searchBtn.setOnClickListener(this);
        TextView mapsBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_maps);
        mapsBtn.setOnClickListener(this);
        TextView bluetoothBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_bluetooth);
        bluetoothBtn.setOnClickListener(this);
        TextView shiftBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_shift_dashboard);
        shiftBtn.setOnClickListener(this);
        TextView invenUpdateBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_inventory);
        invenUpdateBtn.setOnClickListener(this);
        TextView messengerBtn = (TextView) view.findViewById(R.id.txt_home_shortcuts_messaging);
        messengerBtn.setOnClickListener(this);

        TextView driverTruckName = (TextView) view.findViewById(R.id.txt_home_shortcuts_frag_driver_truck_name);
        // Read once at view creation, so a name change made while this view exists is not shown
        // until the view is rebuilt.
        driverTruckName.setText(SharedPrefsUtils.Driver.getDriverName() + ", " + SharedPrefsUtils.Truck.getTruckName());
        driverShiftTotalTime = (TextView) view.findViewById(R.id.txt_home_shortcuts_frag_driver_work_total_time);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // A null token removes every queued runnable and message of this handler, which here
            // is the delayed footer slide.
            handler.removeCallbacksAndMessages(null);
        }
        // Hiding the footer here lets the next resume slide it in from a hidden state; any failure
        // is only logged so the pause itself still completes.
        try {
            LinearLayout footerLayout = (LinearLayout) view.findViewById(R.id.linlay_home_shortcuts_frag_footer);
            footerLayout.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Difference between the stored login timestamp and the current time formatted by the same
        // helper, in the unit requested by "hrs"; the label below appends " Hrs" to that value.
        String totalHrsWorked = DateTimeUtils.computeTimeDifference(SharedPrefsUtils.Login.getLoggedInDateTime(),
                DateTimeUtils.dateTimeFormatter(new Date()), "hrs");

        driverShiftTotalTime.setText(totalHrsWorked + " Hrs");
        // Despite its name this only schedules the footer slide; the name text was already set in
        // onCreateView.
        showDriverTruckName();
    }

    private void showDriverTruckName() {
        // Created in onResume on the main thread, so the posted runnable also runs there and may
        // touch views.
        handler = new Handler();
        // Delay of 1700 ms before the footer slide starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFooterAnimation();
            }
        }, 1700);
    }

    @Override
    public void onClick(View v) {
        // Stays null when no screen should open: an unrecognised id, or an inventory tap in
        // meter-reading or service mode.
        Intent launchIntent = null;

        switch (v.getId()) {
            case R.id.txt_home_shortcuts_tickets:
                launchIntent = new Intent(getActivity(), TicketsActivity.class);
                break;
            case R.id.txt_home_shortcuts_maps:
                launchIntent = new Intent(getActivity(), MapActivity.class);
                break;
            case R.id.txt_home_shortcuts_search:
                launchIntent = new Intent(getActivity(), SearchActivity.class);
                break;
            case R.id.txt_home_shortcuts_inventory:
                // Inventory target depends on the saved delivery mode: CYLINDER opens the cylinder
                // screen, METER_READING and SERVICE only show a toast, and every other mode falls
                // to the tank check below.
                switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
                    case CYLINDER:
                        launchIntent = new Intent(getActivity(), ShiftInventoryCylinderActivity.class);
                        break;
                    case METER_READING:
                    case SERVICE:
                        ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Inventory_not_applicable));
                        break;
                    default:
                        // Fuel-by-tanks setups get the multi-product inventory screen, all others
                        // the single-product one.
                        if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks()) {
                            launchIntent = new Intent(getActivity(), UpdateInventoryMultiProdActivity.class);
                        } else {
                            launchIntent = new Intent(getActivity(), UpdateInventoryActivity.class);
                        }
                        break;
                }

                break;
            case R.id.txt_home_shortcuts_bluetooth:
                launchIntent = new Intent(getActivity(), BluetoothActivity.class);
                break;
            case R.id.txt_home_shortcuts_messaging:
                launchIntent = new Intent(getActivity(), MessengerActivity.class);
                break;
            case R.id.txt_home_shortcuts_shift_dashboard:
                launchIntent = new Intent(getActivity(), ShiftDashboardActivity.class);
                break;
            default:
                break;
        }

        // The cast requires the host to be a HomeActivity; a different host throws
        // ClassCastException here.
        if (launchIntent != null) {
            ((HomeActivity) getActivity()).launchActivity(launchIntent);
        }
    }

    private void showFooterAnimation() {
        try {
            // Same footer layout that onPause hides and the listener below toggles.
            LinearLayout checkListLayout = (LinearLayout) view.findViewById(R.id.linlay_home_shortcuts_frag_footer);
            Animation slideAnim = AnimationUtils
                    .loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up_from_off_screen);
            // 250 ms replaces the duration defined in the animation resource.
            slideAnim.setDuration(250);

            // Footer is set invisible when the slide starts and visible when it ends, so it is
            // left visible once the 250 ms slide finishes.
            slideAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    LinearLayout footerLayout = (LinearLayout) view.findViewById(R.id.linlay_home_shortcuts_frag_footer);
                    footerLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LinearLayout footerLayout = (LinearLayout) view.findViewById(R.id.linlay_home_shortcuts_frag_footer);
                    footerLayout.setVisibility(View.VISIBLE);
                }
            });

            // start the animation
            checkListLayout.startAnimation(slideAnim);
        } catch (Exception ex) {
            // Any failure, such as the fragment no longer having an activity, is only logged, and
            // the footer keeps its current visibility.
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }
}
