/*
 * Renders a printable leak test document from the host PrintCommonActivity's document object,
 * choosing between two sets of table rows in one inflated layout. For a 3-minute test, it hides
 * the pressure-hold rows and fills rows for valve seal, tank fill, building access, test outcome,
 * appliance start, tank state and red tag, plus tag numbers when present. Any other test fills
 * status, pressure, start and end time, minutes held and tagged-and-locked. Most booleans become
 * localized Yes/No strings, but a few labels are fixed English text. Failures are logged and the
 * partly filled view is returned; on each resume the activity is asked to confirm printing.
 */
package solvavia.vertrax.com.solvavia.print.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.utility.utils;

public class PrintLeakTestFragment extends Fragment{
    View view;
    /**
     * Set from the host activity in onCreateView; null until then.
     */
    PrintLeakTestObj printLeakTestObj;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated outside the try block so the layout is returned even when filling it throws.
        view = inflater.inflate(R.layout.fragment_print_leaktest, container, false);

        try{
            printLeakTestObj = (PrintLeakTestObj)((PrintCommonActivity)getActivity()).getPrintDocumentObj();

            // The 3-minute flag picks which rows to use; only this branch changes visibility, so
            // the other branch relies on each row's visibility as declared in the layout.
            if(printLeakTestObj.is3MinuteTest()){
                //Hide unused data
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_test_status)).setVisibility(View.GONE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_pressure)).setVisibility(View.GONE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_start_time)).setVisibility(View.GONE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_end_time)).setVisibility(View.GONE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_mins_held)).setVisibility(View.GONE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_tag_locked)).setVisibility(View.GONE);

                //Show new fields
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_3_min_test)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_valve_sealed)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_tank_filled)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_bldg_access)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_3_min_test_result)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_appl_started)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_tank_on)).setVisibility(View.VISIBLE);
                ((TableRow)view.findViewById(R.id.tablerow_printleaktest_appliance_red_tagged)).setVisibility(View.VISIBLE);

                //Populate new fields
                String valveSealed = getActivity().getResources().getString(R.string.No);
                // Each yes/no field starts as the localized No string and becomes Yes only when
                // its flag is true.
                if(printLeakTestObj.isValveSealed())
                    valveSealed = getActivity().getResources().getString(R.string.Yes);
                ((TextView)view.findViewById(R.id.txt_printleaktest_valve_sealed)).setText(valveSealed);

                String tankFilled = getActivity().getResources().getString(R.string.No);
                if(printLeakTestObj.isTankFilled())
                    tankFilled = getActivity().getResources().getString(R.string.Yes);
                ((TextView)view.findViewById(R.id.txt_printleaktest_tank_filled)).setText(tankFilled);

                String bldgAccess = getActivity().getResources().getString(R.string.No);
                if(printLeakTestObj.isBuildingAccess())
                    bldgAccess = getActivity().getResources().getString(R.string.Yes);
                ((TextView)view.findViewById(R.id.txt_printleaktest_bldg_access)).setText(bldgAccess);

                // Attempt is checked before success, so an unattempted test reads "Unable to
                // perform" whatever isSuccessful returns; otherwise success gives "Pass" and
                // anything else "Fail".
                if(!printLeakTestObj.isAttempted())
                    ((TextView)view.findViewById(R.id.txt_printleaktest_3_min_test_result)).setText("Unable to perform");
                else if(printLeakTestObj.isSuccessful())
                    ((TextView)view.findViewById(R.id.txt_printleaktest_3_min_test_result)).setText("Pass");
                else
                    ((TextView)view.findViewById(R.id.txt_printleaktest_3_min_test_result)).setText("Fail");

                String applStarted = getActivity().getResources().getString(R.string.No);
                if(printLeakTestObj.isApplStarted())
                    applStarted = getActivity().getResources().getString(R.string.Yes);
                ((TextView)view.findViewById(R.id.txt_printleaktest_appl_started)).setText(applStarted);

                // Tank state is shown as fixed text, not as Yes/No.
                if(printLeakTestObj.isTankOn())
                    ((TextView)view.findViewById(R.id.txt_printleaktest_tank_on)).setText("Tank on");
                else
                    ((TextView)view.findViewById(R.id.txt_printleaktest_tank_on)).setText("Tank off");

                // The red-tag answer comes from the appliance tag number: parsed with
                // utils.parseInt, any value above zero counts as tagged. Example: "42" shows Yes,
                // "0" shows No. Here Yes and No are literal strings, not the localized resources
                // used above.
                if(utils.parseInt(printLeakTestObj.getApplianceTagNumber()) > 0)
                    ((TextView)view.findViewById(R.id.txt_printleaktest_appliance_red_tag)).setText("Yes");
                else
                    ((TextView)view.findViewById(R.id.txt_printleaktest_appliance_red_tag)).setText("No");

                // The same above-zero test reveals the appliance tag number row; otherwise that
                // row and its text are left untouched.
                if(utils.parseInt(printLeakTestObj.getApplianceTagNumber()) > 0) {
                    ((TableRow) view.findViewById(R.id.tablerow_printleaktest_appliance_tag_num)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.txt_printleaktest_appliance_tag_num)).setText(String.valueOf(printLeakTestObj.getApplianceTagNumber()));
                }

                // The tank tag number row is shown under the same above-zero rule, independently
                // of the appliance tag.
                if(utils.parseInt(printLeakTestObj.getTagNumber()) > 0 ) {
                    ((TableRow) view.findViewById(R.id.tablerow_printleaktest_tank_tag_num)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.txt_printleaktest_tank_tag_num)).setText(String.valueOf(printLeakTestObj.getTagNumber()));
                }
            }
            else {
                // For tests that are not 3-minute, only success is checked, so isAttempted plays
                // no part here.
                final TextView successTxt = (TextView) view.findViewById(R.id.txt_printleaktest_test_status);
                if (printLeakTestObj.isSuccessful())
                    successTxt.setText(getActivity().getResources().getString(R.string.Success));
                else
                    successTxt.setText(getActivity().getResources().getString(R.string.Failed));

                // Pressure, start and end times and minutes held are shown exactly as the
                // document's strings hold them, with no formatting.
                final TextView pressTxt = (TextView) view.findViewById(R.id.txt_printleaktest_pressure);
                pressTxt.setText(printLeakTestObj.getPressure());

                final TextView startTimeTxt = (TextView) view.findViewById(R.id.txt_printleaktest_start_time);
                startTimeTxt.setText(printLeakTestObj.getLeakTestStartTime());

                final TextView endTimeTxt = (TextView) view.findViewById(R.id.txt_printleaktest_end_time);
                endTimeTxt.setText(printLeakTestObj.getLeakTestEndTime());

                final TextView minHeldTxt = (TextView) view.findViewById(R.id.txt_printleaktest_min_held);
                minHeldTxt.setText(printLeakTestObj.getMinutesHeld());

                final TextView tagLockTxt = (TextView) view.findViewById(R.id.txt_printleaktest_tagged_lock);

                // Tagged-and-locked uses the localized Yes/No strings.
                if (printLeakTestObj.isTaggedAndLocked())
                    tagLockTxt.setText(getActivity().getResources().getString(R.string.Yes));
                else
                    tagLockTxt.setText(getActivity().getResources().getString(R.string.No));
            }
        }
        catch(Exception e){
            // Any failure, such as a wrong host type or a null document, is logged, and the rows
            // not yet reached stay as laid out.
            Log.e("DDPro", e.getMessage(), e);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this fragment calls printConfirm again.
        super.onResume();
        ((PrintCommonActivity)getActivity()).printConfirm();
    }
}
