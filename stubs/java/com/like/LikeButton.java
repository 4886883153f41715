// Stand-in for LikeButton (com.like): not served, and its animation is not rebuilt. A plain heart that
// a tap toggles between liked and not liked, telling its OnLikeListener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        super(context);
        init();
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        showState();
    }

    public void setLiked(boolean status) {
        liked = status;
        showState();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        showState();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    private void showState() {
        setText(liked ? "\u2665" : "\u2661");
    }
}
