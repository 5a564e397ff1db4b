package solvavia.vertrax.com.solvavia.utility.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import solvavia.vertrax.com.solvavia.R;

/**
 * Styles a message row by its sender: the left style uses the accent box, the right style uses the
 * primary box.
 */
public class MessengerListItemUtil {

	/**
	 * Applies the left or right style to a message item in the messenger list
	 * 
	 * @param ctx				- the application context
	 * @param v					- the message item view
	 * @param styleType			- the style type the message item should have
	 * @param resourceItemId	- the resource Id of the container view to style
	 * */
	public static void applyStyle(final Context ctx, View v, final int styleType, final int resourceItemId)
	{
			// v must be a LinearLayout holding a LinearLayout with resourceItemId; any other
			// styleType leaves the row unchanged.
			switch(styleType)
			{
				case LEFT_STYLE: 
				{
						((LinearLayout)v).setGravity(Gravity.LEFT);
						((LinearLayout) v.findViewById(resourceItemId)).setBackground(ctx.getResources().getDrawable(R.drawable.rectangular_box_accent));
				}
				break;
				
				case RIGHT_STYLE: 
				{
						((LinearLayout)v).setGravity(Gravity.RIGHT);
						((LinearLayout) v.findViewById(resourceItemId)).setBackground(ctx.getResources().getDrawable(R.drawable.rectangular_box_primary));
				}
				break;
			}
	}
	
	public static final int LEFT_STYLE = 0;
	public static final int RIGHT_STYLE = 1;
}
