package solvavia.vertrax.com.solvavia.fragments.shift;

import android.support.v4.app.Fragment;

/**
 * Loaded into fragment_container_inventory by InventoryCheckListFragment; no content yet.
 */
public class InventorySelectSourceFragment extends Fragment {
}
