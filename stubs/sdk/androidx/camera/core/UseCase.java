package androidx.camera.core;

/** Stand-in for CameraX's use case base class: something bound to a camera. */
public abstract class UseCase {
}
