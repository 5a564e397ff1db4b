/*
 * Lets the driver pick or type a message to dispatch and shows the messages already sent. onCreate
 * builds the header, wires the spinner and buttons, and binds messagesListMaps to a
 * MessengerListSimpleAdapter; onResume then refills that list from the state database. Choosing a
 * spinner entry copies its text into messageEdt. The send button passes that text to ServerComAPI
 * and, on success, appends a local row. Both list paths write maps keyed by MESSAGE_ITEMS and then
 * call notifyDataSetChanged.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Messenger;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.MessengerListSimpleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles messaging to dispatch
 * and displays a list of 
 * currently sent messages
 */

public class MessengerActivity extends BaseActionBarActivity
								implements View.OnClickListener, 
											AdapterView.OnItemSelectedListener{

	ListView messagesListView;
	EditText messageEdt;
	SimpleAdapter 		messagesListAdap;
	/**
	 * Backing rows for the adapter. The adapter holds this exact list, so after onCreate it is
	 * only cleared and appended to, never reassigned, and each change is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> messagesListMaps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is logged under the DDPro tag and swallowed, so the screen
		// may show with only part of it wired.
		try{
			inflateChildActivity(this, R.layout.activity_messenger);
			showMenuState(MENU_STATE.SHOW_HOME_TICK_SEAR);
			
			// header info
			TextView fromTxt = (TextView)findViewById(R.id.txt_messenger_from);
			fromTxt.setText(
					getResources().getString(R.string.From)
						+ ": "
						+ SharedPrefsUtils.Driver.getDriverName());
			
			TextView dateTxt = (TextView)findViewById(R.id.txt_messenger_date);
			dateTxt.setText(
					getResources().getString(R.string.Date_colon)
						+ " "
						+ DateTimeUtils.dateTimeFormatter(new Date()));
			
			// send message spinner list
			Spinner messageSpn = (Spinner)findViewById(R.id.spn_messenger_msg_list);
			messageSpn.setOnItemSelectedListener(this);
			
			// message edit text
			messageEdt = (EditText)findViewById(R.id.edt_messenger_message);
			messageEdt.setText("");
			
			// buttons
			Button sendMessageBtn = (Button)findViewById(R.id.btn_messenger_send);
			sendMessageBtn.setOnClickListener(this);
			
			Button exitBtn = (Button)findViewById(R.id.btn_messenger_finish);
			exitBtn.setOnClickListener(this);
			
			
			

			// sent messages list
			messagesListView = (ListView)findViewById(R.id.lst_messenger_messages);
			messagesListMaps = new ArrayList<HashMap<String,String>>();
			
			 // adapter for sent messages list
			messagesListAdap = new 
					MessengerListSimpleAdapter(this, 
					messagesListMaps, 
					R.layout.list_item_message, 
					new
					String[]
								{MESSAGE_ITEMS.MESSAGE, 
									MESSAGE_ITEMS.DATETIME,
									MESSAGE_ITEMS.ACK,
									MESSAGE_ITEMS.FROM}, 							
					new int[] 
							{R.id.txt_list_item_messenger_msg,
								R.id.txt_list_item_messenger_date,
								R.id.txt_list_item_messenger_ack,
								R.id.txt_list_item_messenger_from});
		
			messagesListView.setAdapter(messagesListAdap);			
			
	}catch(Exception e){Log.e("DDPro",e.getMessage(),e);}
		
	}
	
    /**
     * Reloading on every resume replaces rows added locally by addMessageToList with what the
     * database holds.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	populateMessageList();
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_messenger_send:
			utils.tempDisableButton(this,R.id.btn_messenger_send, 2000);
			// An empty entry short-circuits the ||, so the server call is skipped and the result
			// is true; addMessageToList then runs and shows the must-enter toast. Otherwise
			// success is the boolean from insertMessageRequest, addressed to the Dispatch string
			// with an empty second argument.
			boolean success = messageEdt.getText().toString().isEmpty() || new ServerComAPI(getApplicationContext())
								.insertMessageRequest(
										getResources().getString(R.string.Dispatch), 
										"", 
										messageEdt.getText().toString(), false);
			if (success)
				addMessageToList();
			else
			{
				showToast(getResources().getString(R.string.Failed_save_message_try_again));
			}
			break;
			
		case R.id.btn_messenger_finish:
			finish();
			break;
		}      
		
    }
	
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    	/*Selected item in the message drop down list, set the text to edit text */
    	if (position!=0){
    		try{    			
	    		// Copies the selected spinner text into the edit box; the check above excludes
	    		// position 0, so that entry never overwrites what was typed.
	    		String message = parent.getItemAtPosition(position).toString();
	    		messageEdt.setText(message);    			
	    		
	    	}catch(Exception e){Log.e("DDPro",e.getMessage(),e);}
    	}    	
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    
    }


/**
 * Appends the just-sent text as a row without reading the database, then clears the entry box. It
 * repeats the empty check because onClick routes empty text here.
 */
private void addMessageToList() {
	
	try{
	
	// message must have something to save
	if (messageEdt.getText().toString().isEmpty() )
	{
		showToast(getResources().getString(R.string.Must_enter_message_to_send));	
		messageEdt.requestFocus();
		return;	
	}
	
	HashMap<String, String> msgItemMap = new HashMap<String, String>();
	msgItemMap.put(MESSAGE_ITEMS.MESSAGE, messageEdt.getText().toString());
	msgItemMap.put(MESSAGE_ITEMS.DATETIME, DateTimeUtils.dateTimeFormatter(new Date()));
	// The ack column shows a dash until the next populateMessageList rebuilds the row with the Ack
	// label and the stored ack text.
	msgItemMap.put(MESSAGE_ITEMS.ACK, "-");
	msgItemMap.put(MESSAGE_ITEMS.FROM, SharedPrefsUtils.Driver.getUserName());
	
	messageEdt.setText(""); // clear entry box
	
	messagesListMaps.add(msgItemMap); // add to list
	messagesListAdap.notifyDataSetChanged(); // update view
	
	}catch(Exception e){Log.e("DDPro",e.getMessage(),e);}

}

/**
 * Rebuilds the list from stateDbConn.messagingDAO in the order getMessageList returns, clearing
 * first so resumes do not duplicate rows. An exception leaves the list cleared or only partly
 * filled, without a notify.
 */
private void populateMessageList (){
	
	try{
		// clear the list
		messagesListMaps.clear();
		
		StateDB stateDbConn = SolvaViaApp.stateDbConn;
		ArrayList<Messenger> messengeList = stateDbConn.messagingDAO.getMessageList();
		
		for(Messenger messenger: messengeList){
			// create the new item
			HashMap<String, String> msgItemMap = new HashMap<String, String>();
			msgItemMap.put(MESSAGE_ITEMS.MESSAGE, messenger.getMessage());
			msgItemMap.put(MESSAGE_ITEMS.DATETIME, messenger.getDateTime());
			msgItemMap.put(MESSAGE_ITEMS.ACK, getResources().getString(R.string.Ack_colon) + " " + messenger.getAckMsg());
			msgItemMap.put(MESSAGE_ITEMS.FROM, messenger.getFrom());
				
			// add to list
			messagesListMaps.add(msgItemMap);
		}
			
		// notify the list adapter	
		messagesListAdap.notifyDataSetChanged();
		
	}catch(Exception e){Log.e("DDPro",e.getMessage(),e);}
	
	
}


/**
 * Map keys shared by the adapter's from array and both row builders; renaming one means keeping
 * all three in step.
 */
public class MESSAGE_ITEMS{
		public static final String MESSAGE = "msg";
		public static final String DATETIME = "dt";
		public static final String ACK = "ack";
		public static final String FROM = "from";
	}



}
