package com.galnevel.genericpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;

import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generic page tab ("Feedback", tab 28): its form from the tab's data, filled in and sent. */
@RunWith(RobolectricTestRunner.class)
public class GenericPageTest {

    @Test
    public void feedbackFormIsSent() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        GenericPageFragment page = (GenericPageFragment) AppHost.openTab(holder, "Feedback");
        AppHost.idle();
        assertTrue(AppHost.findText(page.getView(), "Your name") != null);

        // nothing filled in: the app's own message, nothing sent
        AppHost.findText(page.getView(), "Send Feedback").performClick();
        assertEquals("Please fill in all the required fields.", ShadowToast.getTextOfLatestToast());

        ((TextView) page.getView().findViewById(R.id.editTextText)).setText("Priya Shah");
        page.getView().findViewById(R.id.dropdownTV).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.findText(page.getView(), "Send Feedback").performClick();
        AppHost.await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Thank you, your feedback was sent.".contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        java.util.Map<String, String> sent = AppHost.backend().places().submissions.get(0);
        assertEquals("Priya Shah", sent.get("Your name"));
        assertEquals("South Lamar", sent.get("Location"));
    }
}
