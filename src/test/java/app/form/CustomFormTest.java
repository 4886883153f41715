/*
 * Exercises the custom form tabs by pairing the app's WebView with direct HTTP calls to the test
 * backend. Robolectric's WebView renders nothing, so send() fetches the page and posts the form
 * the way the page's script would. The test then calls the JavaScript bridge's success method
 * itself with the backend's message. One test fills in and sends the catering form, one opens a
 * form from a push notification, and one sends a survey and waits for it to move between the two
 * survey pages. page() finds those pages among the tab's child fragments.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.push.GalnevelFirebaseMessagingService;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.FormsApi;

/** The custom form tabs (36): "Catering Form"'s form page, filled in and sent; the same page from a push; "Surveys"' two pages. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormTest {

    @Test
    public void cateringFormIsFilledInAndSent() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550761", "Marisol");
        assertTrue(AppHost.openTab(holder, "Catering Form") instanceof CustomFormFragment);
        // Waits both for the WebView to exist and for a URL to have been loaded into it, since the
        // form URL is loaded after the tab opens.
        AppHost.await("the form page", () -> holder.findViewById(R.id.webview) != null
                && shadowOf((WebView) holder.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        WebView web = holder.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The form URL is the backend's form path, then a number, then the fan's id as its final
        // segment.
        assertTrue(url, url.startsWith(AppHost.backend().baseUrl() + "/forms/catering/1/"));

        // what the WebView shows: the page the replacement makes for the signed-in fan
        String page = send(url, shadowOf(web).getLastAdditionalHttpHeaders().get("s_id"), null);
        assertTrue(page.contains("Number of guests <input type=\"number\" name=\"guests\" required>"));
        // The fan id is whatever follows the final slash of the loaded URL.
        String fanId = url.substring(url.lastIndexOf('/') + 1);

        // the page's script sends the form; the guests left out, the page is told what is missing
        String submit = AppHost.backend().baseUrl() + "/forms/submit.json";
        // A post with guests left empty is refused, and the result's message names the missing
        // field.
        JsonObject missing = JsonParser.parseString(send(submit, null, "{\"form\":\"catering\",\"fan_id\":\"" + fanId
                + "\",\"name\":\"Marisol\",\"guests\":\"\",\"date\":\"2026-06-12\"}")).getAsJsonObject().getAsJsonObject("result");
        assertEquals("Please fill in Number of guests.", missing.get("message").getAsString());
        FormsApi forms = AppHost.backend().forms();
        // The count is taken just before the valid post, so the new submission is found at that
        // index afterwards.
        int before = forms.submissions.size();
        JsonObject sent = JsonParser.parseString(send(submit, null, "{\"form\":\"catering\",\"fan_id\":\"" + fanId
                + "\",\"name\":\"Marisol\",\"guests\":\"40\",\"date\":\"2026-06-12\",\"needs\":\"Brisket and sides\"}"))
                .getAsJsonObject().getAsJsonObject("result");
        ((WebFormFragment.JavascriptBridge) shadowOf(web).getJavascriptInterface("JSInterface")).success(sent.get("message").getAsString());
        // Calling success on the bridge and then idling makes the app show the backend's message
        // in an alert.
        AppHost.idle();
        assertEquals("Thanks Marisol, we received your catering request.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before + 1, forms.submissions.size());
        FormsApi.Submission kept = forms.submissions.get(before);
        assertEquals(fanId, kept.fanId);
        // The backend stores answers under the questions' labels, not under the field names the
        // page posted.
        assertEquals("40", kept.answers.get("Number of guests"));
        assertEquals("Brisket and sides", kept.answers.get("What you need"));
    }

    @Test
    public void aPushWithAFormLinkOpensTheForm() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        String link = AppHost.backend().baseUrl() + "/forms/tasting";
        Map<String, String> data = new HashMap<>();
        data.put("apptab_id", "127");
        data.put("tab_id", "127");
        data.put("url", link);
        data.put("message", "Save a seat at our next tasting night");
        GalnevelFirebaseMessagingService service = Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get();
        // Delivers the message on a separate thread, as Firebase calls onMessageReceived off the
        // main thread. The thread is joined before idling, so the main looper then runs what it
        // posted.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data, null)));
        worker.start();
        worker.join();
        AppHost.idle();

        // The push raises a dialog; its View button opens the linked form.
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View").performClick();
        AppHost.await("the form", () -> AppHost.shown(holder) instanceof WebFormFragment);
        // The push link reaches the form fragment unchanged under bundle_url; the WebView loads it
        // with a number and the fan id appended.
        assertEquals(link, AppHost.shown(holder).getArguments().getString("bundle_url"));
        assertTrue(shadowOf((WebView) holder.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(link + "/1/"));
    }

    @Test
    public void aSentSurveyMovesFromAvailableToSubmitted() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550763", "Dario");
        CustomFormFragment surveys = (CustomFormFragment) AppHost.openTab(holder, "Surveys");
        AppHost.await("the available survey", () -> AppHost.findText(page(surveys, false), "Tasting night survey") != null);
        ViewPager pager = holder.findViewById(R.id.frag_base_custom_form_view_pager);
        // The second pager page is titled for submitted and expired surveys.
        assertEquals("SUBMITTED / EXPIRED", pager.getAdapter().getPageTitle(1));
        // An ended survey is absent from the available page and shows on the other page marked
        // Expired.
        assertNull(AppHost.findText(page(surveys, false), "Holiday party survey"));
        AppHost.await("the ended survey", () -> AppHost.findText(page(surveys, true), "Expired") != null);

        AppHost.findText(page(surveys, false), "Tasting night survey").performClick();
        AppHost.await("the survey's form", () -> AppHost.shown(holder) instanceof WebFormFragment);
        WebView web = holder.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.backend().baseUrl() + "/forms/tasting/1/"));
        String fanId = url.substring(url.lastIndexOf('/') + 1);
        JsonObject sent = JsonParser.parseString(send(AppHost.backend().baseUrl() + "/forms/submit.json", null,
                "{\"form\":\"tasting\",\"fan_id\":\"" + fanId + "\",\"name\":\"Dario\",\"seats\":\"2\"}"))
                .getAsJsonObject().getAsJsonObject("result");
        ((WebFormFragment.JavascriptBridge) shadowOf(web).getJavascriptInterface("JSInterface")).success(sent.get("message").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the pages refresh half a second after the send
        // Waits until the survey tab is on top again, the survey shows as Submitted on the second
        // page, and it is gone from the first.
        AppHost.await("the survey under submitted", () -> AppHost.shown(holder) == surveys
                && AppHost.findText(page(surveys, true), "Submitted") != null
                && AppHost.findText(page(surveys, false), "Tasting night survey") == null);
        // With its only survey sent, the available page shows its empty message.
        assertEquals("There are no surveys right now.",
                ((TextView) page(surveys, false).findViewById(R.id.no_data_msg)).getText().toString());
        FormsApi.Submission kept = AppHost.backend().forms().submissions.get(AppHost.backend().forms().submissions.size() - 1);
        assertEquals("tasting", kept.form);
        assertEquals(fanId, kept.fanId);
    }

    /** The view of the custom form tab's page of available (or of submitted and expired) surveys. */
    private static View page(CustomFormFragment tab, boolean old) {
        // Only child fragments that already have a view count; the first whose PARAM_OLD flag
        // matches is returned, and null if none has been created yet.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getBoolean("PARAM_OLD") == old) {
                return f.getView();
            }
        }
        return null;
    }

    /** What the WebView sends and receives: the page (with the fan's session), or the form the page posts. */
    private static String send(String url, String session, String json) throws Exception {
        // With no body this is a GET; with a JSON body, setDoOutput turns it into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (session != null) {
            c.setRequestProperty("s_id", session);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Responses of 400 and above are read from the error stream, where getInputStream would
        // throw, so a refused form still returns its JSON.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        (c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).transferTo(out);
        return out.toString("UTF-8");
    }
}
