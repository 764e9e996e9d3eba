/*
 * Gatekeeps the app behind a subscription. On create and on every resume it asks
 * SubscriptionControl whether the store is subscribed, and opens MainActivity if it is. Otherwise,
 * when online, it asks SubscriptionControl to refresh from the remote service. It also fetches the
 * remote plan list and shows only plans in the company's currency. The subscribe button opens a
 * payment page for the store in a browser, and the trial button asks SubscriptionControl to start
 * a trial. The store id comes from the "MyPref" preferences.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Plan;
import com.selrilia.smartshop.remote.PlanWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.InternetConnetion;
import com.selrilia.smartshop.utilities.Remote;
import com.selrilia.smartshop.utilities.SubscriptionControl;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntryOptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_option);
        getSupportActionBar();

        // Get Store Id
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        // The id is kept as text and may be float-like, so callers parse it with Float.parseFloat
        // and round. A missing key gives "", which throws NumberFormatException when a button is
        // tapped.
        final String storeId = pref.getString("storeId", "");

        checkSubscription();
        loadPlans();

        Button subscribeBtn = findViewById(R.id.btn_subscribe);
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rounds the float text to an integer id; for example, "12.0" gives 12, so the
                // query ends "companyId=12".
                String companyId = String.valueOf(Math.round(Float.parseFloat(storeId)));
                String url = Remote.getWebBaseUrl() + "/smartshop/payment.php?companyId=" + companyId;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        Button trialBtn = findViewById(R.id.btn_trial);
        trialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionControl subscriptionControl = new SubscriptionControl(EntryOptionActivity.this);
                //Create Trial for company
                int companyId = Math.round(Float.parseFloat(storeId));
                // Uses the same rounded id as the subscribe button. The result of the trial
                // request is handled inside SubscriptionControl.
                subscriptionControl.updateTrial(companyId);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fresh launch checks the subscription
        // twice. Returning from the payment browser checks again.
        checkSubscription();
    }

    private void checkSubscription(){
        // Get Store Id
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        final String storeId = pref.getString("storeId", "");

        //SubscriptionControl Object
        SubscriptionControl subscriptionControl = new SubscriptionControl(EntryOptionActivity.this);

        //Check If User Is Subscribe
        boolean subscribed;
        // When subscribed, MainActivity is started without finishing this screen, so it stays
        // beneath on the back stack.
        subscribed = subscriptionControl.checkSubscription();

        if(subscribed){
            Intent i = new Intent(EntryOptionActivity.this, MainActivity.class);
            startActivity(i);
        }else{
            //Check Internet Connection
            boolean isConnected = new InternetConnetion(EntryOptionActivity.this).isNetworkAvailable();
            // Offline and unsubscribed, nothing happens and the screen stays as it is.
            if(isConnected){
                //Get company subscription details from remote
                subscriptionControl.updateSubscriptionFromRemote(Math.round(Float.parseFloat(storeId)), true ,true);
            }
        }
    }

    /**
     * The dialog is dismissed on any response or on failure. An empty plan list leaves
     * the list view unchanged.
     */
    private void loadPlans(){
        //Loading Data Screen
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        //api call
        RetroClient.ApiService service = RetroClient.getApiService();
        Call<PlanWrapper> call = service.getPlans();

        call.enqueue(new Callback<PlanWrapper>() {
            @Override
            public void onResponse(Call<PlanWrapper> call, Response<PlanWrapper> response) {
                if(response.isSuccessful()){
                    // Plans are shown only when the call succeeds and the list is non-empty.
                    ArrayList<Plan> plans = response.body().getData();
                    //Check If plans
                    if(plans.size() > 0){
                        //If plan append the listview UI
                        setPlansListView(plans);
                    }
                }
                progress.dismiss();
            }
            @Override
            public void onFailure(Call<PlanWrapper> call, Throwable t) {
                progress.dismiss();
            }

        });
    }

    /**
     * Supports only two currencies. A company currency of "NGN" selects NGN plans, and any other
     * value falls back to USD plans. Each kept plan becomes a map with "amount" and "name" keys
     * for SimpleAdapter.
     */
    private void setPlansListView(ArrayList<Plan> plans){
        //Create the DAO classes
        CompanyDAO companyDAO = new CompanyDAO(this);
        //Get Company Currency
        Company company = companyDAO.getCompany();
        String currency = "USD";
        if(company.getCurrency().equals("NGN")){
            currency = "NGN";
        }
        //Filter the plan to the company currency
        ArrayList<HashMap<String, String>> planList = new ArrayList<HashMap<String, String>>();
        for (Plan plan: plans) {
            // This amounts to keeping plans whose currency equals the chosen one.
            if((currency.equals("USD") && plan.getCurrency().equals("USD")) || (currency.equals("NGN") && plan.getCurrency().equals("NGN"))){
                HashMap planAmountHm = new HashMap<String, String >();
                // The amount text is parsed as a float and formatted with grouping and no
                // decimals, followed by the currency. For example, "5000" becomes "5,000 NGN" and
                // "19.99" becomes "20 USD".
                planAmountHm.put("amount", String.format("%,.0f", Float.parseFloat(plan.getAmout())) + " " + currency);
                planAmountHm.put("name", " / " + plan.getName());
                planList.add(planAmountHm);
            }
        }

        // Keys used in Hashmap
        String[] from = { "name", "amount" };
        // Ids of views in plan_list_view_item
        int[] to = { R.id.name, R.id.amount};

        // Instantiating an adapter to store each items
        // R.layout.plan_list_view_item defines the layout of each item
        ListView planListView = findViewById(R.id.plan_list_view);
        // SimpleAdapter copies each map's "name" and "amount" values into the row views with the
        // matching ids.
        SimpleAdapter adapter = new SimpleAdapter(this,
                planList, R.layout.plan_list_view_item,
                from, to);

        planListView.setAdapter(adapter);
        // The list height is set from the row count, so it is sized to fit every filtered plan. An
        // empty filtered list gets zero height.
        ViewGroup.LayoutParams params = planListView.getLayoutParams();
        // Height is 40 dp per row, converted to pixels, e.g. 3 plans give 120 dp.
        params.height = (int) (planList.size() * 40 * getResources().getDisplayMetrics().density);
        planListView.setLayoutParams(params);
        planListView.requestLayout();
    }
}
