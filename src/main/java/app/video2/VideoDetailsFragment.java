/*
 * Shows one video's title, description and thumbnail together with a play button and a share row.
 * onCreate takes the video and the tab from the arguments; onCreateView sets the tab background
 * and title through the host activity, then initUI fills the views. Play is wired only when the
 * device is online and hands off to VideosFragment.playVideo; offline, a restricted icon is shown
 * with no click action. Share builds a subject, text and link from the video and passes them to
 * SocialUtils.
 */
package app.video2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.Utility;

public class VideoDetailsFragment extends HolderPageFragment {


    // data members
    private View rootView;
    /**
     * Read from "DATA_BUNDLE_VIDEO_DETAILS"; initUI and both actions use it without null checks.
     */
    private VideoDataModel video;
    private HomeTabData tabData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            video = data.getParcelable("DATA_BUNDLE_VIDEO_DETAILS");
            tabData = data.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater does not apply the root element's layout_ attributes.
        rootView = inflater.inflate(R.layout.video_details_fragment, null, false);
        mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        mActivity.navigationController.setTitle(tabData.getTabCustomName());
        initUI();
        return rootView;
    }

    /**
     * Initialize UI and sets listener to UI elements.
     */
    private void initUI() {
        LinearLayout share = rootView.findViewById(R.id.videos_share_layout);

        share.setBackground(Utility.getLightGradientDrawableWithStateList(0.0F, GradientDrawable.Orientation.TOP_BOTTOM, ContextCompat.getColor(mActivity, R.color.black), true, 1));

        TextView name = rootView.findViewById(R.id.video_detail_title);
        name.setText(video.getVideoTitle());

        TextView description = rootView.findViewById(R.id.video_discription);
        description.setText(video.getVideoMeta());

        ImageView image = rootView.findViewById(R.id.video_thumb_image);
        RequestBuilder<Drawable> request = Glide.with(this).load(video.getVideoThumbURL());
        // override(300, 300) makes Glide decode the thumbnail at that pixel size whatever the view
        // measures, and the same drawable covers both loading and failure.
        request.apply(new RequestOptions().override(300, 300).placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
        request.into(image);

        ImageView play = rootView.findViewById(R.id.video_play_restrict);
        // Connectivity is checked once per view creation, so coming online later does not enable
        // play until the view is rebuilt.
        if (Utility.isOnline(getActivity())) {
            play.setImageResource(R.drawable.play_youtube);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                playVideo();
                }
            });
        } else {
            play.setImageResource(R.drawable.restrict_youtube);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

    }

    /**
     * Plays the selected video.
     */
    public void playVideo() {
        VideosFragment.playVideo(video,mActivity);
    }


    /**
     * Shares the selected video with other applications.
     */
    public void shareVideo() {
        String subject = "Video shared from " + app.getAppName() + " app";
        // For a title Intro the text is "Find the latest video 'Intro'", a line break, the video
        // URL followed by a quote mark, another line break, then the meta text.
        String shareUrl = "Find the latest video '" + video.getVideoTitle() + "'" + System.getProperty("line.separator")+ video.getVideoURL() + "\'" + System.getProperty("line.separator") + video.getVideoMeta();
        String message = shareUrl;
        // The link sent with the share is a fixed base plus the video id.
        String url = "https://service.example/videos/"+video.getId();
        // The text is parsed as HTML, so tags in the meta become plain text.
        String source = Html.fromHtml(message).toString();
        SocialUtils.shareContent(getActivity(), null,subject, source, false, url,0);
    }
}
