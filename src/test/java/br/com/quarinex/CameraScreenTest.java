/*
 * Drives the camera screen, ModFaceActivity with its CameraView, under Robolectric: capture,
 * flash, menus, shop and rate prompts. Every test opens the screen afresh and reaches the view's
 * camera by reflection. The JPEG the camera hands over is set statically before each test and
 * cleared after it, so no test inherits another's picture. The rate-prompt tests count launches,
 * so they rely on the stored launch count starting at zero in each test.
 */
package br.com.quarinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import device.ShadowPictureCamera;
import host.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

	/** A JPEG of the given size, as the camera would hand it over. */
	static byte[] jpeg(int width, int height) {
		// A single solid colour, so any pixel of the decoded photo can be compared with any other.
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 JPEG gives the same kind of bytes the CameraView listeners receive in
		// onPictureTaken.
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Starts the camera screen and does the window system's part: creating the preview's surface. */
	static ModFaceActivity openCameraScreen() {
		ModFaceActivity activity = Robolectric.buildActivity(ModFaceActivity.class).setup().get();
		// CameraView opens the camera in surfaceCreated and starts the preview in surfaceChanged.
		// The preview is therefore running only after this call; setup alone is not enough.
		StartApp.createSurface(activity.findViewById(R.id.camera_preview), 640, 480);
		return activity;
	}

	static Camera camera(ModFaceActivity activity) {
		// Reads CameraView's private mCamera by reflection. It is null while no surface exists or
		// after the camera was released.
		return ReflectionHelpers.getField(activity.findViewById(R.id.camera_preview), "mCamera");
	}

	@Before
	public void setPicture() {
		// A 640x480 picture, so the capture test can check that the editor gets a half-size
		// 320x240 bitmap.
		ShadowPictureCamera.setPicture(jpeg(640, 480));
	}

	@After
	public void clearPicture() {
		// The picture is static and outlives the test, so it is reset here.
		ShadowPictureCamera.setPicture(null);
	}

	@Test
	public void captureFreezesThePreviewAndOpensTheEditorWithAHalfSizePhoto() {
		ModFaceActivity activity = openCameraScreen();
		ShadowCamera camera = Shadow.extract(camera(activity));
		assertTrue(camera.isPreviewing());

		// One click freezes the preview, hides the view, scales the photo and starts the editor
		// for a result. Each of these is checked below.
		activity.findViewById(R.id.button_capt).performClick();

		View preview = activity.findViewById(R.id.camera_preview);
		assertEquals(View.INVISIBLE, preview.getVisibility());
		assertFalse(camera.isPreviewing());
		assertEquals(320, ModFaceActivity.cameraBitmap.getWidth());
		assertEquals(240, ModFaceActivity.cameraBitmap.getHeight());
		ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ModEditorActivity.class.getName(), editor.intent.getComponent().getClassName());

		// A RESULT_OK reply from the editor must restart the preview and show the view again.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isPreviewing());
		assertEquals(View.VISIBLE, preview.getVisibility());
	}

	@Test
	public void noPictureOpensNoEditorAndACancelledEditorStillRestartsThePreview() {
		ModFaceActivity activity = openCameraScreen();
		// With null bytes no editor may be started. The capture below then still works on the same
		// activity.
		activity.takeImage(null);
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.button_capt).performClick();
		ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
		// Even a cancelled editor restarts the preview.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
		assertTrue(((ShadowCamera) Shadow.extract(camera(activity))).isPreviewing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_preview).getVisibility());
	}

	@Test
	public void flashButtonSwitchesTheFlashAndItsBackground() {
		ModFaceActivity activity = openCameraScreen();
		View button = activity.findViewById(R.id.button_flash);

		// Each click toggles between FLASH_MODE_ON and FLASH_MODE_OFF in the camera parameters.
		// The button's background switches between the two flash drawables to match.
		button.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(activity).getParameters().getFlashMode());
		assertEquals(R.drawable.button_flash, shadowOf(button.getBackground()).getCreatedFromResId());

		button.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
		assertEquals(R.drawable.button_flash_off, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void menuOpensHelpAndAbout() {
		ModFaceActivity activity = openCameraScreen();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.help));
		assertShowsText(activity.getString(R.string.help_camera));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		assertShowsText(activity.getString(R.string.about_text));
	}

	static void assertShowsText(String text) {
		// Checks only the most recently shown dialog, so call this right after the action that
		// opens one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// findViewsWithText collects every view whose text contains the string, ignoring case. An
		// empty list means the text is nowhere in the dialog.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
	}

	@Test
	public void shopBuyOpensTheMarketAndTheOtherButtonOnlyCloses() {
		ModFaceActivity activity = openCameraScreen();
		// The anonymous Runnable captures the local activity, which is effectively final.
		checkShop(activity, new Runnable() {
			public void run() {
				activity.onBuy();
			}
		});
	}

	/** The shop dialog of either screen, opened by onBuy. */
	static void checkShop(Activity activity, Runnable onBuy) {
		onBuy.run();
		Dialog shop = ShadowDialog.getLatestDialog();
		// Declining must close the dialog and start nothing. The second opening below then checks
		// the buy path on a new dialog.
		shop.findViewById(R.id.notBuyButton).performClick();
		assertFalse(shop.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		onBuy.run();
		shop = ShadowDialog.getLatestDialog();
		shop.findViewById(R.id.buyButton).performClick();
		assertFalse(shop.isShowing());
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Buying must open ACTION_VIEW on exactly the address AppRater.getMarket returns.
		assertEquals(AppRater.getMarket(), market.getDataString());
	}

	/** Launches the camera screen; returns the rate prompt if that launch showed one. */
	static Dialog launch() {
		// Comparing shown-dialog counts before and after tells whether this launch itself showed a
		// dialog. Otherwise an older prompt would be returned again.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(ModFaceActivity.class).setup();
		if (ShadowDialog.getShownDialogs().size() == shown)
			return null;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirms the new dialog is the rate prompt, not some other dialog.
		assertNotNull(dialog.findViewById(R.id.rateButton));
		return dialog;
	}

	@Test
	public void ratePromptFromTheFifthLaunchUntilRatedOrRefused() {
		// Launches one to four store counts 1 to 4, all below the threshold of 5, so none prompts.
		for (int i = 1; i < 5; i++)
			assertNull(launch());
		// Launch 5 prompts and Remind only dismisses. Launch 6 therefore prompts again, and No
		// thanks there sets the flag, so launch 7 shows nothing.
		launch().findViewById(R.id.remindButton).performClick();
		launch().findViewById(R.id.donotRemindButton).performClick();
		assertNull(launch());
	}

	@Test
	public void rateOpensTheMarketAndStopsTheAsking() {
		for (int i = 1; i < 5; i++)
			launch();
		Dialog prompt = launch();
		prompt.findViewById(R.id.rateButton).performClick();
		assertFalse(prompt.isShowing());
		// The market intent is looked up in the application's record of started activities.
		Intent market = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppRater.getMarket(), market.getDataString());
		// Rating set the flag, so this launch returns before counting and shows no prompt.
		assertNull(launch());
	}
}
