/*
 * Two fixed base addresses kept as shared static string constants.
 */
package util;

public class Constant {

    public static final String VIDEO_URL = "http://storyservice.example/dailyvideo/videos/";
    public static final String THUMB_URL = "http://storyservice.example/dailyvideo/thumbs/";

}
