package androidx.camera.core;

/**
 * Stand-in for CameraX's preview use case: it hands the camera's frames to the surface provider
 * it is given. No device feeds frames here.
 */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * CameraX's provider declares onSurfaceRequested; this one declares nothing.
     */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
