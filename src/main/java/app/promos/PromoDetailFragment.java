/*
 * Shows one promotion passed in the fragment arguments, with a header image, title, HTML body in a
 * WebView, a share button and an optional buy button. onCreate reads the promotion and tab from
 * the arguments. onCreateView sets the navigation title and background from the tab, inflates the
 * layout and calls initUI, which binds the views and attaches the two listeners held as fields.
 * Both listeners read the promotion field at click time, so it must be set in onCreate before any
 * click. The buy button posts a message to the host activity's handler, while a tap on the image
 * starts the photo viewer with an explicit intent.
 */
package app.promos;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;
import com.galnevel.utilities.AppConstants;

public class PromoDetailFragment extends HolderPageFragment {

	private View promoView;
	private PromotionDataModel promotion;

	private HomeTabData homeTab;

	/**
	 * Builds the share text from three parts: the current navigation title with the app name, the
	 * promotion title and body, and a link made from the promotion id. It then hands all of it to
	 * SocialUtils.shareContent.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String from = ((HolderActivity) getActivity()).navigationController.getTitle()
					+ " shared from " + app.getAppName() + " app";
			String content = promotion.getTitle() + "\r\n"
					+ promotion.getContent();
			// Html.fromHtml parses the markup, and toString drops the styling, so only plain text
			// is shared.
			content = Html.fromHtml(content).toString();
			// The id is appended to a fixed path, so a promotion with id 42 is shared with a link
			// ending in /promotions/42.
			String link = "https://api.backend.example/promotions/"
					+ promotion.getId();
			SocialUtils.shareContent(mActivity, null, from, content, false,
					link, 0);
		}
	};

	/**
	 * Asks the host activity to open a child fragment. The bundle names WebBrowserFragment as the
	 * fragment class and carries the promotion URL for it to load. initUI attaches this listener
	 * only when that URL is present.
	 */
	private View.OnClickListener buyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message m = new Message();
			m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
			Bundle b = new Bundle();
			b.putString("PROPERTY_FRAGMENT_NAME",
					WebBrowserFragment.class.getName());
			b.putString("DATA_BUNDLE_WEB_URL", promotion.getUrl());
			m.obj = b;
			((HolderActivity) getActivity()).messageHandler.sendMessage(m);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present, because getArguments() is dereferenced here before the null
		// check that guards the tab below.
		promotion = getArguments().getParcelable(
				"DATA_BUNDLE_PROMOS_DETAILS");
		Bundle arguments = getArguments();
		if (arguments != null) {
			homeTab = arguments
					.getParcelable("HOME_TAB_DATA");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((HolderActivity) getActivity()).navigationController.setTitle(homeTab.getTabCustomName());
		// homeTab is dereferenced both above and below, so the HOME_TAB_DATA argument is required.
		promoView = inflater.inflate(R.layout.promo_details_fragment, null, false);
		mActivity.setBackgroundImage(homeTab.get_id(),
				(ImageView) promoView.findViewById(R.id.ivBackground));
		initUI();
		return promoView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initUI() {
		((ImageView) promoView.findViewById(R.id.n_mail_button)).setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);

		LinearLayout shareLayout = promoView.findViewById(R.id.promo_share_layout);
		// The share and buy buttons get identical gradient state-list backgrounds built by Utility
		// from black.
		shareLayout.setBackground(Utility
				.getLightGradientDrawableWithStateListWithoutRoundCorners(
						6f,
						GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black),
						true, 1));

		LinearLayout buyLayout = promoView.findViewById(R.id.promo_buy_tkt_layout);
		buyLayout.setBackground(Utility
				.getLightGradientDrawableWithStateListWithoutRoundCorners(
						6f,
						GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black),
						true, 1));

		ImageView promoImage = promoView.findViewById(R.id.ImageView_promoHeaderImage);

		String photoURL = promotion.getImg();
		// An empty string or the literal text "null" both mean there is no image. In that case the
		// whole image container is hidden, no load starts and no tap handler is set.
		if (photoURL.equalsIgnoreCase("")
				|| photoURL.equalsIgnoreCase("null")) {
			((RelativeLayout) promoView.findViewById(R.id.imageParentRL))
					.setVisibility(View.GONE);
		} else {

			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			int width = metrics.widthPixels;
			// The thumbnail is requested at full screen width and half that height, so a
			// 1080-pixel-wide screen asks for 1080x540.
			int height = (int) (width * 0.5f);
			String thumbImagephotourl = Utility.getSquareImageThumbPhotoURL(
					photoURL, width, height);

			RequestBuilder<Drawable> _request = Glide.with(this).load(thumbImagephotourl);

			// Keeps both the source and the transformed image in Glide's disk cache.
			_request.apply(
					new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL));

			_request.into(promoImage);

			// The tap starts PhotoViewerFragment through an explicit intent. The whole promotion
			// goes under DATA_BUNDLE_TEAM_MEMBER and its title goes under heading.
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

		}
		((TextView) promoView.findViewById(R.id.TextView_promoTitle))
				.setText(promotion.getTitle());

		WebView promoDetails = promoView
				.findViewById(R.id.TextView_promoDetails);
		// The body HTML is wrapped in a page with a transparent background and white text, so it
		// is drawn over the fragment's background image. The base URL and history URL are both
		// null.
		promoDetails.loadDataWithBaseURL(null, "<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">" + promotion.getContent() + "</body></html>", "text/html", "UTF-8", null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Software layer rendering is requested only where setLayerType exists (API 11 and
			// later). The transparent background colour is set on every version.
			promoDetails.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		promoDetails.setBackgroundColor(Color.TRANSPARENT);

		shareLayout.setOnClickListener(shareListener);
		// The buy button and its divider are shown only when the URL is non-null, non-empty and
		// not the text "null". Otherwise both are hidden and buyListener is never attached.
		if (promotion.getUrl() == null || promotion.getUrl().equals("") || promotion.getUrl().equalsIgnoreCase("null")) {
			buyLayout.setVisibility(View.GONE);
			promoView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
		} else {
			promoView.findViewById(R.id.verticalLine).setVisibility(
					View.VISIBLE);
			buyLayout.setVisibility(View.VISIBLE);
			buyLayout.setOnClickListener(buyListener);
		}
	}
}
