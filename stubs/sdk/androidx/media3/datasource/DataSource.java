package androidx.media3.datasource;

/**
 * Stand-in for Media3's data source (no registry serves Media3 here; the player is a device part):
 * a factory says where media bytes come from.
 */
public interface DataSource {
    /**
     * Media3's factory has createDataSource; this declares none.
     */
    interface Factory {
    }
}
