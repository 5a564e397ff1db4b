package solvavia.vertrax.com.solvavia.pricing.logic;

import android.util.Log;

//------------------------------------------------------------------------------
// Class VtxPricingNavision extends VtxPricingMain
// This CLASS uses the default tax calculation for Navision
//------------------------------------------------------------------------------
public class VtxPricingNavision extends VtxPricingMain {
    //------------------------------------------------------------------------------
    // Constructor VtxPricingNavision
    //------------------------------------------------------------------------------
    public VtxPricingNavision(PricingParams vtxPricingObj) {
        // Creating the object runs the pricing action at once. With no override, taxes come from
        // the calculateTaxes of VtxPricingMain.
        Log.i("DDPro", "VtxPricingNavision.VtxPricingNavision()");

        // execute action
        vtxPricingAction(vtxPricingObj, this);
    }
}
