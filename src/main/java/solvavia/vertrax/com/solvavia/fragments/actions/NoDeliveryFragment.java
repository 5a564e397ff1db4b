/*
 * Lets the driver record that an order got no delivery: a reason (picked from a list or typed), an
 * optional ending tank percentage for propane, and a save that writes the delivery row and two
 * action rows. onCreateView binds the views and calls initializeView, which fills and locks the
 * form from saved state and then loads the reason list. Finish runs isEntriesValid, then
 * saveNoDelivery, then hands off to the pricing action in the host activity. The fragment must be
 * hosted by MainActionActivity, which supplies the order id and receives each follow-up call.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.NoDeliveryMsg;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.Date;

public class NoDeliveryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * List position that saveNoDelivery treats as a full-tank reason, giving type 7 instead of 6.
     */
    public static final int TANK_FULL_ROW_INDEX = 3;

    String mAccountId="",mOrderId="";
	View view;
	Button finishBtn,clearBtn,editDeliveryBtn;
	EditText noDeliveryReasonEdt,endPercEdt;
	ListView noDeliveryReasonsLst;
	TableRow endPercTblRw;
	ArrayList<NoDeliveryMsg> noDeliveryMsgs;
	
	/**
	 * Index of the last clicked reason, used to look up the matching NoDeliveryMsg; it stays 0
	 * until a row is clicked and after Clear.
	 */
	int selectedNoDelReasonPos=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.fragment_action_no_delivery,container,false);
		
		// Both ids come from the host activity, so any other host fails on these casts.
		mOrderId=((MainActionActivity)getActivity()).getOrderId();
		mAccountId=((MainActionActivity)getActivity()).getAccountId();
		
		
		
		noDeliveryReasonsLst=(ListView)view.findViewById(R.id.lst_no_delivery_reasons);
		noDeliveryReasonsLst.setOnItemClickListener(this);
		finishBtn=(Button)view.findViewById(R.id.btn_no_delivery_finish);
		finishBtn.setOnClickListener(this);
		
		clearBtn=(Button)view.findViewById(R.id.btn_no_delivery_clear);
		clearBtn.setOnClickListener(this);
		
		
		editDeliveryBtn=(Button)view.findViewById(R.id.btn_no_delivery_edit);
		editDeliveryBtn.setOnClickListener(this);
		
		noDeliveryReasonEdt=(EditText)view.findViewById(R.id.edt_no_delivery_reason);
		endPercTblRw = (TableRow)view.findViewById(R.id.tblrow_no_delivery_end_perc);
		endPercEdt=(EditText)view.findViewById(R.id.edt_no_delivery_end_perc);

        // Runs only after every view field above is bound, because it reads and toggles them.
        initializeView();
		
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no_delivery_clear:
			noDeliveryReasonEdt.setText("");
			endPercEdt.setText("");
			noDeliveryReasonsLst.clearChoices();
			// After Clear, validation checks the first message's end-percentage rule until another
			// row is picked.
			selectedNoDelReasonPos=0;
			break;

		case R.id.btn_no_delivery_edit:
			// Asks for confirmation; only a Yes answer, handled by EditDeliveryDialogListener,
			// unlocks the form.
			new DialogUtil(getActivity(),
					getResources().getString(R.string.Alert_exclam),
					getResources().getString(R.string.Sure_want_edit_ques),
					DialogUtil.DialogButtonStyle.ButtonYesNo,
					new EditDeliveryDialogListener()).show();
			
			break;

		case R.id.btn_no_delivery_finish:
			if(isEntriesValid())
			{
				// On a successful save the checklist is refreshed and the pricing action is loaded
				// and passed to hideActionInCheckList with false.
				if(saveNoDelivery()){
					((MainActionActivity)getActivity()).refreshActionsStatusCheckList();
					((MainActionActivity)getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.PRICING);
					((MainActionActivity)getActivity()).hideActionInCheckList(R.id.btn_main_action_show_pricing_frag, false);
				}
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// The adapters hold plain strings, so the item is the reason text itself.
			String reason=(String)parent.getItemAtPosition(position);
			noDeliveryReasonEdt.setText(reason);
			// Saved so the position can index noDeliveryMsgs later; both are built in the same
			// order.
			selectedNoDelReasonPos=position;
		}catch(Exception e)
		{
			Log.e("DDPro", e.getMessage(),e);
		}
	}
	
	private void initializeView()
	{
		try{
			Delivery delivery=SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryDetails(mOrderId);
			Order order=SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(mOrderId);
			//check if delivery is done for this order and then disable edit controls
            if(!SolvaViaApp.stateDbConn.actionDAO.isActionDone(mOrderId, "Delivery") && !SolvaViaApp.stateDbConn.actionDAO.isActionDone(mOrderId, "Pump Out"))
            {
                // An existing no-delivery record pre-fills the form. If the order is not finished,
                // Finish is hidden behind the Edit button; if it is finished, every input and both
                // buttons are disabled.
                if(delivery.doesDeliveryExist() && DeliveryTypeUtil.isNoDeliveryType(delivery.getDeliveryTypeId()))
                {

                    noDeliveryReasonEdt.setText(delivery.getNoDeliveryReason());
                    endPercEdt.setText(String.valueOf(delivery.getEndTankPerc()));

                    //changing view if order is already paid or finished
                    editDeliveryBtn.setEnabled(true);
                    if(!OrderStatusUtil.isBulkOrderFinished(String.valueOf(order.getStatusId()))){
                        editDeliveryBtn.setVisibility(View.VISIBLE);
                        finishBtn.setVisibility(View.GONE);
                    }else{
                        noDeliveryReasonEdt.setEnabled(false);
                        noDeliveryReasonsLst.setEnabled(false);
                        endPercEdt.setEnabled(false);
                        finishBtn.setEnabled(false);
                        clearBtn.setEnabled(false);
                    }
                }
            }else{
                finishBtn.setEnabled(false);
                clearBtn.setEnabled(false);
            }

            if(!SharedPrefsUtils.DeliverySettings.isProductTypePropane()){
                // INVISIBLE hides the end-percentage row but keeps its space in the layout.
                endPercTblRw.setVisibility(View.INVISIBLE);
            }

            //populate delivery reason from the activity
            noDeliveryReasonEdt.setText(((MainActionActivity)getActivity()).getNoDeliveryReason());

            loadNoDeliveryReasons();
		}catch(Exception e)
		{
			Log.e("DDPro", e.getMessage(),e);
		}
	}
	
	private void loadNoDeliveryReasons() {
		try{
			ArrayAdapter<String> adapter;
			noDeliveryMsgs=SolvaViaApp.pricingDbConn.getNoDeliveryReasons();
			// When the pricing database has no messages, the built-in string array is shown
			// instead. noDeliveryMsgs is then empty, so isEntriesValid skips the per-reason
			// end-percentage check.
			if(noDeliveryMsgs.size()>0)
			{
				ArrayList<String> noDelReasonLst=new ArrayList<String>();
				for (int i=0;i< noDeliveryMsgs.size();i++)
					noDelReasonLst.add(noDeliveryMsgs.get(i).getDescription());
				
				adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,noDelReasonLst);
						
			}else{
				adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,getActivity().getResources().getStringArray(R.array.array_no_delivery));
			}
			
			noDeliveryReasonsLst.setAdapter(adapter);
		}catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}
	
	private boolean isEntriesValid()
	{
		boolean rtnFlag=true;
		
		try{
			String endPerc=endPercEdt.getText().toString();

            // A reason is always required, whether clicked or typed.
            if(noDeliveryReasonEdt.getText().toString().isEmpty()){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_select_enter_reason));
                noDeliveryReasonEdt.requestFocus();
                rtnFlag=false;
            }else
            {
				// The end percentage is required only when the message at the selected position
				// says so; a typed reason is checked against whatever position was last selected.
				if(noDeliveryMsgs!=null && noDeliveryMsgs.size()>0 && noDeliveryMsgs.get(selectedNoDelReasonPos).isEndPercReq() && endPercEdt.getText().toString().length()<=0)
				{
					((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_end_perc_0_to_100));
					endPercEdt.requestFocus();
					rtnFlag=false;
				}else if (SharedPrefsUtils.DeliverySettings.isProductTypePropane() && !endPerc.isEmpty() && (utils.parseDouble(endPerc)> 100.00 || utils.parseDouble(endPerc)<0) )
				{
					((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_end_perc_0_to_100));
					endPercEdt.requestFocus();
					rtnFlag=false;
				}
            }
		}catch (Exception e) {
			Log.e("DDPro",e.getMessage(),e);
		}
		
		return rtnFlag;
	}
	
	private boolean saveNoDelivery()
	{
		boolean rtnFlag=false;
		try{
			ContentValues updateValues=new ContentValues();
			updateValues.put("order_id", mOrderId);
			// Start and end time are both stamped with the current time, since no product was
			// pumped.
			updateValues.put("date_delivered", DateTimeUtils.dateFormatter(new Date()));
			updateValues.put("start_time", DateTimeUtils.timeFormatterAMPM(new Date()));
			updateValues.put("end_time", DateTimeUtils.timeFormatterAMPM(new Date()));
			updateValues.put("tanksize_alert", "0");
			updateValues.put("meter_enable", "0");

            String tankEndPerc = endPercEdt.getText().toString();

            //If the no delivery perc is entered
            if(!tankEndPerc.isEmpty()){
                updateValues.put("end_perc", tankEndPerc);
                updateValues.put("start_perc", tankEndPerc);
            }else{
                //just set the starting and ending perc to zero
                updateValues.put("end_perc", "0");
                updateValues.put("start_perc", "0");
            }

			updateValues.put("qty_delivered", "0");
			updateValues.put("comments", noDeliveryReasonEdt.getText().toString());
			updateValues.put("nodelivery_reason", noDeliveryReasonEdt.getText().toString());
			
			// Type 7 (full tank) is chosen when row 3 was picked or the reason contains "tank
			// full" in any case. For example, "Tank Full, no room" lowers to "tank full, no room"
			// and gives 7; any other reason gives 6.
			if (selectedNoDelReasonPos!= TANK_FULL_ROW_INDEX && !noDeliveryReasonEdt.getText().toString().toLowerCase().contains("tank full"))
				updateValues.put("type_id", "6");
			else 
				updateValues.put("type_id", "7");// Full tank
			
			updateValues.put("flag","0");
			// Integer.valueOf throws on a non-numeric stored id, which lands in the catch below
			// with the failure toast.
			updateValues.put("driver_id", Integer.valueOf(SharedPrefsUtils.Driver.getDriverId()));
			updateValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));
			
			// The actions are saved only when the delivery row was saved. The toast names the
			// first failure in this order.
			boolean saveDelFlag = SolvaViaApp.stateDbConn.deliveryDAO.insertUpdateDelivery(updateValues);
			// "No Delivery" is recorded as done ("1"), while "Pricing" is added as pending ("0")
			// for the next step.
			boolean saveActionFlag=saveDelFlag && ((MainActionActivity)getActivity()).saveAction("No Delivery","1");
			boolean savePricActFlag = saveDelFlag && ((MainActionActivity)getActivity()).saveAction("Pricing","0");
			
			if(!saveDelFlag)
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_no_del_record));
			else if(!saveActionFlag)
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_no_del_action));
			else if(!savePricActFlag)
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_action));
			else{
				rtnFlag=true;
			}
		}catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
			((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_save_no_del_record));
		}
		
		return rtnFlag;
	}	
	
	/**
	 * Handles the Edit confirmation. Only a Yes answer re-enables the inputs and swaps the Edit
	 * button back for an enabled Finish; any other result leaves the form as it is.
	 */
	class EditDeliveryDialogListener implements DialogListenerInterface
	  {
		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			
			switch (result.getDialogResult()) {
			case ResultYes:
				noDeliveryReasonEdt.setEnabled(true);
                noDeliveryReasonsLst.setEnabled(true);
                endPercEdt.setEnabled(true);
				editDeliveryBtn.setVisibility(View.GONE);
				finishBtn.setVisibility(View.VISIBLE);
				finishBtn.setEnabled(true);
				clearBtn.setEnabled(true);
				break;

			default:
				break;
			}
				
		}
	  }
}
