/*
 * Robolectric tests of a new device's first run against ShopServer. The first test registers a
 * store on the server, adds a second sales point and a customer to it, and checks that the first
 * run pulls them into the app's database and stops at the subscription screen. The second test
 * shows that a wrong password on the recovery form fails without starting another screen.
 */
package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.Shop;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SalesPointDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunPullsTheStoreAndStopsAtTheSubscriptionGate() {
        int store = Shop.store("ada@first.example");
        String other = ShopServer.addSalesPoint(store, "Back Office", "device-2");
        // The single quotes keep the JSON readable inside Java strings and are all turned into
        // double quotes before sending; the customer's remote id is the other sales point's id
        // followed by -1.
        ShopServer.sync(("{'Device':{'StoreId':'" + store + "','DeviceId':'device-2','EntryPoint':'" + other + "'},"
                + "'CustomerSyncList':[{'Id':'1','RemoteId':'" + other + "-1','Name':'Chidi','Email':'chidi@first.example',"
                + "'Phone':'0801','Active':'1'}]}").replace('\'', '"'));
        Shop.firstRun("ada@first.example");
        Shop.next(MainActivity.class);
        Shop.next(SubscriptionEndedActivity.class);

        assertEquals("Corner Shop", new CompanyDAO(RuntimeEnvironment.getApplication()).getCompany().getCompanyName());
        assertEquals("ada@first.example", new UserDAO(RuntimeEnvironment.getApplication()).getAdminUser().getUsername());
        // The customer was synced from the other sales point, so finding it by that remote id
        // shows the first run pulled records this device never made.
        assertEquals("Chidi", new CustomerDAO(RuntimeEnvironment.getApplication()).getCustomerByRemoteId(other + "-1").getName());
        // The device's own sales point code has three dash-separated parts.
        assertEquals(3, new SalesPointDAO(RuntimeEnvironment.getApplication()).getSalesPointCode().split("-").length);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndGoesNowhere() {
        Shop.store("ben@first.example");
        RecoverLoginActivity recover = Shop.open(RecoverLoginActivity.class);
        Shop.type(recover, R.id.username, "ben@first.example");
        Shop.type(recover, R.id.password, "wrong");
        Shop.click(recover, R.id.btn_login);
        Shop.waitFor(() -> recover.findViewById(R.id.err_layout).getVisibility() == View.VISIBLE);
        assertNotNull(((android.widget.TextView) recover.findViewById(R.id.frm_msg)).getText());
        // No activity was started, so the failed login leaves the user on the recovery form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
