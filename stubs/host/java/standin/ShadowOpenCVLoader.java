/*
 * Stand-in for the device's OpenCV natives: on a device, OpenCVLoader.initDebug loads the OpenCV SDK's bundled
 * Android library; on this host the same OpenCV Java classes run on the natives of org.bytedeco:opencv.
 */
package standin;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.android.OpenCVLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenCVLoader.class)
public class ShadowOpenCVLoader {

    @Implementation
    protected static boolean initDebug() {
        Loader.load(opencv_java.class);
        return true;
    }
}
