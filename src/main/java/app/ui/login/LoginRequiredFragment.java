/*
 * Shows a login prompt image that fills the page; tapping anywhere on it opens the login section.
 * onCreateView inflates the layout, registers the fragment as the root view's click listener, and
 * loads the configured image URL with Glide.
 */
package app.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;

import java.text.DecimalFormat;

/**
 * Fragment is visible to the customer when the user is not login. A click opens the login section.
 */
public class LoginRequiredFragment extends HolderPageFragment
        implements View.OnClickListener {

    public LoginRequiredFragment() {
        new DecimalFormat("#0.00");
    }

    @Override
    public void onClick(View v) {
        // Every tap on the root view lands here and opens the login section as a child of the host
        // activity, passing false through.
        UserController.getInstance(app).openLoginSectionAsChild(mActivity, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            HomeTabData tabData = args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_default_first_section, container, false);
        // The whole root view is the tap target, not only the image.
        rootView.setOnClickListener(this);
        ImageView loginImageView = rootView.findViewById(R.id.login_image);

        /**
         * Displaying login required logo
         */

            String url =mActivity.getSettings().getLoginRequiredScreenImg();
            RequestBuilder<Drawable> requestBuilder= Glide.with(this).load(url);
            // Caches both the original and the transformed image on disk and shows the bundled
            // login image until the URL loads.
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_default_login_screen));
            requestBuilder.into(loginImageView);


        return rootView;
    }


}
