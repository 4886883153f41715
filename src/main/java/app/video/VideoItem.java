package app.video;

/**
 * Has no fields, so each parsed "Video" element becomes an empty instance.
 */
public class VideoItem {

}
