/*
 * Shows one stored item in an edit form and routes it to purchase, stock adjustment, stock
 * movement or deletion. The item is found by the local "ItemId" extra, and the "RemoteId" extra is
 * passed unchanged to the screens it opens. The service and tax switches only adjust the form
 * while it is open. updateItem reads them only when Edit is pressed, and then writes either a
 * service conversion, which also clears the item's purchases and quantities, or a product update.
 * Successful writes and deletes call Sync.setSync to flag pending records. Deletion requires
 * permission and an item with no sale lines or purchase rows.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.Sync;

public class ItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

        //These lines set up the title bar to show the back button which closes this screen when clicked
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Catch local id item and remote id if exist
        final String itemId = getIntent().getExtras().getString("ItemId");
        // getExtras() must be non-null, so this screen has to be started with both extras.
        String itemRId = getIntent().getExtras().getString("RemoteId");
        //Pass the item id and display item detail on the view
        loadItemDetail(itemId);

        // updateItem reads these switch states again at click time; the listeners below only
        // change what the form shows.
        Switch serviceSwitch = findViewById(R.id.service_switch);
        final Switch switchTax = findViewById(R.id.tax_switch);

        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextInputLayout rLevel = findViewById(R.id.reorder_level_layout);
                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView errMessage = findViewById(R.id.frm_msg);
                // A service has no reorder level, and the service path in updateItem never saves
                // one, so the field is hidden while the switch is on.
                if (isChecked) {
                    rLevel.setVisibility(View.GONE);
                    Toast.makeText(ItemDetailActivity.this, "Note that a Product converted to Service cannot be Reverted", Toast.LENGTH_SHORT).show();
                    Toast.makeText(ItemDetailActivity.this, "Note that a Product converted to Service cannot be Reverted", Toast.LENGTH_SHORT).show();
                    Toast.makeText(ItemDetailActivity.this, "Note that a Product converted to Service cannot be Reverted", Toast.LENGTH_SHORT).show();
                } else {
                    rLevel.setVisibility(View.VISIBLE);
                }
                // Any toggle clears a stale validation error from an earlier Edit attempt.
                errMessage.setText("");
                errLayout.setVisibility(View.GONE);

            }
        });

        switchTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LinearLayout errLayout = findViewById(R.id.err_layout);
                TextView errMessage = findViewById(R.id.frm_msg);
                // Tax can only be switched on once the company has a tax percent. A null, "" or
                // "0" value unchecks the switch, which re-enters this listener with isChecked
                // false and just clears the error again.
                if (isChecked) {
                    CompanyDAO cDao = new CompanyDAO(ItemDetailActivity.this);
                    Company comp = cDao.getCompany();
                    if (comp.getTaxPercent() == null || comp.getTaxPercent().equals("") || comp.getTaxPercent().equals("0")) {
                        Toast.makeText(ItemDetailActivity.this, "Tax Rate Is Not Set: Go to Edit Shop to set tax rate", Toast.LENGTH_LONG).show();
                        Toast.makeText(ItemDetailActivity.this, "Tax Rate Is Not Set: Go to Edit Shop to set tax rate", Toast.LENGTH_LONG).show();
                        switchTax.setChecked(false);
                    }
                }
                errMessage.setText("");
                errLayout.setVisibility(View.GONE);
            }
        });

        Button editBtn = findViewById(R.id.btn_edit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateItem(itemId);
            }
        });

        // Purchase
        Button purchaseBtn = findViewById(R.id.btn_purchase);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again on every click, so a type saved by Edit takes effect at
                // once. Only a stored SERVICE is blocked; a missing item or a null type is treated
                // as a product.
                ItemDAO itemDao = new ItemDAO(ItemDetailActivity.this);
                Item itm = itemDao.getItemById(itemId);
                if (itm != null) {
                    if (itm.getProductType() != null) {
                        if (itm.getProductType().equals("SERVICE")) {
                            Toast.makeText(ItemDetailActivity.this, "You cannot add purchase to service", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intt = new Intent(ItemDetailActivity.this, ItemPurchaseActivity.class);
                            intt.putExtra("ItemId", itemId); //Pass the local item id
                            intt.putExtra("RemoteId", itemRId); //Pass the remote item id
                            startActivity(intt);
                        }
                    } else {
                        Intent intt = new Intent(ItemDetailActivity.this, ItemPurchaseActivity.class);
                        intt.putExtra("ItemId", itemId); //Pass the local item id
                        intt.putExtra("RemoteId", itemRId); //Pass the remote item id
                        startActivity(intt);
                    }
                } else {
                    Intent intt = new Intent(ItemDetailActivity.this, ItemPurchaseActivity.class);
                    intt.putExtra("ItemId", itemId); //Pass the local item id
                    intt.putExtra("RemoteId", itemRId); //Pass the remote item id
                    startActivity(intt);
                }

            }
        });

        // Adjustment
        Button adjustBtn = findViewById(R.id.btn_adjust);
        adjustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an item whose type is non-null and not SERVICE reaches the adjustment
                // screen. A missing item or a null type opens the purchase screen instead, and a
                // service gets the same toast as on the purchase button.
                ItemDAO itemDao = new ItemDAO(ItemDetailActivity.this);
                Item itm = itemDao.getItemById(itemId);
                if (itm != null) {
                    if (itm.getProductType() != null) {
                        if (itm.getProductType().equals("SERVICE")) {
                            Toast.makeText(ItemDetailActivity.this, "You cannot add purchase to service", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intt = new Intent(ItemDetailActivity.this, StockAdjustmentEntryActivity.class);
                            intt.putExtra("ItemId", itemId); //Pass the local item id
                            intt.putExtra("RemoteId", itemRId); //Pass the remote item id
                            startActivity(intt);
                        }
                    } else {
                        Intent intt = new Intent(ItemDetailActivity.this, ItemPurchaseActivity.class);
                        intt.putExtra("ItemId", itemId); //Pass the local item id
                        intt.putExtra("RemoteId", itemRId); //Pass the remote item id
                        startActivity(intt);
                    }
                } else {
                    Intent intt = new Intent(ItemDetailActivity.this, ItemPurchaseActivity.class);
                    intt.putExtra("ItemId", itemId); //Pass the local item id
                    intt.putExtra("RemoteId", itemRId); //Pass the remote item id
                    startActivity(intt);
                }
            }
        });

        Button movementBtn = findViewById(R.id.btn_movement);
        movementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Captures item id and remote id
                Intent in = new Intent(ItemDetailActivity.this, StockMovementActivity.class);
                in.putExtra("ItemId", itemId); //Pass the local item id
                in.putExtra("RemoteId", itemRId); //Pass the remote item id
                startActivity(in);
            }
        });

        Button deleteBtn = findViewById(R.id.btn_delete_item);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id from the session must match a stored user, because the admin flag is
                // read from it directly.
                SharedPreferences sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                String userId = sharedpreferences.getString("userId", "");
                UserPermissionDAO userPerDao = new UserPermissionDAO(ItemDetailActivity.this);

                UserDAO userDao = new UserDAO(ItemDetailActivity.this);
                User user =userDao.getUserById(userId);
                // An admin value of "0" sends the user through the per-screen permission check,
                // where a screenSwitch of "0" for screen code "del24" blocks deletion. Any other
                // admin value deletes straight away.
                if(user.getAdmin().equals("0")) {
                    //Get the permissions by screen code for the user
                    if (userPerDao.getUserPermissionByScreenCode(String.valueOf(userId), "del24").getScreenSwitch().equals("0")) {
                        //If not allowed to delete items, notify and don't delete
                        Toast.makeText(ItemDetailActivity.this, "You don't have permission to delete items", Toast.LENGTH_LONG).show();
                    } else {
                        // deleteItem still runs its own transaction check and confirmation dialog,
                        // whatever the permission outcome.
                        deleteItem(itemId);
                    }
                }else{
                    deleteItem(itemId);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Item Detail");
    }

    /**
     * The item must exist, because its fields are read without a null check. A type of ITEM or
     * null shows the service switch and reorder level, while SERVICE hides both, so a service
     * cannot be switched back here. Any other type leaves the layout defaults.
     */
    private void loadItemDetail(String id) {
        ItemDAO itemDao = new ItemDAO(this);
        Item itm = itemDao.getItemById(id);
        TextView itemName = findViewById(R.id.item_name_display);
        itemName.setText(itm.getProductName());

        LinearLayout service = findViewById(R.id.service_switch_wrapper);
        Switch serviceSwitch = findViewById(R.id.service_switch);
        TextInputEditText iName = findViewById(R.id.item_name);
        TextInputEditText iSalesRate = findViewById(R.id.sales_rate);
        TextInputLayout reorderlayout = findViewById(R.id.reorder_level_layout);
        TextInputEditText ireorderlevel = findViewById(R.id.reorder_level);

        if(itm.getProductType()!=null){
            if(itm.getProductType().equals("ITEM")){
                service.setVisibility(View.VISIBLE);
                reorderlayout.setVisibility(View.VISIBLE);
            }else if(itm.getProductType().equals("SERVICE")){
                service.setVisibility(View.GONE);
                reorderlayout.setVisibility(View.GONE);
            }
        }else{
            service.setVisibility(View.VISIBLE);
            reorderlayout.setVisibility(View.VISIBLE);
        }

        iName.setText(itm.getProductName());
        iSalesRate.setText(itm.getSalesRate());
        ireorderlevel.setText(itm.getReorderLevel());

    }

    /**
     * The checks run in this order: empty name, then the service switch, then the sales rate. The
     * service branch therefore never checks the rate. A success shows the ok banner, while a zero
     * update count shows nothing.
     */
    private void updateItem(String id) {
        ItemDAO itemDao = new ItemDAO(this);
        Switch serviceSwitch = findViewById(R.id.service_switch);
        Switch switchTax = findViewById(R.id.tax_switch);
        TextInputEditText iName = findViewById(R.id.item_name);
        TextInputEditText iSalesRate = findViewById(R.id.sales_rate);
        TextInputEditText ireorderlevel = findViewById(R.id.reorder_level);

        LinearLayout errLayout = findViewById(R.id.err_layout);
        TextView errMessage = findViewById(R.id.frm_msg);
        LinearLayout okLayout = findViewById(R.id.ok_layout);
        TextView okMessage = findViewById(R.id.ok_frm_msg);

        String iTaxId = "";
        String itemName = "";
        String salesRate = "";
        String reorderLevel = "";

        // The tax switch picks one of two fixed tax ids, "1003" when checked and "1001" otherwise.
        if (switchTax.isChecked()) {
            iTaxId = "1003";
        } else {
            iTaxId = "1001";
        }
        itemName = iName.getText().toString().trim();

        // Blank inputs get defaults before validation. For example, an empty sales rate becomes
        // "0.00", which the product branch rejects with "Enter Sales rate", but the service branch
        // saves it.
        if (!TextUtils.isEmpty(iSalesRate.getText().toString())) {
            salesRate = iSalesRate.getText().toString();
        } else {
            salesRate = "0.00";
        }
        if (!TextUtils.isEmpty(ireorderlevel.getText().toString())) {
            reorderLevel = ireorderlevel.getText().toString();
        } else {
            reorderLevel = "0";
        }

        if (TextUtils.isEmpty(itemName)) {
            errMessage.setText("Enter Item Name");
            errLayout.setVisibility(View.VISIBLE);
        } else if (serviceSwitch.isChecked()) {
            // Converting to a service deletes the item's purchase and quantity rows by its remote id.
            // This happens only after the item row itself was updated.
            int update = itemDao.updateService(itemName, salesRate, "SERVICE", iTaxId, id);
            if (update > 0) {
                //Clear Items Quantity
                //Clear Items Purchases
                //Update Sync
                ItemPurchaseDAO purchaseDao = new ItemPurchaseDAO(ItemDetailActivity.this);
                ItemQtyDAO qtyDao = new ItemQtyDAO(ItemDetailActivity.this);
                // The local id is turned into the remote id because the purchase and quantity rows
                // are keyed by the remote id.
                String remoteId = itemDao.getRemoteIdById(id);
                purchaseDao.deleteItemPurchase("1", remoteId);
                qtyDao.deleteQtyByItemId("1", remoteId);

                errMessage.setText("");
                errLayout.setVisibility(View.GONE);
                okMessage.setText("Updated Successfully");
                okLayout.setVisibility(View.VISIBLE);

                //Update remoteId if Exists
                Item item = itemDao.getItemById(id);
                if (!item.getRemoteId().equals("") && !item.getRemoteId().equals("0")) {
                    itemDao.updateRemoteId("-1", id);
                    Sync.setSync(ItemDetailActivity.this);
                }

            }
        } else if (TextUtils.isEmpty(salesRate) || salesRate.equals("0.00")) {
            errMessage.setText("Enter Sales rate");
            errLayout.setVisibility(View.VISIBLE);
        } else {
            // The local id must be numeric, because it is parsed to a long for the update.
            Item it = new Item();
            it.setId(Long.parseLong(id));
            it.setProductName(itemName);
            it.setSalesRate(salesRate);
            it.setReorderLevel(reorderLevel);
            // A stored SERVICE keeps its type, and anything else, including null, is saved as
            // ITEM. This way a product edit never turns a service back into a product.
            it.setProductType("SERVICE".equals(itemDao.getItemById(id).getProductType()) ? "SERVICE" : "ITEM");
            it.setTaxId(iTaxId);
            int update = itemDao.updateProduct(it);
            if (update > 0) {
                errMessage.setText("");
                errLayout.setVisibility(View.GONE);
                okMessage.setText("Updated Successfully");
                okLayout.setVisibility(View.VISIBLE);
                //Update the flag that marks for sync has some record(s)
                Sync.setSync(ItemDetailActivity.this);
            }

        }
    }

    /**
     * Deletion is offered only when the item's remote id has no sale lines and no purchase rows;
     * otherwise an error banner is shown and nothing is removed.
     */
    private void deleteItem(final String itemId) {
        final ItemDAO itmDao = new ItemDAO(this);
        ItemPurchaseDAO pDao = new ItemPurchaseDAO(this);
        SaleDAO saleDao = new SaleDAO(ItemDetailActivity.this);
        final Item itm = itmDao.getItemById(itemId);

        if (saleDao.getSalesItemByItemId(itm.getRemoteId()).size() <= 0
                && pDao.getItemPurchaseByItem(itm.getRemoteId()).size() <= 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(ItemDetailActivity.this);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After a confirmed delete, sync is flagged and a new inventory list is
                    // started, then this screen finishes so Back cannot return to the deleted
                    // item.
                    itmDao.deleteItem("1", itemId);
                    Sync.setSync(ItemDetailActivity.this);
                    Intent inventory = new Intent(ItemDetailActivity.this, InventoryItemsActivity.class);
                    startActivity(inventory);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing No closes the dialog and leaves the item untouched.
                    dialog.dismiss();
                }
            });

            builder.show();
        } else {
            LinearLayout errLayout = findViewById(R.id.err_layout);
            TextView errMessage = findViewById(R.id.frm_msg);
            errLayout.setVisibility(View.VISIBLE);
            errMessage.setText("Cannot Delete Item. Item Has Transactions (Check Sales, Purchases or Adjustments)");


        }
    }
}
