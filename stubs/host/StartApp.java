// Stand-in under Robolectric for a part of the device (see the class comment and README.md).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import br.com.beldelix.ModUtils;
import br.com.camera.CameraView;
import br.com.quarinex.ModEditorActivity;
import br.com.quarinex.ModFaceActivity;
import br.com.quarinex.R;
import br.com.quarinex.SplashActivity;
import device.ShadowFoundFaces;
import device.ShadowPictureCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device that runs the app, for the README's start command: starts SplashActivity
 * under Robolectric and follows the app as a user would, with the stand-in camera holding the JPEG
 * named by -Dphoto and the stand-in face detector finding the faces of -Dfaces ("x,y,eyes;...").
 * It does the window system's part (creating the camera preview's surface) and prints each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The window system's part, which Robolectric leaves out: creating a SurfaceView's surface. */
	public static void createSurface(SurfaceView view, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGB_565, width, height);
		}
	}

	@Test
	public void run() throws Exception {
		ShadowPictureCamera.setPicture(Files.readAllBytes(Paths.get(System.getProperty("photo", "stubs/photo.jpg"))));
		ShadowFoundFaces.clearFaces();
		for (String face : System.getProperty("faces", "").split(";")) {
			if (face.isEmpty())
				continue;
			String[] f = face.split(",");
			ShadowFoundFaces.addFace(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]));
		}

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("splash shown");
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		ModFaceActivity camera = Robolectric.buildActivity(ModFaceActivity.class, next).setup().get();
		CameraView preview = camera.findViewById(R.id.camera_preview);
		createSurface(preview, preview.getWidth(), preview.getHeight());
		System.out.println("camera screen shown, splash finished: " + splash.isFinishing());

		camera.findViewById(R.id.button_capt).performClick();
		System.out.println("photo taken: " + ModFaceActivity.cameraBitmap.getWidth() + "x"
				+ ModFaceActivity.cameraBitmap.getHeight());
		Intent edit = shadowOf(camera).getNextStartedActivityForResult().intent;
		ModEditorActivity editor = Robolectric.buildActivity(ModEditorActivity.class, edit).setup().get();
		System.out.println("editor shown with " + ((br.com.quarinex.ModView) editor.findViewById(R.id.modView1))
				.getNumberOfFaces() + " meme(s)");

		editor.findViewById(R.id.button_save).performClick();
		File[] saved = new File(ModUtils.IMAGE_DIR).listFiles();
		File copy = new File("target/saved.jpg");
		Files.copy(saved[0].toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.out.println(ShadowToast.getTextOfLatestToast() + ": " + saved[0].getName() + ", copied to " + copy);

		shadowOf(camera).receiveResult(edit, Activity.RESULT_OK, null);
		System.out.println("back on the camera screen, preview shown: " + preview.isShown());
	}
}
