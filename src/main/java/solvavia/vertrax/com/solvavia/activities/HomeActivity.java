/*
 * Home screen built on the base activity. At creation it inserts its layout, selects the
 * home2-and-settings menu and, on first creation only, adds the shortcuts fragment. Each resume
 * either loads the start-shift fragment while start-shift values are missing or plays the
 * checklist and shortcuts slide-in, then exports the settings file and clears the
 * delivery-in-progress flag. Other classes drive the checklist through setCheckListItemStatus and
 * showCheckList.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.fragments.shift.HomeCheckListFragment;
import solvavia.vertrax.com.solvavia.fragments.shift.HomeShortCutsFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.AppSettingsExport;

/**
 * Home activity
 *
 */
public class HomeActivity extends BaseActionBarActivity {
		
	/**
	 * inflateChildActivity must come before the fragment load, because the fragment container id
	 * lives in the child layout and the load is skipped when that view is not found.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	/**Inflate child layout into the base activity*/
        	inflateChildActivity(this, R.layout.activity_home);
            
            /**Display home and settings menu items*/
            showMenuState(MENU_STATE.SHOW_HOME2_SETTINGS);
                        
            initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_home, new HomeShortCutsFragment());
            
        } catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
    }
           
    @Override
	protected void onResume() {
		super.onResume();
		try {

			/**Load start shift fragment until start shift values are entered*/
			if (!ShiftEndInventoryActivity.isStartShiftValuesEntered()) {
				
				// The base onResume has already run at this point, so the persistent service check
				// and the locale setup happen before the fragment or the animations.
				HomeCheckListFragment.loadStartShiftFragment(this);
				
			} else {
				/**Animate checklist and shortcuts*/
				startAnimations();	
			}
			
			/**Export settings file*/
			AppSettingsExport appSettingsExport = new AppSettingsExport(getApplicationContext(), true);
			// The export and the flag reset run on every resume, including resumes that loaded the
			// start-shift fragment.
			appSettingsExport.createSettingsFile();
			/**Set delivery in progress flag*/
			SharedPrefsUtils.DeliverySettings.setDeliveryInProgressFlag(false);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		
	}
    
    @Override
    public void onBackPressed() {
        // The base onBackPressed is empty, so Back on this screen only closes it through finish.
        super.onBackPressed();
        finish();
    }
    
    /**
     * A checked item gets the checked icon and the tag "1". Unchecking swaps the icon back but
     * leaves the tag as it was. A view id that is not found ends in the logged exception.
     */
    public void setCheckListItemStatus(int itemId, boolean itemStatus) {
		try {	
			Button checkListButtonItem = (Button) findViewById(itemId);
			if (itemStatus) {
				checkListButtonItem.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checklist_icon_checked, 0);
				checkListButtonItem.setTag("1");
				
			} else {
				checkListButtonItem.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.checklist_icon_unchecked, 0);
				
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
    
    private void startAnimations() {
		// The Handler binds to the calling thread's looper, which is the main thread when called
		// from onResume. Timeline: the checklist slide starts first and lasts 700 ms; the
		// shortcuts slide starts 375 ms later and lasts 800 ms, ending near 1175 ms.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				try {
					showCheckListAnimation();
					handler.postDelayed(new Runnable() {
						public void run() {
							showShortCutsAnimation();
						}
					}, 375);
				} catch (Exception e) {
					Log.e("DDPro", e.getMessage(), e);
				}
			}
		});
		
	}
    
    private void showCheckListAnimation() {
		try {
			LinearLayout linCheckListLayout = (LinearLayout) findViewById(R.id.linlay_home_checklist_con);
			Animation slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_from_off_screen);
			slideAnim.setDuration(700);
			slideAnim.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationStart(Animation animation) {
			    	// The shortcuts and divider are hidden when the checklist starts sliding, and
			    	// only the end callback of the shortcuts animation shows them again.
			    	LinearLayout linShortCutsLayout = (LinearLayout) findViewById(R.id.linlay_home_shortcuts);
					linShortCutsLayout.setVisibility(View.INVISIBLE);
					LinearLayout linDivide = (LinearLayout) findViewById(R.id.linlay_home_divider);
					linDivide.setVisibility(View.INVISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});

			linCheckListLayout.startAnimation(slideAnim);
					

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}

	}
    
    private void showShortCutsAnimation() {
		try {
			final LinearLayout linShortCutsLayout = (LinearLayout) findViewById(R.id.linlay_home_shortcuts);
			Animation slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_off_to_on_from_right300);
			slideAnim.setDuration(800);
			slideAnim.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationStart(Animation animation) {
			    	
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {					
					linShortCutsLayout.setVisibility(View.VISIBLE);
					LinearLayout linDivide = (LinearLayout) findViewById(R.id.linlay_home_divider);
					linDivide.setVisibility(View.VISIBLE);
				}
			});

			linShortCutsLayout.startAnimation(slideAnim);
					

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}

	}
    
    public void showCheckList(boolean isShow) {
    	try {
			// GONE takes the checklist out of the layout so the remaining views take its space;
			// VISIBLE restores it.
			if (isShow) {
				((LinearLayout) findViewById(R.id.linlay_home_checklist_con)).setVisibility(View.VISIBLE);		
			} else {
				((LinearLayout) findViewById(R.id.linlay_home_checklist_con)).setVisibility(View.GONE);	
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
    }

}
