/*
 * Stand-in for the camera device: Robolectric's ShadowCamera answers takePicture with an empty
 * JPEG and knows no camera. This shadow is a back camera mounted at 90 degrees whose takePicture
 * hands the JPEG callback the image the run supplies: the bytes in jpeg, else the file named by
 * the system property standin.camera.jpeg.
 */
package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowCameraStandIn extends ShadowCamera {

    public static byte[] jpeg;

    @RealObject private Camera camera;

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpegCallback) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpegCallback != null) {
            try {
                byte[] data = jpeg != null ? jpeg
                        : Files.readAllBytes(Paths.get(System.getProperty("standin.camera.jpeg")));
                jpegCallback.onPictureTaken(data, camera);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
