/*
 * Runs the shared pricing flow, inheriting all tax and fee rules from VtxPricingQuasimodo
 * unchanged.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.util.Log;

public class VtxPricingTaurus extends VtxPricingQuasimodo
{
    public VtxPricingTaurus(PricingParams vtxPricingObj)
    {
        Log.i("DDPro", "VtxPricingTaurus.VtxPricingTaurus()");
        vtxPricingAction(vtxPricingObj,this);
    }

}
