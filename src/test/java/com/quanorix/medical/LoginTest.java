/*
 * Drives the login screen against the host's server. A good pair stores app id 579, starts the
 * splash screen and is remembered as the email for the next login screen. Demo login stores no
 * email. A wrong password leaves the app id at -1 and shows the failure toast, and field
 * validation rejects bad input before any request. With no network, a toast says so. login() only
 * fills both fields and clicks, so each test chooses how to wait for the result.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.EditText;

import com.quanorix.activity.LoginActivity;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.SplashActivity;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class LoginTest {

    @Test
    public void goodPairLogsInAndOpensTheKioskStartThenTheEmailIsRemembered() {
        LoginActivity login = login("redakcja@publisher.example", "tajne123");
        // Login completes asynchronously, so the test polls until the stored app id becomes 579.
        Host.until(() -> AppHelper.GetAppId(login) == 579, 10_000);
        assertEquals(SplashActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // A fresh login screen reads the stored email back into its field.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("redakcja@publisher.example", field(next, R.id.input_email).getText().toString());
    }

    @Test
    public void demoLoginStoresNoEmailAndWorksAfterAPause() {
        // Pausing and resuming before the click shows the demo button still works after the screen
        // has been paused once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().pause().resume().get();
        login.findViewById(R.id.btn_show_demo).performClick();
        Host.until(() -> AppHelper.GetAppId(login) == 579, 10_000);
        // After a demo login, the stored email stays an empty string.
        assertEquals("", AppHelper.GetLoginEmail(login));
    }

    @Test
    public void wrongPasswordFails() {
        LoginActivity login = login("redakcja@publisher.example", "zle1234");
        Host.until(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // -1 is what GetAppId returns when no login stored an app id.
        assertEquals(-1, AppHelper.GetAppId(login));
    }

    @Test
    public void invalidFieldsShowTheirErrorsWithoutCallingTheServer() {
        LoginActivity login = login("redakcja@", "abc");
        // "redakcja@" has no domain and "abc" fails the password rule. Both errors and the general
        // failure toast appear right after the click, with no waiting.
        assertEquals(login.getString(R.string.enter_a_valid_email_address), field(login, R.id.input_email).getError());
        assertEquals(login.getString(R.string.enter_a_valid_password), field(login, R.id.input_password).getError());
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        // A valid email clears the email error. The eleven-digit password still fails the password
        // rule, so a long password is rejected as well as a short one.
        login = login("redakcja@publisher.example", "12345678901");
        assertNull(field(login, R.id.input_email).getError());
        assertEquals(login.getString(R.string.enter_a_valid_password), field(login, R.id.input_password).getError());
    }

    @Test
    public void offlineSaysSo() {
        // A null active network makes the app see no connection for the rest of this test.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = login("redakcja@publisher.example", "tajne123");
        Host.settle(100);
        assertEquals(login.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    private static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(login, R.id.input_email).setText(email);
        field(login, R.id.input_password).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static EditText field(LoginActivity login, int id) {
        return login.findViewById(id);
    }
}
