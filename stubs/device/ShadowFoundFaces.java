// Stand-in under Robolectric for a part of the device (see the class comment and README.md).
package device;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's face detection under Robolectric: findFaces reports the faces (mid
 * point and eye distance) that its caller has set, and none otherwise. Registered in
 * robolectric.properties.
 */
@Implements(FaceDetector.class)
public class ShadowFoundFaces {
	private static final List<float[]> faces = new ArrayList<float[]>();

	@RealObject
	private FaceDetector detector;

	public static void clearFaces() {
		faces.clear();
	}

	public static void addFace(float midX, float midY, float eyesDistance) {
		faces.add(new float[] { midX, midY, eyesDistance });
	}

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
		int n = Math.min(faces.size(), found.length);
		for (int i = 0; i < n; i++) {
			FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
					ClassParameter.from(FaceDetector.class, detector));
			ReflectionHelpers.setField(face, "mMidPointX", faces.get(i)[0]);
			ReflectionHelpers.setField(face, "mMidPointY", faces.get(i)[1]);
			ReflectionHelpers.setField(face, "mEyesDist", faces.get(i)[2]);
			ReflectionHelpers.setField(face, "mConfidence", 0.9f);
			found[i] = face;
		}
		return n;
	}
}
