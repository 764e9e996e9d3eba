/*
 * Downloads a store's pending changes from the sync server, applies them to the local database,
 * and then reports back to the server which local row each server record now maps to.
 * RunDownload(String) starts the request; its callback passes the decoded SyncObj to
 * parseSyncToSave, which runs one save step per entity in a fixed order so that lookups from
 * server ids to local ids find rows saved by earlier steps. Each insert, edit or delete that
 * succeeds adds an IdRemoteId entry to the shared idRemoteIdList, and postIdRemoteId sends the
 * whole list once all steps finish. getRemoteUnsync separately fetches per-name unsynced counts
 * from the server.
 */
package com.selrilia.smartshop.Syncing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.selrilia.smartshop.Syncing.model.CustomerSync;
import com.selrilia.smartshop.Syncing.model.CustomerTransactionsSync;
import com.selrilia.smartshop.Syncing.model.ExpenseClassSync;
import com.selrilia.smartshop.Syncing.model.ItemPurchaseSync;
import com.selrilia.smartshop.Syncing.model.ItemQtySync;
import com.selrilia.smartshop.Syncing.model.ItemSync;
import com.selrilia.smartshop.Syncing.model.PaymentTypeSync;
import com.selrilia.smartshop.Syncing.model.SaleItemsSync;
import com.selrilia.smartshop.Syncing.model.UserPermissionSync;
import com.selrilia.smartshop.Syncing.model.UserSync;
import com.selrilia.smartshop.Syncing.model.VendorTransactionsSync;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.CustomerTransactionsDAO;
import com.selrilia.smartshop.dao.ExpenseClassDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.dao.ItemPurchaseDAO;
import com.selrilia.smartshop.dao.ItemQtyDAO;
import com.selrilia.smartshop.dao.ParamDAO;
import com.selrilia.smartshop.dao.PaymentTypeDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.dao.VendorTransactionsDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.CustomerTransactions;
import com.selrilia.smartshop.model.ExpenseClass;
import com.selrilia.smartshop.model.IdRemoteId;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.Item;
import com.selrilia.smartshop.model.ItemPurchase;
import com.selrilia.smartshop.model.ItemQty;
import com.selrilia.smartshop.model.NameValue;
import com.selrilia.smartshop.model.PaymentType;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserPermission;
import com.selrilia.smartshop.model.VendorTransactions;
import com.selrilia.smartshop.remote.IdRemoteIdWrapper;
import com.selrilia.smartshop.remote.NameValueWrapper;
import com.selrilia.smartshop.remote.RetroClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one DAO per local table plus the Activity they were built from. A single instance keeps
 * appending to idRemoteIdList, so the entries it posts depend on every save step that ran on it
 * before the post.
 */
public class RunDownload {

    private CompanyDAO            companyDAO;
    private CustomerDAO           custDAO;
    private CustomerTransactionsDAO  custTransDAO;
    private ItemDAO               itemDAO;
    private ItemPurchaseDAO       itemPurchaseDAO;
    private ItemQtyDAO            itemQtyDAO;
    private ParamDAO              paramDAO;
    private PaymentTypeDAO        paymentTypeDAO;
    private SaleDAO               saleDAO;
    private UserDAO               userDAO;
    private UserPermissionDAO     userPermissionDAO;
    private ExpenseClassDAO       expenseClassDAO;
    private VendorTransactionsDAO vendorTransDAO;

    /**
     * The Activity serves both as the Context for every DAO and as the owner window for the
     * ProgressDialogs and Toasts shown by the network callbacks.
     */
    private Activity                 context;
    /**
     * Collects every mapping made during a download; parseSyncToSave wraps it in an IdRemoteIdPost
     * and sends it. Entries are only ever added in the shown code, never removed.
     */
    List<IdRemoteId> idRemoteIdList = new ArrayList<>();

    /**
     * Builds every DAO at once from the same Activity, so the save steps below can look up ids
     * across tables (sales need customers, items and payment types) without creating DAOs of their
     * own.
     */
    public RunDownload(Activity pContext) {

        context            = pContext;
        companyDAO         = new CompanyDAO(context);
        custDAO            = new CustomerDAO(context);
        custTransDAO       = new CustomerTransactionsDAO(context);
        itemDAO            = new ItemDAO(context);
        itemPurchaseDAO    = new ItemPurchaseDAO(context);
        itemQtyDAO         = new ItemQtyDAO(context);
        paramDAO           = new ParamDAO(context);
        paymentTypeDAO     = new PaymentTypeDAO(context);
        saleDAO            = new SaleDAO(context);
        userDAO            = new UserDAO(context);
        userPermissionDAO  = new UserPermissionDAO(context);
        expenseClassDAO    = new ExpenseClassDAO(context);
        vendorTransDAO     = new VendorTransactionsDAO(context);

    }

    /**
     * A void method with the class's name, so Java treats it as an ordinary method and not a
     * constructor; it must be called explicitly after construction. It shows a blocking dialog,
     * enqueues the download for the store, and hands the result to parseSyncToSave.
     */
    public void RunDownload(String pStoreId) {

        // Copied into a final local so the anonymous Callback below can capture it.
        final String storeId = pStoreId;

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Syncing");
        progressDialog.setMessage("Wait while syncing...");
        // Not cancelable, so the user cannot dismiss the dialog while the download and the local
        // writes run; every callback path below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Retrofit builds the call here but sends nothing until enqueue, which runs it off the
        // calling thread and delivers the result to the Callback.
        Call<SyncObjWrapper> download_api =  RetroClient.getApiService().getDownload(pStoreId);

        download_api.enqueue(new Callback<SyncObjWrapper>() {
            @Override
            public void onResponse(Call<SyncObjWrapper> call, Response<SyncObjWrapper> response) {
                // A non-2xx HTTP status falls through to the else branch and only closes the
                // dialog, so nothing is saved and no mappings are posted.
                if(response.isSuccessful()) {
                    SyncObj syncObj = response.body().getData();
                    // A successful response whose data field is null saves nothing and posts
                    // nothing; only a non-null SyncObj starts the local writes.
                    if (syncObj != null){
                        // All local writes happen inside this callback, and parseSyncToSave starts
                        // the post request before returning, so the second "Saving" dialog appears
                        // before this one is closed.
                        parseSyncToSave(syncObj,storeId);
                        progressDialog.dismiss();
                    }else{
                        progressDialog.dismiss();
                    }
                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SyncObjWrapper> call, Throwable t) {
                // Network or conversion failures show the exception message as a long Toast; no
                // local data is touched on this path.
                Toast.makeText(context,t.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /*------------------------------------------------------------------------------------
            P A R S E   W E B   -   D O W N L O A D     -   D A T A
    ------------------------------------------------------------------------------------*/
    private void parseSyncToSave(SyncObj pSyncObj,String pStoreId) {

        // The step order matters because later steps translate server ids into local ids with
        // getIdByRemoteId: payment types and customers must exist before sales, items before
        // purchases, sales and purchases before item quantities, sales before customer
        // transactions, and expense classes before vendor transactions. If a referenced row is
        // missing, the lookup result is stored as the foreign key anyway.
        String storeId = pStoreId;

        // 1
       saveCustomers(pSyncObj.getCustomerSyncList(),storeId);

       // 2
       savePaymentType(pSyncObj.getPaymentTypeSyncList(),storeId);

       // 3
       saveItem(pSyncObj.getItemSyncList(),storeId);

       // 4
       saveItemPurchase(pSyncObj.getItemPurchaseSyncList(),storeId);

       // 5
       saveSales(pSyncObj.getSalesObjSyncList(),storeId);

       // 6
       saveItemQty(pSyncObj.getItemQtySyncList(),storeId);

       // 7
       saveCustomerTrans(pSyncObj.getCustomerTransactionsSyncList(),storeId);

       // 8
       saveExpenseClass(pSyncObj.getExpenseClassList(),storeId);

       // 9
       saveVendorTrans(pSyncObj.getVendorTransactionsSyncList(),storeId);

       // post
       IdRemoteIdPost idRemoteIdPost = new IdRemoteIdPost();
       // The list holds the entries from all nine steps, in the order they were added.
       idRemoteIdPost.setIdRemoteId(idRemoteIdList);
       // Sent once, after every step; if any step throws (for example a NumberFormatException on a
       // bad id), this line is not reached and nothing is posted.
       postIdRemoteId(idRemoteIdPost);

    }

    /*------------------------------------------------------------------------------------
                           C A L L   D A O   F O R   S A V E  
     ------------------------------------------------------------------------------------*/

  /*------------------------------ C U S T O M E R -------------------------------------*/
    private void saveCustomers(List<CustomerSync> pCustSyncList,String pStoreId) {
        String storeId = pStoreId;

        // The size check only guards the loop; a null list would throw NullPointerException at
        // size(), and an empty list saves nothing.
        if(pCustSyncList.size() > 0){
            for (CustomerSync cust : pCustSyncList) {
                // The server encodes the action in the id string: zero or more means insert, "-1"
                // means edit, "-2" means delete. For example "7" inserts, "-1" edits, and "-3"
                // matches no branch and is skipped. A non-numeric id, including an empty string,
                // throws NumberFormatException and stops the whole download.
                int id = Integer.parseInt(cust.getId());
                if (id >= 0) {
                    insertCustomer(cust, storeId);
                } else if (cust.getId().equals("-1")) {
                    editCustomer(cust, storeId);
                } else if (cust.getId().equals("-2")) {
                    deleteCustomer(cust, storeId);
                }
            }
        }
    }

    /**
     * Inserts a customer unless one with the same remote id already exists locally; in both cases
     * the server gets a CUSTOMER mapping, which lets a repeated download report the earlier local
     * row again without duplicating it.
     */
    private void insertCustomer(CustomerSync pCustSync,String pStoreId ){
        int custIdByRemote = custDAO.getIdByRemoteId(pCustSync.getRemoteId());
        // A result above zero is taken as an existing local row; the mapping then reuses that
        // local id instead of inserting.
        if (custIdByRemote > 0){ // when customer already saved after sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            // In every IdRemoteId built here, setId receives the server's remote id and
            // setRemoteId receives the local row id.
            idRemote.setId(pCustSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(custIdByRemote));
            idRemote.setType("CUSTOMER");
            idRemoteIdList.add(idRemote);

        }else{

            Customer customer = new Customer();

            // The customer's own date field is today's date on the device, formatted as
            // year-month-day with the default locale, not a value from the server.
            String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            customer.setRemoteId(pCustSync.getRemoteId());
            customer.setName(pCustSync.getName());
            customer.setEmail(pCustSync.getEmail());
            customer.setPhone(pCustSync.getPhone());
            customer.setAddress(pCustSync.getAddress());
            customer.setDate(dateTime);
            // Only the part before "T" of the server's birthday and wedding timestamps is kept, so
            // the time of day is dropped.
            customer.setDateOfBirth(cleanJsonDate(pCustSync.getDateOfBirth()));
            customer.setDateOfWedding(cleanJsonDate(pCustSync.getDateOfWedding()));
            // Downloaded customers are always stored active.
            customer.setActive("1");

            long customerId = custDAO.insertCustomer(customer);

            // A mapping is recorded only when the insert returns a positive row id; a failed
            // insert adds nothing, so the server gets no mapping for that customer.
            if(customerId > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pCustSync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(customerId));
                idRemote.setType("CUSTOMER");
                idRemoteIdList.add(idRemote);
            }
        }
    }

    /**
     * Updates the local customer found by remote id with the server's contact fields and dates;
     * remote id, creation date and active flag are not set on this object.
     */
    private void editCustomer(CustomerSync pCustSync,String pStoreId){

        // get id from remote id
        int custIdByRemote = custDAO.getIdByRemoteId(pCustSync.getRemoteId());

        Customer customer = new Customer();
        customer.setName(pCustSync.getName());
        customer.setEmail(pCustSync.getEmail());
        customer.setPhone(pCustSync.getPhone());
        customer.setAddress(pCustSync.getAddress());
        customer.setDateOfBirth(cleanJsonDate(pCustSync.getDateOfBirth()));
        customer.setDateOfWedding(cleanJsonDate(pCustSync.getDateOfWedding()));

        // The local id is passed as a string; if the lookup found nothing, its result is still
        // used as the key, and the update's count decides whether a mapping is recorded.
        int id = custDAO.updateCustomer(String.valueOf(custIdByRemote), customer);

        // A return above zero is treated as success, so the mapping is only reported when the
        // update touched at least one row.
        if (id > 0){
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pCustSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(custIdByRemote));
            idRemote.setType("CUSTOMER");
            idRemoteIdList.add(idRemote);
        }
    }

    /**
     * A delete is a status change, not a row removal: the local customer found by remote id gets
     * its active flag set to "0".
     */
    private void deleteCustomer(CustomerSync pCustSync,String pStoreId){

        // get id from remote id
        int custIdByRemote = custDAO.getIdByRemoteId(pCustSync.getRemoteId());

        String active = "0";
        // Any row count above zero reports the CUSTOMER mapping back with the same local id used
        // for the update.
        int id =  custDAO.deleteCustomer(active,String.valueOf(custIdByRemote));

        if (id > 0){
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pCustSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(custIdByRemote));
            idRemote.setType("CUSTOMER");
            idRemoteIdList.add(idRemote);
        }
    }


    /*------------------------------ C U S T O M E R  -   T R A N S -------------------------------------*/
    private void saveCustomerTrans(List<CustomerTransactionsSync> pCustSyncList,String pStoreId) {
        // Customer transactions support only insert and "-2" delete; an id of "-1" matches neither
        // branch and is skipped.
        String storeId = pStoreId;

        if(pCustSyncList.size() > 0){
            for (CustomerTransactionsSync cust : pCustSyncList) {
                int id = Integer.parseInt(cust.getId());
                if (id >= 0) {
                    insertCustomerTrans(cust, storeId);
                } else if (cust.getId().equals("-2")) {
                    deleteCustomerTrans(cust, storeId);
                }
            }
        }
    }

    /**
     * Inserts a customer transaction unless its remote id is already known locally, translating
     * its customer, reference and payment type from server ids into local ids.
     */
    private void insertCustomerTrans(CustomerTransactionsSync pCustSync,String pStoreId ) {
        int custIdByRemote = custTransDAO.getIdByRemoteId(pCustSync.getRemoteId());
        if (custIdByRemote > 0){ // when customer-tran already saved after sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pCustSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(custIdByRemote));
            idRemote.setType("CUSTOMERTRANS");
            idRemoteIdList.add(idRemote);
        }else{

            CustomerTransactions custTrans = new CustomerTransactions();

            // Keeps only the date part of the server timestamp; an input of the form dateTtime
            // stores date.
            String receiptDate = pCustSync.getDate().split("T")[0];
            custTrans.setRemoteId(pCustSync.getRemoteId());
            // Depends on saveCustomers having run first in parseSyncToSave, so a customer
            // downloaded in the same batch already has a local row to find.
            custTrans.setCustomerId(String.valueOf(custDAO.getIdByRemoteId(pCustSync.getCustomerId())));
            // The reference is always looked up in the sales table, which relies on saveSales
            // having run earlier in the same download.
            custTrans.setRefId(String.valueOf(saleDAO.getIdByRemoteId(pCustSync.getRefId())));
            // The server ref type may carry a suffix after three underscores; only the text before
            // it is stored, so "INVOICE___x" becomes "INVOICE".
            custTrans.setRefType(pCustSync.getRefType().split("___")[0]);
            custTrans.setPaymentTypeId(String.valueOf(paymentTypeDAO.getIdByRemoteId(pCustSync.getPaymentTypeId())));
            custTrans.setAmount(pCustSync.getAmount());
            custTrans.setPayment(pCustSync.getPayment());
            custTrans.setDate(receiptDate);
            custTrans.setActive("1");

            // A positive row id records a CUSTOMERTRANS mapping with the new local id.
            long id = custTransDAO.insertCustomerTransactions(custTrans);
            if(id > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pCustSync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(id));
                idRemote.setType("CUSTOMERTRANS");
                idRemoteIdList.add(idRemote);

            }
        }

    }
    /**
     * Sets the active flag to "0" on the local transaction found by remote id, matched with ref
     * type "RECEIPT".
     */
    private void deleteCustomerTrans(CustomerTransactionsSync pCustSync,String pStoreId){

        // get id from remote id
        int custIdByRemote = custTransDAO.getIdByRemoteId(pCustSync.getRemoteId());

        int id = custTransDAO.deleteSingleCustTran("0", String.valueOf(custIdByRemote),"RECEIPT");
        if (id > 0){
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pCustSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(custIdByRemote));
            idRemote.setType("CUSTOMERTRANS");
            idRemoteIdList.add(idRemote);
        }
    }

    /*------------------------------ I T E M -------------------------------------*/
    private void saveItem(List<ItemSync> pItemSyncList, String pStoreId) {
        // Items use the same id encoding as customers: zero or more inserts, "-1" edits, "-2"
        // deletes.
        if(pItemSyncList.size() > 0){
            for (ItemSync item : pItemSyncList) {
                int id = Integer.parseInt(item.getId());
                if (id >= 0) {
                    insertItem(item, pStoreId);
                } else if (item.getId().equals("-1")) {
                    editItem(item, pStoreId);
                } else if (item.getId().equals("-2")) {
                    deleteItem(item, pStoreId);
                }
            }
        }
    }

    /**
     * Inserts an item unless its remote id already has a local row; either way an ITEM mapping is
     * reported.
     */
    private void insertItem(ItemSync pItemSync, String pStoreId){
        int id = itemDAO.getIdByRemoteId(pItemSync.getRemoteId());
        if (id > 0){ // when item already inserted local from sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pItemSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(id));
            idRemote.setType("ITEM");
            idRemoteIdList.add(idRemote);
        }else{
            // Only name, rates, tax, reorder level and type come from the server; code, narration,
            // unit and size are filled with empty strings and the barcode with "Nil".
            Item item = new Item();
            item.setRemoteId(pItemSync.getRemoteId());
            item.setProductCode("");
            item.setBarcode("Nil");
            item.setProductName(pItemSync.getName());
            item.setNarration("");
            item.setPurchaseRate(pItemSync.getPurchaseRate());
            item.setSalesRate(pItemSync.getSalesRate());
            item.setUnitId("");
            item.setSizeId("");
            item.setUnitName("");
            item.setSizeName("");
            item.setTaxId(pItemSync.getTaxId());
            item.setReorderLevel(pItemSync.getReorderLevel());
            item.setProductType(pItemSync.getItemType());

            // Only a positive local id produces a mapping; a failed insert leaves the item
            // unreported.
            long itemId = itemDAO.insertItem(item);
            if(itemId > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pItemSync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(itemId));
                idRemote.setType("ITEM");
                idRemoteIdList.add(idRemote);

            }
        }
    }

    /**
     * Updates the local item found by remote id; the purchase rate is not part of this update,
     * only name, sales rate, reorder level, type and tax.
     */
    private void editItem(ItemSync pItemSync, String pStoreId){

        // get id from remote id
        int itemIdByRemote = itemDAO.getIdByRemoteId(pItemSync.getRemoteId());

        Item item = new Item();
        // The local id is carried inside the Item object itself, which is how updateProduct finds
        // the row to change.
        item.setId(itemIdByRemote);
        item.setProductName(pItemSync.getName());
        item.setSalesRate(pItemSync.getSalesRate());
        item.setReorderLevel(pItemSync.getReorderLevel());
        item.setProductType(pItemSync.getItemType());
        item.setTaxId(pItemSync.getTaxId());
        int id = itemDAO.updateProduct(item);

        if (id > 0){
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pItemSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(itemIdByRemote));
            idRemote.setType("ITEM");
            idRemoteIdList.add(idRemote);
        }
    }

    /**
     * Looks up the local item by remote id and passes that id to the DAO delete; a positive count
     * reports an ITEM mapping.
     */
    private void deleteItem(ItemSync pItemSync, String pStoreId){
        // get id from remote id
        int itemRemoteId = itemDAO.getIdByRemoteId(pItemSync.getRemoteId());

            String active = "1";
             int id = itemDAO.deleteItem(active,String.valueOf(itemRemoteId));

            if (id > 0){
                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pItemSync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(itemRemoteId));
                idRemote.setType("ITEM");
                idRemoteIdList.add(idRemote);
            }

    }

    /*------------------------------ I T E M   P U R C H A S E -------------------------------*/
    private void saveItemPurchase(List<ItemPurchaseSync> pItemPurchaseSyncList, String pStoreId) {
        // Purchases have no action encoding: every entry is either matched by remote id or
        // inserted, so none are edited or deleted here.
        if(pItemPurchaseSyncList.size() > 0){
            for (ItemPurchaseSync itemPurchase : pItemPurchaseSyncList) {
                // A positive result means the purchase is already local; the existing id is
                // reported instead of inserting a second row.
                int idByRemoteId = itemPurchaseDAO.getIdByRemoteId(itemPurchase.getRemoteId());
                if (idByRemoteId > 0){ // when itemPurchase already inserted local
                    IdRemoteId idRemote = new IdRemoteId();
                    idRemote.setStoreId(pStoreId);
                    idRemote.setId(itemPurchase.getRemoteId());
                    idRemote.setRemoteId(String.valueOf(idByRemoteId));
                    idRemote.setType("ITEMPURCHASE");
                    idRemoteIdList.add(idRemote);
                }else{

                    ItemPurchase itemPurchObj = new ItemPurchase();
                    // Keeps only the text before the first "___" in the entry type, so
                    // "PURCHASE___x" becomes "PURCHASE"; a value without the separator is kept
                    // whole.
                    String entryType = itemPurchase.getEntryType().split("___")[0];
                    itemPurchObj.setRemoteItemPurchaseId(itemPurchase.getRemoteId());
                    // Relies on saveItem running earlier in parseSyncToSave so items from this
                    // batch already have local ids.
                    itemPurchObj.setItemId(String.valueOf(itemDAO.getIdByRemoteId(itemPurchase.getItemId())));
                    itemPurchObj.setPurchasePrice(itemPurchase.getPurchasePrice());
                    itemPurchObj.setSalesPrice(itemPurchase.getSalesPrice());
                    itemPurchObj.setEntryDate(cleanJsonDate(itemPurchase.getDate()));
                    itemPurchObj.setEntryType(entryType);
                    itemPurchObj.setWeightedAvg(itemPurchase.getWeightedAverage());

                    // A positive local id produces an ITEMPURCHASE mapping; a failed insert adds
                    // nothing.
                    long id = itemPurchaseDAO.insertItemPurchase(itemPurchObj);
                    if (id > 0){
                        IdRemoteId idRemote = new IdRemoteId();
                        idRemote.setStoreId(pStoreId);
                        idRemote.setId(itemPurchase.getRemoteId());
                        idRemote.setRemoteId(String.valueOf(id));
                        idRemote.setType("ITEMPURCHASE");
                        idRemoteIdList.add(idRemote);
                    }
                }
            }
        }
    }

    /*------------------------------ I T E M   Q U A N T I T Y -------------------------------*/
    private void saveItemQty(List<ItemQtySync> pItemQtySyncList, String pStoreId) {
        // Item quantities support insert and "-2" delete; "-1" and other negative ids are skipped.
        if(pItemQtySyncList.size() > 0){
            for (ItemQtySync itemQty : pItemQtySyncList) {
                int id = Integer.parseInt(itemQty.getId());
                if (id >= 0) {
                    insertItemQty(itemQty, pStoreId);
                } else if (itemQty.getId().equals("-2")) {
                    deleteItemQty(itemQty, pStoreId);
                }
            }
        }
    }

    /**
     * Inserts a stock movement unless its remote id is already local, resolving the item and the
     * referenced sale or purchase to local ids.
     */
    private void insertItemQty(ItemQtySync pItemQtySync, String pStoreId){
        int idByRemoteId = itemQtyDAO.getIdByRemoteId(pItemQtySync.getRemoteId());
        if (idByRemoteId > 0){ // when itemQty already inserted local
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pItemQtySync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(idByRemoteId));
            idRemote.setType("ITEMQTY");
            idRemoteIdList.add(idRemote);
        }else{
            ItemQty itemQty = new ItemQty();
            // Only the prefix before "___" is stored and compared below, so a value such as
            // "SALES___x" counts as "SALES".
            String entryType = pItemQtySync.getEntryType().split("___")[0];

            itemQty.setRemoteId(pItemQtySync.getRemoteId());
            itemQty.setItemId(String.valueOf(itemDAO.getIdByRemoteId(pItemQtySync.getItemId())));
            itemQty.setEntryType(entryType);
            // The entry type decides which table the reference belongs to: "SALES" resolves
            // through sales, any other type through item purchases. Both tables are filled by
            // earlier steps.
            if (entryType.equals("SALES")){
                itemQty.setRefId(String.valueOf(saleDAO.getIdByRemoteId(pItemQtySync.getRefId())));
            }else{
                itemQty.setRefId(String.valueOf(itemPurchaseDAO.getIdByRemoteId(pItemQtySync.getRefId())));
            }

            itemQty.setQty(pItemQtySync.getQuantity());
            itemQty.setDate(cleanJsonDate(pItemQtySync.getDate()));

            // A positive id records an ITEMQTY mapping with the newly inserted local id.
            long id = itemQtyDAO.insertItemQty(itemQty);
            if (id > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pItemQtySync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(id));
                idRemote.setType("ITEMQTY");
                idRemoteIdList.add(idRemote);

            }
        }
    }
    
    /**
     * Deletes the local quantity row and, only if that changed a row, also deletes the purchase
     * named by the quantity's reference id, reporting each with its own mapping.
     */
    private void deleteItemQty(ItemQtySync pItemQtySync, String pStoreId){

        // A zero or negative result from the lookup is still passed to the DAO, and the returned
        // count decides whether anything is reported.
        int idByRemoteId = itemQtyDAO.getIdByRemoteId(pItemQtySync.getRemoteId());

        int id = itemQtyDAO.deleteQtyById("1",String.valueOf(idByRemoteId));
        if (id > 0){

            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pItemQtySync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(idByRemoteId));
            idRemote.setType("ITEMQTY");
            idRemoteIdList.add(idRemote);

            // delete purchase
            String remoteItemPurchId = pItemQtySync.getRefId();
            // The quantity's reference id is treated as a purchase remote id here regardless of
            // its entry type.
            String itemPurchId = String.valueOf(itemPurchaseDAO.getIdByRemoteId(remoteItemPurchId));
            int id1 = itemPurchaseDAO.deletePurchase("1", itemPurchId);
            // The ITEMPURCHASE mapping is added only when the purchase delete itself reports
            // changed rows, independent of the quantity mapping added above.
            if (id1 > 0) {

                IdRemoteId idRemoteItemPurch = new IdRemoteId();
                idRemoteItemPurch.setStoreId(pStoreId);
                idRemoteItemPurch.setId(remoteItemPurchId);
                idRemoteItemPurch.setRemoteId(itemPurchId);
                idRemoteItemPurch.setType("ITEMPURCHASE");
                idRemoteIdList.add(idRemoteItemPurch);

            }

        }
    }
    
    /*------------------------------ P A Y M E N T    T Y P E -------------------------------*/
    private void savePaymentType(List<PaymentTypeSync> pPaymentTypeSync, String pStoreId) {

        // Payment types support insert and "-2" delete only; edits sent as "-1" are skipped.
        if(pPaymentTypeSync.size() > 0){
            for (PaymentTypeSync paymentType : pPaymentTypeSync) {
                int id = Integer.parseInt(paymentType.getId());

                if (id >= 0) {
                    insertPaymentType(paymentType,pStoreId);
                } else if (paymentType.getId().equals("-2")) {
                    deletePaymentType(paymentType, pStoreId);
                }
            }
        }
    }

    /**
     * Inserts a payment type by name unless one with the same remote id exists, reporting a
     * PAYMENTTYPE mapping in both cases.
     */
    private void insertPaymentType(PaymentTypeSync pPaymentTypeSync, String pStoreId){

        int id = paymentTypeDAO.getIdByRemoteId(pPaymentTypeSync.getRemoteId());
        if (id > 0){ // when paymenttype already saved after sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pPaymentTypeSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(id));
            idRemote.setType("PAYMENTTYPE");
            idRemoteIdList.add(idRemote);
        }else{

            PaymentType paymentType = new PaymentType();
            paymentType.setRemoteId(pPaymentTypeSync.getRemoteId());
            paymentType.setName(pPaymentTypeSync.getName());

            // A positive row id from the insert is the local id reported back.
            long paymentTypeId = paymentTypeDAO.insertPaymentType(paymentType);
            if(paymentTypeId > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pPaymentTypeSync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(paymentTypeId));
                idRemote.setType("PAYMENTTYPE");
                idRemoteIdList.add(idRemote);

            }
        }
    }

    /**
     * Looks up the local payment type by remote id and applies the DAO delete; a positive count
     * reports the mapping.
     */
    private void deletePaymentType(PaymentTypeSync pPaymentTypeSync, String pStoreId){

        // get id from remote id
        int paymentTypeRemoteId = paymentTypeDAO.getIdByRemoteId(pPaymentTypeSync.getRemoteId());


        int id = paymentTypeDAO.deletePaymentType("1", String.valueOf(paymentTypeRemoteId));
        if (id > 0){

            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pPaymentTypeSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(paymentTypeRemoteId));
            idRemote.setType("PAYMENTTYPE");
            idRemoteIdList.add(idRemote);

        }

    }

       /*------------------------------ S A L E S -------------------------------------*/
    private void saveSales (List<SyncSalesObj> pSyncSalesObjList, String pStoreId) {

        // The action code sits on the nested sales object, not on the wrapper; zero or more
        // inserts the sale with its items, "-2" deletes it.
        if(pSyncSalesObjList.size() > 0){
            for (SyncSalesObj syncSale : pSyncSalesObjList) {
                // getSalesObj() must be non-null for every entry, and its id must parse as an
                // integer, or the whole download stops.
                int id = Integer.parseInt(syncSale.getSalesObj().getId());
                if (id >= 0) {
                    insertSales(syncSale,pStoreId);
                } else if (syncSale.getSalesObj().getId().equals("-2")) {
                    deleteSales(syncSale,pStoreId);
                }
            }
        }
    }

    /**
     * Inserts a sale and its line items unless the sale's remote id is already local; line items
     * are only inserted together with a new sale.
     */
    private void insertSales (SyncSalesObj pSyncSale,String pStoreId){
        // The server timestamp must contain "T"; the date is the part before it and the time the
        // part after, so a value without "T" throws ArrayIndexOutOfBoundsException at the next
        // line.
        String date = pSyncSale.getSalesObj().getDate().split("T")[0];
        String time = pSyncSale.getSalesObj().getDate().split("T")[1];

        // A positive result means the sale already exists; the existing id is reported as a SALES
        // mapping and its items are not inserted again.
        int idByRemote = saleDAO.getIdByRemoteId(pSyncSale.getSalesObj().getRemoteId());
        if (idByRemote > 0){ // when sales already saved after sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pSyncSale.getSalesObj().getRemoteId());
            idRemote.setRemoteId(String.valueOf(idByRemote));
            idRemote.setType("SALES");
            idRemoteIdList.add(idRemote);
        }else{

            Sale sale = new Sale();
            sale.setRemoteId(pSyncSale.getSalesObj().getRemoteId());
            // Rejoins the two halves with a space, so dateTtime is stored as "date time".
            sale.setTransDate(date + " " + time);
            // Every money field arrives as a string and is parsed with Float.parseFloat; any
            // non-numeric value throws NumberFormatException and aborts the rest of the download.
            sale.setAmount(Float.parseFloat(pSyncSale.getSalesObj().getAmount()));
            sale.setDiscountAmount(Float.parseFloat(pSyncSale.getSalesObj().getDiscountAmount()));
            sale.setDiscountPercentage(Float.parseFloat(pSyncSale.getSalesObj().getDiscountPercentage()));
            sale.setNetAmount(Float.parseFloat(pSyncSale.getSalesObj().getNetAmount()));
            sale.setTaxAmount(Float.parseFloat(pSyncSale.getSalesObj().getTaxAmount()));
            sale.setTotalAmount(Float.parseFloat(pSyncSale.getSalesObj().getTotalAmount()));
            sale.setPaidAmount(Float.parseFloat(pSyncSale.getSalesObj().getPaidAmount()));
            // The balance is recomputed locally rather than taken from the server: total minus
            // paid, so a total of 100 with 60 paid stores 40.
            float bal  =  Float.parseFloat(pSyncSale.getSalesObj().getTotalAmount()) - Float.parseFloat(pSyncSale.getSalesObj().getPaidAmount());
            sale.setBalance(bal);
            sale.setOnHold(Integer.parseInt(pSyncSale.getSalesObj().getOnHold()));
            // Payment method and customer are translated to local ids, which is why
            // savePaymentType and saveCustomers run before saveSales.
            sale.setPaymentMethodId(String.valueOf(paymentTypeDAO.getIdByRemoteId(pSyncSale.getSalesObj().getPaymentMethodId())));
            sale.setCustomerId(String.valueOf(custDAO.getIdByRemoteId(pSyncSale.getSalesObj().getCustomerId())));
            sale.setStoreId(pStoreId);
            sale.setUserId(pSyncSale.getSalesObj().getUserId());
            // Downloaded sales are stored with posted "0" and active "1".
            sale.setPosted("0");
            sale.setActive("1");
            sale.setIsLoyaltyApplied(Integer.parseInt(pSyncSale.getSalesObj().getIsLoyaltyApplied()));

            // Line items are only processed when the sale insert returns a positive id; otherwise
            // neither the sale nor its items are reported.
            long salesId = saleDAO.insertSale(sale);
            if (salesId > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pSyncSale.getSalesObj().getRemoteId());
                idRemote.setRemoteId(String.valueOf(salesId));
                idRemote.setType("SALES");
                idRemoteIdList.add(idRemote);


                // Each line item's item id is translated through the items table, which saveItem
                // filled earlier in the same download.
                for (SaleItemsSync saleItem : pSyncSale.getSaleItemsList()) {
                    SaleItem salesItem = new SaleItem();
                    salesItem.setItemId(String.valueOf(itemDAO.getIdByRemoteId(saleItem.getItemId())));
                    // The line item is linked by the sale's server-side remote id here, not by the
                    // local salesId returned above.
                    salesItem.setSaleId(pSyncSale.getSalesObj().getRemoteId());
                    salesItem.setItemName(saleItem.getItemName());
                    salesItem.setQuantity(Integer.parseInt(saleItem.getQuantity()));
                    salesItem.setUnitPrice(Float.parseFloat(saleItem.getUnitPrice()));
                    salesItem.setAmount(Float.parseFloat(saleItem.getAmount()));
                    salesItem.setTax(Float.parseFloat(saleItem.getTax()));
                    salesItem.setTotalAmount(Float.parseFloat(saleItem.getTotalAmount()));

                    // Quantity is parsed as an int and prices as floats; a fractional quantity
                    // string throws NumberFormatException.
                    long salesItemId = saleDAO.insertSaleItem(salesItem);
                    if (salesItemId > 0) {

                        IdRemoteId idRemote1 = new IdRemoteId();
                        idRemote1.setStoreId(pStoreId);
                        idRemote1.setId(saleItem.getRemoteId());
                        // Each SALESITEMS mapping pairs the server's line item id with the local
                        // sale id.
                        idRemote1.setRemoteId(String.valueOf(salesId));
                        idRemote1.setType("SALESITEMS");
                        idRemoteIdList.add(idRemote1);

                    }

                }

            }
        }
    }

    /**
     * Deactivates the local sale found by remote id and, only if that update changed a row,
     * applies the DAO deletes to its line items, its "SALES" quantity rows and its "INVOICE"
     * customer transactions.
     */
    private void deleteSales(SyncSalesObj pSyncSale, String pStoreId){

        // get id from remote id
        int salesRemoteId = saleDAO.getIdByRemoteId(pSyncSale.getSalesObj().getRemoteId());

        String active = "0";
        // The sale update is the gate: if it changes no row, none of the related deletes run and
        // no SALES mapping is reported.
        int id = saleDAO.deleteSales(active,String.valueOf(salesRemoteId));
        if (id > 0) {

            // Delete salesItems
            saleDAO.deleteSaleItem("1",String.valueOf(salesRemoteId));

            // Delete itemQty
            itemQtyDAO.deleteQty("1",String.valueOf(salesRemoteId), "SALES");

            // Delete customerTrans
            custTransDAO.deleteCustTrans("0",String.valueOf(salesRemoteId),"INVOICE");

            // Only the sale itself is reported; the related line item, quantity and transaction
            // changes add no mappings.
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pSyncSale.getSalesObj().getRemoteId());
            idRemote.setRemoteId(String.valueOf(salesRemoteId));
            idRemote.setType("SALES");
            idRemoteIdList.add(idRemote);

        }
    }

    /*------------------------------ U S E R -------------------------------------*/
    private long saveUser(List<UserSync> pUserSyncList){

        // Returns the sum of the values createUserDown returns for each written user.
        long id = 0;
        for (UserSync user : pUserSyncList) {

            // Entries with an empty id are skipped before any parsing, so Long.parseLong below
            // never sees an empty string.
            if (user.getId().equals("")){
                continue;
            }

            User userObj = new User();
            String AdminStrValue = "0";
            // Boolean.parseBoolean yields true only for "true" in any letter case; anything else,
            // including null, stores admin "0".
            boolean adminStrBool = Boolean.parseBoolean(user.getAdmin());
            if (adminStrBool){
                AdminStrValue = "1";
            }

            // Unlike the other save steps, the server's id is written directly as the local id
            // instead of being treated as an action code.
            userObj.setId(Long.parseLong(user.getId()));
            userObj.setRemoteId(user.getRemoteId());
            userObj.setFirstName(user.getFirstName());
            userObj.setLastName(user.getLastName());
            userObj.setUsername(user.getUserName());
            userObj.setPassword(user.getPassword());
            userObj.setAdmin(AdminStrValue);
            userObj.setActive(user.getActive());

            id += userDAO.createUserDown(userObj);

        }

        return id;

    }

    /*------------------------------ U S E R   P E R M I S S I O N ------------------------------*/
    private long saveUserPermission(List<UserPermissionSync> pUserPermiSyncList){

        // Returns the sum of the values insertUserPermissionDown returns for each written
        // permission row.
        long id = 0;
        for (UserPermissionSync userPermission : pUserPermiSyncList) {

            // Empty ids are skipped so Integer.parseInt does not throw on them.
            if (userPermission.getId().equals("")){
                continue;
            }

            UserPermission userPerObj = new UserPermission();
            // The server id is stored as the local id, as in saveUser.
            userPerObj.setId(Integer.parseInt(userPermission.getId()));
            userPerObj.setRemoteId(userPermission.getRemoteId());
            userPerObj.setUserId(userPermission.getUserId());
            userPerObj.setScreenCode(userPermission.getScreenCode());
            userPerObj.setScreenName(userPermission.getScreenName());
            userPerObj.setScreenSwitch(userPermission.getScreenSwitch());
            // Only the date part of the permission's timestamp is stored.
            userPerObj.setEntryDate(cleanJsonDate(userPermission.getDate()));

            id += userPermissionDAO.insertUserPermissionDown(userPerObj);

        }

        return id;

    }

    /*------------------------------ E X P E N S E   C L A S S  -------------------------------------*/
    private void saveExpenseClass(List<ExpenseClassSync> pExpenseClassSyncList, String pStoreId) {

        // Unlike the other loops there is no size check; an empty list simply saves nothing, but a
        // null list throws here.
        for (ExpenseClassSync exp : pExpenseClassSyncList) {

                // Zero or more inserts and "-2" deletes; other negative ids are skipped.
                int id = Integer.parseInt(exp.getId());
                if (id >= 0) {
                    insertExpenseClass(exp,pStoreId);
                } else if (exp.getId().equals("-2")) {
                    deleteExpenseClass(exp,pStoreId);
                }

        }
    }

    /**
     * Inserts an expense class unless its remote id already has a local row; either way an
     * EXPENSECLASS mapping is added.
     */
    private void insertExpenseClass(ExpenseClassSync pExpenseClassSync, String pStoreId) {

        int idByRemoteId = expenseClassDAO.getIdByRemoteId(pExpenseClassSync.getRemoteId());
        if (idByRemoteId > 0){ // when expense class already inserted local from sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pExpenseClassSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(idByRemoteId));
            idRemote.setType("EXPENSECLASS");
            idRemoteIdList.add(idRemote);
        }else{

            ExpenseClass expenseClass = new ExpenseClass();
            expenseClass.setRemoteId(pExpenseClassSync.getRemoteId());
            expenseClass.setName(pExpenseClassSync.getName());
            expenseClass.setDescription(pExpenseClassSync.getDescription());
            expenseClass.setDate(cleanJsonDate(pExpenseClassSync.getDate()));
            // The active flag is copied from the server, unlike customers and vendor transactions
            // which are always stored active.
            expenseClass.setActive(pExpenseClassSync.getActive());

            // A positive local id is reported; the remote id for the mapping is read back from the
            // object just built, which holds the same server value.
            long expClassId = expenseClassDAO.insertExpenseClass(expenseClass);
            if(expClassId > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(expenseClass.getRemoteId());
                idRemote.setRemoteId(String.valueOf(expClassId));
                idRemote.setType("EXPENSECLASS");
                idRemoteIdList.add(idRemote);

            }
        }
    }
    
    /**
     * Sets the active flag to "0" on the local expense class found by remote id, reporting the
     * mapping when a row changed.
     */
    private void deleteExpenseClass(ExpenseClassSync pExpenseClassSync, String pStoreId){

        // get id from remote id
        int expenseClassRemoteId = expenseClassDAO.getIdByRemoteId(pExpenseClassSync.getRemoteId());

        String active = "0";
        int id =  expenseClassDAO.deleteExpenseClass(active,String.valueOf(expenseClassRemoteId));
        if (id > 0){

            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pExpenseClassSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(expenseClassRemoteId));
            idRemote.setType("EXPENSECLASS");
            idRemoteIdList.add(idRemote);

        }
    }

    /*------------------------------ V E N D O R  -   T R A N S -------------------------------------*/
    private void saveVendorTrans(List<VendorTransactionsSync> pVendTransSyncList, String pStoreId) {
        // Vendor transactions support insert and "-2" delete; "-1" edits are skipped.
        String storeId = pStoreId;

        if(pVendTransSyncList.size() > 0){
            for (VendorTransactionsSync vend : pVendTransSyncList) {
                // A non-numeric id throws NumberFormatException, and because this is the last
                // step, the mapping post in parseSyncToSave would then never run.
                int id = Integer.parseInt(vend.getId());
                if (id >= 0) {
                    insertVendorTrans(vend, storeId);
                } else if (vend.getId().equals("-2")  ) {
                    deleteVendorTrans(vend, storeId);
                }
            }
        }
    }

    /**
     * Inserts a vendor transaction unless its remote id is already local; its mappings, like the
     * stored ref type, use the type "EXPENSE".
     */
    private void insertVendorTrans(VendorTransactionsSync pVendTransSync, String pStoreId) {

        int custIdByRemote = vendorTransDAO.getIdByRemoteId(pVendTransSync.getRemoteId());
        if (custIdByRemote > 0){ // when vendorTrans already saved after sync
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pVendTransSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(custIdByRemote));
            idRemote.setType("EXPENSE");
            idRemoteIdList.add(idRemote);
        }else{

            VendorTransactions vendorTrans = new VendorTransactions();

            // Every downloaded vendor transaction is stored with type "EXPENSE".
            vendorTrans.setRefType("EXPENSE");
            vendorTrans.setRemoteId(pVendTransSync.getRemoteId());
            vendorTrans.setName(pVendTransSync.getName());
            vendorTrans.setAmount(pVendTransSync.getAmount());
            vendorTrans.setPayment(pVendTransSync.getPayment());
            // Depends on saveExpenseClass running just before this step, so a class downloaded in
            // the same batch has a local id to find.
            vendorTrans.setExpenseClassId(String.valueOf(expenseClassDAO.getIdByRemoteId(pVendTransSync.getExpenseClassId())));
            vendorTrans.setDescription(pVendTransSync.getDescription());
            // The date is cut at "T" so only the calendar date is stored.
            vendorTrans.setDate(cleanJsonDate(pVendTransSync.getDate()));
            vendorTrans.setActive("1");

            long id = vendorTransDAO.insertVendorTransactions(vendorTrans);
            if(id > 0){

                IdRemoteId idRemote = new IdRemoteId();
                idRemote.setStoreId(pStoreId);
                idRemote.setId(pVendTransSync.getRemoteId());
                idRemote.setRemoteId(String.valueOf(id));
                idRemote.setType("EXPENSE");
                idRemoteIdList.add(idRemote);

            }
        }
    }

    /**
     * Sets the active flag to "0" on the local transaction found by remote id, matched with ref
     * type "EXPENSE".
     */
    private void deleteVendorTrans(VendorTransactionsSync pVendTransSync, String pStoreId){

        // get id from remote id
        int vendTransRemoteId = vendorTransDAO.getIdByRemoteId(pVendTransSync.getRemoteId());

        String active = "0";
        int id = vendorTransDAO.deleteSingleVendTran(active,String.valueOf(vendTransRemoteId),"EXPENSE");
        if (id > 0){
            IdRemoteId idRemote = new IdRemoteId();
            idRemote.setStoreId(pStoreId);
            idRemote.setId(pVendTransSync.getRemoteId());
            idRemote.setRemoteId(String.valueOf(vendTransRemoteId));
            idRemote.setType("EXPENSE");
            idRemoteIdList.add(idRemote);
        }
    }
    /*------------------------------------------------------------------------------------
                 P O S T      I D  -  R E M O T E  -  I D
    ------------------------------------------------------------------------------------*/

    private void postIdRemoteId(IdRemoteIdPost pIdRemoteIdPost){
        // A second blocking dialog covers the upload of the collected mappings; the download
        // dialog is still open when this one is shown.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Saving");
        progressDialog.setMessage("Wait while saving list...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The whole list goes in a single request, so the server receives all mappings from this
        // download together.
        Call<IdRemoteIdWrapper> post_api =  RetroClient.getApiService().postIdRemoteId(pIdRemoteIdPost);

        post_api.enqueue(new Callback<IdRemoteIdWrapper>() {
            @Override
            public void onResponse(Call<IdRemoteIdWrapper> call, Response<IdRemoteIdWrapper> response) {
                // Every outcome, success with or without data, HTTP error or failure, only
                // dismisses the dialog; the returned list is read but not otherwise used.
                if(response.isSuccessful()) {
                   List<IdRemoteId> postObjSaved = response.body().getData();
                    if (postObjSaved.size() > 0){
                        progressDialog.dismiss();
                    }else{
                        progressDialog.dismiss();
                    }
                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<IdRemoteIdWrapper> call, Throwable t) {

                // On failure no Toast is shown and the local changes already written stay in
                // place; only the dialog is closed.
                progressDialog.dismiss();
            }
        });

    }

    /*------------------------------------------------------------------------------------
                        R E T R I E V E       T O T A L      U N S Y N C     
    ------------------------------------------------------------------------------------*/
    public void getRemoteUnsync(String pStoreId) {

        // Same blocking dialog pattern as the download: not cancelable, dismissed on every
        // callback path.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Retrieving Status");
        progressDialog.setMessage("Wait while retrieving status...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Asks the server for the unsynced counts of one store; the result arrives as name and
        // value pairs.
        Call<NameValueWrapper> unsync_count_api =  RetroClient.getApiService().getUnsyncCount(pStoreId);

        unsync_count_api.enqueue(new Callback<NameValueWrapper>() {
            @Override
            public void onResponse(Call<NameValueWrapper> call, Response<NameValueWrapper> response) {
                if(response.isSuccessful()) {
                    // The body is used without a null check, so a successful response with an
                    // empty body would throw NullPointerException here.
                    ArrayList<NameValue> remoteUnsyncCount = response.body().getData();
                    // The counts are handed over before the dialog is dismissed, so a parse error
                    // in setRemoteUnsync leaves the dialog open.
                    setRemoteUnsync(remoteUnsyncCount);
                    progressDialog.dismiss();

                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<NameValueWrapper> call, Throwable t) {
                Toast.makeText(context,t.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void setRemoteUnsync(ArrayList<NameValue> pRemoteUnsync) {

        for (NameValue remote : pRemoteUnsync){
            // Each value must be an integer string; a non-numeric value throws
            // NumberFormatException and stops the loop.
            int value = Integer.parseInt(remote.getValue());
            if(value > 0){
                Integer.parseInt(remote.getValue());
            }
        }
    }

    /*------------------------------------------------------------------------------------
                            C L E A N       J S O N     T E X T
    ------------------------------------------------------------------------------------*/
    private String cleanJsonDate(String pDateTime){

        // Returns everything before the first "T", so a value of the form dateTtime becomes date;
        // a string without "T" comes back unchanged, and null throws NullPointerException.
        String date = pDateTime.split("T")[0];
        return date;

    }


}
