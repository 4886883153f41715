/*
 * Gives subclasses a one-shot fade-and-slide animation for any child view. A caller passes the
 * view and the direction flag. The view slides out one way while fading out, then slides back in
 * from the opposite side while fading in.
 */
package com.galnevel.sections.catalog.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimatedViewHolder extends RecyclerView.ViewHolder {
    public AnimatedViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * updated true is the add path and false the remove path in CatalogItemHolder. The fade-out
     * and exit slide run together, then the fade-in and enter slide.
     */
    public void animateSlide(View view,boolean updated){


        // Both fades last 700 ms but the slides last only 350 or 200 ms. An AnimatorSet ends when
        // its longest child ends, so each half lasts 700 ms and the second half waits for the
        // first fade to finish.
        ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnimator.setDuration(700);

        ValueAnimator anotherfadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anotherfadeAnimator.setDuration(700);

        AnimatorSet animatorSetUp = new AnimatorSet();
        AnimatorSet animatorSetDown = new AnimatorSet();
        AnimatorSet animatorSetslide = new AnimatorSet();



        if (!updated) {
            // Remove path: translationY goes from 0 up to -200 px. The view then re-enters from
            // +200 px below, back to 0, with 350 ms slides.
            final int delta = -200;

            ObjectAnimator exitAnimator = android.animation.ObjectAnimator.ofFloat(view, "translationY",
                    0, delta);
            exitAnimator.setDuration(350 );
            ObjectAnimator enterAnimator = android.animation.ObjectAnimator.ofFloat(view, "translationY",
                    -delta, 0);
            enterAnimator.setDuration(350 );


            animatorSetUp.play(fadeAnimator).with(exitAnimator);
            animatorSetDown.play(anotherfadeAnimator).with(enterAnimator);
            animatorSetslide.play(exitAnimator).before(enterAnimator);



        } else {
            // Add path mirrors it. The view moves down to +200 px, then comes back in from -200 px
            // above, with shorter 200 ms slides.
            final int delta = 200;

            ObjectAnimator exitAnimator = android.animation.ObjectAnimator.ofFloat(view, "translationY",
                    0, delta);
            exitAnimator.setDuration(200 );
            ObjectAnimator enterAnimator = android.animation.ObjectAnimator.ofFloat(view, "translationY",
                    -delta, 0);
            enterAnimator.setDuration(200 );

            animatorSetUp.play(fadeAnimator).with(exitAnimator);
            animatorSetDown.play(anotherfadeAnimator).with(enterAnimator);
            animatorSetslide.play(exitAnimator).before(enterAnimator);

        }

        // Each half runs as long as its 700 ms fade, so either path takes about 1400 ms in total.
        AnimatorSet sequence = new AnimatorSet();
        sequence.playSequentially(animatorSetUp, animatorSetDown);
        sequence.start();

    }

}
