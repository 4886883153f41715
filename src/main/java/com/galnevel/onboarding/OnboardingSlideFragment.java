/*
 * Renders one onboarding slide: a title, a description, an image and a background colour.
 * newInstance stores an OnBoardingData and a TopBarThemeModel as Serializable arguments so they
 * survive fragment recreation. onCreate reads them back, and onCreateView inflates the layout and
 * calls bindViews, which depends on those fields. The fragment must be built through newInstance,
 * because otherwise getArguments() returns null and onCreate throws.
 */
package com.galnevel.onboarding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.smokinjoes.R;

public class OnboardingSlideFragment extends Fragment {

    /**
     * Both fields are restored from the arguments bundle in onCreate, before onCreateView runs.
     */
    private OnBoardingData data;
    private TopBarThemeModel theme;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private View backgroundView;

    /**
     * The keys "data" and "theme" must match the ones read in onCreate.
     */
    public static OnboardingSlideFragment newInstance(OnBoardingData onBoardingData, TopBarThemeModel themeModel) {
        OnboardingSlideFragment fragment = new OnboardingSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", onBoardingData);
        bundle.putSerializable("theme", themeModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.data = (OnBoardingData) getArguments().getSerializable("data");
        this.theme = (TopBarThemeModel) getArguments().getSerializable("theme");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_item, null);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        // Theme colours are stored as hex without '#', e.g. "FFFFFF" becomes "#FFFFFF"; a
        // malformed value makes parseColor throw while the view is created.
        int backgroundColor = Color.parseColor("#" + theme.getBackground_color());
        int textColor = Color.parseColor("#" + theme.getText_color());

        // These IDs must exist in frag_onboarding_item; a missing one gives null here and a
        // NullPointerException on the setters below.
        titleView = view.findViewById(R.id.frag_intro_title);
        descriptionView = view.findViewById(R.id.frag_intro_description);
        imageView = view.findViewById(R.id.frag_intro_img);
        backgroundView = view.findViewById(R.id.bg_color);


        titleView.setText(data.getTitle());
        descriptionView.setText(data.getDescription());
        titleView.setTextColor(textColor);
        descriptionView.setTextColor(textColor);
        // Glide loads the image asynchronously, tied to this fragment's lifecycle, and with
        // DiskCacheStrategy.ALL it caches both the source data and the decoded resource on disk.
        Glide.with(this).load(data.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);

        backgroundView.setBackgroundColor(backgroundColor);


    }

}
