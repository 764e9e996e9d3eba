/*
 * Shows one store item from the server and lets the user attach a customer, share a short link to
 * the item, or delete it. onCreate reads the session from the MyPref preferences, fills the drawer
 * header and starts loadItem, whose response fills the screen through setItem and keeps the item
 * in itemObj. Each share button goes through shareDynamicLink, which needs itemObj loaded and may
 * use the customer picked up in onResume; once a short link is built it hands off to shareWhatsApp
 * or share. Deletion asks for confirmation, calls the delete endpoint and opens the item list when
 * the server reports a count above zero.
 */
package com.selrilia.smartshop.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.adapter.ItemExListAdapter;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.ItemEx;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.remote.ItemExObjWrapper;
import com.selrilia.smartshop.remote.RetroClient;
import com.selrilia.smartshop.utilities.DownloadImgAsync;
import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is kept in fields shared by the async callbacks and the click handlers: loadItem's
 * response fills itemObj, and onResume fills customerId.
 */
public class ItemExDetailActivity extends BaseActivity {

    RecyclerView follow_rv;
    ItemExListAdapter adapter;
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    private DrawerLayout mDrawerLayout;

    /**
     * Photo file names from the item are appended to this prefix to form image URLs, both for the
     * screen and for the picture sent with a share.
     */
    String BASE_URL_PATH = "https://store.example/online-store/uploads/items/";
    /**
     * Null until loadItem's response reaches setItem; shareDynamicLink refuses to share while it
     * is still null.
     */
    ItemEx itemObj = null;
    /**
     * Local id of the customer chosen on the customer screen, resolved in onResume; it is 0 until
     * then and is used to find the customer whose remote id goes into the shared link.
     */
    long customerId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_ex_detail);

        // storeId is a numeric string that may carry a decimal part, so it must parse as a float.
        // userId must match a stored user, or the header line below fails on a null user.
        final SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String storeId = settings.getString("storeId", "");
        final String userId = settings.getString("userId", "");
        final String compName = settings.getString("companyName", "");
        settings.getString("userName", "");
        settings.getString("deviceId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        // Menu selections are delivered to this activity, so BaseActivity must provide the
        // listener.
        mNavigationView.setNavigationItemSelectedListener(this);

        User userObj = (new UserDAO(this)).getUserById(userId);

        View mHeaderView = mNavigationView.getHeaderView(0);
        TextView navCompName = (TextView)mHeaderView.findViewById(R.id.nav_company_name);
        TextView navCompSubName = (TextView) mHeaderView.findViewById(R.id.nav_sub_user_name);
        TextView navCompId = (TextView) mHeaderView.findViewById(R.id.nav_company_sub);

        navCompName.setText(compName);
        navCompSubName.setText("User: "+userObj.getFirstName()+" "+userObj.getLastName());
        // The store id is rounded to a whole number for display and for the API, for example
        // "12.0" becomes 12 and "12.6" becomes 13.
        navCompId.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));

        getSupportActionBar();

        // The launching intent must carry an ItemId extra; with no extras at all, getExtras
        // returns null and this line throws.
        String itemId = getIntent().getExtras().getString("ItemId");

        loadItem(itemId, String.valueOf(Math.round(Float.parseFloat(storeId))));

        TextView addCustomer = findViewById(R.id.add_customer);
        // The customer screen is started, not awaited for a result; the chosen customer comes back
        // through MyPref and is read in onResume.
        addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ItemExDetailActivity.this, SalesCutomerActivity.class);
                startActivity(i);
            }
        });

        // Both share buttons pass the current itemObj, which is still null if the item has not
        // loaded yet; the last argument selects the channel.
        Button shareWhatsApp = findViewById(R.id.share_whatsapp);
        shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //create link then use callback to send
                shareDynamicLink(itemObj, String.valueOf(Math.round(Float.parseFloat(storeId))), compName, "whatsapp");
            }
        });

        Button shareEmail = findViewById(R.id.share_email);
        shareEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //create link then use callback to send
                shareDynamicLink(itemObj, String.valueOf(Math.round(Float.parseFloat(storeId))), compName, "share");
            }
        });

        TextView deleteItem = findViewById(R.id.btn_delete_item);
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ItemExDetailActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");

                // Deletion runs only after Yes; No just closes the dialog.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(itemId, storeId);
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Item Detail");

        SharedPreferences settings = getSharedPreferences("MyPref", MODE_PRIVATE);
        // A missing or different Form value leaves any earlier customer selection in place.
        if(settings.getString("Form", "").equals("SALESADDCUST")) {
            String customerId = settings.getString("CustomerId", "");
            String customerName = settings.getString("CustomerName", "");
            // The preference holds the server-side customer id; CustomerDAO maps it to the local
            // id that shareDynamicLink later looks up.
            this.customerId = new CustomerDAO(this).getIdByRemoteId(customerId);

            TextView addCustomer = findViewById(R.id.add_customer);
            addCustomer.setText(customerName);

            //Reset
            settings.edit().putString("Form", "Nil").commit();
            settings.edit().remove("CustomerId").commit();
            settings.edit().remove("CustomerName").commit();
        }
    }

    /**
     * Fetches one item by id and store id on a background call. The progress dialog cannot be
     * cancelled, so each callback path dismisses it, and only a successful response updates the
     * screen through setItem.
     */
    private void loadItem(String itemId, String storeId) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        RetroClient.getApiService().getItemEx(itemId, storeId).enqueue(new Callback<ItemExObjWrapper>() {
            @Override
            public void onResponse(Call<ItemExObjWrapper> call, Response<ItemExObjWrapper> response) {
                if(response.isSuccessful()) {
                    // A successful response is assumed to carry a body; its data becomes the
                    // screen's item.
                    ItemEx itemObj = response.body().getData();
                    setItem(itemObj);
                    progress.dismiss();
                }else{
                    Toast.makeText(ItemExDetailActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ItemExObjWrapper> call, Throwable t) {
                Toast.makeText(ItemExDetailActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Stores the item first so the share buttons can use it, then fills the photo, name, price and
     * description views.
     */
    public void setItem(ItemEx obj) {

        itemObj = obj;

        ImageView photoIV = findViewById(R.id.photo);
        TextView productNameTV = findViewById(R.id.name);
        TextView priceTV = findViewById(R.id.price);
        TextView descTV = findViewById(R.id.description);

        String photo = obj.getPhotos();
        // Photo names are joined with "___". split always returns at least one element, so the
        // first name is used; for example "a.jpg___b.jpg" loads a.jpg, scaled to fit inside 600 by
        // 600 without changing its aspect ratio.
        String[] photoArray = photo.split("___");
        if(photoArray.length > 0){
            String imageUri = BASE_URL_PATH+photoArray[0];
            Picasso.with(this)
                    .load(imageUri)
                    .resize(600, 600)
                    .centerInside()
                    .into(photoIV);
        }

        productNameTV.setText(obj.getDisplayName());
        priceTV.setText(obj.getPrice());
        descTV.setText(obj.getDescription());

    }

    /**
     * Builds a short link to the item's shared page. Once the link service answers, the link is
     * sent by the channel named in method: "whatsapp" goes to shareWhatsApp and "share" goes to
     * share, while any other value sends nothing.
     */
    protected void shareDynamicLink(ItemEx obj, String storeId, String storeName, String method){

        if(obj == null) {
            Toast.makeText(this, "Item not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseApp.initializeApp(this);

        CustomerDAO customerDAO = new CustomerDAO(this);
        // customerId is 0 when no customer was chosen; if the lookup returns no customer, the link
        // carries "0" as the customer id.
        Customer customer = customerDAO.getCustomer(customerId+"");

        String customerRemoteId = "0";
        if(customer != null) {
            customerRemoteId = customer.getRemoteId();
        }

        // The query carries the item id as t, the customer's remote id as p and the rounded store
        // id as s, for example t=5&p=0&s=12 when no customer is attached.
        String link = "https://store.example/online-store/item_shared_detail.php?t="+obj.getItemId()+"&p="+customerRemoteId+"&s="+storeId;
        // Building the short link is asynchronous. The listener is bound to this activity, so the
        // Tasks API drops it when the activity stops, and no share starts after that point.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(ItemExDetailActivity.this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On failure a message is shown and nothing is shared.
                        if(task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            if(method.equals("whatsapp")) {
                                shareWhatsApp(obj, customer, storeId, storeName, shortLink.toString());
                            }else if(method.equals("share")) {
                                share(obj, customer, storeId, storeName, shortLink.toString());
                            }
                        } else {
                            Toast.makeText(ItemExDetailActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**
     * Does nothing when no app with package com.whatsapp is installed, because no launch intent is
     * found. Otherwise it prepares a send intent aimed at that package, downloads the item's first
     * photo and starts the intent from the download callback.
     */
    public void shareWhatsApp(ItemEx obj, Customer obj2, String storeId, String storeName, String sharedLink) {

        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.whatsapp");
        if (launchIntent != null) {

            String photo = obj.getPhotos();
            String[] photoArray = photo.split("___");
            String imageUrl = "";
            if(photoArray.length > 0) {
                imageUrl = BASE_URL_PATH+photoArray[0];
            }

            // With no customer the phone stays empty, so the jid extra holds only the suffix.
            String mobile = "";
            if(obj2 != null) {
                mobile = obj2.getPhone();
            }

            final Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent
                    .putExtra("jid", PhoneNumberUtils.stripSeparators(mobile) + "@s.whatsapp.net");

            String itemShare = obj.getDisplayName() + " -  Check out this item from " + storeName + " Store ";
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, itemShare + sharedLink);

            whatsappIntent.setType("text;/plain");
            whatsappIntent.setType("image/*");
            whatsappIntent.setPackage("com.whatsapp");

            // The intent goes out once the download ends, with the picture only when it was downloaded.
            new DownloadImgAsync(imageUrl) {
                @Override
                protected void onPostExecute(String downloadedFile) {
                    if (downloadedFile != null) {
                        // FileProvider turns the downloaded path into a content URI under this
                        // app's provider authority, and the read grant lets the receiving app open
                        // it. The file must lie in a path that the provider exposes.
                        whatsappIntent
                                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ItemExDetailActivity.this, "com.selrilia.smartshop.fileprovider", new File(downloadedFile)));
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivity(whatsappIntent);
                }
            }.execute();
        }
    }

    /**
     * Sends the item name and short link through a chooser to any app that accepts plain text.
     */
    protected void share(ItemEx obj, Customer customer, String storeId, String storeName, String sharedLink) {

        // The recipient and CC lists each hold one empty string, so the user fills in the
        // addresses.
        String[] TO = {""};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String itemShare = obj.getDisplayName() + " -  Order This Item From " + storeName + " Store ";
        String content = itemShare + sharedLink;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this item from " + storeName + " Store");
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);

        // The chooser start throws ActivityNotFoundException when nothing can handle the intent;
        // that case shows a message and the app does not crash.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to delete the item. The response body is a number, and a value above zero
     * opens the item list. A zero count or a failed call leaves the user on this screen, and each
     * path dismisses the dialog.
     */
    private void deleteItem(String itemId, String storeId) {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        RetroClient.getApiService().deleteItemEx(itemId, storeId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {

                    // The body must be an integer string, because Integer.parseInt throws on
                    // anything else.
                    if(Integer.parseInt(response.body()) > 0){
                        Intent i = new Intent(ItemExDetailActivity.this, ItemExListActivity.class);
                        startActivity(i);
                    }

                    progress.dismiss();
                }else{
                    Toast.makeText(ItemExDetailActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog and shows no message.
                progress.dismiss();
            }
        });

    }

}
