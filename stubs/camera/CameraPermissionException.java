/*
 * Stand-in for the camera SDK's CameraPermissionException (device SDK, not served): the error a
 * camera reader reports when the camera permission is missing.
 */
package camera;

public class CameraPermissionException extends Exception {

    public CameraPermissionException(String message) {
        super(message);
    }
}
