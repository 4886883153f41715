/*
 * Shows a modal dialog built from an AlertData, with an optional title, an optional HTML body and
 * one or two buttons. Constructing the dialog displays it at once. That triggers onCreate, which
 * inflates the layout and then has setupViews fill and wire it. Each button reports to the
 * ButtonListener and then dismisses the dialog.
 */
package app.navigation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DimensionUtil;

import com.galnevel.sections.customnavigation.entity.AlertData;
import com.galnevel.smokinjoes.R;

public class HtmlAlertDialog extends Dialog {
    private ButtonListener listener;
    private AlertData alertData;
    private String okayText;
    private String cancelText;

    public HtmlAlertDialog(Context context, AlertData alert, String okayText, String cancelText, ButtonListener onClickListener) {
        super(context, R.style.Transparent);
        alertData = alert;
        this.okayText = okayText;
        this.cancelText = cancelText;
        listener = onClickListener;
        // Calling show() here means callers get a visible dialog without calling show themselves;
        // onCreate runs during this first show.
        show();
    }

    public interface ButtonListener {
        void onOkayButtonClicked();

        void onCancelButtonClicked();
    }

    private void setupViews() {

        LinearLayout llParent = findViewById(R.id.llDialogParent);
        AppCompatButton btnOkay = findViewById(R.id.btnOkay);
        AppCompatButton btnCancel = findViewById(R.id.btnCancel);
        WebView webview = findViewById(R.id.webView);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Only the value "half", in any case, changes the height, to half the screen height (1920
        // px gives 960); null or any other value keeps the layout's height.
        if (alertData.alertHeight != null && alertData.alertHeight.equalsIgnoreCase("half")) {
            ViewGroup.LayoutParams params = llParent.getLayoutParams();
            params.height = DimensionUtil.getScreenHeight() / 2;
            llParent.setLayoutParams(params);
        }
        if (alertData.alertTitle != null && alertData.alertTitle.length() > 0) {
            tvTitle.setText(alertData.alertTitle);
        } else tvTitle.setVisibility(View.GONE);

        if (alertData.alertContentHtml != null && alertData.alertContentHtml.length() > 0) {
            webview.loadData(alertData.alertContentHtml, "text/html", "utf-8");
        } else webview.setVisibility(View.GONE);

        // okayText must be non-null, and an empty string keeps the label from the layout.
        if (!okayText.isEmpty()) btnOkay.setText(okayText);

        if (cancelText != null && !cancelText.isEmpty()) {
            btnCancel.setText(cancelText);
            btnCancel.setVisibility(View.VISIBLE);
        } else btnCancel.setVisibility(View.GONE);

        // The listener is called before dismiss, so it runs while the dialog is still showing.
        btnOkay.setOnClickListener(v -> {
            listener.onOkayButtonClicked();
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            listener.onCancelButtonClicked();
            dismiss();
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews looks up views in this layout, so it must come after setContentView.
        setContentView(R.layout.dialog_with_html_and_text);
        setupViews();
    }
}
