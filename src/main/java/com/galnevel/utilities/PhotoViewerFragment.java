/*
 * Shows one item passed in the launching intent as a zoomable image, with a toolbar, a caption
 * line, a fading info panel and a share button. onCreate reads the item, a heading and optional
 * content from the extras, and only when the item is present does initUI wire the views. The
 * item's getType value, or getSection equal to 26, decides which model class it is cast to, which
 * image URL Glide loads into the ImageViewTouch, and what the info panel and share action show.
 * Single taps fade the bottom layout and toolbar through toggle, and the info button toggles the
 * info panel the same way.
 */
package com.galnevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewerFragment extends BaseGalneVelActivity {

	protected static final String	LOG_TAG		= "ImageViewTouch";

	private static final String		TAG			= PhotoViewerFragment.class.getName();
	/**
	 * Read from the "DATA_BUNDLE_TEAM_MEMBER" extra; initUI runs only when it is non-null, so the
	 * listeners it installs use it without null checks.
	 */
	IPhotoData teamMember;
	private ProgressBar menu_image_ProgressBar;

	ImageView n_info;
	/**
	 * From the "heading" extra and may be null. It fills the caption and toolbar title, the info
	 * title for types 10 and 8 and for section 26, and the share text for section 26.
	 */
	String title;
	/**
	 * Stays the empty string unless the extras contain a "content" key.
	 */
	String content = "";
	/**
	 * Overwritten at the start of every toggle call, so it holds the state the view had before the
	 * last toggle.
	 */
	boolean isOpen = false;
	RelativeLayout topbarLayout;
	private Toolbar mToolbar;
	private ActionBar actionBar;


	private void initUI() {
		// The app style JSON is read from the "all" key, defaulting to "{}". If parsing fails the
		// object stays null; here it is only logged.
		SharedPreferences prefer = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		JSONObject jsonObjectAppStyleData = null;
		try {
			jsonObjectAppStyleData = new JSONObject(prefer.getString("all", "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.logDebug(TAG, "initializeAppStyleData prefer: " + prefer.getAll());
		Logger.logDebug(TAG, "initializeAppStyleData json" + jsonObjectAppStyleData);

		TextView tv_description = findViewById(R.id.photo_viewer_tv_description);
		menu_image_ProgressBar = findViewById(R.id.photo_viewer_progress_bar);

		final ImageViewTouch touch = findViewById(R.id.photo_viewer_image_view);
		// FIT_TO_SCREEN scales the bitmap to fit the view when it first appears.
		touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		// With no title the caption view is removed from the layout rather than left blank.
		if (!SnapTextUtil.isEmpty(title)) {
			tv_description.setText(title);
		}
		else{
			tv_description.setVisibility(View.GONE);
		}

        n_info = findViewById(R.id.photo_viewer_infobtn);
        ImageView shareButton = findViewById(R.id.photo_viewer_share_button);
        
		// Each tap toggles the panel from its current visibility, so the panel alternates between
		// shown and hidden. Its text is refilled on every tap.
		n_info.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing false leaves the toolbar as it is, so only the info panel fades.
				toggle(findViewById(R.id.photo_viewer_info_parent),false);

				TextView titleView = findViewById(R.id.photo_viewer_info_title);
				TextView contentView = findViewById(R.id.photo_viewer_info_description);
				// Type is tested before section, so an item of type 4 whose section is 26 takes
				// the bio branch. Any other type whose section is not 26, type 3 for example,
				// reaches the final branch and is cast to PromotionDataModel.
				if (teamMember.getType() == 4) {
					titleView.setText(((MultyBioDataModel) teamMember).getName());
					contentView.setText(Html.fromHtml(((MultyBioDataModel) teamMember).getContent()));
				}else if( teamMember.getType()== 6 ){
					contentView.setText(Html.fromHtml(((NewsDataModel) teamMember).getContent()));
					titleView.setText(((NewsDataModel) teamMember).getTitle());
				}else if( teamMember.getType() == 7 ) {
					contentView.setText(Html.fromHtml(((EventDataModel) teamMember).getDescription()));
					titleView.setText(((EventDataModel) teamMember).getTitle());
				}else if( teamMember.getType() == 1 ){
					// For type 1 the caption fills both the title and the body.
					contentView.setText(Html.fromHtml(((PhotoDataModel) teamMember).getCaption()));
					titleView.setText(((PhotoDataModel) teamMember).getCaption());
				}else if( teamMember.getType() == 10 ){
					// Types 10 and 8 show the heading and content extras, not fields of the model.
					contentView.setText(content);
					titleView.setText(title);
				}else if( teamMember.getType() == 8 ){
					contentView.setText(content);
					titleView.setText(title);
				}else if( teamMember.getSection() == 26 ){
					contentView.setText(content);
					titleView.setText(title);
				}
				else {
					contentView.setText(Html.fromHtml(((PromotionDataModel) teamMember).getContent()));
					titleView.setText(((PromotionDataModel) teamMember).getTitle());
				}
			}

		});

		// The share action picks an image URL and message per type; showShareDialog then fetches
		// that image before anything is shown.
		shareButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // For example, an app name of "Menu" gives "Shared from Menu app".
                String subject = "Shared from " + getString(R.string.app_name) + " app";
                if (teamMember.getType() == 4) {
                    String message = ((MultyBioDataModel) teamMember).getContent();
                    showShareDialog(((MultyBioDataModel) teamMember).getImg(), subject, message);
                } else if (teamMember.getType() == 6) {
                    String message = ((NewsDataModel) teamMember).getContent();
                    showShareDialog(((NewsDataModel) teamMember).getImg(), subject, message);
                } else if (teamMember.getType() == 7) {
                    String message = ((EventDataModel) teamMember).getDescription();
                    showShareDialog(((EventDataModel) teamMember).getImg(), subject, message);
                } else if (teamMember.getType() == 1) {
                    String message = ((PhotoDataModel) teamMember).getCaption();
                    showShareDialog(((PhotoDataModel) teamMember).getLargeImg(), subject, message);
                } else if (teamMember.getType() == 10) {
                    String message = ((NewsPhotoDataModel) teamMember).getCaption();
                    showShareDialog(((NewsPhotoDataModel) teamMember).getLargeImage(), subject, message);
                } else if (teamMember.getSection() == 26) {
                    String message = title;
                    showShareDialog(((ZaltaVoGetRedeemsModel) teamMember).getImage(), subject, message);
                } else {
                    String message = ((PromotionDataModel) teamMember).getContent();
                    showShareDialog(((PromotionDataModel) teamMember).getImg(), subject, message);
                }
            }
        });
		
		// These are separate if statements, not an else-if chain. An item whose type matches one
		// of them and whose section is 26 starts two loads into the same view, and the bitmap
		// delivered last is the one displayed. A type with no branch here, such as 8, loads
		// nothing and the progress bar stays visible.
		if (teamMember.getType() == 4) {
			RequestBuilder<Bitmap> imageRequest = Glide.with(this)
					.asBitmap()
					.load(((MultyBioDataModel)teamMember).getImg());
			// DiskCacheStrategy.ALL keeps both the downloaded data and the decoded bitmap in
			// Glide's disk cache, so reopening the same image avoids a new download.
			RequestOptions options = new RequestOptions();
			options.diskCacheStrategy(DiskCacheStrategy.ALL);
			imageRequest.apply(options);
			imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (resource != null) {
						// A null matrix keeps the fit-to-screen layout, and the last two arguments
						// limit zoom to between 1x and 2x.
						touch.setImageBitmap(resource, null, 1f, 2f);
						// The spinner is hidden only when a bitmap arrives. Load failures are not
						// handled, so on failure it keeps spinning.
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}
		// Type 3 has no branch in the info or share chains and is handled there by the
		// PromotionDataModel fallback.
		if( teamMember.getType() == 3 ) {
			RequestBuilder<Bitmap> imageRequest = Glide.with(this)
					.asBitmap()
					.load(((PromotionDataModel) teamMember).getImg());

			RequestOptions requestOptions = new RequestOptions();
			requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

			imageRequest.apply(requestOptions);
			imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if(resource != null) {
						touch.setImageBitmap(resource, null, 1.0f, 2.0f);
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}
		if( teamMember.getType()== 6 ){
			RequestBuilder<Bitmap> imageRequest = Glide.with(this)
					.asBitmap()
					.load(((NewsDataModel)teamMember).getImg());

			imageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

			imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if(resource != null) {
						touch.setImageBitmap(resource, null, 1.0f, 2.0f);
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}
		if( teamMember.getType() == 10) {
			// Type 10 loads getLargeImage, while type 1 further down loads getLargeImg.
			RequestBuilder<Bitmap> imageRequest = Glide.with(this).asBitmap().load(((NewsPhotoDataModel) teamMember).getLargeImage());
			imageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
			imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (resource != null) {
						touch.setImageBitmap(resource, null, 1.0f, 2.0f);
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}		
		if( teamMember.getType() == 7 ) {

			RequestBuilder<Bitmap> imageRequest = Glide.with(this).asBitmap()
					.load(((EventDataModel) teamMember).getImg());
            imageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

            imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if(resource != null) {
						touch.setImageBitmap(resource, null, 1.0f, 2.0f);
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}
		if (teamMember.getType() == 1) {
            RequestBuilder<Bitmap> imageRequest = Glide.with(this).asBitmap()
                    .load(((PhotoDataModel) teamMember).getLargeImg());
            imageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

            imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if(resource != null) {
						touch.setImageBitmap(resource, null, 1.0f, 2.0f);
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}
		// Section 26 is cast to ZaltaVoGetRedeemsModel and loaded regardless of its type value.
		if ( teamMember.getSection() == 26) {
			RequestBuilder<Bitmap> imageRequest = Glide.with(this).asBitmap().load(((ZaltaVoGetRedeemsModel) teamMember).getImage());
			imageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
			imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (resource != null) {
						touch.setImageBitmap(resource, null, 1.0f, 2.0f);
						menu_image_ProgressBar.setVisibility(View.GONE);
					}
				}
			});
		}

		touch.setSingleTapListener( new ImageViewTouch.OnImageViewTouchSingleTapListener() {

			@Override
			public void onSingleTapConfirmed() {
				// Passing true fades the toolbar together with the bottom layout. The info panel
				// is then hidden at once, without animation, whatever its state.
				toggle(findViewById(R.id.photo_viewer_bottom_layout),true );

				findViewById(R.id.photo_viewer_info_parent).setVisibility(View.GONE);

			}

		} );

		// A double tap only writes a log line.
		touch.setDoubleTapListener( new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

			@Override
			public void onDoubleTap() {
				Logger.logInfo( "ImageViewTouch", "onDoubleTap" );
			}
		} );

		touch.setOnDrawableChangedListener( new ImageViewTouchBase.OnDrawableChangeListener() {

			@Override
			public void onDrawableChanged( Drawable drawable ) {
				Logger.logVerbose( "ImageViewTouch", "onBitmapChanged: " + drawable );
			}
		} );

		// Runs last, after all image requests have been started.
		setupToolbar();
	}

	private void setupToolbar(){
		// The back arrow is tinted with the checkout primary button text color. Color.parseColor
		// throws IllegalArgumentException if that string is not a valid color.
		Drawable icon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
		icon.setColorFilter(Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);


		mToolbar = findViewById(R.id.topbar);
		setSupportActionBar(mToolbar);
		// getSupportActionBar is non-null only after setSupportActionBar has been called above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(icon);

		// With the built-in title hidden, the visible title is the custom toolbar_title view; the
		// setTitle call below only sets the action bar's hidden title.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		TextView toolbarTitle_Tv = mToolbar.findViewById(R.id.toolbar_title);

		if(!SnapTextUtil.isEmpty(title)){
			getSupportActionBar().setTitle(title);
			toolbarTitle_Tv.setText(title);

		}
		// The navigation icon closes the screen.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * The share dialog opens only after Glide delivers the bitmap. If the load fails, nothing is
     * shown and no error is reported.
     */
    private void showShareDialog(String image_url, String subject, String message) {
        RequestBuilder<Bitmap> shareImageRequest = Glide.with(this).asBitmap().load(image_url);
        shareImageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
        shareImageRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null)
                    Utility.imageShareOrSaveDialog(PhotoViewerFragment.this, subject, message, resource);
            }
        });
    }

	/**
	 * These base-class hooks are left empty; all setup happens in onCreate and initUI.
	 */
	@Override
	protected void initializeView() {

	}

	@Override
	protected void initializeData(Bundle intent_extras) {

	}

	@Override
	protected void addObserver() {

	}

	@Override
	protected void removeObserver() {

	}

	@Override
	protected void bindViewWithData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers must exist before setupToolbar reads getSecondaryDataHelper to tint the back
		// icon.
		if(app.getSecondaryDataHelper() == null ){
			app.initHelpers();
		}
		setContentView( R.layout.image_photo_viewer );

		Bundle extras = getIntent().getExtras();
		if( extras != null ) {
			teamMember = extras.getParcelable( "DATA_BUNDLE_TEAM_MEMBER" );
			title = extras.getString("heading");

			if (extras.containsKey("content"))
				content = extras.getString("content");
		}

		// Without an item the layout is shown, but no image, text or listeners are set up.
		if( teamMember != null ) {
			initUI();
		}
	}

	/**
	 * Sets isOpen from the view's current visibility first, so a visible view is hidden and a
	 * hidden one is shown. When isRemovetoolbar is true the toolbar fades too. Both fades last
	 * 500 ms.
	 */
	public void toggle(View view,boolean isRemovetoolbar) {
		isOpen = view.getVisibility() == View.VISIBLE;

		// New animations are built on every call and are shared by the view and the toolbar.
		final Animation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
		animationFadeIn.setDuration(500);
		final Animation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
		animationFadeOut.setDuration(500);

		// For example, tapping once while the bottom layout is visible fades it and the toolbar
		// out, and the next tap fades both back in.
		if (isOpen) {
			view.startAnimation(animationFadeOut);
			view.setVisibility(View.GONE);
			if (isRemovetoolbar) {
				mToolbar.startAnimation(animationFadeOut);
				mToolbar.setVisibility(View.GONE);
			}

		} else {
			view.startAnimation(animationFadeIn);
			view.setVisibility(View.VISIBLE);
			if (isRemovetoolbar) {
				mToolbar.startAnimation(animationFadeIn);
				mToolbar.setVisibility(View.VISIBLE);
			}

		}
	}
}
