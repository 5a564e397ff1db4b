/*
 * Sets up a TabHost from parallel lists of tab names and content ids, then colours and sizes the
 * tab strip. The constructor calls setup and adds one tab for each name, using the content id at
 * the same index. initializeTabs must run after that. It paints every tab in textColorPrimary and
 * the current tab in colorAccent, and sets each title to 20sp. It also installs a tab-change
 * listener that repeats the colouring.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;

import java.util.ArrayList;

public class TabUtil {

    private FragmentActivity mCtx;
    private ViewPager mViewPager;
    private TabHost mTabHost;
    private TabUtilPagerAdapter mPagerAdapter;

    public TabUtil(Bundle savedInstance, FragmentActivity context, TabHost tabHost, ArrayList<String> tabNames, ArrayList<Integer> tabIds) {
        try {
            mCtx = context;
            mTabHost = tabHost;
            // setup() must be called before tabs are added to a TabHost that was not created by a
            // TabActivity.
            this.mTabHost.setup();

            // tabIds must have at least as many entries as tabNames. A shorter list throws partway
            // through, and the exception is caught and logged, so the tabs added so far remain.
            // Each name serves as both the tab tag and its label.
            for (int i = 0; i < tabNames.size(); i++) {
                TabHost.TabSpec spec = mTabHost.newTabSpec(tabNames.get(i));
                spec.setContent(tabIds.get(i));
                spec.setIndicator(tabNames.get(i));
                mTabHost.addTab(spec);
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    public void initializeTabs() {
        try {
            for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(mCtx.getResources().getColor(R.color.textColorPrimary));
            }
            // The current tab is repainted last, so it keeps the accent colour after the loop has
            // reset all tabs.
            mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(mCtx.getResources().getColor(R.color.colorAccent));
            TabWidget tw = (TabWidget) mTabHost.findViewById(android.R.id.tabs);
            for(int x=0; x < tw.getChildCount(); x++){//set the size of all tabs
                TextView title = (TextView) tw.getChildTabViewAt(x).findViewById(android.R.id.title);
                // setTextSize(float) interprets the value in sp.
                title.setTextSize(20);//size in sp
            }


            // Repaints on every change; for example, with three tabs and a switch to index 2, all
            // three tabs are reset to primary and then index 2 is given the accent colour.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                public void onTabChanged(String tabId) {
                    for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                        mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(mCtx.getResources().getColor(R.color.textColorPrimary));
                    }
                    mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(mCtx.getResources().getColor(R.color.colorAccent));
                }
            });
        } catch (Exception ex) {
            // Errors while styling are only logged; tabs styled before the failure keep their
            // colours, and the listener may not be installed.
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

}
