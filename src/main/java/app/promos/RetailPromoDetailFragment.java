/*
 * Shows one promotion in a retail-style layout: image, title, plain-text body and creation time.
 * onCreate reads the promotion and tab from the arguments. onCreateView inflates into the
 * inherited rootView field and selects the tab in the navigator. It then installs a toolbar as the
 * support action bar, with a back arrow that calls onBackPressed, and calls initUI to bind the
 * promotion. The toolbar and a header view get the same left-to-right gradient, from the
 * activity's background colour to its accent colour.
 */
package app.promos;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.PhotoViewerFragment;
import app.time.TimeAgoFormatter;

public class RetailPromoDetailFragment extends HolderPageFragment {

	private PromotionDataModel promotion;

	private HomeTabData tab;
    private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		promotion = getArguments().getParcelable(
				"DATA_BUNDLE_PROMOS_DETAILS");
		Bundle arguments = getArguments();
		if (arguments != null) {
			tab = arguments
					.getParcelable("HOME_TAB_DATA");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is inherited and read by initUI, so it must be assigned before initUI runs. tab
		// is dereferenced just below, so HOME_TAB_DATA is required.
		rootView = inflater.inflate(R.layout.frag_retail_promos_detail, null, false);
        ((HolderActivity) getActivity()).navigationController.selectNavigatorItem(this.tab.get_id());
        ((HolderActivity) getActivity()).navigationController.setTitle(this.tab.getTabCustomName());

        // A corner radius of 0 keeps the gradient's corners square.
        GradientDrawable shade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mActivity.getBackgroundColor(), mActivity.getAccentColor()});
        shade.setCornerRadius(0);
        toolbar = rootView.findViewById(R.id.frag_promo_detail_toolbar);
        toolbar.setBackground(shade);
        // The toolbar becomes the support action bar first, so the getSupportActionBar calls below
        // configure this toolbar.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setTitle(this.tab.getTabCustomName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        initUI();

		return rootView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initUI() {
        View layout = rootView.findViewById(R.id.frag_promo_detail_gradient);
        GradientDrawable myGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mActivity.getBackgroundColor(), mActivity.getAccentColor()});
        myGrad.setCornerRadius(0);
        layout.setBackground(myGrad);

		ImageView promoImage = rootView.findViewById(R.id.frag_promo_detail_img);

		String photoURL = promotion.getImg();

		// Loads the image URL as given, with no thumbnail resizing, and shows no_image_wide until
		// it arrives.
		RequestBuilder<Drawable> _request = Glide.with(this).load(photoURL);

		_request.apply(
				new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.no_image_wide));

		_request.into(promoImage);

		// The tap opens PhotoViewerFragment through an explicit intent. The promotion goes under
		// DATA_BUNDLE_TEAM_MEMBER and its title under heading.
		promoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				Bundle bn = new Bundle();

				bn.putParcelable("DATA_BUNDLE_TEAM_MEMBER",
						promotion);
				bn.putString("heading", promotion.getTitle());
				intent.putExtras(bn);

				intent.setClass(getActivity(),
						PhotoViewerFragment.class);

				startActivity(intent);

			}
		});

		((TextView) rootView.findViewById(R.id.row_retail_promo_title))
				.setText(promotion.getTitle());

        TextView promoDetails = rootView.findViewById(R.id.row_retail_promo_text);

        TextView dateView = rootView.findViewById(R.id.row_retail_promo_time);

        String content = promotion.getContent();

        // The body is set only when content is non-empty, and the HTML is flattened to plain text.
        // Android N and later use the fromHtml overload that takes flags; older versions use the
        // single-argument form. Empty content leaves the layout's default text.
        if (promotion != null) {
            if (!TextUtils.isEmpty(content)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    promoDetails.setText(Html.fromHtml(content, 0).toString());
                } else {
                    promoDetails.setText(Html.fromHtml(content).toString());
                }
            }
        }

        // The created timestamp is in seconds
        if(promotion.getCreated() != null) {
            TimeAgoFormatter formatter = new TimeAgoFormatter(mActivity);
            // For example, a created value of "1600000000" becomes 1600000000000 ms before being
            // passed to TimeAgoFormatter. A null created value clears the date text instead.
            long millis = Long.parseLong(promotion.getCreated()) * 1000;

            dateView.setText(formatter.format(millis));
        }else {
            dateView.setText("");
        }
	}
}
