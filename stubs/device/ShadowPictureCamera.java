// Stand-in under Robolectric for a part of the device (see the class comment and README.md).
package device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the device camera under Robolectric: takePicture hands the JPEG callback the bytes
 * of the picture that its caller has set (a test, or the README's start command). With no picture
 * set it behaves as Robolectric's ShadowCamera does. Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	private static byte[] picture;

	@RealObject
	private Camera camera;

	public static void setPicture(byte[] jpeg) {
		picture = jpeg;
	}

	@Override
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (picture == null) {
			super.takePicture(shutter, raw, jpeg);
			return;
		}
		if (shutter != null)
			shutter.onShutter();
		if (raw != null)
			raw.onPictureTaken(null, camera);
		if (jpeg != null)
			jpeg.onPictureTaken(picture.clone(), camera);
	}
}
