package androidx.media3.common;

/**
 * Stand-in for Media3's media item (the player is not rebuilt): the address of a stream.
 */
public final class MediaItem {
    /**
     * Media3 keeps the address as a Uri inside localConfiguration.
     */
    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
