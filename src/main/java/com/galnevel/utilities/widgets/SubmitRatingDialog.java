/*
 * Asks for a star rating and an optional description, then reports the outcome through a
 * ResultCallback. Submit checks that a rating was given, packs the rating, the feedback id and the
 * trimmed text into a Bundle, and calls onSuccess. Cancel calls onFailure(null), while Back only
 * drops the callback. Each path clears mCallback, so the callback fires at most once. Views are
 * bound in onCreateView, and theming and toasts rely on the activity that onAttach stored earlier.
 */
package com.galnevel.utilities.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.util.ResultCallback;
import app.util.ToastHelper;
import app.wallet.locations.CodeRedeemDialog;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;

public class SubmitRatingDialog extends DialogFragment
{
	private HolderActivity				mActivity;
	private int							mTxtColor;
	private int							mBgColor;
	private AppCompatButton				mBtnOk;
	private AppCompatButton				mBtnCancel;
	private RatingBar					mRatingBar;
	private String						title;
	private CodeRedeemDialog.CodeType	mType;
	private String						feedbackId;
	private TextView					mTvTitle;
	private AppCompatEditText			mAcetDescription;
	private TextInputLayout				mTilDescription;
	private ResultCallback				mCallback;

	public SubmitRatingDialog()
	{
	}

	/**
	 * Values are kept in fields rather than in fragment arguments, so they exist only when this
	 * constructor is used; the no-argument one leaves title, feedbackId and mCallback null.
	 */
	public SubmitRatingDialog(String title, String feedbackId, ResultCallback callback)
	{
		this.title = title;
		this.feedbackId = feedbackId;
		this.mCallback = callback;
	}

	private void initViews(View v)
	{
		mBtnOk = v.findViewById(R.id.dialog_rating_btn_submit);
		mBtnCancel = v.findViewById(R.id.dialog_rating_btn_cancel);
		mRatingBar = v.findViewById(R.id.dialog_rating_bar);
		mTvTitle = v.findViewById(R.id.dialog_rating_title);
		mAcetDescription = v.findViewById(R.id.dialog_rating_et_desc);
		mTilDescription = v.findViewById(R.id.dialog_rating_til_desc);

		// A null or empty title keeps the text set in the layout.
		if (!TextUtils.isEmpty(title))
		{
			mTvTitle.setText(title);
		}

		mBtnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				float rate = mRatingBar.getRating();

				if (!validate())
				{
					return;
				}

				Bundle b = new Bundle();
				// The float is stored as text; for example a 3.5-star rating yields "3.5".
				b.putString("rating", "" + rate);
				b.putString("feedback_id", feedbackId);
				b.putString("message", mAcetDescription.getText().toString().trim());

				if (mCallback != null)
				{
					mCallback.onSuccess(b);
					// Cleared so a later press cannot report a second result.
					mCallback = null;
				}
				dismiss();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCallback != null)
				{
					mCallback.onFailure(null);
					mCallback = null;
				}
				dismiss();
			}
		});
		setTheme(v);
	}

	/**
	 * Gives submit white text on a green tint and cancel white text on a red tint.
	 */
	private void setTheme(View view)
	{
		mBtnOk.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
		mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

		ColorStateList csl1 = ContextCompat.getColorStateList(mActivity, R.color.green);
		ColorStateList csl2 = ContextCompat.getColorStateList(mActivity, R.color.red);
		ViewCompat.setBackgroundTintList(mBtnOk, csl1);
		ViewCompat.setBackgroundTintList(mBtnCancel, csl2);
	}

	private boolean validate()
	{
		float rate = mRatingBar.getRating();
		mAcetDescription.getText().toString();
		// A RatingBar reports 0.0 when no star is chosen, which is the only rejected case; the
		// description may stay empty.
		if (rate == 0.0f)
		{
			ToastHelper.showShortToast(mActivity, "Please rate on a scale of 1-5");
			return false;
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Window settings are applied here because the dialog window exists only after
		// onCreateDialog.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
		getDialog().getWindow().setDimAmount(.85f);
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Throws ClassCastException if the host is not a HolderActivity.
		mActivity = (HolderActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.MyDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Back is overridden so it dismisses without calling either callback method, unlike
		// Cancel.
		return new Dialog(getActivity(), getTheme())
		{
			@Override
			public void onBackPressed()
			{
				if (mCallback != null)
				{
					mCallback = null;
				}
				SubmitRatingDialog.this.dismiss();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_submit_rating, null);
		initViews(v);
		return v;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
