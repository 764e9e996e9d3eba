/*
 * Keeps one local subscription record through SubscriptionDAO and refreshes it from the remote API
 * with Retrofit. initializeSubscription and expireSubscription insert placeholder rows marked
 * NEWENTRY or EXPIRED. updateTrial asks the server for a trial length, and updateTrialOnLocal
 * stores the resulting trial. updateSubscriptionFromRemote turns the latest remote payment into a
 * local expiry date. checkSubscription and checkNoSubscriptionAction read the stored row to decide
 * access. The update methods overwrite the row returned by getSubscription, so one must exist
 * beforehand. The remote calls show a blocking dialog that every callback branch dismisses.
 */
package com.selrilia.smartshop.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selrilia.smartshop.activity.BasicDashboardActivity;
import com.selrilia.smartshop.activity.MainActivity;
import com.selrilia.smartshop.dao.SubscriptionDAO;
import com.selrilia.smartshop.model.Subscription;
import com.selrilia.smartshop.model.TrialSubscription;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.remote.SubscriptionWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionControl {

    private Context context;

    /*CONSTRUCTOR*/
    public SubscriptionControl(Context context) {
        this.context = context;
    }


    /**
     * Inserts a blank row with status NEWENTRY, the state that checkNoSubscriptionAction detects.
     * It returns the DAO's insert result.
     */
    public long initializeSubscription() {
        SubscriptionDAO dao = new SubscriptionDAO(context);
        Subscription subscription = new Subscription();
        subscription.setSubscriptionId("");
        subscription.setTransactionReference("");
        subscription.setTransactionDate("");
        subscription.setAmount("");
        subscription.setExpiryDate("");
        subscription.setStatus("NEWENTRY");
        return dao.insertSubscription(subscription);
    }

    /**
     * Inserts a row with status EXPIRED, which checkSubscription always rejects.
     */
    public long expireSubscription() {
        SubscriptionDAO dao = new SubscriptionDAO(context);
        Subscription subscription = new Subscription();
        subscription.setSubscriptionId("");
        subscription.setTransactionReference("");
        subscription.setTransactionDate("");
        subscription.setAmount("");
        subscription.setExpiryDate("");
        subscription.setStatus("EXPIRED");
        return dao.insertSubscription(subscription);
    }

    /**
     * Overwrites the existing row in place with a trial that ends trialDuration days after today.
     * A missing row fails at prevSubscription.getId().
     */
    public long updateTrialOnLocal(int trialDuration) {
        SubscriptionDAO dao = new SubscriptionDAO(context);
        Subscription prevSubscription = dao.getSubscription();

        Subscription subscription = new Subscription();
        ManipulateDate manipulateDate = new ManipulateDate(context);
        // yyyy-MM-dd is the format addDays parses and the format whose text order
        // checkSubscription relies on.
        String transactionDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String expiryDate = manipulateDate.addDays(transactionDate, trialDuration);

        subscription.setSubscriptionId("");
        subscription.setTransactionReference("TRIAL");
        subscription.setTransactionDate(transactionDate);
        subscription.setAmount("500");
        subscription.setExpiryDate(expiryDate);
        subscription.setStatus("TRIAL");
        return dao.updateSubscription(subscription, prevSubscription.getId());
    }


    /**
     * Sends a trial request for the store; the server replies with a trial length in days.
     */
    public void updateTrial(int storeId) {

        //PROGRESS DIALOGUE BOX
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        RetroClient.ApiService apiService = RetroClient.getApiService();
        TrialSubscription trialSubscription = new TrialSubscription();
        trialSubscription.setTrialSubscriptionId("0");
        trialSubscription.setStoreId(String.valueOf(storeId));
        trialSubscription.setTrialStartDate("");
        trialSubscription.setSubscriptionStartDate("");
        trialSubscription.setIsTrial("true");

        Call<String> responseCall = apiService.sendTrial(trialSubscription);

        responseCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> responseCall, Response<String> response) {
                if (response.isSuccessful()) {
                    String trialDuration = response.body();
                    // A positive length stores the trial locally and opens the dashboard. Zero or
                    // less only shows a message and leaves the local row unchanged.
                    if (Integer.parseInt(trialDuration) > 0) {
                        //update on local db
                        updateTrialOnLocal(Integer.parseInt(trialDuration));

                        progress.dismiss();
                        Intent intent = new Intent(context, BasicDashboardActivity.class);
                        context.startActivity(intent);

                    } else {
                        progress.dismiss();
                        Toast.makeText(context, "You don't have trial. Please subscribe", Toast.LENGTH_LONG).show();

                    }
                } else {
                    progress.dismiss();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> responseCall, Throwable t) {
                progress.dismiss();
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * The local row is read before the request so the callback can compare the remote expiry
     * against it and update that row's id.
     */
    public void updateSubscriptionFromRemote(int storeId, boolean showProgressDialog, boolean redirectOnSuccess) {
        //PROGRESS DIALOGUE BOX
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        if(showProgressDialog) progress.show();

        SubscriptionDAO dao = new SubscriptionDAO(context);
        Subscription subscriptionDataObj = dao.getSubscription();

        RetroClient.ApiService apiService = RetroClient.getApiService();
        Call<SubscriptionWrapper> call = apiService.getCurrentSubscription(storeId);
        call.enqueue(new Callback<SubscriptionWrapper>() {
            @Override
            public void onResponse(Call<SubscriptionWrapper> responseCall, Response<SubscriptionWrapper> response) {
                if (response.isSuccessful()) {
                    // Only the first subscription in the response is used, and only when its
                    // amount is above zero.
                    if(response.body().getSubscription().size() > 0) {

                        Subscription subscriptionRemote = response.body().getSubscription().get(0);
                        if (Float.parseFloat(subscriptionRemote.getAmount()) > 0) {
                            String transDate = subscriptionRemote.getTransactionDate();
                            // Keeps the part before 'T' so that a date-time value becomes the
                            // yyyy-MM-dd form addDays parses.
                            transDate = transDate.split("T")[0];
                            // Duration counts 30-day months: a duration of 3 adds 90 days to the
                            // transaction date.
                            int dateToAdd = Integer.parseInt(subscriptionRemote.getDuration()) * 30;
                            String expDate = new ManipulateDate(context).addDays(transDate, dateToAdd);

                            // The row is written only when the computed expiry differs from the
                            // stored one. The remote data then replaces the local row with status
                            // SUBSCRIBED.
                            if (!expDate.equals(subscriptionDataObj.getExpiryDate())) {
                                subscriptionRemote.setExpiryDate(expDate);
                                subscriptionRemote.setStatus("SUBSCRIBED");
                                dao.updateSubscription(subscriptionRemote, subscriptionDataObj.getId());
                            }
                        }
                    }
                    // Runs on every successful response, including an empty list or a zero amount,
                    // and judges the stored row as it now stands.
                    if(checkSubscription() && redirectOnSuccess){
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }

                    progress.dismiss();
                } else {
                    progress.dismiss();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SubscriptionWrapper> responseCall, Throwable t) {
                progress.dismiss();
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Access is valid only when a row exists, its expiry date is strictly after today, and its
     * status is not EXPIRED. The dates are compared as yyyy-MM-dd text, so an expiry equal to
     * today gives a difference of 0 and the method returns false.
     */
    public boolean checkSubscription() {

        SubscriptionDAO dao = new SubscriptionDAO(context);
        Subscription subscription = dao.getSubscription();

        ManipulateDate manipulateDate = new ManipulateDate(context);
        if (subscription != null) {
            String status = dao.getSubscription().getStatus();
            if (manipulateDate.compareDateWithCurentDate(subscription.getExpiryDate())) {
                if (status.equals("EXPIRED")) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only while the stored row still has the NEWENTRY status written by
     * initializeSubscription.
     */
    public boolean checkNoSubscriptionAction() {

        SubscriptionDAO dao = new SubscriptionDAO(context);
        Subscription subscription = dao.getSubscription();

        if (subscription != null) {
           if (subscription.getStatus().equals("NEWENTRY")) {
                return true;
            }
        }
        return false;
    }
}
