/*
 * Holds one plan cost split into base, recurring, unlimited and line fee parts plus their sum; the
 * no-argument constructor leaves every value at zero.
 */
package com.brametor.android.core.unlimited;

import android.util.Log;

public final class CostBreakdown
{
    public double baseCost = 0.0;
    public double recurringCost = 0.0;
    public double unlimitedCost = 0.0;
    public double lineFeeCost = 0.0;
    
    public double totalCost = 0.0;
    
    public CostBreakdown()
    {   
    }

    public CostBreakdown(double baseCost, double recurringCost, double unlimitedCost, double lineFeeCost)
    {
        this.baseCost = baseCost;
        this.recurringCost = recurringCost;
        this.unlimitedCost = unlimitedCost;
        this.lineFeeCost = lineFeeCost;

        // Sums the parts once, e.g. 20 + 5 + 10 + 30 gives 65; the fields are public, so changing
        // a part later leaves this total as it was.
        this.totalCost = baseCost + recurringCost + unlimitedCost + lineFeeCost;
        
        Log.d("DEBUG", "Base Cost ="+baseCost);
        Log.d("DEBUG", "unlimitedCost ="+unlimitedCost);
        Log.d("DEBUG", "linefeeCost ="+lineFeeCost);
        Log.d("DEBUG", "recurringCost ="+recurringCost);
        Log.d("DEBUG", "totalCost ="+totalCost);
    }
    
    
}
