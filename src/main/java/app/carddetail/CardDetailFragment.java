/*
 * Fragment that shows a card's detail page. onCreate reads the tab model from the arguments.
 * onCreateView inflates the layout and calls initUI, which looks up that tab's stored JSON, parses
 * its first entry into CardData and loads the large image as the background. It then fills the
 * profile picture, name, email, phone and HTML extra info from the current fan model. Email and
 * phone views are hidden when their values are missing or invalid.
 */
package app.carddetail;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.DataManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;

public class CardDetailFragment extends HolderPageFragment {

    private CardData cardData;
    private HomeTabData tabData;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // tabData stays null when no arguments were given; initUI then fails inside its try
            // block and skips the background.
            tabData = (HomeTabData) args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters that depend on the container are not
        // applied to the root view.
        rootView = inflater.inflate(R.layout.card_details_layout, null, false);
        initUI();
        return rootView;
    }

    private void initUI() {
        DataManager dataManager = DataManager.getInstance();
        // The data manager is opened before its tab store is read.
        dataManager.open();

        try {
            // Only the first parsed entry is used. Any exception, such as a null tabData, bad JSON
            // or an empty list, is printed and leaves cardData null.
            cardData = app.getJsonParser().setCardTabData(new JSONArray(dataManager.getTabStore().getTabJson(tabData.get_id()))).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //background logic
        if (cardData != null && cardData.getPhoto() != null && cardData.getPhoto().getLargeImg() != null) {
            String photo = cardData.getPhoto().getLargeImg();
            ImageView ivImage = rootView.findViewById(R.id.backgroundIV);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(photo);
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
            requestBuilder.into(ivImage);
        }

        String fanName = UserController.getInstance(mActivity).getFanModel(mActivity).getName();
        String fanPhotoUrl = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        String fanExtraInfo = UserController.getInstance(mActivity).getFanModel(mActivity).getExtraInfo();
        ImageView ivProfileImage = rootView.findViewById(R.id.profileIV);
        // Asks for a 300 by 300 square thumbnail of the fan photo.
        fanPhotoUrl = Utility.getSquareImageThumbPhotoURL(fanPhotoUrl, 300, 300);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(fanPhotoUrl);
        requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
        requestBuilder.into(ivProfileImage);

        //fan name
        TextView tvFanName = rootView.findViewById(R.id.fanNameTV);
        tvFanName.setText(fanName);

        //fan email
        TextView tvFanEmail = rootView.findViewById(R.id.fanEmailTV);
        String email = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
        // The literal text "null" counts as missing. The view is hidden, but its text is still
        // set.
        if (email == null || email.equalsIgnoreCase("null")) {
            tvFanEmail.setVisibility(View.GONE);
        }
        tvFanEmail.setText(email);

        //fan phone
        TextView tvFanPhone = rootView.findViewById(R.id.fanPhoneTV);
        String mobile = UserController.getInstance(mActivity).getFanModel(mActivity).getMobileNumber();
        String countryCode = UserController.getInstance(mActivity).getFanModel(mActivity).getCountryCode();
        // Hidden when missing, "null" or not matching Patterns.PHONE. Otherwise it shows
        // "+code-number", so code 44 and number 7700900123 give "+44-7700900123".
        if (mobile == null || mobile.equalsIgnoreCase("null") || !Patterns.PHONE.matcher(mobile).matches()) {
            tvFanPhone.setVisibility(View.GONE);
        }
        tvFanPhone.setText("+" + countryCode + "-" + mobile);

        //fan info
        TextView tvFanInfo = rootView.findViewById(R.id.fanExtraInfoTV);
        // From API 24 the overload with mode flags is used; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvFanInfo.setText(Html.fromHtml(fanExtraInfo, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvFanInfo.setText(Html.fromHtml(fanExtraInfo));
        }
    }
}
