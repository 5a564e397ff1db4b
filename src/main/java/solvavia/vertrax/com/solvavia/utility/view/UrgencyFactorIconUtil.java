/*
 * Builds a coloured urgency icon for an order type and urgency factor. It reads the icon record
 * from the pricing database, scales its fractional colour components to 0..255, picks a bundled
 * shape by matching substrings in the stored image path, and redraws that bitmap through a
 * lighting filter. The result is null when there is no record or when any step throws.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.pricing.model.UrgencyFactorIcon;
import solvavia.vertrax.com.solvavia.utility.utils;

public class UrgencyFactorIconUtil {
	
	/**
	 * Supplies the resources for decoding the bundled shapes and for wrapping the result.
	 */
	private Activity mActivity;
	
    /**
     * Substrings matched against the stored image path; the match is case-sensitive, so the
     * hourglass name must appear exactly as "hourGlass".
     */
    static class IconNames {
    	
    	public static final String CIRCLE_ICON	 		 = "circle";
    	public static final String STAR_ICON 	 		 = "star";
    	public static final String GEAR_ICON 	 		 = "triangle";
    	public static final String PLUS_ICON 	 		 = "plus";
    	public static final String HOURGLASS_ICON 		 = "hourGlass";
    	public static final String RHOMBUS_ICON 		 = "rhombus";
    	public static final String OVAL_ICON 			 = "oval"; 
    	
    }
    
    public UrgencyFactorIconUtil(Activity activity){
        mActivity = activity;
    }
    
	// Get urgency factor display image and color for orderType and urgencyFactorId
	public Drawable getUrgencyFactorIconAndColorDrawable(int orderTypeId, int urgencyFactorId){
		
		Drawable drawObj = null;
		
		try {
			
			UrgencyFactorIcon ufi = SolvaViaApp.pricingDbConn.getUrgencyFactorIconDetails(orderTypeId, urgencyFactorId);
			
			//Return drawable object if non empty object
			if (!utils.isStringEmpty(ufi)) {
				
				//Color components are stored as fractions of 1, so scale each of them to 0..255
				
				double alphaDecimalValue = ufi.getAlpha() * 255;
				// The int cast truncates, so 0.5 × 255 = 127.5 becomes 127, and 1.0 gives 255.
				int alphaIntValue = (int) alphaDecimalValue;
				
				double rColor = ufi.getrValue() * 255;
				int rColorIntValue = (int) rColor;
				
				double gColor = ufi.getgValue() * 255;
				int gColorIntValue = (int) gColor;
				
				double bColor = ufi.getbValue() * 255;
				int bColorIntValue = (int) bColor;
		        
		        int RGB = Color.argb(alphaIntValue, rColorIntValue, gColorIntValue, bColorIntValue);
		        
		        //Tint the bundled drawable matching the icon name
		        Bitmap sourceBitmap = BitmapFactory.decodeResource( mActivity.getResources(), getResourceDrawableId(ufi.getImagePath()) );
		        sourceBitmap = changeBitmapColor( sourceBitmap, RGB);
		        drawObj = new BitmapDrawable( mActivity.getResources(), sourceBitmap );
		       
			}
			
		} catch (Exception ex) {
			
        	Log.e("DDPro", ex.getMessage(), ex);
        	
        }
		
		return drawObj;
	}
	
	private int getResourceDrawableId(String imagePathName) {
		
		int sourceId = 0;
		
		// The first match wins in the order shown. A path containing both "star" and "circle" maps
		// to the star, and "circle" is only tried last.
		if (imagePathName.contains(IconNames.STAR_ICON)) {
			sourceId = R.drawable.ui_star;
		} else if (imagePathName.contains(IconNames.GEAR_ICON)) {
			sourceId = R.drawable.ui_triangle;
		}else if (imagePathName.contains(IconNames.HOURGLASS_ICON)) {
			sourceId = R.drawable.ui_hourglass;
		}else if (imagePathName.contains(IconNames.OVAL_ICON)) {
			sourceId = R.drawable.ui_oval;
		}else if (imagePathName.contains(IconNames.PLUS_ICON)) {
			sourceId = R.drawable.ui_plus;
		}else if (imagePathName.contains(IconNames.RHOMBUS_ICON)) {
			sourceId = R.drawable.ui_rhombus;
		}else if (imagePathName.contains(IconNames.CIRCLE_ICON)) {
			sourceId = R.drawable.ui_circle;
		}
		
		// Stays 0 when no name matches.
		return sourceId;
		
	}
	
	private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
	    // Draws onto a new transparent ARGB_8888 bitmap of the same size, so the decoded source
	    // bitmap is not changed.
	    Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
	            sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Paint p = new Paint();
	    // Each colour channel becomes source × colour / 255 + 1. For example, a white source pixel
	    // (255) with a red fraction of 0.5 (127) gives 255 × 127 / 255 + 1 = 128.
	    ColorFilter filter = new LightingColorFilter(color, 1);
	    p.setColorFilter(filter);

	    Canvas canvas = new Canvas(resultBitmap);
	    canvas.drawBitmap(sourceBitmap, 0, 0, p);

	    return resultBitmap;
	}
	
}
