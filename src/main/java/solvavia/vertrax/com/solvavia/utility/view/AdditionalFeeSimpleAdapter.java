/*
 * Shows a list of additional fees from a SimpleAdapter and lets the user edit the amount of each
 * checked fee. When a row is shown, getView copies the price into an edit field and tags that
 * field with an AddFeeTagObject. The field stays disabled unless updateCheckedFeesMap has already
 * recorded that position. It also pre-checks the first rows that match the invoice's two other-fee
 * product codes. When the user confirms an edit, onEditorAction parses the amount, stores it in
 * the tag and in checkedFeesMap, and passes the tag to the listener. disableAddFeeEditTextFields
 * turns off editing on every view that getView has recorded.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.model.AddFeeTagObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalFeeSimpleAdapter extends SimpleAdapter implements TextView.OnEditorActionListener{
	
	/**
	 * Receives the updated tag after each valid amount edit.
	 */
	AddFeeActionListenerInterface mListener;
	Activity mActivity;
	Invoice mInvoiceDAO = new Invoice();
	Context mCtx;
	/**
	 * These flags mean each invoice fee code pre-checks only the first matching row shown, once
	 * for the adapter's lifetime.
	 */
	boolean isFee1Set=false, isFee2Set=false;
	/**
	 * Every view that getView returns is added here, so a view that is bound again is added again.
	 */
	ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * Maps list position to the amount entered; a key here is what makes a row count as checked.
	 */
	HashMap<Integer,Double> checkedFeesMap = new HashMap<Integer,Double>();
	/**
	 * Maps list position to the firstOrSecond value given to updateCheckedFeesMap.
	 */
	HashMap<Integer,Integer> checkedFeesMapPosFirSec = new HashMap<Integer,Integer>();
	
	public AdditionalFeeSimpleAdapter(Context context,ArrayList<HashMap<String,String>> addFeesListMap, int resource,
            String[] from, int[] to,AddFeeActionListenerInterface listener,Activity activity,Invoice invoiceDAO){
		super(context, addFeesListMap, resource, from, to);
		mListener = listener;
		mActivity = activity;
		mInvoiceDAO = invoiceDAO;
		mCtx = context;
	}
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class fills the text views from the row map, so the price, product code and
        // description are read back from those views below.
        View v = super.getView(position, convertView, parent);
        
        try {
             
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)mCtx.getApplicationContext()
                		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item_additional_fee, null);
            }
            
            TextView feeAmtTxt = (TextView)v.findViewById(R.id.txt_item_add_fee_price);
            // The price text must parse as a double further down; if it does not, the exception
            // skips the rest and the view is not recorded.
            String amtStr = feeAmtTxt.getText().toString();
            
            EditText feeAmtEdt = (EditText)v.findViewById(R.id.edt_item_add_fee_price);
            feeAmtEdt.setText(amtStr);
            feeAmtEdt.setOnEditorActionListener(this);
            // Fields start disabled on every bind because a reused view may have been enabled for
            // another row.
            feeAmtEdt.setFocusableInTouchMode(false);
            feeAmtEdt.setEnabled(false);
            
            TextView prodCodeTxt = (TextView)v.findViewById(R.id.txt_item_add_fee_prod_code);
            String prodCodeStr = prodCodeTxt.getText().toString();
            TextView feeDescTxt = (TextView)v.findViewById(R.id.txt_item_add_fee_descript);
            String feeDescStr = feeDescTxt.getText().toString();
            ImageView selectChk = (ImageView)v.findViewById(R.id.img_item_add_fee_select);
            
            int firstOrSecond=0;
            // For a checked position, the stored amount replaces the list price. For example,
            // position 2 with 15.5 stored shows "15.5" and takes its firstOrSecond value from the
            // second map.
            if(checkedFeesMap.containsKey(position)){
            	selectChk.setImageResource(R.drawable.checked_box_large);
            	feeAmtEdt.setFocusableInTouchMode(true);
            	feeAmtEdt.setEnabled(true);
            	feeAmtEdt.setText(String.valueOf(checkedFeesMap.get(position)));
            	firstOrSecond = checkedFeesMapPosFirSec.get(position);
            }else{
            	selectChk.setTag("0");
            	selectChk.setImageResource(R.drawable.unchecked_box_large);
            }
            // The tag holds the list price, not the stored amount, so an empty edit falls back to
            // the list price.
            feeAmtEdt.setTag(new AddFeeTagObject(firstOrSecond,position,Double.parseDouble(amtStr),prodCodeStr,feeDescStr));
            
            // Invoice pre-selection changes only the check image and the text; it does not touch
            // either map, so the field stays disabled.
            if(!mInvoiceDAO.getOtherFee1ProdCode().isEmpty() && !isFee1Set){
            	if(prodCodeStr.equals(mInvoiceDAO.getOtherFee1ProdCode())){
            		selectChk.setImageResource(R.drawable.checked_box_large);
            		feeAmtEdt.setText(mInvoiceDAO.getOtherFee1Net());
            		isFee1Set=true;
                }
            }
            if(!mInvoiceDAO.getOtherFee2ProdCode().isEmpty() && !isFee2Set){
            	if(prodCodeStr.equals(mInvoiceDAO.getOtherFee2ProdCode())){
            		selectChk.setImageResource(R.drawable.checked_box_large);
                    feeAmtEdt.setText(mInvoiceDAO.getOtherFee2Net());
                    isFee2Set=true;
            	}
            }
            // Every view is recorded, even one seen before, so that disableAddFeeEditTextFields
            // can reach it.
            mViews.add(v);
        } catch (Exception e) {
            // Errors are logged and the view is still returned, possibly only partly set up.
            Log.e("DDPro", e.getMessage(),e);
        }
        return v;
    }


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		try {
			// This is the tag set in getView for the same field.
			AddFeeTagObject addFeeTagObject = (AddFeeTagObject)v.getTag();
			String feeAmtStr = v.getText().toString();
			// Empty input puts the tag amount back and shows a toast; the listener is not called
			// and the map is unchanged.
			if(feeAmtStr.isEmpty()){
				v.setText(String.valueOf(addFeeTagObject.getFeeAmt()));
				utils.showToast(mActivity, "Must enter a valid price!", Gravity.CENTER,Toast.LENGTH_SHORT);
			}else{
				// Text that is not a number throws here and is handled by the failure toast below.
				// For example, "12.50" gives 12.5, which goes into the tag, the listener and
				// checkedFeesMap.
				double feeAmt = Double.parseDouble(feeAmtStr);
				addFeeTagObject.setFeeAmt(feeAmt);
				mListener.onFeeAmtEdit(addFeeTagObject);
				checkedFeesMap.put(addFeeTagObject.getPosition(), feeAmt);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
			utils.showToast(mActivity, "Failed to process price!", Gravity.CENTER,Toast.LENGTH_SHORT);
		}finally{
			// The keyboard is dismissed whether the edit succeeded, was empty or failed.
			utils.removeKeyboard(mActivity);
		}
		
		// Returning false leaves the action unconsumed, so default editor handling still runs.
		return false;
	}
	
	/**
	 * Disables all fee amount edit text fields created so far
	 */
	public void disableAddFeeEditTextFields(){
		try {		
			if(mViews.size() > 0){
				for(View view: mViews){
					EditText edt=(EditText)view.findViewById(R.id.edt_item_add_fee_price);
					// Focus is cleared first so a disabled field does not keep the cursor.
					edt.clearFocus();
					edt.setEnabled(false);
				}
			}
		}catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}
	/**
	 * Update the checkedFeesMap with the fee amount shown for a list position
	 * @param firstOrSecond whether the fee is the first or second one
	 * @param position is the position of the fee cell in add fees list view
	 * @param feeAmt is the fee amount
	 */
	public void updateCheckedFeesMap(Integer firstOrSecond,Integer position,Double feeAmt){
		// Only the maps change here, so the field becomes editable only when that row is next
		// bound in getView.
		checkedFeesMap.put(position, feeAmt);
		checkedFeesMapPosFirSec.put(position, firstOrSecond);
	}

}
