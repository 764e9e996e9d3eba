/*
 * Renders one row per customer balance entry and lets the user record a payment against it. Each
 * row comes from a map with the keys "custId", "refId", "name" and "outstanding". While the user
 * types an amount, a text watcher previews the new balance. The spinner copies the chosen payment
 * type's remote id into the selected_payment_type view. Save checks the amount and type, reads the
 * transaction date from a trans_date field in the hosting screen and inserts a RECEIPT customer
 * transaction. It then reloads the customer's balance from the database and writes it back into
 * both the row and its backing map. Recycled row views are reused, and listeners are attached on
 * every getView call.
 */
package com.selrilia.smartshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.utilities.ManipulateDate;
import com.selrilia.smartshop.utilities.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerPaymentListingAdapter extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Holds the view being built by the current getView call. It is shared between calls but only
     * read within one.
     */
    View v;
    private Context context;

    public CustomerPaymentListingAdapter(Context context, int resource, List<HashMap<String, String>> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.customer_payment_lines, null);

        }

        final HashMap<String, String> items = getItem(position);

        if (items != null) {

            TextView payCustId = v.findViewById(R.id.pay_cust_id);
            TextView paySalesId = v.findViewById(R.id.pay_sales_id);
            TextView payCustName = v.findViewById(R.id.pay_cust_name);
            TextView payOutstanding = v.findViewById(R.id.pay_out_standing_bal);
            EditText payAnount = v.findViewById(R.id.pay_amount);
            TextView PayNewBal = v.findViewById(R.id.pay_current_bal);
            final TextView selected_pay_type = v.findViewById(R.id.selected_payment_type);
            Spinner PayType = v.findViewById(R.id.pay_type);
            Button btnSave = v.findViewById(R.id.btn_pay_save);
            ImageView ok = v.findViewById(R.id.img_ok);
            ImageView error = v.findViewById(R.id.img_error);

            if (payCustId != null) {

                payCustId.setText(items.get("custId"));
            }

            if (paySalesId != null) {
                paySalesId.setText(items.get("refId"));
            }


            if (payCustName != null) {
                payCustName.setText(items.get("name"));
            }

            if (payOutstanding != null) {
                payOutstanding.setText(items.get("outstanding"));
            }
            // Final copies let the anonymous text watcher below capture these views.
            final TextView payOutstanding1 = payOutstanding;

            if (payAnount != null) {
                // The amount is cleared on each bind so a recycled row does not show an amount
                // typed for another customer.
                payAnount.setText("");
            }

            if (PayNewBal != null) {
                // The preview starts equal to the outstanding balance until an amount is typed.
                PayNewBal.setText(items.get("outstanding"));
            }
            final TextView PayNewBal1 = PayNewBal;

            if (payAnount != null) {
                payAnount.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        float outStanding = 0;
                        double payedAmount = 0;

                        if (TextUtils.isEmpty(payOutstanding1.getText().toString())) {
                            outStanding = 0;
                        } else {
                            // Commas are stripped before parsing, so "1,250.50" reads as 1250.5.
                            // An empty outstanding value counts as 0.
                            outStanding = Float.parseFloat(payOutstanding1.getText().toString().replace(",", ""));
                        }

                        if (s.length() == 0) {
                            payedAmount = 0;
                        } else {
                            try {
                                // Input that cannot be parsed, such as a lone "-", counts as 0, so
                                // the preview never throws while the user is typing.
                                payedAmount = Float.parseFloat(s.toString().replace(",", ""));
                            } catch (NumberFormatException e) {
                                payedAmount = 0;
                            }
                        }


                        //new balance after the payment
                        double newBal = 0;
                        // The absolute payment always moves the balance toward zero. Outstanding
                        // 100 with 30 paid gives 70, outstanding -100 with 30 paid gives -70, and
                        // typing -30 has the same effect as 30.
                        if (outStanding >= 0) {
                            newBal = outStanding - Math.abs(payedAmount);
                        } else {
                            newBal = outStanding + Math.abs(payedAmount);
                        }


                        // The preview is shown with two decimals, so 70.0 displays as "70.00".
                        PayNewBal1.setText(String.valueOf(String.format("%.2f", newBal)));

                    }
                });
            }


            if (PayType != null) {
                PaymentTypeDAO ptypeDBA = new PaymentTypeDAO(context);
                List<PaymentType> payTypes = new ArrayList<>();
                //get payment types
                List<PaymentType> paymentTypes = ptypeDBA.getAllPaymentType();
                //populate payTypes with defaults value not included in database
                PaymentType pType0 = new PaymentType();
                // The placeholder has id 0 and an empty remote id. Selecting it leaves
                // selected_pay_type empty, and Save then rejects the row with "Select Payment
                // Type".
                pType0.setId(0);
                pType0.setRemoteId("");
                pType0.setName("-- Payment Type --");
                payTypes.add(pType0);
                //populate with value from database
                for (PaymentType payType : paymentTypes) {

                    // Each database payment type is copied into a new object carrying only its id,
                    // remote id and name.
                    PaymentType payType1 = new PaymentType();
                    payType1.setId(payType.getId());
                    payType1.setRemoteId(payType.getRemoteId());
                    payType1.setName(payType.getName());
                    payTypes.add(payType1);
                }

                // ArrayAdapter shows each PaymentType through its toString in the dropdown.
                ArrayAdapter<PaymentType> payTypeAdapter = new ArrayAdapter<PaymentType>(context, android.R.layout.simple_spinner_dropdown_item, payTypes);
                PayType.setAdapter(payTypeAdapter);
            }

            // Every selection writes the chosen type's remote id into selected_pay_type. Save
            // reads that text as the payment type id, so the spinner must have fired at least
            // once.
            PayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v,
                                           int position, long id) {

                    PaymentType pt = (PaymentType) parent.getSelectedItem();
                    selected_pay_type.setText(String.valueOf(pt.getRemoteId()));

                }

                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });


            if (btnSave != null) {
                final TextView payCustId1 = payCustId;
                final TextView paySalesId1 = paySalesId;
                final TextView payOutstanding2 = payOutstanding;
                final TextView PayNewBal2 = PayNewBal;
                final TextView selected_pay_type1 = selected_pay_type;
                final ImageView ok1 = ok;
                final ImageView error1 = error;
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // These two checks run separately, so both the error icon and both toasts
                        // can appear. The decision to save is made only at the combined condition
                        // below.
                        if (TextUtils.isEmpty(payAnount.getText().toString())) {
                            error1.setVisibility(View.VISIBLE);
                            ok1.setVisibility(View.GONE);
                            Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
                        }

                        if (TextUtils.isEmpty(selected_pay_type.getText().toString())) {
                            error1.setVisibility(View.VISIBLE);
                            ok1.setVisibility(View.GONE);
                            Toast.makeText(context, "Select Payment Type", Toast.LENGTH_LONG).show();
                        }


                        // Saving goes ahead only when the amount is non-empty and parses above
                        // zero, and a payment type id is present. Any other case shows the error
                        // icon and hides the OK icon.
                        if (!TextUtils.isEmpty(payAnount.getText().toString()) && Float.parseFloat(payAnount.getText().toString()) > 0 && !TextUtils.isEmpty(selected_pay_type.getText().toString())) {


                            //---convert Payment Date FROM dd/MM/yyyy TO yyyy-MM-dd
                            EditText tdate = (EditText) parent.getRootView().findViewById(R.id.trans_date);
                            // trans_date is found from the root view of the list's parent, so the
                            // hosting layout must contain it with text in dd/MM/yyyy form. The
                            // text is rewritten in yyyy-MM-dd order before it is stored.
                            ManipulateDate ma = new ManipulateDate(context);
                            String transDate = ma.formatDate("dd/MM/yyyy", "yyyy-MM-dd", tdate.getText().toString());

                            CustomerTransactionsDAO cusTransDBA = new CustomerTransactionsDAO(context);
                            CustomerTransactions ct = new CustomerTransactions();
                            long result = 0;

                            String payCustId2 = payCustId1.getText().toString();
                            String paySalesId2 = paySalesId1.getText().toString();
                            String payPayModeId2 = selected_pay_type1.getText().toString();
                            String payAnount1 = payAnount.getText().toString();


                            // If the amount is not positive, result stays 0 and the balance
                            // refresh below is skipped.
                            if (Float.parseFloat(payAnount1) > 0) {

                                // The receipt has an empty remote id, an amount of zero and the
                                // absolute typed value as its payment. It is linked to the row's
                                // customer id and reference id.
                                ct.setRemoteId("");
                                ct.setCustomerId(payCustId2);
                                ct.setRefId(String.valueOf(paySalesId2));
                                ct.setRefType("RECEIPT");
                                ct.setPaymentTypeId(payPayModeId2);
                                ct.setAmount(String.valueOf(0));
                                ct.setPayment(String.valueOf(Math.abs(Float.parseFloat(payAnount1))));
                                ct.setDate(transDate);
                                ct.setActive("1");

                                //insert the customer transaction
                                result = cusTransDBA.insertCustomerTransactions(ct);
                            }


                            // An insert result above zero counts as success. The balance is then
                            // reloaded from the database instead of taken from the preview. It is
                            // written to the outstanding view, the preview and the backing map, so
                            // a later rebind shows the new value.
                            if (result > 0) {
                                //refresh the outstanding balance
                                float custBal = getCustomerBalance(payCustId2);
                                payOutstanding2.setText(String.valueOf(custBal));
                                items.put("outstanding", String.valueOf(custBal));
                                PayNewBal2.setText(String.valueOf(custBal));
                                payAnount.setText("");
                                ok1.setVisibility(View.VISIBLE);
                                error1.setVisibility(View.GONE);
                                // Sync.setSync is called only after a payment has been saved.
                                Sync.setSync(context);
                            }


                        } else {
                            error1.setVisibility(View.VISIBLE);
                            ok1.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }

        return v;
    }

    /**
     * Reads the customer's current balance through CustomerTransactionsDAO, using a new DAO
     * instance on each call.
     */
    private float getCustomerBalance(String customerId) {
        CustomerTransactionsDAO cusTransDBA = new CustomerTransactionsDAO(context);
        float retValue = cusTransDBA.getCustomerTransactionBalance(customerId);
        return retValue;
    }

}
