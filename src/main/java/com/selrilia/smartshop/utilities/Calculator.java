package com.selrilia.smartshop.utilities;

import android.content.Context;

import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;

/**
 * Computes an item's weighted average cost from the stock on hand and the last stored average,
 * through DAOs built on the held context.
 */
public class Calculator {

    /*
     * User constructor to create clean object so that constant parameter
     * is availabe in all of the user class methods
     */
    private Context context;
    public Calculator(Context context) {

        this.context = context;
    }


    /*
     * This method is used to calculate item weighted average
     * Input parameter; itemCode- item code, qty- purchase qty, unitCost- purchase price
     */
     public float calItemWeightedAvg(String itemCode, int qty, float unitCost){
        ItemQtyDAO iqDao = new ItemQtyDAO(context);
        ItemPurchaseDAO ipDao = new ItemPurchaseDAO(context);

         //obtaining last weighted average
        int availableQty = iqDao.availableQty(itemCode);
        float lastWeightedAvg = ipDao.getLastWeightedAvg(itemCode);
        // Value of the stock on hand at the last average; for example, 10 units at 5.0 gives 50.0.
        float totalPostValue = (availableQty * lastWeightedAvg);

        float deducedWeightAvg = (0);
        float numerator = (totalPostValue + (qty * unitCost));
        // When stock and qty are both 0 the denominator becomes 1, so the division never fails.
        int denominator = (availableQty + qty);
         if (denominator == 0) {
             denominator = 1;
         }
        // For example, 10 units at 5.0 plus a purchase of 5 at 8.0 gives (50 + 40) / 15 = 6.0.
        if (totalPostValue > 0) deducedWeightAvg = (numerator / denominator);
        // When the stock on hand has no value, the result is just unitCost, or 0 when qty is 0.
        if (totalPostValue <= 0)deducedWeightAvg = ((qty * unitCost) / (qty == 0 ? 1 : qty));

        return deducedWeightAvg;
     }

    /*
     * This method is used to calculate item weighted average when stock is increased
     * Input parameter; itemCode- item code, increaseQty- qty added to stock
     */
    public float calItemWeightedAvgOnStockIncrease(String itemCode, int increaseQty){
        ItemQtyDAO iqDao = new ItemQtyDAO(context);
        ItemPurchaseDAO ipDao = new ItemPurchaseDAO(context);

        int availableQty = iqDao.availableQty(itemCode);

        float lastWeightedAvg = ipDao.getLastWeightedAvg(itemCode);
        float totalPostValue = (availableQty * lastWeightedAvg);

        float deducedWeightAvg = (0);
        // Added units are valued at the last average, so the result stays equal to lastWeightedAvg
        // whenever the denominator is not 0.
        float numerator = (totalPostValue + (increaseQty * lastWeightedAvg));
        int denominator = (availableQty + increaseQty);
        if (denominator == 0) {
            denominator = 1;
        }
        if (totalPostValue > 0) deducedWeightAvg = (numerator / denominator);
        if (totalPostValue <= 0) deducedWeightAvg = ((increaseQty * lastWeightedAvg) / (increaseQty == 0 ? 1 : increaseQty));

        return deducedWeightAvg;
    }

}
