/*
 * Builds a Retrofit client for the shop's HTTP API and declares its endpoints as methods of the
 * nested ApiService interface. Callers get a service from getApiService, call one of its methods
 * to obtain a Call, then execute or enqueue it; nothing is sent before that. Gson turns @Body
 * objects into JSON and parses replies, mostly into wrapper classes whose data field matches the
 * JSON data key. Every service is built against the base address held in ROOT_URL.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.Syncing.ItemSyncWrapper;
import com.selrilia.smartshop.Syncing.SyncObj;
import com.selrilia.smartshop.Syncing.SyncObjWrapper;
import com.selrilia.smartshop.Syncing.SyncResponseWrapper;
import com.selrilia.smartshop.Syncing.SyncSalesObjWrapper;
import com.selrilia.smartshop.Syncing.model.CustomerSyncWrapper;
import com.selrilia.smartshop.Syncing.model.CustomerTransSyncWrapper;
import com.selrilia.smartshop.Syncing.model.ItemPurchaseSyncWrapper;
import com.selrilia.smartshop.Syncing.model.ItemQtySyncWrapper;
import com.selrilia.smartshop.Syncing.model.PaymentTypeSyncWrapper;
import com.selrilia.smartshop.Syncing.model.VendorTransactionSyncWrapper;
import com.selrilia.smartshop.model.EditStorePost;
import com.selrilia.smartshop.model.Email;
import com.selrilia.smartshop.model.IdRemoteIdPost;
import com.selrilia.smartshop.model.OnlineStoreSetup;
import com.selrilia.smartshop.model.SalesPoint;
import com.selrilia.smartshop.model.SetSalesPointMasterVM;
import com.selrilia.smartshop.model.TrialSubscription;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.Remote;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RetroClient {

    /**
     * Read once when the class is first loaded, so a later change to what Remote returns does not
     * reach services built afterwards.
     */
    private static final String ROOT_URL = Remote.getApiBaseUrl();

    /**
     * Get Retrofit Instance
     */
    private static Retrofit getRetrofitInstance() {

        // Connect, read and write may each take up to 300 seconds, five minutes, before the call
        // fails with a timeout, so a caller blocked in execute can wait that long per phase.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS).build();

        // Every endpoint path below starts with a slash, so Retrofit keeps only the host of
        // ROOT_URL and drops any path it carries.
        return new Retrofit.Builder()
                .baseUrl(ROOT_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Get API Service
     *
     * @return API Service
     */
    public static ApiService getApiService() {

        // Builds a fresh OkHttpClient and Retrofit each time, so services from separate calls
        // share no connection pool.
        return getRetrofitInstance().create(ApiService.class);
    }

    public interface ApiService {

        /**
         * Both ids travel as query text on a GET, and Gson reads the reply as a String.
         */
        @GET("/api/OnlineStore/DeleteItem")
        Call<String> deleteItemEx(@Query("itemId")String itemId, @Query("storeId")String storeId);

        @POST("/api/sync/EditStore")
        Call<String> editStore(@Body EditStorePost editStorePost);

        /**
         * behaviour is passed to the server as given; nothing here checks its value.
         */
        @GET("/api/SmartShopOnline/GetAbsentCustomer")
        Call<AbsentCustomerWrapper> getAbsentCustomer(@Query("storeId")String storeId, @Query("behaviour")String behaviour);

        /**
         * storeId is an int in the productcreation, shop and SalesPointMaster calls but a String
         * elsewhere; Retrofit sends both as text, so 12 and "12" each become storeId=12.
         */
        @GET("/api/productcreation/GetQtyForAllProductsPerStore")
        Call<QtyWrapper> getAllItemQty(@Query("storeId")int storeId);

        @GET("/api/productcreation/ItemList")
        Call<ItemWrapper> getAllRemoteItems(@Query("storeId")int storeId);

        @GET("/api/SmartShopOnline/GetCountry")
        Call<CountryWrapper> getCountry();

        @GET("/api/Subscription/GetSubscription")
        Call<SubscriptionWrapper> getCurrentSubscription(@Query("companyId")int companyId);

        @GET("/api/OnlineStore/GetCustomerLoyaltyAmount")
        Call<CustomerLoyaltyAmountWrapper> getCustomerLoyaltyAmount(@Query("customerId")String customerId, @Query("storeId")String storeId);

        @GET("/api/OnlineStore/GetDeliveryCharges")
        Call<DeliveryLocationWrapper> getDeliveryCharge(@Query("storeId")String storeId);

        /**
         * Fetches a store's data as one SyncObjWrapper; getSyncFromServer returns the same type
         * narrowed by device, user, date and sales point.
         */
        @GET("/api/Sync/Download")
        Call<SyncObjWrapper> getDownload(@Query("storeId")String storeId);

        /**
         * The itemEx argument is sent under the itemId key.
         */
        @GET("/api/OnlineStore/GetItem")
        Call<ItemExObjWrapper> getItemEx(@Query("itemId")String itemEx, @Query("storeId")String storeId);

        @GET("/api/productcreation/GetQtyForOneStore")
        Call<DataWrapper> getItemQty(@Query("productId")int productId, @Query("storeId")int storeId);

        @GET("/api/OnlineStore/GetItems")
        Call<ItemExWrapper> getItemsEx(@Query("storeId")String storeId);

        @GET("/api/shop/GetSalesPointMaster")
        Call<SalesPoint> getMasterSalesPoint(@Query("storeId") int storeId);

        @GET("/api/OnlineStore/GetLoyaltyPointSetup")
        Call<OnlineStoreSetup> getOnlineStoreSetup(@Query("storeId")String storeId);

        @GET("/api/plan/getplans")
        Call<PlanWrapper> getPlans();

        /**
         * Both reset methods use the same path; this one adds deviceId, while
         * getResetPasswordRecovery omits that key. The hash argument is sent under the username
         * key.
         */
        @GET("/api/Login/ResetPassword")
        Call<DataWrapper> getResetPassword(@Query("storeId") String storeId, @Query("username") String hash, @Query("deviceId")String deviceId);

        @GET("/api/Login/ResetPassword")
        Call<DataWrapper> getResetPasswordRecovery(@Query("storeId") String storeId, @Query("username") String hash);

        @GET("/api/sync/checkStoreForeReSync")
        Call<DataWrapper> getResync(@Query("storeId")String storeId);

        @GET("/api/Shop/GetDeativatedSalesPoint")
        Call<SalesPointWrapper> getSalesPoint(@Query("storeId") int storeId, @Query("deviceId") String deviceId);

        /**
         * datetimeNoSeconds goes out as the date key exactly as the caller formats it; nothing
         * here converts or validates the text.
         */
        @GET("/api/Sync/SyncGetDataByDate")
        Call<SyncObjWrapper> getSyncFromServer(@Query("deviceId")String deviceId, @Query("storeId")String storeId, @Query("userId")String userId, @Query("date")String datetimeNoSeconds, @Query("deviceType")String deviceType, @Query("salesPointCode")String salesPointCode);

        /**
         * This and the GetUnsync calls below each take only storeId and each parse into their own
         * wrapper type.
         */
        @GET("/api/Sync/GetUnsyncCountByStore")
        Call<NameValueWrapper> getUnsyncCount(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncCustomerTransBystore")
        Call<CustomerTransSyncWrapper> getUnsyncCustomerTrans(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncCustomersBystore")
        Call<CustomerSyncWrapper> getUnsyncCustomers(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncItemPurchaseBystore")
        Call<ItemPurchaseSyncWrapper> getUnsyncItemPurchase(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncItemQtyBystore")
        Call<ItemQtySyncWrapper> getUnsyncItemQty(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncItemsBystore")
        Call<ItemSyncWrapper> getUnsyncItems(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncPaymentTypeBystore")
        Call<PaymentTypeSyncWrapper> getUnsyncPaymentType(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncSalesBystore")
        Call<SyncSalesObjWrapper> getUnsyncSales(@Query("storeId")String storeId);

        @GET("/api/Sync/GetUnsyncVendorTransBystore")
        Call<VendorTransactionSyncWrapper> getUnsyncVendorTrans(@Query("storeId")String storeId);

        @GET("/api/shop/GetVideos")
        Call<VideosWrapper> getVideos();

        /**
         * Gson serializes the IdRemoteIdPost as the JSON body, and the reply is read as an
         * IdRemoteIdWrapper.
         */
        @POST("/api/Sync/UpdateRemoteId")
        Call<IdRemoteIdWrapper> postIdRemoteId(@Body IdRemoteIdPost data);

        @FormUrlEncoded
        @POST("/api/SmartShopOnline/SaveSingleItem")
        Call<String> postSingleItem(@Field("StoreId")String storeId, @Field("RemoteId")String remoteId, @Field("ProductName")String productName, @Field("Quantity")String quantity, @Field("PurchaseRate")String purchaseRate, @Field("SalesRate")String salesRate, @Field("ReorderLevel")String reorderLevel, @Field("ItemType")String itemType, @Field("TaxId")String taxId);

        @POST("/api/Sync/SyncRecordToServer")
        Call<SyncResponseWrapper> postSyncToServer(@Body SyncObj syncObj);

        /**
         * Sends thirteen form fields, the password among them encoded like the rest, and reads the
         * reply as a SessionWrapper.
         */
        @FormUrlEncoded
        @POST("/api/Store/CreateCompany")
        Call<SessionWrapper> saveCompany(@Field("StoreName")String storeName, @Field("Firstname")String firstname, @Field("Lastname")String lastname, @Field("Username")String username, @Field("Password")String password, @Field("Address")String address, @Field("Phone")String phone, @Field("Email")String email, @Field("Country")String country, @Field("State")String state, @Field("Currency")String currency, @Field("TaxPercentage")String taxPercentage, @Field("DeviceId")String deviceId);

        /**
         * The SalesPoint posted here is the same model type that getMasterSalesPoint returns.
         */
        @POST("/api/Shop/SaveSalesPoint")
        Call<String> saveSalesPoint(@Body SalesPoint data);

        @POST("/api/UserCreation/CreateUser")
        Call<DataWrapper> saveUser(@Body User u);

        @POST("/api/Mailer/SendMail")
        Call<DataWrapper> sendEmail(@Body Email email);

        @POST("/api/Subscription/CheckTrialSubscription")
        Call<String> sendTrial(@Body TrialSubscription trialSubscription);

        @FormUrlEncoded
        @POST("/api/Shop/ActivateSalesPoint")
        Call<String> activateSalesPoint(@Field("StoreId")String storeId, @Field("SalesPointId")String salesPointId, @Field("DeviceId")String deviceId);

        /**
         * Set and unset both use GET with the same two query keys; only setSalesPointMaster parses
         * its reply into an object.
         */
        @GET("/api/Sync/SetSalesPointMaster")
        Call<SetSalesPointMasterVM> setSalesPointMaster(@Query("storeId") int storeId, @Query("salesPointCode") String salesPointCode);

        @GET("/api/Sync/UnsetSalesPointMaster")
        Call<String> unsetSalesPointMaster(@Query("storeId") int storeId, @Query("salesPointCode") String salesPointCode);

        /**
         * Form keys here are FName, LName and UName rather than saveCompany's Firstname, Lastname
         * and Username, so match each endpoint's own keys when editing.
         */
        @FormUrlEncoded
        @POST("/api/Store/ChangeAdminPassword")
        Call<String> changeAdminPassword(@Field("StoreId")String storeId, @Field("FName")String fName, @Field("LName")String lName, @Field("UName")String uName, @Field("Password")String password, @Field("DeviceId")String deviceId);

        /**
         * The method is named confirmCompany but posts to GetLoginForRecovery, sending username
         * and password as form fields.
         */
        @FormUrlEncoded
        @POST("/api/Sync/GetLoginForRecovery")
        Call<CompanyAndUserWrapper> confirmCompany(@Field("Username")String username, @Field("Password")String password);
    }
}
