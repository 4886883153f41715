package app.hometabs;

/**
 * Told when a page of a SlidePagerAdapter is tapped.
 */
public interface SlideClickListener {

    void onSlideClicked();
}
