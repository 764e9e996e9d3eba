/*
 * Builds a cost-of-sales breakdown for the range from the first day of the current month to the
 * day after today, using local DAOs. Each sale entry and each stock-removal entry becomes a row
 * whose cost is its quantity times a weighted average purchase cost, and a final TOTAL row holds
 * the absolute value of the summed costs. The rows feed a SimpleAdapter, and the ListView height
 * is set to fit every row. Any activity result received closes the screen.
 */
package com.selrilia.smartshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CostOfSaleBreakDownActivity extends Activity {
    /**
     * Rows bound to the list view, each a map from column key to display text.
     */
    ArrayList<HashMap<String, String>> costOfSalesList = new ArrayList<>();
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_of_sales_break_down);

        // Stretches the window to the full width and height of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        loadCostOfSales();

    }



    @Override
    protected void onResume(){
        super.onResume();

    }




    private void loadCostOfSales(){
        // Clearing first means that running the load again cannot duplicate rows.
        costOfSalesList.clear();

        ArrayList<HashMap<String, String>> aList = new ArrayList<>();

        SaleDAO saleDAO = new SaleDAO(CostOfSaleBreakDownActivity.this);
        ItemDAO itemDAO = new ItemDAO(CostOfSaleBreakDownActivity.this);
        ItemPurchaseDAO itemPurchaseDAO = new ItemPurchaseDAO(CostOfSaleBreakDownActivity.this);
        ItemQtyDAO itemQtyDAO = new ItemQtyDAO(CostOfSaleBreakDownActivity.this);
        VendorTransactionsDAO vendorTransactionsDAO = new VendorTransactionsDAO(CostOfSaleBreakDownActivity.this);
        ManipulateDate manipulateDate = new ManipulateDate(CostOfSaleBreakDownActivity.this);



        // The range starts on the first day of the current month and ends one day after the
        // current date.
        String filterDate = manipulateDate.getFirstDateOfCurrentMonth(0);
        String toDate = manipulateDate.addDays(manipulateDate.getCurrentDate(0), 1);

        List<ItemQty> allSalesItem = itemQtyDAO.getAllSalesQtyInDateRange(filterDate,toDate);

        float salesTotalCost = 0;

        for (ItemQty iq :allSalesItem ) {

            // Quantities are stored as text, so text that is not an integer makes parseInt throw.
            int qtyInt = Integer.parseInt(iq.getQty());

            // A sale is costed by finding the purchase id linked to this entry and item, then
            // reading that purchase's weighted average for the item.
            String itemPurchaseId = itemQtyDAO.getEarlierPurchaseId(iq.getId(),iq.getItemId());
            float weightedAvg = itemPurchaseDAO.getWeightedAvgByRemoteIdAndItemId(itemPurchaseId,iq.getItemId());

            HashMap<String, String> costItem = new HashMap<String, String>();
            Item item = itemDAO.getItemByRemoteId(iq.getItemId());


            // Example: an average of 2.5 and a quantity of 4 give a row cost of 10.0.
            float totalRowCost = weightedAvg * qtyInt;
            costItem.put("trans", iq.getEntryType());
            costItem.put("date", iq.getDate());
            costItem.put("name", item.getProductName());
            costItem.put("avg", String.valueOf(weightedAvg));
            costItem.put("qty", String.valueOf(qtyInt));
            costItem.put("amount", String.valueOf(totalRowCost));
            costOfSalesList.add(costItem);

            salesTotalCost += totalRowCost;

        }




        // This block runs only when sales exist, because it uses the id of the last sale entry as
        // the reference for the purchase lookup.
        if(allSalesItem.size()> 0){
            String lastIdId = allSalesItem.get(allSalesItem.size() - 1).getId();
            List<ItemQty> allstockReturnInItem = itemQtyDAO.getAllStockAddQtyInDateRange(filterDate,toDate);

            // Stock additions are looked up but not added to the total
            for (ItemQty iq :allstockReturnInItem ) {
                int qtyInt = Integer.parseInt(iq.getQty());
                String itemPurchaseId = itemQtyDAO.getEarlierPurchaseId(lastIdId,iq.getItemId());
                float weightedAvg = itemPurchaseDAO.getWeightedAvgByRemoteIdAndItemId(itemPurchaseId,iq.getItemId());
            }
        }






        List<ItemQty> allStockRemoveItem = itemQtyDAO.getAllStockRemoveQtyInDateRange(filterDate,toDate);


        for (ItemQty iq :allStockRemoveItem ) {

            int qtyInt = Integer.parseInt(iq.getQty());
            // A stock removal uses the purchase id recorded for this entry itself, unlike sales,
            // which use the earlier-purchase lookup.
            String itemPurchaseId = itemQtyDAO.getOnTimePurchaseId(iq.getId());
            float weightedAvg = itemPurchaseDAO.getWeightedAvgByRemoteIdAndItemId(itemPurchaseId,iq.getItemId());

            HashMap<String, String> costItem = new HashMap<String, String>();
            Item item = itemDAO.getItemByRemoteId(iq.getItemId());


            float totalRowCost = weightedAvg * qtyInt;
            costItem.put("trans", iq.getEntryType());
            costItem.put("date", iq.getDate());
            costItem.put("name", item.getProductName());
            costItem.put("avg", String.valueOf(weightedAvg));
            costItem.put("qty", String.valueOf(qtyInt));
            costItem.put("amount", String.valueOf(totalRowCost));
            costOfSalesList.add(costItem);

            // Removal costs go into the same running total as sale costs.
            salesTotalCost += totalRowCost;

        }



        HashMap<String, String> costItem = new HashMap<String, String>();
        costItem.put("trans", "TOTAL");
        costItem.put("date", "");
        costItem.put("name", "");
        costItem.put("avg", "");
        costItem.put("qty", "");
        // The total is shown unsigned with thousands separators and two decimals. Example: -1234.5
        // becomes "1,234.50".
        costItem.put("amount", String.format("%,.2f", Math.abs(salesTotalCost)));
        costOfSalesList.add(costItem);


        setPaymentTypeListView(costOfSalesList);

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request and result codes, this screen closes.
        this.finish();
    }

    /**
     * The adapter binds the field costOfSalesList; the aList parameter is not read, and the only
     * caller passes that same list.
     */
    private void setPaymentTypeListView(ArrayList<HashMap<String, String>> aList){
        //SYNCHRONIZING THE ARRAYLIST WITH LISTVIEW
        lv = (ListView) findViewById(R.id.sales_cost_break_down);

        // Keys and view ids pair up by position, so "trans" fills R.id.trans, and so on through
        // "amount" and R.id.amount.
        SimpleAdapter sa = new SimpleAdapter(CostOfSaleBreakDownActivity.this, costOfSalesList,
                R.layout.cost_of_sales_break_down_list_view_items,
                new String[] { "trans","date","name","avg","qty","amount" },
                new int[] {R.id.trans, R.id.date, R.id.name, R.id.avg, R.id.qty, R.id.amount });
        // SETTING THE ADAPTER TO THE LISTVIEW
        lv.setAdapter(sa);

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Allows 40 dp per row, counting TOTAL. For example, 10 rows give 400 dp. The value is
        // converted to pixels for the screen density.
        params.height = (int) (costOfSalesList.size() * 40 * getResources().getDisplayMetrics().density + 0.5f);



        // Setting the params and then requesting layout applies the computed height.
        lv.setLayoutParams(params);
        lv.requestLayout();


    }

}
