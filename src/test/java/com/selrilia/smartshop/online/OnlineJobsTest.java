/*
 * Drives the app's online-store, loyalty and video screens under Robolectric for shops on a trial
 * or paid plan, and checks that a Basic plan is sent to the upgrade screen instead. Each test
 * first calls trial or paid, which sets the field store, and every later portal URL or share link
 * is built with that id. Screens are reached through Shop's click and next steps. A screen the
 * test returns to after a modal is held as an ActivityController, so pause().resume() can bring it
 * back to the front. The helpers started, next, page and chosenText read started intents off the
 * application's shadow queue in order and drop any that don't match, so the expected screens and
 * intents must be asked for in the order the app starts them.
 */
package com.selrilia.smartshop.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.activity.AddItemModalActivity;
import com.selrilia.smartshop.activity.BasicDashboardActivity;
import com.selrilia.smartshop.activity.CustomerLoyaltyCardActivity;
import com.selrilia.smartshop.activity.CustomerLoyaltyOperationsActivity;
import com.selrilia.smartshop.activity.CustomerLoyaltyOperationsBrowserActivity;
import com.selrilia.smartshop.activity.EntryVideoActivity;
import com.selrilia.smartshop.activity.InventoryItemsActivity;
import com.selrilia.smartshop.activity.ItemEntryActivity;
import com.selrilia.smartshop.activity.ItemExDetailActivity;
import com.selrilia.smartshop.activity.ItemExListActivity;
import com.selrilia.smartshop.activity.MainActivity;
import com.selrilia.smartshop.activity.OnlineStoreItemSellOptionActivity;
import com.selrilia.smartshop.activity.OnlineStoreOptionActivity;
import com.selrilia.smartshop.activity.PremiumUpgradeActivity;
import com.selrilia.smartshop.activity.SalesCutomerActivity;
import com.selrilia.smartshop.activity.SelectItemModalActivity;
import com.selrilia.smartshop.activity.SubscriptionBrowserActivity;
import com.selrilia.smartshop.activity.SubscriptionEndedActivity;
import com.selrilia.smartshop.activity.VideoDetailActivity;
import com.selrilia.smartshop.activity.VideoListingActivity;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.ItemDAO;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.stub.Billing;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/**
 * The online store, loyalty operations and video screens on shops whose plan allows them (a trial
 * or Premium), and the upgrade screen a Basic plan gets instead.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * Base that the browser screen's pages are expected under; each assertion appends the page
     * name and query, e.g. "item_entry.php?t=" + store + "&p=" + id.
     */
    static final String PORTAL = "https://portal.acme.example/online-store/";

    /**
     * Robolectric's application context; the DAOs built on it are read by the assertions to get
     * the ids and rows the screens saved.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Id of the shop set up by trial or paid; it is the t, s or CompanyId parameter in every
     * expected URL, so each test must call one of those two first.
     */
    int store;

    /**
     * On a trial the dashboard shows the sell-online wrapper and hides the upgrade one. A new item
     * posted from AddItemModalActivity gets its server id saved as its RemoteId and its page
     * opened. Choosing it from the existing list opens the same page. Beans, entered offline, is
     * posted on its first choice and gets a larger id, and on its second choice it goes straight
     * to its page.
     */
    @Test
    public void sellOnlinePutsANewItemThenTheExistingItemOnTheItemPage() {
        BasicDashboardActivity dash = trial("sell@online.example");
        Shop.master(dash);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.sell_online_wrapper).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.sell_online_upgrap_wrapper).getVisibility());
        ActivityController<OnlineStoreItemSellOptionActivity> sell = publish(option(dash));

        // The id putOnline reads from shared preferences must equal the item's stored RemoteId, so
        // the add screen kept the same server id in both places.
        String id = putOnline(sell, "Rice");
        assertEquals(id, new ItemDAO(ctx).getItemByName("Rice").getRemoteId());
        // page() takes the browser screen started once the sell screen was resumed after the post.
        assertEquals(PORTAL + "item_entry.php?t=" + store + "&p=" + id, page());

        // Rice is row 0, the only item so far; choosing it must open the page with the same id and
        // no new one.
        assertEquals("Rice", text(chooseExisting(sell, 0), R.id.sales_line_item_tb_name));
        assertEquals(PORTAL + "item_entry.php?t=" + store + "&p=" + id, page());

        // Beans, entered on ItemEntryActivity (its sync key as RemoteId), listed with its stock; once
        // chosen, AddItemModalActivity posts it and its page opens with the id the post returned.
        Shop.click(Shop.drawer(sell.get(), R.id.nav_inventory_items, InventoryItemsActivity.class), R.id.btn_add_new_item);
        ItemEntryActivity entry = Shop.next(ItemEntryActivity.class);
        Shop.click(entry, R.id.item_switch);
        Shop.type(entry, R.id.item_name, "Beans");
        Shop.type(entry, R.id.purchase_rate, "3");
        Shop.type(entry, R.id.sales_rate, "4");
        Shop.type(entry, R.id.opening_stock, "5");
        Shop.click(entry, R.id.btn_add_to_list);
        Shop.click(entry, R.id.btn_save_item_list);
        // Beans is row 1, after Rice, and its row shows the opening stock of 5 typed on the entry
        // screen.
        View row = chooseExisting(sell, 1);
        assertEquals("Beans | 5", text(row, R.id.sales_line_item_tb_name) + " | " + text(row, R.id.sales_line_item_tb_qty));
        AddItemModalActivity post = Shop.next(AddItemModalActivity.class);
        // The posting modal has to finish before the sell screen is resumed and the page it opens
        // is read.
        Shop.waitFor(post::isFinishing);
        sell.pause().resume();
        String beans = new ItemDAO(ctx).getItemByName("Beans").getRemoteId();
        assertEquals(PORTAL + "item_entry.php?t=" + store + "&p=" + beans, page());
        // The ids are compared as numbers, so the later post must get a larger id than Rice's; the
        // message argument shows Beans' id if it fails.
        assertTrue(beans, Integer.parseInt(beans) > Integer.parseInt(id));

        // Chosen again, it is online: the page opens with no new post (page() would time out behind one).
        chooseExisting(sell, 1);
        // Same id as after the first choice, and the page is read straight after the choice with
        // no modal to wait on.
        assertEquals(PORTAL + "item_entry.php?t=" + store + "&p=" + beans, page());
    }

    /**
     * On a Basic plan the loyalty menu entry and the dashboard's upgrade wrapper both lead to
     * PremiumUpgradeActivity, and the sell-online wrapper is hidden.
     */
    @Test
    public void basicPlanGetsTheUpgradeScreenForSellOnlineAndLoyalty() {
        MainActivity main = paid("basic@online.example", "Basic");
        nav(main, R.id.nav_customer_loyalty);
        Shop.next(PremiumUpgradeActivity.class);

        nav(main, R.id.nav_easy);
        BasicDashboardActivity dash = Shop.next(BasicDashboardActivity.class);
        assertEquals(View.GONE, dash.findViewById(R.id.sell_online_wrapper).getVisibility());
        Shop.click(dash, R.id.sell_online_upgrap_wrapper);
        Shop.next(PremiumUpgradeActivity.class);
    }

    /**
     * An item put online is listed with its price, opened, given a customer, shared to a chat app
     * and by email with a short link, and deleted so the list is empty.
     */
    @Test
    public void onlineItemsAreListedShownSharedAndDeleted() {
        BasicDashboardActivity dash = trial("items@online.example");
        // The customer is inserted first so that pickCustomer finds Bola at row 0; her remote id
        // is the p parameter of the shared link.
        String bola = customer("Bola", "0803 111 2222");
        OnlineStoreOptionActivity option = option(dash);
        // The returned server id is the t parameter of the shared link.
        String id = putOnline(publish(option), "Soap");
        Shop.click(option, R.id.share_item);

        View card = card(Shop.next(ItemExListActivity.class));
        // 5.00 is the sales rate putOnline typed, shown with two decimals.
        assertEquals("Soap | 5.00", text(card, R.id.name) + " | " + text(card, R.id.price));
        card.findViewById(R.id.name).performClick();
        ActivityController<ItemExDetailActivity> detail = next(ItemExDetailActivity.class);
        // The detail fills in its name only after it loads, so the test waits until the name reads
        // Soap before using the screen.
        Shop.waitFor(() -> text(detail.get().getWindow().getDecorView(), R.id.name).equals("Soap"));

        Shop.click(detail.get(), R.id.add_customer);
        pickCustomer();
        // Resuming after the customer picker closes lets the add_customer button show the chosen
        // name.
        detail.pause().resume();
        assertEquals("Bola", text(detail.get().getWindow().getDecorView(), R.id.add_customer));
        // The expected short link is made with the same dynamic-links builder from the long link
        // of item id, customer id and store id, so it matches whatever that builder returns.
        String link = shortLink("https://links.example",
                "https://store.example/online-store/item_shared_detail.php?t=" + id + "&p=" + bola + "&s=" + store);

        // Registers a launcher activity for the chat app's package, so a launcher-intent query for
        // that package resolves and the share button can target it.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        Shop.click(detail.get(), R.id.share_whatsapp);
        Intent sent = started(Intent.ACTION_SEND);
        assertEquals("com.whatsapp", sent.getPackage());
        // The jid is the customer's phone with its spaces removed plus the chat suffix: "0803 111
        // 2222" becomes "08031112222".
        assertEquals("08031112222@s.whatsapp.net", sent.getStringExtra("jid"));
        // The double space after the dash is part of the expected text.
        assertEquals("Soap -  Check out this item from Corner Shop Store " + link, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The item has no photo to download, so no picture goes with it.
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Shop.click(detail.get(), R.id.share_email);
        // The email share goes through a chooser; chosenText unwraps the send intent inside it.
        assertEquals("Soap -  Order This Item From Corner Shop Store " + link, chosenText());

        Shop.click(detail.get(), R.id.btn_delete_item);
        // Confirms the delete dialog with its positive button; the list screen then reopens.
        Shop.answer(DialogInterface.BUTTON_POSITIVE);
        ItemExListActivity list = Shop.next(ItemExListActivity.class);
        // The list loads its adapter later, so the count is read only once an adapter is set.
        Shop.waitFor(() -> ((RecyclerView) list.findViewById(R.id.item_rv)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.item_rv)).getAdapter().getItemCount());
    }

    /**
     * Each loyalty tile opens its portal page with only the store id, the item tiles open the
     * sell-option and item-list screens, and the store and loyalty-card shares carry short links.
     */
    @Test
    public void loyaltyTilesOpenThePortalPagesAndShareTheStoreAndCardLinks() {
        MainActivity main = paid("loyal@online.example", "Premium");
        String bola = customer("Bola", "0803 111 2222");
        nav(main, R.id.nav_customer_loyalty);
        CustomerLoyaltyOperationsActivity ops = Shop.next(CustomerLoyaltyOperationsActivity.class);

        // Parallel arrays: tile i must open pages[i] with the query "?t=" + store.
        int[] tiles = {R.id.item_category, R.id.customer_loyalty_amount_setup, R.id.orders, R.id.delivery_fees};
        String[] pages = {"item_category.php", "loyalty_point_setup.php", "order_listing.php", "delivery_charges.php"};
        for (int i = 0; i < tiles.length; i++) {
            Shop.click(ops, tiles[i]);
            assertEquals(PORTAL + pages[i] + "?t=" + store, page());
        }
        // The item and item_list tiles start app screens rather than the browser, and next
        // consumes them.
        Shop.click(ops, R.id.item);
        Shop.next(OnlineStoreItemSellOptionActivity.class);
        Shop.click(ops, R.id.item_list);
        Shop.next(ItemExListActivity.class);

        Shop.click(ops, R.id.share_store);
        // The store share text is the phrase followed by the short link of the shared listing
        // page.
        assertEquals("Order From The List Of Our Items "
                + shortLink("https://links.acme.example", PORTAL + "item_listing_shared.php?t=" + store), chosenText());

        Shop.click(ops, R.id.share_cust_loyalty_card);
        ActivityController<CustomerLoyaltyCardActivity> card = next(CustomerLoyaltyCardActivity.class);
        Shop.click(card.get(), R.id.add_customer);
        pickCustomer();
        card.pause().resume();
        Shop.click(card.get(), R.id.share_card);
        // The company is read back to build the m parameter: name, "___", email, ", " and phone,
        // encoded with Uri.encode.
        Company c = new CompanyDAO(ctx).getCompany();
        assertEquals("Your Customer Loyalty Card From Corner Shop " + shortLink("https://links.retail.example",
                "https://store.retail.example/online-store/customer_loyalty_card.php?s=" + store + "&c=" + bola
                        + "&m=" + Uri.encode(c.getCompanyName() + "___" + c.getEmail() + ", " + c.getPhone())), chosenText());
    }

    /**
     * Lists one video and plays it, shows the intro video and skips it to MainActivity, and opens
     * the plan page in the subscription WebView.
     */
    @Test
    public void videosListAndPlayTheIntroSkipsToTheAppAndThePlanPageOpens() {
        paid("video@online.example", "Premium");
        VideoListingActivity videos = Shop.open(VideoListingActivity.class);
        // The list loads its videos after opening, so the test waits until the title counts one.
        Shop.waitFor(() -> text(videos.getWindow().getDecorView(), R.id.list_title).equals("Videos (1)"));
        Shop.clickRow(videos, R.id.video_list_view, 0);
        VideoDetailActivity detail = Shop.next(VideoDetailActivity.class);
        // The detail screen's player must be given the video id of the single listed video.
        assertEquals("shop-intro", ((YouTubePlayerView) detail.findViewById(R.id.player)).getPlayer().getVideoId());

        EntryVideoActivity intro = Shop.open(EntryVideoActivity.class);
        YouTubePlayerView player = intro.findViewById(R.id.player);
        // The intro's player is set after the screen opens, so the test waits for it before
        // reading its video id.
        Shop.waitFor(() -> player.getPlayer() != null);
        assertEquals("shop-intro", player.getPlayer().getVideoId());
        Shop.click(intro, R.id.btn_skip);
        Shop.next(MainActivity.class);

        SubscriptionBrowserActivity plan = Shop.open(SubscriptionBrowserActivity.class);
        // The plan page is on the shop server, with the store id as CompanyId.
        assertEquals(ShopServer.url() + "/Security/Subscription/Plan?CompanyId=" + store,
                shadowOf((WebView) plan.findViewById(R.id.subscription_webview)).getLastLoadedUrl());
    }

    // ---- set-up ----

    /** A shop on a trial: the subscription screen's trial button opens the basic dashboard. */
    private BasicDashboardActivity trial(String email) {
        // Registers the shop for this email and keeps its id for the URL assertions.
        store = Shop.store(email);
        // A 14-day trial is set before first run, so the subscription screen offers its trial
        // button.
        Billing.setTrialDays(store, 14);
        Shop.firstRun(email);
        // First run passes MainActivity and then SubscriptionEndedActivity; each is consumed in
        // that order before the trial button is pressed.
        Shop.next(MainActivity.class);
        Shop.click(Shop.next(SubscriptionEndedActivity.class), R.id.btn_trial_update);
        return Shop.next(BasicDashboardActivity.class);
    }

    /** A shop paid for the plan since yesterday: the subscription screen's check lets it on to MainActivity. */
    private MainActivity paid(String email, String plan) {
        // Registers the shop for this email and keeps its id for the URL assertions.
        store = Shop.store(email);
        // The paid date is yesterday as an ISO date string; the last argument is passed through as
        // it stands.
        Billing.setPaid(store, plan, LocalDate.now().minusDays(1).toString(), 12);
        Shop.firstRun(email);
        Shop.next(MainActivity.class);
        // The subscription screen is consumed, then the second MainActivity that follows it is
        // returned.
        Shop.next(SubscriptionEndedActivity.class);
        return Shop.next(MainActivity.class);
    }

    /** As CustomerEntryActivity; returns the customer's remote id. */
    private String customer(String name, String phone) {
        Customer c = new Customer();
        c.setRemoteId("");
        c.setName(name);
        c.setPhone(phone);
        c.setActive("1");
        CustomerDAO customers = new CustomerDAO(ctx);
        // insertCustomer returns the local row id, whose string form is looked up for the remote
        // id that pickers and share links use.
        return customers.getRemoteIdById(String.valueOf(customers.insertCustomer(c)));
    }

    // ---- screen steps ----

    private static void nav(Activity screen, int menuId) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
    }

    /**
     * Opens the online-store options from the dashboard's sell-online button.
     */
    private static OnlineStoreOptionActivity option(BasicDashboardActivity dash) {
        Shop.click(dash, R.id.sell_online);
        return Shop.next(OnlineStoreOptionActivity.class);
    }

    /**
     * Returns a controller rather than the activity, so the caller can pause and resume the sell
     * screen after each modal.
     */
    private static ActivityController<OnlineStoreItemSellOptionActivity> publish(OnlineStoreOptionActivity option) {
        Shop.click(option, R.id.publish_item);
        return next(OnlineStoreItemSellOptionActivity.class);
    }

    /** A new item through AddItemModalActivity, back on the sell option screen; returns its id on the server. */
    private String putOnline(ActivityController<OnlineStoreItemSellOptionActivity> sell, String name) {
        // The new-item button opens AddItemModalActivity, where the item's fields are filled in.
        Shop.click(sell.get(), R.id.new_item);
        AddItemModalActivity add = Shop.next(AddItemModalActivity.class);
        ((CheckBox) add.findViewById(R.id.item_switch)).setChecked(true);
        Shop.type(add, R.id.item_name, name);
        Shop.type(add, R.id.purchase_rate, "3.00");
        Shop.type(add, R.id.sales_rate, "5.00");
        Shop.type(add, R.id.opening_stock, "10");
        // Saving starts the post; the modal finishes once it is done.
        Shop.click(add, R.id.btn_save_item);
        Shop.waitFor(add::isFinishing);
        // The server id is read from the "MyPref" preferences (mode 0, private) under "ItemId";
        // the default is empty if nothing was written.
        String id = ctx.getSharedPreferences("MyPref", 0).getString("ItemId", "");
        // Brings the sell screen back to the front, so the page it opens for the new item can be
        // read by page().
        sell.pause().resume();
        return id;
    }

    /** Chooses the item at this row of SelectItemModalActivity, back on the sell option screen; returns the row. */
    private static View chooseExisting(ActivityController<OnlineStoreItemSellOptionActivity> sell, int position) {
        Shop.click(sell.get(), R.id.existing_item);
        ListView list = Shop.next(SelectItemModalActivity.class).findViewById(R.id.sales_line_item_listing_view);
        // The row is built from the adapter at this position rather than taken from the list's
        // children, so it exists whether or not the list has been laid out.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.sales_line_item_tb_name).performClick();
        // The sell screen is resumed so that the browser or posting screen it starts next can be
        // consumed.
        sell.pause().resume();
        return row;
    }

    /** The first customer in SalesCutomerActivity. */
    private static void pickCustomer() {
        // The picker must be the next screen started; the click on row 0's name chooses the first
        // customer.
        SalesCutomerActivity pick = Shop.next(SalesCutomerActivity.class);
        ListView list = pick.findViewById(R.id.sales_customer_listing_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.sales_cust_tb_name).performClick();
    }

    /** The URL the browser screen opened next asked its WebView for. */
    private static String page() {
        // Consumes the next browser screen started and returns the URL its WebView shadow last
        // loaded.
        CustomerLoyaltyOperationsBrowserActivity browser = Shop.next(CustomerLoyaltyOperationsBrowserActivity.class);
        return shadowOf((WebView) browser.findViewById(R.id.info_webview)).getLastLoadedUrl();
    }

    /** The first card of the online item list, once loaded. */
    private static View card(ItemExListActivity list) {
        // Waits until the adapter holds exactly one card, then creates a holder of view type 0 and
        // binds position 0 to it, so the card's texts are filled without any layout.
        RecyclerView rv = list.findViewById(R.id.item_rv);
        Shop.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The next started screen of this type, with its controller to bring it back to the front. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Finds the next started intent for this class, builds the activity from that intent with
        // Robolectric and runs setup, so the controller can later pause and resume it.
        return Robolectric.buildActivity(type, started(type.getName())).setup();
    }

    /** The next intent started for this component class or action. */
    private static Intent started(String what) {
        // The one-element array lets the lambda hand its match back to this method.
        Intent[] found = new Intent[1];
        Shop.waitFor(() -> {
            Intent i;
            // Drains the started-intent queue, dropping intents that don't match; when the queue
            // is empty it returns false so waitFor tries again.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Matches on the action or the component's class name; && binds tighter than ||,
                // so the null check guards only the class-name test.
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The text of the send intent offered in the chooser started next. */
    private static String chosenText() {
        // The chooser wraps the send intent in EXTRA_INTENT; a missing one fails here rather than
        // with a null error later.
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The short link the dynamic-links stand-in makes for the long one. */
    private static String shortLink(String prefix, String link) {
        // Builds the short link through the same dynamic-links builder the app uses and waits on
        // the task result for its short link.
        return FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(link))
                .setDomainUriPrefix(prefix).buildShortDynamicLink().getResult().getShortLink().toString();
    }

    private static String text(View root, int id) {
        // Reads a TextView's text under root; the id must belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
