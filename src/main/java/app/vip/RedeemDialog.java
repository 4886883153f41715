/*
 * Shows a redemption receipt: transaction id, message, location and time from the fragment
 * arguments, the fan's name, phone, membership id and tier with its icon, and a QR code built from
 * the fan's QR data. A java.util.Timer regenerates the code at once and then every refreshInterval
 * milliseconds. Each run moves to the UI thread, refreshes a hash in the QR data, encodes it as a
 * bitmap and shows a toast. onPause cancels the Timer and onResume starts a new one, so codes are
 * built only while the dialog is in the foreground.
 */
package app.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.Utility;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RedeemDialog extends SessionExpiredFragment implements View.OnClickListener {
    private FanModel fan;
    private HolderActivity activity;
    View rootView;
    private TextView txnIdTv, membershipTv, nameTv, membershipId, phoneTv, msgTv, locationTv, timeTv;
    private ImageView qrIv;
    private Timer refreshTimer = null;
    private Bitmap qrBitmap;
    /**
     * Time between QR regenerations in milliseconds, one minute.
     */
    private static int refreshInterval = 60000;
    /**
     * Empty until onCreateView reads the arguments.
     */
    private String txnId = "", message = "", dateTime = "", location = "";

    @Override
    public void onAttach(Context context) {
        activity = (HolderActivity) context;
        super.onAttach(context);
        fan = activity.getFanModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_vip_redeem_close:
                dismissAllowingStateLoss();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the four strings stay empty; with arguments, a key that is absent
        // yields null.
        if(args != null) {
            txnId = args.getString("txn_id");
            message = args.getString("message");
            dateTime = args.getString("date_time");
            location = args.getString("location");
        }
        rootView = inflater.inflate(R.layout.dialog_view_vip_redeem, container, false);
        rootView.findViewById(R.id.view_vip_redeem_close).setOnClickListener(this);
        txnIdTv = rootView.findViewById(R.id.view_vip_redeem_txnid);
        membershipId = rootView.findViewById(R.id.view_vip_redeem_membership_id);
        msgTv = rootView.findViewById(R.id.view_vip_redeem_msg);
        locationTv = rootView.findViewById(R.id.view_vip_redeem_location);
        timeTv = rootView.findViewById(R.id.view_vip_redeem_time);
        nameTv = rootView.findViewById(R.id.view_vip_redeem_name);
        phoneTv = rootView.findViewById(R.id.view_vip_redeem_phone);
        membershipTv = rootView.findViewById(R.id.view_vip_redeem_membership);
        qrIv = rootView.findViewById(R.id.view_vip_redeem_member_qr);
        txnIdTv.setText(getString(R.string.label_txn_id) + txnId);
        membershipId.setText(activity.getFanModel().getMembershipId());
        msgTv.setText(message);
        locationTv.setText(location);
        // Day, short month and year, then a bullet and 12-hour time.
        timeTv.setText(Utility.convertDate(dateTime, "dd MMM yyyy \u2022 hh:mm a"));
        nameTv.setText(fan.getName());
        phoneTv.setText(fan.getMobileNumber());
        membershipTv.setText(fan.getVipGroup().getName());
        Glide.with(this).load(fan.getVipGroup().getGroupIcon()).apply(
                new RequestOptions()
                        .override(24, 24)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into((ImageView) rootView.findViewById(R.id.view_vip_redeem_membershp_icn));
        final JsonObject qrData = fan.getQrData();
        // Regenerates the QR code right away and then at every interval
        startRefreshTimer(qrData);
        AnimationSet set = new AnimationSet(true);
        // One full turn about the icon's own center, lasting 600 ms, slowing towards the end and
        // held at its final state.
        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new DecelerateInterpolator(0.3f));
        animation.setDuration(600);
        animation.setFillAfter(true);
        set.addAnimation(animation);
        rootView.findViewById(R.id.view_vip_redeem_verified_icn).startAnimation(set);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume onCreateView has already started a Timer, so this runs only after
        // onPause cleared it; it reads the QR data from the fan again.
        if(refreshTimer == null) {
            startRefreshTimer(fan.getQrData());
        }
    }

    private void startRefreshTimer(final JsonObject qrData) {
        // A Timer runs its tasks on its own background thread; the first run has delay 0.
        refreshTimer = new Timer("refreshTimer");
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                refreshQr(qrData);
            }
        }, 0, refreshInterval);
    }

    @Override
    public void onPause() {
        // Stops regeneration when the dialog leaves the foreground. A cancelled Timer cannot be
        // rescheduled, so onResume starts a new Timer.
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onPause();

    }

    private void refreshQr(final JsonObject qrData) {
        // The task runs on the Timer thread, so all view work is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The QR image is 160 dp square, converted to pixels.
                int size = AppUtils.dpToPx(160f);
                try {
                    // Runs before every encoding, with the fan id and the application's app id.
                    Utility.updateJsonWithHash(qrData, fan.getFanId(), ((MyGalneVelApplication) activity.getApplicationContext()).getAppId());
                    qrBitmap = BarCodeUtil.encodeAsBitmap(qrData.toString(), BarcodeFormat.QR_CODE, size, size);
                } catch (WriterException e) {
                    e.printStackTrace();

                }

                // If encoding throws, qrBitmap keeps the last code built, so the view is hidden
                // only when no code was ever built.
                if (qrBitmap != null) {
                    qrIv.setImageBitmap(qrBitmap);
                } else {
                    qrIv.setVisibility(View.GONE);
                }
                Logger.logInfo("updateBarcode", "run: Barcode Refreshed");
                ToastHelper.showShortToast(activity, "QR Code Refreshed!");
            }
        });
    }
}
