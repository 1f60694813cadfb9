/*
 * Tests the photo editor, ModEditorActivity with its ModView: faces found in the photo become
 * memes, then the chooser, add, trash, flip, touch, zoom and rotate, save and share, menus, Back,
 * orientation lock and recreation. Before each test a 320x240 grey photo is put in the static
 * ModFaceActivity.cameraBitmap and the found faces are cleared. Faces must be added before open(),
 * because detection happens while the editor is set up. Memes are identified by the middle colour
 * of their image, matched against the images in mImageIds.
 */
package br.com.quarinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beldelix.ModUtils;
import br.com.evvemex.MemeFace;
import device.ShadowFoundFaces;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Set by open(). The recreation test replaces editor and view with those of the recreated
	 * activity.
	 */
	ActivityController<ModEditorActivity> controller;
	ModEditorActivity editor;
	ModView view;

	@Before
	public void takePhoto() {
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// Grey 0xFF808080 is the colour the saved and drawn pictures are compared against where no
		// meme covers them.
		photo.eraseColor(0xFF808080);
		ModFaceActivity.cameraBitmap = photo;
		// ShadowFoundFaces is static, so faces from an earlier test would otherwise be found
		// again.
		ShadowFoundFaces.clearFaces();
	}

	@After
	public void clearFaces() {
		ShadowFoundFaces.clearFaces();
	}

	void open() {
		// setup runs create, start and resume, so face detection and the initial selection have
		// happened on return.
		controller = Robolectric.buildActivity(ModEditorActivity.class).setup();
		editor = controller.get();
		view = editor.findViewById(R.id.modView1);
	}

	MemeFace meme(int i) {
		// Memes are indexed in memeslist order, which starts in the order the faces were added.
		return view.memeslist.get(i);
	}

	/** The colour at the middle of a meme image: each meme placeholder has a colour of its own. */
	static int middle(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	int imageColour(int index) {
		// Decodes the resource at this index of mImageIds. The colour comparison works only
		// because each image has its own middle colour.
		return middle(BitmapFactory.decodeResource(editor.getResources(), editor.mImageIds[index]));
	}

	boolean isAccessory(int index) {
		// isAcessory is private, so it is called by reflection under its name as it stands.
		return ReflectionHelpers.callInstanceMethod(editor, "isAcessory",
				ReflectionHelpers.ClassParameter.from(int.class, index));
	}

	int memeColour(int i) {
		return middle(meme(i).getMemeBitmap());
	}

	/** The index in mImageIds of the image that a meme shows. */
	int imageIndexOf(int meme) {
		// Linear search over every image, decoding each one. Returns -1 when no image has the
		// meme's middle colour.
		for (int k = 0; k < editor.mImageIds.length; k++)
			if (imageColour(k) == memeColour(meme))
				return k;
		return -1;
	}

	int indexOf(int drawable) {
		// Returns -1 when the drawable is not among mImageIds.
		return java.util.Arrays.asList(editor.mImageIds).indexOf(drawable);
	}

	/** One touch on the editor's view. */
	void touch(int action, float x, float y) {
		// Down time 0, event time now, no meta state. Each call dispatches one event straight to
		// the view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** A tap after a pause, so that two taps make no double tap. */
	void tap(float x, float y) throws InterruptedException {
		Thread.sleep(300);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	Gallery openChooser() {
		editor.findViewById(R.id.button_meme).performClick();
		// The meme button opens the chooser dialog, and the gallery is looked up in the latest
		// dialog.
		return ShadowDialog.getLatestDialog().findViewById(R.id.dialogGallery);
	}

	@Test
	public void facesFoundGetANonAccessoryMemeEachAllSelected() {
		// The third argument sets the meme width to four times its value: 20 gives 80 and 25 gives
		// 100, as asserted below.
		ShadowFoundFaces.addFace(100, 150, 20);
		ShadowFoundFaces.addFace(220, 300, 25);
		open();
		assertEquals(2, view.getNumberOfFaces());
		assertEquals(100, meme(0).getX(), 0);
		assertEquals(150, meme(0).getY(), 0);
		assertEquals(80, meme(0).getWidth());
		assertEquals(220, meme(1).getX(), 0);
		assertEquals(300, meme(1).getY(), 0);
		assertEquals(100, meme(1).getWidth());
		for (int i = 0; i < 2; i++) {
			// Each found face must get an image from the list that is not an accessory.
			int k = imageIndexOf(i);
			assertTrue(k >= 0);
			assertFalse(isAccessory(k));
			assertFalse(meme(i).isAcc());
		}
		// With two faces everything starts selected. The one-face test below expects index 0
		// instead.
		assertEquals(view.SELECTED_ALL, view.selected);
	}

	@Test
	public void oneFaceIsSelectedAndNoFaceGetsNoMeme() {
		ShadowFoundFaces.addFace(160, 200, 20);
		open();
		assertEquals(1, view.getNumberOfFaces());
		// A single face is selected on its own.
		assertEquals(0, view.selected);

		ShadowFoundFaces.clearFaces();
		open();
		assertEquals(0, view.getNumberOfFaces());
		// With no memes, trash and flip start disabled.
		assertFalse(editor.findViewById(R.id.button_trash).isEnabled());
		assertFalse(editor.findViewById(R.id.button_flip).isEnabled());
	}

	@Test
	public void chooserPutsThePickedImageOnTheSelectionAndHighlightsIt() {
		ShadowFoundFaces.addFace(160, 200, 20);
		open();
		Gallery gallery = openChooser();
		// The chooser lists 262 images.
		assertEquals(262, gallery.getAdapter().getCount());

		// Picking position 7 puts image 7 on the selected meme and marks position 7 selected.
		gallery.performItemClick(null, 7, 7);
		assertEquals(imageColour(7), memeColour(0));
		assertFalse(meme(0).isAcc());
		ImageView item = (ImageView) gallery.getAdapter().getView(7, null, gallery);
		assertEquals(R.drawable.bg_bt_selected, shadowOf(item.getBackground()).getCreatedFromResId());
		item = (ImageView) gallery.getAdapter().getView(6, null, gallery);
		assertEquals(R.drawable.bg_bt_unselected, shadowOf(item.getBackground()).getCreatedFromResId());
		// Position 1 of the adapter shows the trolln7a drawable.
		assertEquals(R.drawable.trolln7a, shadowOf(((ImageView) gallery.getAdapter().getView(1, null, gallery)).getDrawable()).getCreatedFromResId());

		int hair = indexOf(R.drawable.newacc1);
		gallery.performItemClick(null, hair, hair);
		assertEquals(imageColour(hair), memeColour(0));
		// Picking an accessory image changes the meme's image and also sets its accessory flag.
		assertTrue(meme(0).isAcc());
	}

	@Test
	public void anAccessoryIsDrawnAboveTheOtherMemes() throws InterruptedException {
		ShadowFoundFaces.addFace(100, 150, 20);
		// Memes of width 80 at x 100 and x 130 overlap. The tap at x 160 is asserted to hit meme 1
		// only, while x 115 lies in both.
		ShadowFoundFaces.addFace(130, 150, 20);
		open();
		tap(160, 150);
		assertEquals(1, view.selected);
		Gallery gallery = openChooser();
		gallery.performItemClick(null, 3, 3);
		// With both memes plain, meme 0's image shows at the overlap.
		assertEquals(memeColour(0), drawnAt(115, 150));

		int accessory = indexOf(R.drawable.acc1);
		gallery.performItemClick(null, accessory, accessory);
		// Once meme 1 shows an accessory, it is drawn over meme 0 at the same point.
		assertEquals(imageColour(accessory), drawnAt(115, 150));
	}

	@Test
	public void thePhotoFillsAViewOfAnotherHeight() {
		open();
		// Drawing into a bitmap 40 pixels taller than the view tests how the photo fills a height
		// it was not laid out for.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight() + 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(screen.getPixel(10, 10), screen.getPixel(10, screen.getHeight() - 1));
		// The bottom row must match the top and be near the photo's grey, so the photo covers the
		// extra height.
		assertTrue(near(0xFF808080, screen.getPixel(10, screen.getHeight() - 1)));
	}

	int drawnAt(int x, int y) {
		// Renders the whole view at its laid-out size and reads one pixel.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen.getPixel(x, y);
	}

	@Test
	public void expandSwapsTheGalleryForTheGridAndBack() {
		open();
		Gallery gallery = openChooser();
		Dialog chooser = ShadowDialog.getLatestDialog();
		GridView grid = chooser.findViewById(R.id.memes_grid);
		ImageView expand = chooser.findViewById(R.id.button_expand);
		assertEquals(View.INVISIBLE, grid.getVisibility());

		// Each click on the expand button swaps which of grid and gallery is visible. It also
		// swaps the button's drawable between bt_expand and bt_reduce.
		expand.performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertEquals(R.drawable.bt_reduce, shadowOf(expand.getDrawable()).getCreatedFromResId());

		expand.performClick();
		assertEquals(View.INVISIBLE, grid.getVisibility());
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(R.drawable.bt_expand, shadowOf(expand.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addPlacesTheChosenImageUpToTenMemes() {
		open();
		// No faces were found, so image 3 is chosen first and Add then places that image.
		openChooser().performItemClick(null, 3, 3);
		View add = editor.findViewById(R.id.button_add);
		TextView label = editor.findViewById(R.id.addtextView);

		add.performClick();
		assertEquals(1, view.getNumberOfFaces());
		// The first added meme becomes selected, which enables trash.
		assertEquals(0, view.selected);
		assertEquals(imageColour(3), memeColour(0));
		assertTrue(editor.findViewById(R.id.button_trash).isEnabled());

		// Nine more clicks reach the limit of ten. There add is disabled and its label turns
		// t_white.
		for (int i = 2; i <= 10; i++)
			add.performClick();
		assertEquals(10, view.getNumberOfFaces());
		assertFalse(add.isEnabled());
		assertEquals(editor.getResources().getColor(R.color.t_white), label.getCurrentTextColor());

		editor.findViewById(R.id.button_trash).performClick();
		// Removing one meme from ten enables add again and restores the label's white colour.
		assertEquals(9, view.getNumberOfFaces());
		assertTrue(add.isEnabled());
		assertEquals(editor.getResources().getColor(R.color.white), label.getCurrentTextColor());
	}

	@Test
	public void trashRemovesTheSelectedMemeOrAllAfterAsking() throws InterruptedException {
		ShadowFoundFaces.addFace(100, 150, 20);
		ShadowFoundFaces.addFace(220, 300, 25);
		ShadowFoundFaces.addFace(220, 100, 25);
		open();
		View trash = editor.findViewById(R.id.button_trash);
		// Taps meme 1 at (220, 300), so trash removes it. The third face, at y 100, then moves to
		// index 1.
		tap(220, 300);
		trash.performClick();
		assertEquals(2, view.getNumberOfFaces());
		assertEquals(100, meme(0).getX(), 0);
		assertEquals(100, meme(1).getY(), 0);

		// A long click selects all. Trash then asks first, and nothing is removed before the
		// positive button is clicked.
		view.performLongClick();
		trash.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, view.getNumberOfFaces());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread so the removal of all memes takes effect before
		// the counts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, view.getNumberOfFaces());
		assertFalse(trash.isEnabled());
		assertFalse(editor.findViewById(R.id.button_flip).isEnabled());
	}

	/** Whether the meme's own top left or top right corner is painted: the image points right. */
	static boolean paintedTopLeft(MemeFace meme) {
		Bitmap b = meme.getMemeBitmap();
		// Samples a point 10% in from the corner. A pixel value of 0 is fully transparent, so any
		// other value counts as painted.
		return b.getPixel(b.getWidth() / 10, b.getHeight() / 10) != 0;
	}

	static boolean paintedTopRight(MemeFace meme) {
		Bitmap b = meme.getMemeBitmap();
		return b.getPixel(b.getWidth() * 9 / 10, b.getHeight() / 10) != 0;
	}

	@Test
	public void flipMirrorsTheSelectedMemeOrAll() throws InterruptedException {
		ShadowFoundFaces.addFace(100, 150, 20);
		ShadowFoundFaces.addFace(220, 300, 25);
		open();
		View flip = editor.findViewById(R.id.button_flip);
		// Both memes start selected, so one flip mirrors both: afterwards the top left is empty
		// and the top right is painted.
		flip.performClick();
		for (int i = 0; i < 2; i++) {
			assertFalse(paintedTopLeft(meme(i)));
			assertTrue(paintedTopRight(meme(i)));
		}
		// Selecting meme 0 alone and flipping turns only it back, while meme 1 stays mirrored.
		tap(100, 150);
		flip.performClick();
		assertTrue(paintedTopLeft(meme(0)));
		assertFalse(paintedTopRight(meme(0)));
		assertFalse(paintedTopLeft(meme(1)));
	}

	@Test
	public void touchSelectsMovesAndSelectsAllOrNone() throws InterruptedException {
		ShadowFoundFaces.addFace(100, 150, 20);
		ShadowFoundFaces.addFace(220, 300, 25);
		open();
		tap(220, 300);
		assertEquals(1, view.selected);

		Thread.sleep(300);
		// The meme moves by the distance from the down point to the last move, here 250 - 230 = 20
		// and 330 - 310 = 20. Meme 1 therefore goes from (220, 300) to (240, 320).
		touch(MotionEvent.ACTION_DOWN, 230, 310);
		touch(MotionEvent.ACTION_MOVE, 240, 310);
		touch(MotionEvent.ACTION_MOVE, 250, 330);
		touch(MotionEvent.ACTION_UP, 250, 330);
		assertEquals(240, meme(1).getX(), 0);
		assertEquals(320, meme(1).getY(), 0);
		assertEquals(100, meme(0).getX(), 0);

		// A tap where no meme lies selects none, and a long click then selects all.
		tap(10, 10);
		assertEquals(ModView.SELECTED_NONE, view.selected);
		view.performLongClick();
		assertEquals(view.SELECTED_ALL, view.selected);
	}

	@Test
	public void doubleTapFadesTheSideMenusOutAndBackIn() throws InterruptedException {
		open();
		View left = editor.findViewById(R.id.left_menu);
		View right = editor.findViewById(R.id.right_menu);
		Thread.sleep(300);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// Two downs with no pause make a double tap. Idling a second lets the menus' fade finish
		// before visibility is read.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());

		Thread.sleep(300);
		// A second double tap fades both menus back in.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void zoomAndRotateControlsResizeAndTurnTheSelectedMeme() {
		ShadowFoundFaces.addFace(220, 300, 25);
		open();
		ViewGroup zoom = editor.findViewById(R.id.zoomControl);
		ViewGroup rotate = editor.findViewById(R.id.rotateControl);
		// Zoom child 1 scales the meme's bitmap by 1.1, from 100 to 110. Child 0 scales it by 0.9,
		// from 110 to 99.
		zoom.getChildAt(1).performClick();
		assertEquals(110, meme(0).getMemeBitmap().getWidth());
		zoom.getChildAt(0).performClick();
		assertEquals(99, meme(0).getMemeBitmap().getWidth());

		// Turning makes the bitmap's bounds wider than the square 99. Turning back by child 0
		// restores 99x99.
		rotate.getChildAt(1).performClick();
		assertTrue(meme(0).getMemeBitmap().getWidth() > 99);
		rotate.getChildAt(0).performClick();
		assertEquals(99, meme(0).getMemeBitmap().getWidth());
		assertEquals(99, meme(0).getMemeBitmap().getHeight());
	}

	static File newest(File folder) {
		File last = null;
		// With equal modification times the later file in the listing wins. The folder must exist,
		// because listFiles returns null otherwise.
		for (File f : folder.listFiles())
			if (last == null || f.lastModified() >= last.lastModified())
				last = f;
		return last;
	}

	static boolean near(int expected, int actual) {
		// Compares blue, green and red (shifts 0, 8 and 16), not alpha, allowing 12 per channel
		// for JPEG loss.
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 12)
				return false;
		return true;
	}

	/** The saved JPEG has the photo's size and shows the meme where it stands on the screen. */
	void assertSavedWithTheMeme(File saved) throws java.io.IOException {
		byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
		// Decodes the file exactly as written, so its size is the photo's 320x240 and not the
		// screen's size.
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(320, picture.getWidth());
		assertEquals(240, picture.getHeight());
		// the screen is 320x470: the meme at (160, 235) lands at (160, 120) of the 320x240 photo
		assertTrue(near(memeColour(0), picture.getPixel(160, 120)));
		assertTrue(near(0xFF808080, picture.getPixel(20, 20)));
	}

	@Test
	public void saveWritesTheComposedPhotoOrShowsTheError() throws java.io.IOException {
		// The face at (160, 235) is the middle of the 320x470 screen, the point
		// assertSavedWithTheMeme checks on the photo.
		ShadowFoundFaces.addFace(160, 235, 20);
		open();
		editor.findViewById(R.id.button_save).performClick();
		assertEquals(editor.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		File saved = newest(new File(ModUtils.IMAGE_DIR));
		assertTrue(saved.getName().startsWith("Modface") && saved.getName().endsWith(".jpg"));
		assertSavedWithTheMeme(saved);
		// The saved file must also have been handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

		File folder = new File(ModUtils.IMAGE_DIR);
		for (File f : folder.listFiles())
			f.delete();
		folder.delete();
		try {
			// A plain file now stands where the folder should be, so saving fails and shows the
			// file-not-found text. finally removes that file even when an assertion fails.
			assertTrue(folder.createNewFile());
			editor.findViewById(R.id.button_save).performClick();
			assertEquals(editor.getString(R.string.c_err_filenotfound), ShadowToast.getTextOfLatestToast());
		} finally {
			folder.delete();
		}
	}

	@Test
	public void shareSavesAndOffersThePhotoToSend() throws java.io.IOException {
		ShadowFoundFaces.addFace(160, 235, 20);
		open();
		editor.findViewById(R.id.button_send).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND whose stream points at a newly saved file, checked like
		// a plain save.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertSavedWithTheMeme(new File(stream.getPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(stream.getPath()));
	}

	@Test
	public void menuOpensHelpAndAbout() {
		open();
		assertTrue(shadowOf(editor).clickMenuItem(R.id.help));
		// The editor's help shows help_add, while the camera screen shows help_camera.
		CameraScreenTest.assertShowsText(editor.getString(R.string.help_add));
		assertTrue(shadowOf(editor).clickMenuItem(R.id.about));
		CameraScreenTest.assertShowsText(editor.getString(R.string.about_text));
	}

	@Test
	public void shopBuyOpensTheMarketAndTheOtherButtonOnlyCloses() {
		open();
		CameraScreenTest.checkShop(editor, new Runnable() {
			public void run() {
				editor.onBuy();
			}
		});
	}

	@Test
	public void backOpensMainMenuWhoseButtonOpensTheCamera() {
		open();
		// Back is handled (true): it starts MainMenu and finishes the editor.
		assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent menu = shadowOf(editor).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertTrue(editor.isFinishing());

		MainMenu main = Robolectric.buildActivity(MainMenu.class, menu).setup().get();
		main.findViewById(R.id.newButton).performClick();
		assertEquals(ModFaceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTurnedDisplayLocksTheEditorToPortrait() {
		open();
		assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
		// ROTATION_90 has the value 1, so MainMenu records 1 * 90 = 90. An editor opened after
		// that must lock itself to portrait.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		try {
			Robolectric.buildActivity(MainMenu.class).setup();
			assertEquals(90, MainMenu.orientation);
			open();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
		} finally {
			// MainMenu.orientation is static, so it is reset even if an assertion fails, or later
			// editors would stay locked.
			MainMenu.orientation = 0;
		}
	}

	@Test
	public void memesSurviveRecreation() throws InterruptedException {
		ShadowFoundFaces.addFace(100, 150, 20);
		ShadowFoundFaces.addFace(220, 300, 25);
		open();
		tap(220, 300);
		((ViewGroup) editor.findViewById(R.id.zoomControl)).getChildAt(1).performClick();
		int hair = indexOf(R.drawable.newacc1);
		openChooser().performItemClick(null, hair, hair);
		int first = memeColour(0);
		// recreate replaces the activity, so editor and view are fetched again from the new
		// instance.
		editor = controller.recreate().get();
		view = editor.findViewById(R.id.modView1);
		assertEquals(2, view.getNumberOfFaces());
		assertEquals(first, memeColour(0));
		assertFalse(meme(0).isAcc());
		assertEquals(imageColour(hair), memeColour(1));
		assertTrue(meme(1).isAcc());
		assertEquals(100, meme(0).getX(), 0);
		assertEquals(80, meme(0).getWidth());
		assertEquals(300, meme(1).getY(), 0);
		assertEquals(110, meme(1).getWidth());

		android.os.Parcel parcel = android.os.Parcel.obtain();
		meme(1).writeToParcel(parcel, 0);
		// Rewinds the parcel so reading starts at the first value written. The copy must keep
		// position, both sizes and the scaled bitmap.
		parcel.setDataPosition(0);
		MemeFace back = MemeFace.CREATOR.createFromParcel(parcel);
		assertEquals(220, back.getX(), 0);
		assertEquals(300, back.getY(), 0);
		assertEquals(110, back.getWidth());
		assertEquals(110, back.getHeight());
		assertEquals(110, back.getMemeBitmap().getWidth());
	}
}
