/*
 * Robolectric tests of LoginActivity, built directly with Robolectric.buildActivity and with no
 * shop stored beforehand. One checks that the login form's views are present; the other checks the
 * toast shown when forgot password is tapped.
 */
package com.selrilia.smartshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.selrilia.smartshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void opensWithItsLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.username));
        assertNotNull(activity.findViewById(R.id.password));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void forgotPasswordWithNoShopSetUpSaysSo() {
        // No account was stored in this test's application, which is the case the asserted toast
        // covers.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.forgot_pass).performClick();
        assertEquals("No account is set up on this device", ShadowToast.getTextOfLatestToast());
    }
}
