/*
 * Shows a dialog that cannot be cancelled, comparing the wallet total with a fixed required amount
 * of 500 and offering to add balance or close. The constructor shows the dialog at once, which
 * runs onCreate to inflate the layout and bind views. It then colours the title bar and
 * add-balance button from the checkout colours. Each button reports to the BalanceDialogListener
 * before dismissing the dialog.
 */
package com.galnevel.sections.catalog.subscription2;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.smokinjoes.R;

public class InsufficientBalanceDialog extends Dialog {

    private ImageView closeButton;
    private AppCompatButton addBalanceButton;
    private TextView balanceView;
    private TextView requiredBalanceView;
    private BalanceDialogListener listener;
    private HolderActivity activity;

    public InsufficientBalanceDialog(HolderActivity activity, BalanceDialogListener listener) {
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.listener = listener;
        // show() must come before applyTheme(): the first show runs onCreate, which sets the
        // content view and fills addBalanceButton, so theming earlier would find no views.
        show();
        applyTheme();
    }

    private void bindViews() {
        closeButton = findViewById(R.id.ivClose);
        addBalanceButton = findViewById(R.id.btnAddBalance);
        balanceView = findViewById(R.id.tvCurrentBalance);
        requiredBalanceView = findViewById(R.id.tvRequiredBalance);
        // The fraction is kept, so a balance of 499.9 shows as 499.9.
        balanceView.setText(CatalogFacade.getFormattedPrice(String.valueOf(WalletHistoryManager.getTotalMoney())));
        // The required figure is always the fixed 500; the caller passes the dialog no amount.
        requiredBalanceView.setText(CatalogFacade.getFormattedPrice("500"));

        addBalanceButton.setOnClickListener(v -> {
            listener.onAddBalance();
            dismiss();
        });

        closeButton.setOnClickListener(v -> {
            listener.onClose();
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_isufficient_balance);
        // Back press and outside taps cannot close the dialog, so the two buttons are the only way
        // out.
        setCancelable(false);
        bindViews();
    }

    private void applyTheme() {
        // Both strings must be colour text that Color.parseColor accepts, such as #RRGGBB;
        // anything else throws IllegalArgumentException.
        int primaryColor = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int primaryTextColor = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        findViewById(R.id.rlTitleBar).setBackgroundColor(primaryColor);

        ViewCompat.setBackgroundTintList(addBalanceButton, ColorStateList.valueOf(primaryColor));

        ((TextView) findViewById(R.id.tvTitle)).setTextColor(primaryTextColor);
        addBalanceButton.setTextColor(primaryTextColor);
    }

    public interface BalanceDialogListener {
        void onClose();

        void onAddBalance();
    }
}
