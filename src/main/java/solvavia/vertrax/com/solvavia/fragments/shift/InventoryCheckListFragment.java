/*
 * Shows the inventory checklist as four list buttons and loads the matching inventory step
 * fragment into the inventory container. The button ids are handed to ListButtonUtil with a
 * listener, selected-button highlighting is turned on, and the first list option is selected as
 * soon as the view is built. ListButtonClickListener maps each reported button id to a new
 * fragment instance and passes it to the host's loadFragment. The host must be a
 * BaseActionBarActivity.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonUtil;

import java.util.ArrayList;

public class InventoryCheckListFragment extends Fragment implements View.OnClickListener {
    ListButtonUtil listButtonUtil;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inventory_checklist, container, false);
        ArrayList<Integer> buttonIds = new ArrayList<Integer>();
        buttonIds.add(R.id.btn_inventory_checklist_select_add_prod);
        buttonIds.add(R.id.btn_inventory_checklist_select_action);
        buttonIds.add(R.id.btn_inventory_checklist_select_source);
        buttonIds.add(R.id.btn_inventory_checklist_modification);
        // Clicks on these buttons reach this fragment through ListButtonClickListener with the
        // clicked button's id.
        listButtonUtil = new ListButtonUtil(getActivity(), view, buttonIds, null, null, 0, new ListButtonClickListener());
        listButtonUtil.setHighlightSelectedButton(true);
        listButtonUtil.selectFirstListOption();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Non-static inner class so it can call the enclosing fragment's getActivity.
     */
    class ListButtonClickListener implements ListButtonListenerInterface {

        @Override
        public void onClickResult(int buttonId) {
            // Each call passes a fresh fragment instance for fragment_container_inventory; ids
            // other than the four buttons are ignored.
            switch (buttonId) {
                case R.id.btn_inventory_checklist_select_add_prod:
                    ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_inventory,
                            new InventorySelectAddProductFragment());
                    break;
                case R.id.btn_inventory_checklist_select_action:
                    ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_inventory,
                            new InventorySelectActionFragment());
                    break;
                case R.id.btn_inventory_checklist_select_source:
                    ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_inventory,
                            new InventorySelectSourceFragment());
                    break;
                case R.id.btn_inventory_checklist_modification:
                    ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_inventory,
                            new InventoryModificationFragment());
                    break;
                default:
                    break;
            }
        }
    }
}
