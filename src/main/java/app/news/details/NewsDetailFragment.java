/*
 * Shows one news item taken from the fragment arguments. The page has a header image, or a
 * swipeable photo gallery with dot indicators, then the title, the formatted date, the HTML body
 * in a WebView, and share and link buttons. onCreate reads the news item and the tab data, and
 * onCreateView inflates the layout, sets the toolbar title and background, and then calls initUI,
 * which needs both values already set. The gallery adapter and the page listener share the
 * pagerIndicators row: the adapter fills it first and every page change rebuilds it. Gallery taps
 * and the link button hand a bundle to the host activity, while the header image starts
 * PhotoViewerFragment through an intent.
 */
package app.news.details;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;
import com.galnevel.utilities.AppConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * Detail page for one news item. Its fields are set in onCreate or initUI and are later read by
 * the listeners created there.
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsDetailFragment extends HolderPageFragment {

    /**
     * News item read from the arguments in onCreate. initUI, shareNews, openWebUrl and the header
     * tap all read it, so it must be set before onCreateView runs.
     */
    private NewsDataModel newsData;

    /**
     * Single header image, used only when the news item has no photo list and its image URL is
     * usable.
     */
    private ImageView headerImage;

    /**
     * Dot indicator row under the gallery. The adapter constructor fills it and every page
     * selection rebuilds it.
     */
    private LinearLayout pagerIndicators;

    private ViewPager imagePager;

    /**
     * Tab data from the arguments. It supplies the toolbar title, the background image id and the
     * heading passed to the photo gallery, and onCreateView uses it without a null check.
     */
    private HomeTabData homeTabData;

    /**
     * Binds newsData to the inflated rootView, so it must run after inflation. It chooses between
     * the gallery and the single image, colours the text from the section theme, loads the body
     * HTML and wires the share and link buttons.
     */
    @SuppressWarnings("WrongConstant")
    private void initUI() {
        ((ImageView) rootView.findViewById(R.id.n_mail_button)).setColorFilter(Color.WHITE,
                PorterDuff.Mode.SRC_ATOP);
        LinearLayout newsShareLayOut = rootView.findViewById(R.id.news_share_layout);
        // Both button strips get the same black top-to-bottom gradient background.
        newsShareLayOut.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(
                6, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black),
                true, 1));
        LinearLayout newsBuyLayOut = rootView.findViewById(R.id.news_buy_tkt_layout);
        newsBuyLayOut.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(
                6, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black),
                true, 1));

        WindowManager w = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();
        int width = d.getWidth();

        String url = newsData.getImg();
        RelativeLayout imageParent = rootView.findViewById(R.id.imageParentRL);
        // A non-empty photo list takes precedence over the single image URL: the single-image area
        // is hidden and the pager with its indicators is shown instead.
        if (newsData.getListOfImages() != null
                && newsData.getListOfImages().size() != 0) {
            imageParent.setVisibility(View.GONE);
            imagePager = rootView.findViewById(R.id.ViewPager_topImage);
            imagePager.setVisibility(View.VISIBLE);
            imagePager.setBackgroundColor(Color.TRANSPARENT);

            pagerIndicators = rootView.findViewById(R.id.pagerIndicatorContainer);
            pagerIndicators.setVisibility(View.VISIBLE);

            ImageGalleryAdapter adapter = new ImageGalleryAdapter(newsData.getListOfImages());
            imagePager.setAdapter(adapter);
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Dots are rebuilt from scratch on each selection, one 10dp dot with a 4dp
                    // right margin per photo, and only the dot at the chosen position is filled
                    // and uses the selected colour. For example, with 3 photos and position 1, the
                    // row reads empty, filled, empty.
                    pagerIndicators.removeAllViews();
                    for (int i = 0; i < newsData.getListOfImages().size(); i++) {
                        ImageView imageView = new ImageView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        imageView.setLayoutParams(params);
                        if (position != i) {
                            imageView.setImageResource(R.drawable.empty_circle);
                            // Theme colours are hex strings without the leading '#', so it is
                            // added here. Color.parseColor throws IllegalArgumentException if the
                            // result is malformed.
                            imageView.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getBottomBarTheme().getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            imageView.setImageResource(R.drawable.filled_circle);
                            imageView.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getBottomBarTheme().getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                        }
                        pagerIndicators.addView(imageView);
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // While the pager scrolls, it stops its ancestors from intercepting the
                    // gesture, so horizontal swipes inside the vertically scrolling page stay with
                    // the pager.
                    imagePager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            imagePager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches do the same from the first event. Returning false leaves the event
                    // to the pager itself, so swiping still works.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else {
            // With no photo list, the single image is shown only if its URL is non-empty and is
            // not the literal text "null"; otherwise the image area is hidden.
            imageParent.setVisibility(View.VISIBLE);
            imageParent.setBackgroundColor(Color.TRANSPARENT);
            if (url != null && url != null && !url.equalsIgnoreCase("")
                    && !url.equalsIgnoreCase("null")) {

                d.getWidth();

                headerImage = rootView.findViewById(R.id.ImageView_newsHeaderImage);

                RequestOptions options = new RequestOptions();

                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Drawable> headerImageRequest = Glide.with(this).load(url);

                headerImageRequest.apply(options);
                headerImageRequest.into(headerImage);
                // Tapping the header starts PhotoViewerFragment through an explicit intent,
                // passing the whole news item and its title, with a fade in and fade out
                // transition.
                headerImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", newsData);
                        bundle.putString("heading", newsData.getTitle());
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), PhotoViewerFragment.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

            } else {
                imageParent.setVisibility(View.GONE);
            }
        }
        TextView textViewNewsTitle = rootView.findViewById(R.id.TextView_newsTitle);
        textViewNewsTitle.setText(newsData.getTitle());

        TextView textViewNewsStartDate = rootView.findViewById(R.id.TextView_newsStartDate);
        textViewNewsStartDate.setText(getResources().getString(R.string.news_start_date_suffix) + "\t"
                + Utility.convertDate(newsData.getDate(), "MMM dd,yyyy"));

        textViewNewsTitle.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getSectionTheme().getDetail_text_color()));
        // Prefixing "#80" to a six-digit theme colour gives ARGB with alpha 0x80 (128 of 255), so
        // the date is drawn at about half the opacity of the title.
        textViewNewsStartDate.setTextColor(Color.parseColor("#80" + app.getSecondaryDataHelper().getSectionTheme().getDetail_text_color()));

        // The transparency setting is a fraction that is scaled to 0-255 and capped at 255 so it
        // fits in two hex digits, which are later used as the alpha of the background colour.
        float transparency = Float.parseFloat(app.getSecondaryDataHelper().getSectionTheme().getTransparency());
        // For example, a setting of 0.5 gives 127.5 here, which is truncated to 127, or hex 7f,
        // when converted below.
        transparency = transparency * 255;
        if (transparency > 255) {
            transparency = 255;
        }
        RelativeLayout scrollViewDetails = rootView.findViewById(R.id.scrollView1);
        final WebView webView = rootView.findViewById(R.id.WebView_newsDetails);
        webView.setVerticalScrollBarEnabled(false);
        // The WebView consumes every touch, so it never scrolls or follows links itself and page
        // scrolling comes from the outer ScrollView; its own vertical scroll bar is turned off for
        // the same reason.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // two-digit alpha prefix for the background colour
        String colorCode;
        // Values below 16 get a leading zero so the alpha prefix is always two hex digits. For
        // example, 0.05 becomes 12 and then "0c".
        if (transparency < 16) {
            colorCode = "0" + Integer.toHexString((int) transparency);
        } else {
            colorCode = "" + Integer.toHexString((int) transparency);
        }
        if (colorCode.length() > 2) {
            colorCode = colorCode.substring(0, 1);
        } else if (colorCode.length() == 1) {
            colorCode = colorCode + "" + 0;
        }

        // The content is wrapped with a device-width, non-zoomable viewport and white body text.
        // It is loaded with no base URL, so relative links in the content have nothing to resolve
        // against.
        String data = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />" + "<style type=\"text/css\">"
                + "body{color: #ffffff;}" + "</style>"
                + newsData.getContent();
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        // A transparent WebView lets the themed, partly transparent background below show through.
        webView.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout newsLayOut = rootView.findViewById(R.id.news_sub_bg);
        // The background colour is the two-digit alpha from above followed by the theme's detail
        // background colour. For example, alpha "7f" with "000000" gives "#7f000000".
        newsLayOut.setBackgroundColor(Color.parseColor("#" + colorCode + app.getSecondaryDataHelper().getSectionTheme().getDetail_background_color()));
        newsShareLayOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareNews();

            }
        });

        // The link button and its separator line appear only when the news item has a URL that is
        // non-empty and not the text "null".
        if (newsData.getUrl() == null || newsData.getUrl().equals("") || newsData.getUrl().equalsIgnoreCase("null")) {
            newsBuyLayOut.setVisibility(View.GONE);
            rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.verticalLine).setVisibility(View.VISIBLE);
            newsBuyLayOut.setVisibility(View.VISIBLE);
            newsBuyLayOut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openWebUrl();
                }
            });
        }

    }

    /**
     * Asks the host activity to open WebBrowserFragment as a section child with the news URL. The
     * action code travels in arg1 and the bundle names the fragment class, so what opens depends
     * on the activity's handler.
     */
    public void openWebUrl() {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
        bundle.putString("DATA_BUNDLE_WEB_URL", newsData.getUrl());

        message.obj = bundle;
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Both values come from the fragment arguments and must be present before onCreateView, which
     * uses them without checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsData = getArguments().getParcelable("DATA_BUNDLE_NEWS_DETAILS");

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

    }

    /**
     * Sets the toolbar title and the per-tab background from homeTabData before initUI binds the
     * news content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity.navigationController.setTitle(homeTabData.getTabCustomName());
        rootView = inflater.inflate(R.layout.news_details_fragment, null, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        initUI();

        return rootView;
    }

    /**
     * Each time the page resumes, the outer ScrollView jumps back to the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        ScrollView scrollView = rootView.findViewById(R.id.scrollBarNewsDetails);
        scrollView.fullScroll(View.FOCUS_UP);

    }

    /**
     * Builds the share text. The subject is the current toolbar title plus the app name, and the
     * body is the news title, three line breaks and the HTML content converted to plain text. A
     * web link built from the news id goes with it, and no image file is attached.
     */
    public void shareNews() {
        String subject = mActivity.navigationController.getTitle() + " shared from " + app.getAppName()
                + " app";
        String message = newsData.getTitle() + "\n" + "\n" + "\n"
                + Html.fromHtml(newsData.getContent());
        File imageUrl = null;
        String url = "https://api.newsshare.example/news/" + newsData.getId();

        SocialUtils.shareContent(
                getActivity(),
                imageUrl,
                subject, message, false, url, 0);
    }

    /**
     * Pages one view per photo for imagePager. Its constructor also fills pagerIndicators with one
     * dot per photo when there are at least two, so pagerIndicators must be looked up before the
     * adapter is created.
     */
    @SuppressWarnings("deprecation")
    private class ImageGalleryAdapter extends PagerAdapter {

        /**
         * Photo list shared by every page. The whole list is also handed to the full gallery when
         * a page is tapped.
         */
        ArrayList<NewsPhotoDataModel> photos;

        public ImageGalleryAdapter(ArrayList<NewsPhotoDataModel> photos) {
            this.photos = photos;
            if (photos.size() > 1) {
                for (int i = 0; i < photos.size(); i++) {
                    ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                    imageView.setLayoutParams(params);
                    // The first dot starts filled because the pager opens on page 0. Later dots
                    // use the unselected icon colour.
                    if (i > 0) {
                        imageView.setImageResource(R.drawable.empty_circle);
                        imageView.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getBottomBarTheme().getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        imageView.setImageResource(R.drawable.filled_circle);
                        imageView.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getBottomBarTheme().getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    }
                    pagerIndicators.addView(imageView);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View itemView = inflater.inflate(R.layout.menu_item_details_top_image_gallery_item, null);
            RelativeLayout parentImageRL = itemView.findViewById(R.id.parentImageRL);
            parentImageRL.setBackgroundColor(Color.TRANSPARENT);
            final ImageView imageView = itemView.findViewById(R.id.ImageView_galleryImageView);
            final ProgressBar pb = itemView.findViewById(R.id.ProgressBar_galleryImageLoader);
            final String url = photos.get(position).getLargeImage();

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            // The literal "noimage" marks a photo with no picture. That request sets the noimage
            // drawable as both placeholder and error image, so that drawable is what the page
            // shows.
            if (url.equalsIgnoreCase("noimage")) {
                parentImageRL.setVisibility(View.GONE);
                RequestBuilder<Drawable> noImageRequest = Glide.with(NewsDetailFragment.this).load("");
                RequestOptions noImageOptions = new RequestOptions();
                noImageOptions.placeholder(R.drawable.noimage);
                noImageOptions.error(R.drawable.noimage);
                noImageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                noImageRequest.apply(noImageOptions);

                noImageRequest.into(imageView);
            } else {
                // Any other URL is loaded as a bitmap into a SimpleTarget, which sets it on the
                // ImageView only when a non-null bitmap arrives.
                RequestBuilder<Bitmap> imageRequest = Glide.with(NewsDetailFragment.this).asBitmap();
                imageRequest.load(url);
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                imageRequest.apply(options);
                imageRequest.into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> tran) {
                        if (resource != null) {

                            imageView.setImageBitmap(resource);

                        }
                    }

                });

            }

            // Tapping a page passes PhotoGalleryFragment to TabNavigationHelper with the full
            // photo list, the tapped position, the tab data and the tab name as the heading.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", ImageGalleryAdapter.this.photos);
                    bundle.putInt("POSITION", position);
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putString("heading", homeTabData.getTabCustomName());
                    TabNavigationHelper.sendFragmentMessage(mActivity, bundle, PhotoGalleryFragment.class);

                }
            });

            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Nothing is saved for the pages; they are rebuilt from photos whenever they are
         * instantiated again.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

}
