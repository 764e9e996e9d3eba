/*
 * Lets the user pick or register a sales point for a store, then starts SetupActivity. onCreate
 * wires a date picker that fills backDate and fetches the store's sales points through
 * RetroClient, using the StoreId extra and the device's ANDROID_ID. If the server returns none, an
 * add form is shown; adding posts a new SalesPoint and fetches the list again. Tapping a listed
 * point requires backDate and asks for confirmation. It then activates the point on the server,
 * saves it locally through SalesPointDAO and forwards the incoming company and user extras to
 * SetupActivity.
 */
package com.selrilia.smartshop.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.model.CompanyAndUser;
import com.selrilia.smartshop.model.SalesPoint;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.remote.SalesPointWrapper;
import com.selrilia.smartshop.utilities.CompanyAndUserIntentParse;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSalesPointActivity extends AppCompatActivity {
    ListView lv;
    /**
     * Rows for the SimpleAdapter, one map per sales point with keys name and code.
     */
    ArrayList<HashMap<String, String>> SalesPointList = new ArrayList<HashMap<String, String>>();
    /**
     * Kept in the same order as SalesPointList, so a tapped row position indexes straight into it.
     * It is replaced on each successful fetch.
     */
    List<SalesPoint> salesPointCache = new ArrayList<SalesPoint>();

    /**
     * Empty until a date is picked, then a yyyy-MM-dd date followed by T08:00:00. Selecting a
     * listed sales point is refused while it is empty, and the value is sent as both last sync
     * dates.
     */
    String backDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_select_sales_point));


        // Set up the variable for from date(store backup enter date)
        final Calendar myCalendar = Calendar.getInstance();

        // From date field
        final EditText edittext = (EditText) findViewById(R.id.from_date);
        final TextView tv_date = (TextView) findViewById(R.id.from);

        // Stores the picked date in myCalendar, which both click handlers read, so reopening the
        // picker starts at the last chosen date before updateDatePicker rewrites the field and
        // backDate.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDatePicker(myCalendar, edittext);
            }

        };

        // The label and the date field both open the same picker with the same listener.
        tv_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(SelectSalesPointActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(SelectSalesPointActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Get sales point list by storeId
        loadSalesPoint();

        // Action for list item
        final ListView salespointListView = (ListView)findViewById(R.id.salespoint_list_view);
        // The row position i is what setSalesPoint receives, and it uses that position to index
        // salesPointCache.
        salespointListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setSalesPoint(i);
            }
        });

        // Action for adding new sales point
        Button btnAddSalesPoint = (Button) findViewById(R.id.btn_add_sales_point);
        btnAddSalesPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText etSalesPointName = (EditText) findViewById(R.id.sales_point_name);
                String salesPointName = etSalesPointName.getText().toString();
                // Only an empty name is rejected here. addSalesPoint reads the field again itself
                // and does not check backDate.
                if(TextUtils.isEmpty(salesPointName)){
                    Toast.makeText(SelectSalesPointActivity.this,"Enter sales point name",Toast.LENGTH_LONG).show();
                } else {
                    addSalesPoint();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both wrappers start hidden, and a successful response makes exactly one visible: the list
     * when points exist, the add form when none do. A failed request shows only a toast. The
     * dialog cannot be cancelled, so every callback branch dismisses it.
     */
    private void loadSalesPoint() {
        // Define ui objects for later use.
        final LinearLayout salesPointListWrapper = (LinearLayout) findViewById(R.id.sales_point_list_wrapper);
        final LinearLayout salesPointAddWrapper = (LinearLayout) findViewById(R.id.sales_point_add_wrapper);

        // Initialize view feedback
        salesPointListWrapper.setVisibility(View.GONE);
        salesPointAddWrapper.setVisibility(View.GONE);

        // Start Loading process
        final ProgressDialog progress = new ProgressDialog(SelectSalesPointActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        RetroClient.ApiService apiService = RetroClient.getApiService();
        Bundle getActivityData = getIntent().getExtras();
        // StoreId arrives as a string extra and is parsed to int for the request. Non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        String storeId = getActivityData.getString("StoreId");

        // ANDROID_ID identifies this device to the server in each request this screen makes.
        String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Call<SalesPointWrapper> call = apiService.getSalesPoint(Integer.parseInt(storeId), device_id);
        call.enqueue(new Callback<SalesPointWrapper>() {
            @Override
            public void onResponse(Call<SalesPointWrapper> call, Response<SalesPointWrapper> response) {
                if(response.isSuccessful()){
                    // An empty list means the store has no sales points yet, so the add form is
                    // offered instead of the list.
                    if(response.body().getSalesPoint().size() > 0){
                        List<SalesPoint> salesPoint = response.body().getSalesPoint();
                        setSalesPointListViewData(salesPoint);
                        salesPointListWrapper.setVisibility(View.VISIBLE);
                    } else {
                        salesPointAddWrapper.setVisibility(View.VISIBLE);
                    }
                    progress.dismiss();
                } else {
                    progress.dismiss();
                    Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SalesPointWrapper> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setSalesPointListViewData(List<SalesPoint> salesPoint) {
        SalesPointList.clear();
        // Keeps the response list itself, so row positions in the view line up with
        // salesPointCache.
        salesPointCache = salesPoint;
        for (SalesPoint salesPointObj : salesPoint) {
            HashMap<String, String> salesPointEntry = new HashMap<String, String>();
            // String.valueOf turns a null name into the text "null" instead of leaving the map
            // value null.
            salesPointEntry.put("name", String.valueOf(salesPointObj.getName()));
            salesPointEntry.put("code", salesPointObj.getSalesPointCode());
            SalesPointList.add(salesPointEntry);
        }
        setSalesPointListView(SalesPointList);
    }

    private void setSalesPointListView(ArrayList<HashMap<String, String>> SalesPointList) {
        lv = (ListView) findViewById(R.id.salespoint_list_view);
        // Maps the name and code keys to the R.id.name and R.id.code views of each row layout.
        SimpleAdapter adapter = new SimpleAdapter(this, SalesPointList, R.layout.salespoint_list_view_items, new String[]{"name", "code"}, new int[]{R.id.name, R.id.code});
        lv.setAdapter(adapter);
    }

    // set up selected sales_point
    private void setSalesPoint(int salesPointId) {
        // A from date must be chosen first because activation stores backDate as both sync dates.
        if(TextUtils.isEmpty(backDate)){
            Toast.makeText(SelectSalesPointActivity.this,"Please select download record from date",Toast.LENGTH_SHORT).show();
        } else {
            // salesPointId is a row position; for example, tapping the third row reads
            // salesPointCache.get(2).
            SalesPoint selectedSalesPoint = salesPointCache.get(salesPointId);
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectSalesPointActivity.this);
            builder.setTitle("Message");
            builder.setMessage("Do you want to continue as " + selectedSalesPoint.getName() + " sales point?");
            // Only Yes starts activation; No just closes the dialog.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activateSalesPoint(selectedSalesPoint);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    // add new sales_point
    private void addSalesPoint() {
        // Start Loading process
        final ProgressDialog progress = new ProgressDialog(SelectSalesPointActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        Date todate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = simpleDateFormat.format(todate);

        Bundle getActivityData = getIntent().getExtras();
        String storeId = getActivityData.getString("StoreId");
        EditText etSalesPointName = (EditText) findViewById(R.id.sales_point_name);
        String salesPointName = etSalesPointName.getText().toString();
        String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RetroClient.ApiService apiService = RetroClient.getApiService();
        // Sent with an empty code and status CLIENT. Both sync dates take backDate as it is now,
        // which is still empty if no date was picked.
        SalesPoint salesPoint = new SalesPoint();
        salesPoint.setStoreId(storeId);
        salesPoint.setName(salesPointName);
        salesPoint.setSalesPointCode("");
        salesPoint.setDeviceId(device_id);
        salesPoint.setStatus("CLIENT");
        salesPoint.setLastSyncDateFromServer(backDate);
        salesPoint.setLastSyncDateToServer(backDate);
        Call<String> call = apiService.saveSalesPoint(salesPoint);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    // The body is a number in text form, and a value above zero counts as saved.
                    // The list is then fetched again, which opens its own progress dialog before
                    // this one is dismissed.
                    if (Integer.parseInt(response.body())  > 0) {
                        // Reload the sales point list
                        loadSalesPoint();
                    } else {
                        Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                    }
                    progress.dismiss();
                } else {
                    progress.dismiss();
                    Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
            }
        });
    }

    // activate selected sales_point
    private void activateSalesPoint(final SalesPoint salesPoint) {
        // Start Loading process
        final ProgressDialog progress = new ProgressDialog(SelectSalesPointActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        final String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        RetroClient.ApiService apiService = RetroClient.getApiService();
        // Activation is keyed by the point's store id, its id and this device's ANDROID_ID.
        Call<String> call = apiService.activateSalesPoint(salesPoint.getStoreId(), salesPoint.getId(), device_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    if (Integer.parseInt(response.body())  > 0) {
                        // Save data in local DB
                        salesPoint.setDeviceId(device_id);
                        salesPoint.setLastSyncDateFromServer(backDate);
                        salesPoint.setLastSyncDateToServer(backDate);

                        long insertedStatus = saveSalesPoint(salesPoint);
                        // Only a positive insert result moves on. SetupActivity receives the same
                        // company and user data this screen was started with, read and re-attached
                        // through CompanyAndUserIntentParse.
                        if (insertedStatus > 0) {
                            Bundle getActivityData = getIntent().getExtras();
                            CompanyAndUserIntentParse sendInBundle = new CompanyAndUserIntentParse();
                            CompanyAndUser getAllFromBundle = sendInBundle.getIntentAsObj(getActivityData);
                            Intent setupActivityIntent = new Intent(SelectSalesPointActivity.this, SetupActivity.class);
                            sendInBundle.setIntentExtra(setupActivityIntent, getAllFromBundle);
                            startActivity(setupActivityIntent);
                        }
                    }
                    // A server result of zero or less, or an insert result of zero or less, only
                    // closes the dialog with no message.
                    progress.dismiss();
                } else {
                    progress.dismiss();
                    Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SelectSalesPointActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns SalesPointDAO's insert result unchanged. The caller treats only values above zero as
     * success.
     */
    private long saveSalesPoint(SalesPoint salesPoint) {
        long insertedStatus = new SalesPointDAO(this).saveSalesPoint(salesPoint);
        return insertedStatus;
    }

    /**
     * Writes the picked date into the field as dd/MM/yyyy, then reads the field back to build
     * backDate. ManipulateDate.formatDate receives the source pattern, the target pattern and the
     * text, so text shaped dd/MM/yyyy ends up as yyyy-MM-dd with T08:00:00 appended.
     */
    private void updateDatePicker(Calendar myCalendar, EditText EditText) {
        String dateFormat = "dd/MM/yyyy";
        // Locale.ENGLISH fixes the output regardless of device locale, so the text matches the
        // dd/MM/yyyy pattern handed to formatDate below.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        EditText.setText(sdf.format(myCalendar.getTime()));

        // for db put actual date (on)
        EditText etFromDate = (EditText) findViewById(R.id.from_date);
        String fromDateOn = etFromDate.getText().toString();

        // backDate is only updated when the field holds text, so an empty field leaves the
        // previous value.
        if (!TextUtils.isEmpty(fromDateOn)) {
            String fromDateFormat = "dd/MM/yyyy";
            String toDateFormat = "yyyy-MM-dd";
            String convertedFromDate = new ManipulateDate(SelectSalesPointActivity.this).formatDate(fromDateFormat,toDateFormat, fromDateOn);
            backDate = convertedFromDate + "T08:00:00";
        }
    }
}
