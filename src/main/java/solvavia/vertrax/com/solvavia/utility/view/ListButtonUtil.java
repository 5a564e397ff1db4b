package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import solvavia.vertrax.com.solvavia.R;

import java.util.ArrayList;

// Set and handle the onClick() event for when a button is pressed
public class ListButtonUtil implements View.OnClickListener {
	
	/**
	 * Values for drawablePositionId; each picks the slot that gets the icon, in the argument order
	 * of setCompoundDrawablesWithIntrinsicBounds: left, top, right, bottom.
	 */
	public static final int DRAW_LEFT = 0;
	public static final int DRAW_TOP = 1;
	public static final int DRAW_RIGHT = 2;
	public static final int DRAW_BOTTOM = 3;
	
	private Activity mActivity = null;
	/**
	 * Buttons in the same order as the id list given to the constructor; selectOption() and
	 * selectFirstListOption() index into this list, so position 0 is the first id given.
	 */
	private ArrayList<Button> mButtonViews = new ArrayList<Button>();
	private ListButtonListenerInterface mListener = null;
	
	/**
	 * When false, clicks still reach the listener, but no button is disabled or recoloured.
	 */
	private boolean mIsHighlightSelectedButton = true;
	
	/**
	* ListButtonUtil - Constructor
	* 		
	* @param activity - (Activity) 	The activity class
	* @param layoutView - (View) The layout view containing the group of buttons to add an onClick() event
	* @param resourceItemButtonViewId - (ArrayList<Integer>) A List of the button view ids from the group of buttons to add an onClick() event
	* @param resourceItemButtonNamesViewId  - (ArrayList<String>) A List of the text of each button in the same order as the button view ids, or null
	* @param resourceItemDrawableIdViewId  - (ArrayList<Integer>) The resource Ids for the drawable icons to be displayed with the button views (-1 for none), or null
	* @param drawablePositionId - (int) The position of the drawable icon (DRAW_LEFT, DRAW_TOP, DRAW_RIGHT or DRAW_BOTTOM)
	* @param listener - (ListButtonListenerInterface) the onClick() event listener called when a button is clicked 
	* */
	public ListButtonUtil(Activity activity, final View layoutView, final ArrayList<Integer> resourceItemButtonViewId, final ArrayList<String> resourceItemButtonNamesViewId, final ArrayList<Integer> resourceItemDrawableIdViewId, final int drawablePositionId, ListButtonListenerInterface listener ) {
		
        // Any failure here, including a size mismatch or an id not found, is logged and swallowed,
        // so the object is still built; buttons handled before the failure keep their click
        // listener.
        try {
        	
    	// A null name or drawable list skips that step; a non-null list must hold one entry per
    	// button id, e.g. three ids need three drawables, with -1 for no icon.
    	if(resourceItemDrawableIdViewId != null && resourceItemDrawableIdViewId.size() != resourceItemButtonViewId.size()) {
			throw new InvalidResourceIdsMisMatchException("The number of Button Resource Ids does not match the number of Drawable Resource Ids");
		}
    	
    	if(resourceItemButtonNamesViewId != null && resourceItemButtonNamesViewId.size() != resourceItemButtonViewId.size()) {
			throw new InvalidResourceIdsMisMatchException("The number of Button Resource Ids does not match the number of String Resource Ids");
		}
        	
        	  //set and handle the onClick() event for when a button is pressed
            for(int i = 0; i < resourceItemButtonViewId.size(); i++)
            {
            	// The ids are looked up only inside layoutView; an id not in it gives null and the
            	// next line throws into the catch.
            	Button btnLayoutView = (Button)layoutView.findViewById(resourceItemButtonViewId.get(i));
            	btnLayoutView.setOnClickListener(this);
            	mButtonViews.add(btnLayoutView);               
            	
            	if(resourceItemButtonNamesViewId != null)
            	{	btnLayoutView.setText(resourceItemButtonNamesViewId.get(i));	}

            	if(resourceItemDrawableIdViewId != null)
            	{
            		if(resourceItemDrawableIdViewId.get(i) != -1)
            		{

                    	// A position outside DRAW_LEFT..DRAW_BOTTOM matches no case, so no icon is
                    	// set.
                    	switch(drawablePositionId)
                    	{
                    		case DRAW_LEFT: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(resourceItemDrawableIdViewId.get(i), 0, 0, 0);}
                    		}
                    		break;
                    		
                    		case DRAW_TOP: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(0, resourceItemDrawableIdViewId.get(i),0,0);}
                    		}
                    		break;
                    		
                    		case DRAW_RIGHT: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(0, 0,resourceItemDrawableIdViewId.get(i),0);}
                    		}
                    		break;
                    		
                    		case DRAW_BOTTOM: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,resourceItemDrawableIdViewId.get(i));}
                    		}
                    		break;
                    	}
            		}
            	}
            	
            }
            
            // Set only after every button was handled; if the loop throws, mListener stays null
            // and mActivity is set in the catch.
            mActivity = activity;
            mListener = listener;
            
            }
            catch(Exception ex)
            {
    			mActivity = activity;
    			Log.e("DDPro", ex.getMessage(), ex);
            }		
	}
	
	/**
	* ListButtonUtil - Constructor
	** 		
	* @param activity - (Activity) The activity class containing the group of buttons
	* @param resourceItemButtonViewId - (ArrayList<Integer>) A List of the button view ids from the group of buttons to add an onClick() event
	* @param resourceItemButtonNamesViewId  - (ArrayList<String>) A List of the text of each button in the same order as the button view ids, or null
	* @param resourceItemDrawableIdViewId  - (ArrayList<Integer>) The resource Ids for the drawable icons to be displayed with the button views (-1 for none), or null
	* @param drawablePositionId - (int) The position of the drawable icon (DRAW_LEFT, DRAW_TOP, DRAW_RIGHT or DRAW_BOTTOM)
	* @param listener - (ListButtonListenerInterface) the onClick() event listener called when a button is clicked 
	*/

	public ListButtonUtil(Activity activity, final ArrayList<Integer> resourceItemButtonViewId, final ArrayList<String> resourceItemButtonNamesViewId, final ArrayList<Integer> resourceItemDrawableIdViewId, final int drawablePositionId, ListButtonListenerInterface listener)
	{
        // Same as the layout constructor, but the ids are looked up in the activity's whole
        // content view.
        try
        {
    	if(resourceItemDrawableIdViewId != null && resourceItemDrawableIdViewId.size() != resourceItemButtonViewId.size())
    	{
			throw new InvalidResourceIdsMisMatchException("The number of Button Resource Ids does not match the number of Drawable Resource Ids");
		}
    	
    	if(resourceItemButtonNamesViewId != null && resourceItemButtonNamesViewId.size() != resourceItemButtonViewId.size())
    	{
			throw new InvalidResourceIdsMisMatchException("The number of Button Resource Ids does not match the number of String Resource Ids");
		}
        	
        	//set and handle the onClick() event for when a button is pressed
            for(int i = 0 ; i < resourceItemButtonViewId.size() ; i++)
            {
            	Button btnLayoutView = (Button)activity.findViewById(resourceItemButtonViewId.get(i));
            	btnLayoutView.setOnClickListener(this);
            	mButtonViews.add(btnLayoutView);               
            	
            	if(resourceItemButtonNamesViewId != null) { btnLayoutView.setText(resourceItemButtonNamesViewId.get(i));	}

            	if(resourceItemDrawableIdViewId != null)
            	{
            		if(resourceItemDrawableIdViewId.get(i) != -1)
            		{

                    	switch(drawablePositionId)
                    	{
                    		case DRAW_LEFT: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(resourceItemDrawableIdViewId.get(i), 0, 0, 0);}
                    		}
                    		break;
                    		
                    		case DRAW_TOP: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(0, resourceItemDrawableIdViewId.get(i),0,0);}
                    		}
                    		break;
                    		
                    		case DRAW_RIGHT: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(0, 0,resourceItemDrawableIdViewId.get(i),0);}
                    		}
                    		break;
                    		
                    		case DRAW_BOTTOM: 
                    		{
                    			if(resourceItemDrawableIdViewId.get(i) != -1) { btnLayoutView.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,resourceItemDrawableIdViewId.get(i));}
                    		}
                    		break;
                    	}
            		}
            	}
            	
            }
            
            mActivity = activity;
            mListener = listener;
        }
        catch(Exception ex)
            {
    			mActivity = activity;
    			Log.e("DDPro", ex.getMessage(), ex);
            }
	}
	
	/**
	 * Marks the first button as selected by giving it the light background and disabling it; the
	 * other buttons are not touched. Needs at least one button in the list.
	 */
	public void selectFirstListOption()
	{
		if(mIsHighlightSelectedButton)
		{
			  mButtonViews.get(0).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_button_selector_light));
			  mButtonViews.get(0).setEnabled(false);
		}
	}
	
	/**
	 * A negative value, or one past the end (e.g. 5 with 3 buttons) falls through to
	 * selectFirstListOption().
	 */
	public void selectOption(int position)
	{
		if(mIsHighlightSelectedButton)
		{
		  if	(	position >= 0																&&
					position <= mButtonViews.size()-1)
		  {
			  // All buttons are reset first so that only the chosen one ends up disabled and
			  // light.
			  for(int i=0; i<mButtonViews.size(); i++){
				  mButtonViews.get(i).setEnabled(true);
				  mButtonViews.get(i).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_button_selector_dark));
			  }
			  mButtonViews.get(position).setEnabled(false);
			  mButtonViews.get(position).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_button_selector_light));
		  }
		  else
		  {	selectFirstListOption();	}
		}
	}
	
	public void setHighlightSelectedButton(boolean highlightSelectedButton)
	{	mIsHighlightSelectedButton = highlightSelectedButton;	}
	
	//Set checklist status to complete or incomplete 
	public void setButtonCheckedStatusIconRight(final int resourceItemId, final int resourceDrawableId)
	{  ((Button)mActivity.findViewById(resourceItemId)).setCompoundDrawablesWithIntrinsicBounds(0, 0,resourceDrawableId,0);}
	
	/**
	 * Same as the activity variant, but the button is looked up under parentView. The zeros clear
	 * any left, top or bottom icon.
	 */
	public void setButtonCheckedStatusIconRight(final View parentView, final int resourceItemId, final int resourceDrawableId)
	{  ((Button)parentView.findViewById(resourceItemId)).setCompoundDrawablesWithIntrinsicBounds(0, 0,resourceDrawableId,0);}

	
	/**
	 * Looks the id up in the whole activity, so it may name a button this instance never
	 * registered.
	 */
	public void setButtonName(final int resourceItemId, String resourceNameStr)
	{  ((Button)mActivity.findViewById(resourceItemId)).setText(resourceNameStr);	}
	
	/**
	 * GONE also removes the button's space from the layout, unlike INVISIBLE.
	 */
	public void hideChecklistButton(final int layoutResourceId,final boolean hide)
	{
		  if(hide)
		  {  ((Button)mActivity.findViewById(layoutResourceId)).setVisibility(View.GONE);	}  
		  else
		  {  ((Button)mActivity.findViewById(layoutResourceId)).setVisibility(View.VISIBLE);}
	}
	
	/**
	 * Thrown only inside the constructors and caught there, so callers never receive it.
	 */
	public class InvalidResourceIdsMisMatchException extends RuntimeException
	{
	    public InvalidResourceIdsMisMatchException()
	    {
	    	super();
	    }
	
	    public InvalidResourceIdsMisMatchException(String message)
	    {	super(message);	} 
	}
	
	/**
	 * Every registered button is enabled with the dark background, then the clicked one is
	 * disabled with the light one, so it cannot fire again until another button is pressed.
	 */
	@Override
	public void onClick(View v) {
		
		if(mIsHighlightSelectedButton)
		{
		  for(int i = 0 ; i < mButtonViews.size() ; i++)
		  {
			  mButtonViews.get(i).setEnabled(true);
			  mButtonViews.get(i).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_button_selector_dark));
		  }
		  v.setEnabled(false);
		  v.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_button_selector_light));
		}
		
		// The listener gets the view id, not the list position.
		if(mListener != null) { mListener.onClickResult(v.getId());}
	}
}
