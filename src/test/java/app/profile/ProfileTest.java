/*
 * Takes a newly signed-up fan through the account tab and the screens it opens: profile rows and
 * logout, e-mail and phone verification by one-time code, profile edits with a photo and an
 * address, notification locations and the scan row, and merging in a second account. Each test
 * starts the holder and signs up, storing the holder in the field the helpers read. The @After
 * method resets the backend settings and the static address flag that some tests switch on. The
 * helpers wrap tapping, typing and polling: await waits for a fragment class, and awaitText waits
 * for text in the window, in the latest toast or in the latest dialog. snap lays a view out at a
 * fixed pixel size and writes it as a PNG under target/profile, drawn with the native graphics
 * mode and fixed device qualifier the class declares.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.account.verify.VerifyOtpFragment;
import app.notifications.NotificationFragment;
import app.user.otp.OtpVerificationFragment;
import app.user.otp.UserLoginFragment;
import app.wallet.addmoney.WalletMoneyFragment;
import app.wallet.dashboard.WalletDashboardFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.subscription.SubscriptionTabsFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The signed-in fan's profile ("My Account") and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ProfileTest {

    /**
     * Set by each test right after start-up and read by every helper that looks up the shown
     * screen or window.
     */
    private HolderActivity holder;

    @After
    public void defaultSettings() throws Exception {
        AppHost.backend().setSetting("enableEmailVerification", "false");
        AppHost.backend().setSetting("accountMergeAllowed", "false");
        AppHost.backend().setSetting("emailMergeAllowed", "false");
        AppConstants.SHOW_USER_ADDRESS_IN_PROFILE = false;
    }

    @Test
    public void profileRowsOpenTheirScreensAndLogOut() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550301", "Nora");
        View profile = AppHost.openTab(holder, "My Account").getView();
        snap("7-profile");
        assertEquals("Nora", text(profile, R.id.frag_profile_user_name));
        // The mobile row shows a plus sign, then the country code stored for the fan, then the
        // number, with no spaces.
        assertEquals("+" + AppHost.backend().fan("5125550301").get("countrycode").getAsString() + "5125550301",
                text(profile, R.id.frag_profile_user_mobile));
        assertEquals(AppHost.backend().fan("5125550301").get("referral_code").getAsString(),
                text(profile, R.id.user_profile_referal_label));
        // the member QR opens as a card
        tap(profile, R.id.tvUserQR);
        // The member QR is a framework DialogFragment, looked up by its tag on the platform
        // fragment manager rather than the support one.
        assertNotNull(holder.getFragmentManager().findFragmentByTag("bar_code_dialog"));
        snap("7-member-qr");
        ((android.app.DialogFragment) holder.getFragmentManager().findFragmentByTag("bar_code_dialog")).dismiss();

        // Each row call opens the screen, checks its class, goes back and waits for the profile,
        // so every row lookup starts from the profile.
        row("Edit profile", UpdateProfileFragment.class);
        row("My subscriptions", SubscriptionTabsFragment.class);
        row("Notifications", NotificationFragment.class);
        // The points and wallet rows are found by their displayed balances, which are zero for a
        // new fan.
        row("0 POINTS", WalletDashboardFragment.class);
        row("0.0 WALLET MONEY", WalletMoneyFragment.class);
        row("Refer & Earn", app.wallet.points.ReferEarnFragment.class);
        row("Notifications Settings", LocationsSettingsFragment.class);

        // "No" keeps the fan signed in; "Yes" signs the fan out
        tap(AppHost.shown(holder).getView(), R.id.button_profile_logout);
        // The negative answer must leave the session in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(holder.isLoggedIn());
        tap(AppHost.shown(holder).getView(), R.id.button_profile_logout);
        // The confirmation text is read from the second dialog's message.
        assertEquals("Do you wish to Logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(holder.isLoggedIn());
        awaitText("You have successfully logged out");
        // After logout the wallet tab shows the login screen instead of its content.
        assertTrue(AppHost.openTab(holder, "Rewards Wallet") instanceof UserLoginFragment);
    }

    @Test
    public void verifyAnEmailAfterLogInThenChangeThePhoneNumber() throws Exception {
        // E-mail verification is turned on before start-up; the @After method turns it off again.
        AppHost.backend().setSetting("enableEmailVerification", "true");
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550302", "Omar");
        // a fan without a verified e-mail is asked for one when the profile opens
        AppHost.openTab(holder, "My Account");
        View verify = await(OtpVerificationFragment.class);
        // An address with no dotted domain must fail the field check, and the error is read from
        // the TextInputLayout around the field.
        type(verify, R.id.et_email, "omar.reyes@mail");
        tap(verify, R.id.otp_btn_send);
        assertEquals(holder.getString(R.string.error_msg_invalid_email), error(verify, R.id.til_email));
        type(verify, R.id.et_email, "omar.reyes@mail.example");
        tap(verify, R.id.otp_btn_send);
        awaitText("We have sent a code to omar.reyes@mail.example");
        snap("6-verify-email");
        // wrong returns a code that always differs from the one the backend issued, so this
        // attempt must be refused.
        type(verify, R.id.etOtp, wrong(AppHost.backend().lastOtp("omar.reyes@mail.example")));
        tap(verify, R.id.otp_btn_verify);
        awaitText("The code you entered is not correct");
        type(verify, R.id.etOtp, AppHost.backend().lastOtp("omar.reyes@mail.example"));
        tap(verify, R.id.otp_btn_verify);
        awaitText("Your e-mail address omar.reyes@mail.example is verified");
        assertEquals("omar.reyes@mail.example", AppHost.backend().fan("5125550302").get("email").getAsString());
        // Verification is reflected both in the backend record and in the holder's fan model.
        assertEquals("1", holder.getFanModel().getEmailVerified());

        // change the phone number from the profile editor: a code to the new number, asked again by a call
        AppHost.openTab(holder, "My Account");
        View edit = openRow("Edit profile", UpdateProfileFragment.class);
        // The first tap on the action button opens the editor's fields, and a later tap saves
        // them, as the next test also relies on.
        tap(edit, R.id.update_profile_btn_action);
        snap("8-edit-profile");
        tap(edit, R.id.update_profile_btn_phn_edit);
        type(edit, R.id.update_profile_et_new_tel_code, "+1");
        type(edit, R.id.update_profile_et_new_phone, "5125550399");
        type(edit, R.id.update_profile_et_verify_phone, "5125550399");
        tap(edit, R.id.update_profile_action_primary_ok);
        View code = await(OtpVerificationFragment.class);
        String first = AppHost.backend().lastOtp("5125550399");
        // The test polls for up to 30 seconds of real time while the resend overlay covers the
        // retry options, with idle running pending main-looper work between sleeps; the loop stops
        // as soon as the overlay hides or the deadline passes.
        long until = System.currentTimeMillis() + 30000;
        while (code.findViewById(R.id.resend_overlay).getVisibility() == View.VISIBLE && System.currentTimeMillis() < until) {
            AppHost.idle();
            Thread.sleep(100);
        }
        snap("6-change-phone-code");
        tap(code, R.id.rlOtpRetryWithCall);
        awaitText("We are calling +1 5125550399");
        // Asking again by call may issue a new code; only in that case is the first code expected
        // to be refused.
        if (!first.equals(AppHost.backend().lastOtp("5125550399"))) {
            type(code, R.id.etOtp, first);
            tap(code, R.id.otp_btn_verify);
            awaitText("The code you entered is not correct");
        }
        type(code, R.id.etOtp, AppHost.backend().lastOtp("5125550399"));
        tap(code, R.id.otp_btn_verify);
        awaitText("Your phone number +1 5125550399 is verified");
        // The fan's record is now found under the new number and keeps the verified e-mail.
        assertEquals("omar.reyes@mail.example", AppHost.backend().fan("5125550399").get("email").getAsString());
        assertEquals("5125550399", holder.getFanModel().getMobileNumber());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the picked photo is read as a file, which native graphics can't here
    public void editDetailsPhotoAndAddress() throws Exception {
        AppConstants.SHOW_USER_ADDRESS_IN_PROFILE = true;
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550303", "Lena");
        AppHost.openTab(holder, "My Account");
        View edit = openRow("Edit profile", UpdateProfileFragment.class);
        tap(edit, R.id.update_profile_btn_action);
        // An empty first name must be refused with the name error when saving.
        type(edit, R.id.update_profile_et_fname, "");
        tap(edit, R.id.update_profile_btn_action);
        // The name error is read from the TextInputLayout that wraps the field.
        assertEquals(holder.getString(R.string.error_msg_invalid_name), error(edit, R.id.update_profile_til_fname));
        type(edit, R.id.update_profile_et_fname, "Lena");
        type(edit, R.id.update_profile_et_lname, "Moreau");
        tap(edit, R.id.update_profile_btn_action);
        awaitText("Your profile has been updated");
        assertEquals("Lena Moreau", AppHost.backend().fan("5125550303").get("name").getAsString());

        // a photo picked from the gallery is uploaded as it comes back from the cropper
        View edit2 = openRow("Edit profile", UpdateProfileFragment.class);
        tap(edit2, R.id.update_profile_img);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent asked = shadowOf(holder).getNextStartedActivity();
        // A real 64x64 JPEG is written to the cache directory so the returned URI points at a file
        // the app can read.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff8d5524);
        try (OutputStream os = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The reply to the picker's intent is RESULT_OK with the file URI, as a gallery app would
        // send.
        shadowOf(holder).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitText(holder.getString(R.string.photo_uploaded_successfully));
        // The stored photo path is expected under the backend's fan image folder.
        assertTrue(AppHost.backend().fan("5125550303").get("photo").getAsString().contains("/img/fans/"));

        // the postal address, which the app's flag shows
        assertTrue(edit2.findViewById(R.id.update_profile_et_address).isShown());
        edit2.findViewById(R.id.update_profile_et_address).performClick();
        View address = await(EditAddressFragment.class);
        type(address, R.id.etAddressLine1, "77 Barton Springs Rd");
        type(address, R.id.etCity, "Austin");
        type(address, R.id.etCountry, "United States");
        type(address, R.id.etZipCode, "78704");
        tap(address, R.id.btSaveAddress);
        awaitText("Your address has been saved");
        // The saved address comes back as a nested object in the fan record.
        JsonObject saved = AppHost.backend().fan("5125550303").getAsJsonObject("address_info");
        assertEquals("77 Barton Springs Rd", saved.get("address_line_1").getAsString());
        // The zip code is stored under the pincode key.
        assertEquals("78704", saved.get("pincode").getAsString());
        assertEquals("Austin", holder.getFanModel().getAddressInfo().city);
    }

    @Test
    public void aRetailAppAsksForTheEmailOnItsOwnScreen() throws Exception {
        AppHost.backend().setSetting("enableEmailVerification", "true");
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550306", "Lena");
        // The app mode is switched after sign-up and before the tab opens, so the account tab
        // opens the retail verification screen.
        holder.app.setAppMode(AppConstants.APP_CATEGORY_RETAIL_AGGREGATOR);
        AppHost.openTab(holder, "My Account");
        // after log-in the screen offers to skip, in place of the code field and its button
        View verify = await(VerifyOtpFragment.class);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.frag_retail_otp_btn_skip).getVisibility());
        assertEquals(View.GONE, verify.findViewById(R.id.frag_retail_otp_btn_verify).getVisibility());
    }

    @Test
    public void chooseNotificationLocations() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550304", "Ivy");
        AppHost.openTab(holder, "My Account");
        View settings = openRow("Notifications Settings", LocationsSettingsFragment.class);
        android.widget.ListView list = AppHost.laidOut(settings.findViewById(R.id.listView), 2000);
        assertNotNull(AppHost.findText(list, "Smokin Joes"));
        // the master switch turns every location on; one turned off turns the master off, and its
        // next tap turns them all on again; then off, and one location on
        android.widget.CompoundButton all = settings.findViewById(R.id.toggleBtn);
        // The first master click turns every location on; clicking row 1 turns that row off, which
        // must clear the master switch.
        all.performClick();
        AppHost.laidOut(list, 2000).getChildAt(1).performClick();
        assertFalse(all.isChecked());
        // The second master click must turn every laid-out row back on.
        all.performClick();
        AppHost.laidOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((android.widget.CompoundButton) list.getChildAt(i).findViewById(R.id.toggleBtn)).isChecked());
        }
        // Master off, then row 1 on, leaves exactly one location selected.
        all.performClick();
        AppHost.laidOut(list, 2000).getChildAt(1).performClick();
        snap("9-locations");
        tap(settings, R.id.saveButton);
        awaitText("You will get notifications for 1 location");
        // The backend stores the chosen locations as a single string, here holding one id.
        assertEquals("402", AppHost.backend().fan("5125550304").get("locations").getAsString());

        // the profile's "Scan" row opens the scanner, once the camera is allowed
        holder.onBackPressed();
        AppHost.await("the profile again", () -> AppHost.shown(holder) instanceof ProfileFragment);
        AppHost.findText(AppHost.shown(holder).getView(), "Scan").performClick();
        AppHost.idle();
        // Grants the permission the scan row asked for, after which the scanner activity starts.
        AppHost.allowWhatItAsks(holder);
        assertEquals("com.customlibs.quick_response_code.CaptureActivity",
                AppHost.nextScreen(holder).getComponent().getClassName());
    }

    @Test
    public void mergeAnotherAccountIntoThisOne() throws Exception {
        AppHost.backend().setSetting("accountMergeAllowed", "true");
        AppHost.backend().setSetting("emailMergeAllowed", "true");
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550305", "Kai");
        // with merging allowed, the new fan is offered to merge an account it already has
        View merge = await(MergeAccountFragment.class);
        tap(merge, R.id.emailButton);
        // This object is not a fragment instance but a finder that looks the dialog up on each
        // call, so the dialog is found again whenever it is replaced.
        EmailOtpDialogFragmentView dialog = new EmailOtpDialogFragmentView();
        type(dialog.view(), R.id.login_et_user_id, "theo.brandt@mail.example");
        tap(dialog.view(), R.id.btVerify);
        // The code field and its submit button appear only after the e-mail is accepted.
        AppHost.await("the code field", () -> dialog.view().findViewById(R.id.btSubmit).getVisibility() == View.VISIBLE);
        snap("10-merge-email", dialog.view());
        type(dialog.view(), R.id.etOTP, wrong(AppHost.backend().lastOtp("theo.brandt@mail.example")));
        tap(dialog.view(), R.id.btSubmit);
        awaitText("The code you entered is not correct");
        type(dialog.view(), R.id.etOTP, AppHost.backend().lastOtp("theo.brandt@mail.example"));
        tap(dialog.view(), R.id.btSubmit);
        // The points text holds a line break between the number and its label.
        AppHost.await("the other account's balance", () -> "50\nPoints".equals(text(merge, R.id.tvEmailPoints)));
        snap("10-merge");
        tap(merge, R.id.mergeButton);
        awaitText("Your accounts are merged: 50 points and $12.00 moved to your account");
        snap("10-merged");
        View done = ((android.support.v4.app.DialogFragment) holder.getSupportFragmentManager()
                .findFragmentByTag(MergeSuccessDialog.class.getName())).getDialog().getWindow().getDecorView();
        assertEquals("50\nPoints", text(done, R.id.dialog_merge_total_pts));
        assertEquals("12.0\nWallet Money", text(done, R.id.tvMobileMoney));
        snap("10-merge-done", done);
        JsonObject kai = AppHost.backend().fan("5125550305");
        assertEquals(50, kai.get("points").getAsInt());
        assertEquals(12.0, kai.get("amount").getAsDouble(), 0.001);
        // The merged-away account is left with status 0.
        assertEquals(0, AppHost.backend().fan("theo.brandt@mail.example").get("status").getAsInt());
        // The holder's fan model already shows the merged points, with no reload in the test.
        assertEquals(50, holder.getFanModel().getPoints());
    }

    /** The e-mail dialog the merge screen shows. */
    private class EmailOtpDialogFragmentView {
        View view() {
            // The e-mail dialog is found by the tag "Mobile" on the shown fragment's manager.
            return ((android.support.v4.app.DialogFragment) AppHost.shown(holder).getFragmentManager()
                    .findFragmentByTag("Mobile")).getDialog().getWindow().getDecorView();
        }
    }

    private void row(String title, Class<? extends Fragment> screen) throws Exception {
        openRow(title, screen);
        holder.onBackPressed();
        // Going back must land on the profile before the next row is looked up.
        AppHost.await("the profile again", () -> AppHost.shown(holder) instanceof ProfileFragment);
    }

    private View openRow(String title, Class<? extends Fragment> screen) throws Exception {
        // Rows are found by their visible text, so a changed label breaks the lookup; the
        // assertion message names the missing row.
        View row = AppHost.findText(AppHost.shown(holder).getView(), title);
        assertNotNull("row " + title, row);
        row.performClick();
        return await(screen);
    }

    private View await(Class<? extends Fragment> screen) throws InterruptedException {
        // isInstance also accepts a subclass of the expected screen.
        AppHost.await(screen.getSimpleName(), () -> screen.isInstance(AppHost.shown(holder)));
        return AppHost.shown(holder).getView();
    }

    private void awaitText(String text) throws InterruptedException {
        // Text counts as found if it is in the window, is the latest toast, or is in the latest
        // dialog; && binds tighter than ||, so the null check on the dialog guards only the last
        // lookup.
        AppHost.await("\"" + text + "\"", () -> AppHost.findText(holder.getWindow().getDecorView(), text) != null
                || text.equals(ShadowToast.getTextOfLatestToast()) || ShadowDialog.getLatestDialog() != null
                && AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        // The idle call runs the click's queued work before the caller reads the screen.
        AppHost.idle();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String error(View screen, int id) {
        CharSequence error = ((android.support.design.widget.TextInputLayout) screen.findViewById(id)).getError();
        // Returns null when the field has no error, so a caller can compare the result with null.
        return error == null ? null : error.toString();
    }

    private static String wrong(String code) {
        // Returns "1111" when the issued code is "0000" and "0000" otherwise, so the result never
        // equals the issued code.
        return code.equals("0000") ? "1111" : "0000";
    }

    private void snap(String name) throws Exception {
        snap(name, holder.getWindow().getDecorView());
    }

    private void snap(String name, View root) throws Exception {
        // One second of pending main-looper work runs first, so posted updates finish before
        // drawing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Forces an exact 1233-by-2193-pixel size whatever the view's own size, so every snapshot
        // has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2193, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2193);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the result of mkdirs is ignored
        // because the directory may already exist.
        File dir = new File("target/profile");
        dir.mkdirs();
        try (OutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
