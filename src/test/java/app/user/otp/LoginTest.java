/*
 * Exercises the login flows under Robolectric: phone and email sign-up, sign-in by code or
 * password, password reset, and linking or merging a Google account. Each test gets a fresh
 * holder, opens a tab that shows the login fragment, and drives it with type, which only sets
 * text, and tap, which clicks and then idles the main looper so the next screen can appear.
 * Progress is checked with await, which polls until a given fragment class is shown and returns
 * its view, and awaitText, which accepts the text either in the window or as the latest toast.
 * Results are then compared with the fan record AppHost.backend() holds, looked up by phone or
 * email.
 */
package app.user.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.vip.VipLocationsFragment;

/** Sign-up, sign-in, forgotten password and social accounts, from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Component class name expected on the intent the Google button starts; socialSignInButtons
     * and returnGoogleAccount both compare against it.
     */
    private static final String SIGN_IN_HUB = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";

    /**
     * Replaced at the start of each test; await and awaitText read it to find the shown fragment
     * and the window.
     */
    private HolderActivity holder;

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the picked photo is read as a file, which native graphics can't here
    public void signUpWithPhone() throws Exception {
        holder = AppHost.startToHolder();
        View login = AppHost.openTab(holder, "My Account").getView();
        // A number with a leading zero is refused with its own message before any code is sent.
        type(login, R.id.etLoginID, "05125550170");
        tap(login, R.id.btContinue);
        assertEquals(holder.getString(R.string.error_msg_invalid_phone_zero), error(login, R.id.login_til_user_id));

        type(login, R.id.etLoginID, "5125550170");
        tap(login, R.id.btContinue);
        View otp = await(OtpVerificationFragment2.class);
        // wrong gives a code guaranteed to differ from the issued one, so the first attempt must
        // fail.
        type(otp, R.id.etOtp, wrong(AppHost.backend().lastOtp("5125550170")));
        tap(otp, R.id.btVerify);
        awaitText("The code you entered is not correct");
        type(otp, R.id.etOtp, AppHost.backend().lastOtp("5125550170"));
        tap(otp, R.id.btVerify);

        View details = await(UserPrimaryDetailsFragment.class);
        // The referrer's points are read before the referral is used, so the +25 check later
        // counts only this sign-up.
        int dana = points("5125550188");
        type(details, R.id.etFName, "Rosa");
        type(details, R.id.etLName, "Alvarez");
        type(details, R.id.etReferralCode, "DANA01");
        // The expected label has two spaces before "Referral Code", and contentEquals compares it
        // with the CharSequence without converting it.
        AppHost.await("the referrer's name", () -> "Dana's  Referral Code".contentEquals(text(details, R.id.tvReferralName)));
        // a photo from the gallery comes back from the cropper uncropped and goes with the details
        tap(details, R.id.flProfilePicture);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Popping the started gallery intent gives the exact intent that receiveResult must
        // answer.
        Intent gallery = shadowOf(holder).getNextStartedActivity();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rosa.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A solid 64 by 64 image written as a JPEG at quality 90 into the cache directory stands
        // as the picked file.
        photo.eraseColor(0xffc68642);
        try (OutputStream os = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result carries the file's URI as data with RESULT_OK, as a gallery pick would.
        shadowOf(holder).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A BitmapDrawable in the image view shows the picked file was decoded and displayed.
        AppHost.await("the photo shown", () -> ((ImageView) details.findViewById(R.id.ivProfilePicture)).getDrawable() instanceof BitmapDrawable);
        tap(details, R.id.btGetStarted);
        AppHost.await("the signed-in fan", holder::isLoggedIn);

        // the login broadcast rebuilt the holder's first tab
        AppHost.await("the first tab", () -> AppHost.shown(holder) instanceof HomeFragment);
        JsonObject fan = AppHost.backend().fan("5125550170");
        assertEquals("Rosa Alvarez", fan.get("name").getAsString());
        assertEquals("DANA01", fan.get("reference_code").getAsString());
        // both earn the referral rewards: the new fan 10 points, the referrer 25
        assertEquals(10, fan.get("points").getAsInt());
        assertEquals(dana + 25, points("5125550188"));
        // The server stores the photo under a path built from the new fan_id, and the holder's fan
        // model must hold that same string.
        assertTrue(fan.get("photo").getAsString().endsWith("/img/fans/" + fan.get("fan_id").getAsString() + ".jpg"));
        assertEquals(fan.get("photo").getAsString(), holder.getFanModel().getPhoto());
        assertEquals(fan.get("fan_id").getAsString(), holder.getFanId());
        assertEquals(fan.get("s_id").getAsString(), holder.getFanModel().getSid());
        View wallet = AppHost.openTab(holder, "Rewards Wallet").getView();
        // The wallet tab's points total must show the 10 referral points just granted.
        AppHost.await("Rosa's balance", () -> "10".contentEquals(text(wallet, R.id.wallet_total_pts)));
    }

    @Test
    public void signUpWithEmailAndResendTheCode() throws Exception {
        holder = AppHost.startToHolder();
        View login = AppHost.openTab(holder, "My Account").getView();
        // This tap switches the identifier field from phone to email, which is why an email
        // address is accepted next.
        tap(login, R.id.tvAlternateLoginMethod);
        type(login, R.id.etLoginID, "jo.tran@mail");
        tap(login, R.id.btContinue);
        assertEquals(holder.getString(R.string.error_msg_invalid_email), error(login, R.id.login_til_user_id));
        type(login, R.id.etLoginID, "jo.tran@mail.example");
        tap(login, R.id.btContinue);

        View otp = await(OtpVerificationFragment2.class);
        String first = AppHost.backend().lastOtp("jo.tran@mail.example");
        // after the countdown the code can be sent again; the old one no longer works
        long until = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds of wall time, idling the looper every 100 ms, until the
        // resend options appear; if the time runs out first the tap below runs anyway.
        while (otp.findViewById(R.id.llResendMethods).getVisibility() != View.VISIBLE && System.currentTimeMillis() < until) {
            AppHost.idle();
            Thread.sleep(100);
        }
        tap(otp, R.id.tvOTPResend);
        awaitText("We have sent a new code to jo.tran@mail.example");
        String second = AppHost.backend().lastOtp("jo.tran@mail.example");
        // The backend may issue the same code again, so the old code is tried and expected to fail
        // only when the two differ.
        if (!first.equals(second)) {
            type(otp, R.id.etOtp, first);
            tap(otp, R.id.btVerify);
            awaitText("The code you entered is not correct");
        }
        type(otp, R.id.etOtp, second);
        tap(otp, R.id.btVerify);

        View details = await(UserPrimaryDetailsFragment.class);
        // The details screen carries the verified email forward as the login ID.
        assertEquals("jo.tran@mail.example", text(details, R.id.tvLoginID));
        type(details, R.id.etFName, "Jo");
        tap(details, R.id.btGetStarted);
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        assertEquals("Jo", AppHost.backend().fan("jo.tran@mail.example").get("firstName").getAsString());
        assertEquals("jo.tran@mail.example", holder.getFanModel().getEmail());
    }

    @Test
    public void logInAgainWithACode() throws Exception {
        holder = AppHost.startToHolder();
        View login = AppHost.openTab(holder, "My Account").getView();
        // Continue with an empty field gives the invalid-phone error, because phone is the default
        // method.
        tap(login, R.id.btContinue);
        assertEquals(holder.getString(R.string.error_msg_invalid_phone), error(login, R.id.login_til_user_id));
        type(login, R.id.etLoginID, "5125550143");
        tap(login, R.id.btContinue);

        // a known fan without a password gets a code to log in with
        View otp = await(OtpVerificationFragment2.class);
        // For a fan the backend already knows, the verify button reads LOGIN.
        assertEquals("LOGIN", text(otp, R.id.btVerify));
        type(otp, R.id.etOtp, AppHost.backend().lastOtp("5125550143"));
        tap(otp, R.id.btVerify);
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        assertEquals("1002", holder.getFanId());
        assertEquals("Marcus", holder.getFanModel().getFirstName());
        assertEquals(AppHost.backend().fan("5125550143").get("s_id").getAsString(), holder.getFanModel().getSid());
    }

    @Test
    public void gatedTabOpensAfterLogInWithPassword() throws Exception {
        holder = AppHost.startToHolder();
        // "Reservations" needs a signed-in fan: the login screen comes instead
        View login = AppHost.openTab(holder, "Reservations").getView();
        assertTrue(AppHost.shown(holder) instanceof UserLoginFragment);
        type(login, R.id.etLoginID, "5125550188");
        tap(login, R.id.btContinue);

        View password = await(EnterPasswordFragment.class);
        type(password, R.id.etPassword, "ribs");
        tap(password, R.id.btLogin);
        awaitText("The password you entered is not correct");
        // A refused password leaves the fan signed out.
        assertFalse(holder.isLoggedIn());
        type(password, R.id.etPassword, "brisket42");
        tap(password, R.id.btLogin);
        AppHost.await("the signed-in fan", holder::isLoggedIn);

        // the tab that asked for login opens
        AppHost.await("the reservations tab", () -> AppHost.shown(holder) instanceof VipLocationsFragment);
        // After login the holder opens the tab that asked for it and sets its title bar to match.
        assertEquals("Reservations", ((TextView) holder.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("1001", holder.getFanId());
        assertNotNull(AppHost.backend().fan("5125550188").get("s_id").getAsString());
    }

    @Test
    public void forgotPassword() throws Exception {
        holder = AppHost.startToHolder();
        View login = AppHost.openTab(holder, "My Account").getView();
        type(login, R.id.etLoginID, "5125550126");
        tap(login, R.id.btContinue);
        View password = await(EnterPasswordFragment.class);
        tap(password, R.id.tvForgotPassword);
        // android.R.id.button1 is the dialog's positive button, which accepts the reset and leads
        // to the code screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        View otp = await(OtpVerificationFragment2.class);
        type(otp, R.id.etOtp, AppHost.backend().lastOtp("5125550126"));
        tap(otp, R.id.btVerify);
        View update = await(UpdatePasswordFragment.class);
        // A password of only spaces is refused with the enter-password error on the field's
        // layout.
        type(update, R.id.etPassword, "  ");
        tap(update, R.id.btUpdatePassword);
        assertEquals(holder.getString(R.string.error_msg_enter_password), error(update, R.id.tilPassword));
        type(update, R.id.etPassword, "smoked-salt");
        tap(update, R.id.btUpdatePassword);
        // Success is signalled only by a toast, so the wait reads the latest toast text.
        AppHost.await("the update", () -> "Your password has been updated, please log in".equals(ShadowToast.getTextOfLatestToast()));

        // the old password is refused, the new one signs in
        login = AppHost.openTab(holder, "My Account").getView();
        type(login, R.id.etLoginID, "5125550126");
        tap(login, R.id.btContinue);
        password = await(EnterPasswordFragment.class);
        // The password in use before the reset must now be refused.
        type(password, R.id.etPassword, "hickory7");
        tap(password, R.id.btLogin);
        awaitText("The password you entered is not correct");
        type(password, R.id.etPassword, "smoked-salt");
        tap(password, R.id.btLogin);
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        assertEquals("1003", holder.getFanId());
    }

    @Test
    public void linkANewSocialAccountToAPhoneNumber() throws Exception {
        holder = AppHost.startToHolder();
        Fragment login = AppHost.openTab(holder, "My Account");
        returnGoogleAccount(login, "117700112233", "Lee", "Ng");

        // a new social account asks for the phone number to link it to
        View mobile = await(EnterMobileFragment.class);
        type(mobile, R.id.etPhoneNumber, "5125550191");
        // A three-letter code is refused when Proceed is tapped, with the error shown on
        // tilReferralCode.
        type(mobile, R.id.etReferralCode, "MAR");
        tap(mobile, R.id.btProceed);
        assertEquals("Please enter a valid referral code", error(mobile, R.id.tilReferralCode));
        type(mobile, R.id.etReferralCode, "PRIY03");
        AppHost.await("the referrer's name", () -> "Priya's  Referral Code".contentEquals(text(mobile, R.id.tvReferralName)));
        tap(mobile, R.id.btProceed);

        View otp = await(OtpVerificationFragment2.class);
        // Read before the code is verified, so the +25 below counts only what this sign-up adds.
        int priya = points("5125550126");
        type(otp, R.id.etOtp, AppHost.backend().lastOtp("5125550191"));
        tap(otp, R.id.btVerify);
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        JsonObject fan = AppHost.backend().fan("5125550191");
        assertEquals("117700112233", fan.get("google_id").getAsString());
        assertEquals("Lee Ng", fan.get("name").getAsString());
        assertEquals("PRIY03", fan.get("reference_code").getAsString());
        assertEquals(10, fan.get("points").getAsInt());
        assertEquals(priya + 25, points("5125550126"));
        assertEquals(fan.get("fan_id").getAsString(), holder.getFanId());
    }

    @Test
    public void socialAccountMergesIntoTheFanOfThatNumber() throws Exception {
        holder = AppHost.startToHolder();
        Fragment login = AppHost.openTab(holder, "My Account");
        // The fan starts with no Google ID, so the later check proves the merge wrote it.
        assertTrue(AppHost.backend().fan("5125550143").get("google_id").isJsonNull());
        returnGoogleAccount(login, "117700445566", "Marcus", "Webb");

        View mobile = await(EnterMobileFragment.class);
        type(mobile, R.id.etPhoneNumber, "5125550143");
        tap(mobile, R.id.btProceed);
        // the number belongs to another fan: the app offers to merge
        AppHost.await("the merge offer", () -> AppHost.findText(holder.getWindow().getDecorView(), "Merge") != null
                || ShadowDialog.getLatestDialog() != null && AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Merge") != null);
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Merge").performClick();

        View otp = await(OtpVerificationFragment2.class);
        type(otp, R.id.etOtp, AppHost.backend().lastOtp("5125550143"));
        tap(otp, R.id.btVerify);
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        assertEquals("1002", holder.getFanId());
        assertEquals("117700445566", AppHost.backend().fan("5125550143").get("google_id").getAsString());
    }

    @Test
    public void socialSignInButtons() throws Exception {
        holder = AppHost.startToHolder();
        Fragment login = AppHost.openTab(holder, "My Account");

        // Twitter's sign-in can't be had here: it fails, the wait dialog closes and the screen stays
        // signed out
        tap(login.getView(), R.id.btLoginWithTwitter);
        AppHost.idle();
        // After the failed sign-in no fragment tagged "wait_dialog" remains.
        assertNull(holder.getFragmentManager().findFragmentByTag("wait_dialog"));
        assertTrue(AppHost.shown(holder) instanceof UserLoginFragment);
        assertFalse(holder.isLoggedIn());

        // Facebook's and Google's buttons start their libraries' sign-in screens
        tap(login.getView(), R.id.btLoginWithFacebook);
        // getNextStartedActivity removes the Facebook intent from the queue, so the Google intent
        // is next; peekNextStartedActivity leaves it queued for returnGoogleAccount to take.
        assertEquals("com.facebook.FacebookActivity", shadowOf(holder).getNextStartedActivity().getComponent().getClassName());
        tap(login.getView(), R.id.btLoginWithGoogle);
        assertEquals(SIGN_IN_HUB, shadowOf(holder).peekNextStartedActivity().getComponent().getClassName());

        // the Google account the device hands back is Dana's, whose account is linked
        returnGoogleAccount(login, "108824551203311", "Dana", "Pruitt");
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        assertEquals("1001", holder.getFanId());
        assertEquals(AppHost.backend().fan("5125550188").get("s_id").getAsString(), holder.getFanModel().getSid());
    }

    /** Hands the login screen the signed-in Google account as the result a device's sign-in screen returns. */
    private void returnGoogleAccount(Fragment login, String id, String given, String family) throws Exception {
        tap(login.getView(), R.id.btLoginWithGoogle);
        Intent asked = shadowOf(holder).getNextStartedActivity();
        assertEquals(SIGN_IN_HUB, asked.getComponent().getClassName());
        String json = "{\"id\":\"" + id + "\",\"tokenId\":\"token-" + id + "\",\"email\":\"" + given.toLowerCase()
                + "@gmail.example\",\"displayName\":\"" + given + " " + family + "\",\"givenName\":\"" + given
                + "\",\"familyName\":\"" + family + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[\"email\",\"profile\"]}";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(json);
        // The result answers the same intent the button started, carrying the account under the
        // "googleSignInAccount" extra; idling lets the login screen act on it.
        shadowOf(holder).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        AppHost.idle();
    }

    private View await(Class<? extends Fragment> screen) throws InterruptedException {
        // The class's simple name labels the wait; the view returned is that of whatever fragment
        // is shown once the wait ends.
        AppHost.await(screen.getSimpleName(), () -> screen.isInstance(AppHost.shown(holder)));
        return AppHost.shown(holder).getView();
    }

    private void awaitText(String text) throws InterruptedException {
        // The text counts as shown if any view in the window holds it or it equals the latest
        // toast, since the app reports some errors one way and some the other.
        AppHost.await("\"" + text + "\"", () -> AppHost.findText(holder.getWindow().getDecorView(), text) != null
                || text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int points(String phone) throws Exception {
        // Reads the backend's current points for the fan with this phone number, so each call sees
        // fresh totals.
        return AppHost.backend().fan(phone).get("points").getAsInt();
    }

    /**
     * Only sets the text; nothing is clicked or idled, so a following tap is what submits it.
     */
    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs the queued main-thread work, so checks right after a tap see
        // its effects.
        AppHost.idle();
    }

    private static CharSequence text(View screen, int id) {
        // Returns the raw CharSequence, which is why callers compare it with contentEquals.
        return ((TextView) screen.findViewById(id)).getText();
    }

    private static String error(View screen, int id) {
        // Null when the layout has no error set, which lets assertions distinguish no error from
        // an empty one.
        CharSequence error = ((android.support.design.widget.TextInputLayout) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String wrong(String code) {
        // Any issued code other than "0000" gets "0000", and "0000" itself gets "1111", so the
        // result never matches: "4821" gives "0000".
        return code.equals("0000") ? "1111" : "0000";
    }
}
