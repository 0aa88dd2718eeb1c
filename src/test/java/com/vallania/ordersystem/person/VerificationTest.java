package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AccountInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Personal and company verification from account info: photos from the album, upload, submit, status. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void personalVerificationUploadsBothSidesAndShowsThePassedState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DevicePhotos.put(RuntimeEnvironment.getApplication(), "Camera", Color.BLUE, Color.RED);
        AccountInfoActivity account = AccountInfoTest.openAccountInfo("13800000001", "secret123");
        account.findViewById(R.id.accountInfoAuthentication).performClick();
        Activity form = AccountInfoTest.follow(account);

        form.findViewById(R.id.auth_submit).performClick();
        assertEquals(form.getString(R.string.t490), ShadowToast.getTextOfLatestToast());
        type(form, R.id.auth_user_name, "王小明");
        type(form, R.id.auth_user_id, "1101051990");
        assertEquals(View.VISIBLE, form.findViewById(R.id.auth_name_ok).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.auth_user_id_ok).getVisibility());
        form.findViewById(R.id.auth_submit).performClick();
        assertEquals("您还未选择身份证正面照片", ShadowToast.getTextOfLatestToast());

        DevicePhotos.pickAndUpload(form, form.findViewById(R.id.auth_idcard1_layout), 0);
        DevicePhotos.pickAndUpload(form, form.findViewById(R.id.auth_idcard2_layout), 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.auth_idcard2_ok).getVisibility());
        // A malformed ID number is refused by the server, and the form stays.
        form.findViewById(R.id.auth_submit).performClick();
        SignIn.waitFor(() -> "Enter your name and an 18-character ID number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        type(form, R.id.auth_user_id, "11010519900307123X");
        assertEquals(View.VISIBLE, form.findViewById(R.id.auth_user_id_ok).getVisibility());
        form.findViewById(R.id.auth_submit).performClick();
        SignIn.waitFor(form::isFinishing);
        Activity status = AccountInfoTest.follow(form);
        SignIn.waitFor(() -> status.findViewById(R.id.auth_status_ok).isShown());
        assertEquals("王小明", ((TextView) status.findViewById(R.id.auth_status_name)).getText().toString());
        assertEquals("11010519900307123X", ((TextView) status.findViewById(R.id.auth_status_id)).getText().toString());

        // Back on account info, the state reads verified and the entry opens the status page.
        TextView state = account.findViewById(R.id.authentication_status);
        account.loadAccountInfo();
        SignIn.waitFor(() -> account.getString(R.string.t143).equals(state.getText().toString()));
    }

    @Test
    public void companyVerificationWantsNameCodeAndLicenceThenShowsTheState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DevicePhotos.put(RuntimeEnvironment.getApplication(), "Download", Color.GREEN);
        AccountInfoActivity account = AccountInfoTest.openAccountInfo("13900000002", "hello456");
        account.findViewById(R.id.accountInfoCompanyAuthentication).performClick();
        Activity form = AccountInfoTest.follow(account);
        View commit = form.findViewById(R.id.company_auth_commit);

        type(form, R.id.company_auth_name, "Riverside Mart");
        type(form, R.id.company_auth_registerNum, "91310000MA1K4XYZ0B");
        assertFalse(commit.isEnabled());
        DevicePhotos.pickAndUpload(form, form.findViewById(R.id.company_auth_img), 0);
        assertTrue(commit.isEnabled());
        commit.performClick();
        SignIn.waitFor(form::isFinishing);

        Activity status = AccountInfoTest.follow(form);
        SignIn.waitFor(() -> status.findViewById(R.id.company_auth_status).isShown());
        assertEquals("Riverside Mart", ((TextView) status.findViewById(R.id.company_authing_name)).getText().toString());
        assertFalse(status.findViewById(R.id.company_auth_time).isShown());
    }
}
