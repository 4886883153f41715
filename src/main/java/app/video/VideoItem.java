/*
 * Serializable video entry type that declares no fields of its own.
 */
package app.video;

import java.io.Serializable;

public class VideoItem implements Serializable {

}
