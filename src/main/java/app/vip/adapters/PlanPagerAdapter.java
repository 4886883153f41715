/*
 * Builds the swipeable membership cards for a ViewPager, each showing the member's name, contact,
 * photo, plan name and validity, coloured by the plan's PlanTheme. instantiateItem inflates a
 * fresh view per page, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject and destroyItem rely on. The FanModel is fetched again for every page into a
 * field that bindContact reads, so bindContact works only after instantiateItem has set it.
 */
package app.vip.adapters;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanDetails;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanTheme;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

public class PlanPagerAdapter extends PagerAdapter {

    private final List<PlanDetails> plans;

    /**
     * Overwritten each time a page is created.
     */
    private FanModel fanModel;
    HolderActivity activity;

    public PlanPagerAdapter(HolderActivity activity, List<PlanDetails> plans) {
        this.plans = plans;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.vip_my_plan_card_view, null);

        fanModel = activity.getUserController().getFanModel(activity);
        PlanDetails plan = plans.get(position);

        TextView tvMembershipName = view.findViewById(R.id.tvMembershipName);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvPhone = view.findViewById(R.id.tvPhone);
        ImageView ivUserImage = view.findViewById(R.id.ivUserImage);
        TextView tvValidity = view.findViewById(R.id.tvValidity);
        CardView cardViewPlan = view.findViewById(R.id.cardViewPlan);

        // With no FanModel, the card is still added and returned but keeps the layout's default
        // texts and colours.
        if (fanModel != null) {
            tvName.setText(MessageFormat.format("{0} {1}", fanModel.getFirstName(), fanModel.getLastName()));

            bindContact(tvPhone);

            tvMembershipName.setText(plan.planName);
            // The range runs from the purchase time, not the activation time, to the expiry time,
            // both shown as day, short month and two-digit year.
            tvValidity.setText(MessageFormat.format("Valid from {0} to {1}",
                    DateUtils2.convertUtcDate(plan.planStatusSummary.purchaseTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy"),
                    DateUtils2.convertUtcDate(plan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy")
            ));

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(fanModel.getPhoto());

            requestBuilder.thumbnail(0.10f);
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
            requestBuilder.into(ivUserImage);

            // The plan name inverts the card's colours: its text and star icon take the theme
            // background colour, and its half-rounded badge takes the theme text colour.
            PlanTheme planTheme = plan.planTheme;

            tvMembershipName.setTextColor(planTheme.getBackGroundColor());
            tvMembershipName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    Utility.reColorIt(
                            android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.ic_star),
                            planTheme.getBackGroundColor()),
                    null, null, null);

            // requireNonNull throws NullPointerException if the drawable cannot be loaded, rather
            // than passing null on to the recolouring helper.
            tvMembershipName.setBackground(Utility.reColorIt(Objects.requireNonNull(
                    android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.shape_solid_half_rounded_left)),
                    planTheme.getTextColor()));

            cardViewPlan.setCardBackgroundColor(planTheme.getBackGroundColor());

            tvName.setTextColor(planTheme.getTextColor());
            tvPhone.setTextColor(planTheme.getTextColor());
            tvValidity.setTextColor(planTheme.getTextColor());
        }

        container.addView(view, 0);
        return view;
    }

    // Shows the phone number or the e-mail, depending on the app's settings and what the fan has filled in.
    private void bindContact(TextView tvContact) {
        // Phone form: plus signs are stripped from the country code and one is put back in front,
        // so "+44" and "44" both give "+44" followed by the mobile number; an empty country code
        // yields empty text.
        if (activity.getSettings().isPhone())
            tvContact.setText(!TextUtils.isEmpty(fanModel.getCountryCode()) ? "+" + fanModel.getCountryCode().replace("+", "") + fanModel.getMobileNumber() : "");
        else if (activity.getSettings().isEmail())
            tvContact.setText(fanModel.getEmail());
        else {
            // With neither setting chosen, a mobile number wins over an e-mail, and the view is
            // hidden only when both are empty.
            if (!SnapTextUtil.isEmpty(fanModel.getMobileNumber()))
                tvContact.setText(!TextUtils.isEmpty(fanModel.getCountryCode()) ? "+" + fanModel.getCountryCode().replace("+", "") + fanModel.getMobileNumber() : "");
            else if (!SnapTextUtil.isEmpty(fanModel.getEmail()))
                tvContact.setText(fanModel.getEmail());
            else
                tvContact.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state across a save and restore.
        return null;
    }
}
