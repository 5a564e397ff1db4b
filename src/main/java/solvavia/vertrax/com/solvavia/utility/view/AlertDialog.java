/*
 * Activity that shows the text of the "alert_message" intent extra and closes itself when OK is
 * tapped.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;

public class AlertDialog extends Activity {
	
	TextView msgTv=null;
	Button okBtn=null;
	String message=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		this.setTitle("Alert");
		message = getIntent().getStringExtra("alert_message");
		msgTv=(TextView) findViewById(R.id.txt_alert_dialog_msg);
		// If the extra is missing, the layout's own text stays.
		if(message!=null)
			msgTv.setText(message);
		okBtn=(Button) findViewById(R.id.btn_alert_dialog_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing gives the caller no result; it just returns to the previous screen.
				AlertDialog.this.finish();
			}
		});
	}

}
