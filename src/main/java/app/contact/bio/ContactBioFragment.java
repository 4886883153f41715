/*
 * Shows one contact's bio as HTML for a home tab. onCreate reads the tab from the arguments, loads
 * that tab's stored JSON through DataManager and keeps the first parsed contact. onCreateView then
 * inflates the layout and initUI renders that contact's content in a WebView. When no contact
 * could be loaded, nothing is rendered and a non-cancelable alert titled with the tab name appears
 * instead.
 */
package app.contact.bio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.config.DataManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

public class ContactBioFragment extends HolderPageFragment {

    private View contentView;
    private ContactDataModel contact;
    private HomeTabData tabData;

    /**
     * Does nothing when onCreate found no contact. It reads contentView, so it must run after
     * inflation.
     */
    private void initUI() {
        if (contact != null) {
            ImageView bioHeaderImage = contentView.findViewById(R.id.ImageView_bioHeaderImage);
            bioHeaderImage.setVisibility(View.GONE);

            bioHeaderImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Gives the content a transparent page with white text; together with the transparent
            // WebView background set below, the fragment's own background shows behind the text.
            String html = "<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">"
                    + contact.getContent() + "</body></html>";
            WebView webView = contentView.findViewById(R.id.WebView_bio);
            // Base64 encoding keeps characters such as '#' or '%' in the content from being read
            // by loadData as URL syntax.
            webView.loadData(Utility.getBase64String(html), "text/html; charset=utf-8", "base64");
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle argument = getArguments();
        if (argument != null) {
            tabData = argument.getParcelable("HOME_TAB_DATA");
        }

        DataManager dbHelper = DataManager.getInstance();
        dbHelper.open();
        try {
            // Any exception here, such as an unparsable JSON string, is caught below and only
            // leaves contact null, which leads to the delayed alert.
            JSONArray jsonData = new JSONArray(dbHelper.getTabStore().getTabJson(tabData.get_id()));
            ArrayList<ContactDataModel> list = app.getJsonParser().setContactData(jsonData);
            // Only the first contact is shown; an empty list also leaves contact null.
            if (list.size() > 0) {
                contact = list.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // No stored contact for this tab: tell the user after a short delay
        if (contact == null) {
            // The Handler is bound to the thread running onCreate, so the alert is posted back to
            // that thread after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The fragment may have been detached during the delay, and without an
                    // activity there is nothing to show the dialog on.
                    if (!isAdded() || isRemoving()) {
                        return;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle(tabData.getTabCustomName()).setCancelable(false)
                            .setMessage(R.string.no_content_found)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                }
            }, 2000);
        }
    }

    /**
     * Calls the host's showPushDialog with this tab's id before building the view; the host must
     * be a HolderActivity for the cast to succeed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).showPushDialog(tabData.get_id());

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_fragment, null);
        initUI();
        return contentView;
    }
}
