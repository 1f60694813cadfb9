/*
 * Checks the rules ModUtils and MemeFace keep for a meme's size, turning and touch box, and for
 * the saved image's name and folder. The screen size is static state in ModUtils: addedMeme sets
 * it, and resetSize clears it to 0 by 0 after each test so every test starts from the
 * unknown-screen defaults whatever the run order.
 */
package br.com.quarinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import br.com.beldelix.ModUtils;
import br.com.evvemex.MemeFace;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MemeRulesTest {

	@After
	public void resetSize() {
		ModUtils.initializeSize(0, 0);
	}

	/** An added meme: 120x120 on a 400 pixel high screen. */
	static MemeFace addedMeme() {
		ModUtils.initializeSize(400, 600);
		// The asserted 120 is 400 × 0.3, just as 141 is 470 × 0.3 in
		// sizesFollowTheScreenOnceKnown.
		return new MemeFace(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void memeSizeStaysBetweenTheScreensLimits() {
		MemeFace meme = addedMeme();
		assertEquals(120, meme.getHeight());
		meme.setScale(1.1f);
		assertEquals(132, meme.getHeight());
		for (int i = 0; i < 30; i++)
			meme.setScale(1.1f);
		// Thirty more steps would far pass 400, so the height is held at the screen height, yet
		// within one step of it rather than stopped early.
		assertTrue(meme.getHeight() <= 400);
		assertTrue(meme.getHeight() * 1.1f >= 400);
		for (int i = 0; i < 60; i++)
			meme.setScale(0.9f);
		// The floor is a tenth of the screen height: 40 here, as 47 is for 470.
		assertTrue(meme.getHeight() >= 40);
		assertTrue(meme.getHeight() * 0.9f <= 40);
	}

	@Test
	public void turnsAreTakenFromTheOriginalAndDoNotStack() {
		MemeFace meme = addedMeme();
		meme.rotate(15);
		int turned = meme.getMemeBitmap().getWidth();
		assertTrue(turned > 120);
		meme.rotate(15);
		assertTrue(meme.getMemeBitmap().getWidth() > turned);
		meme.rotate(-30);
		// A total of 0 degrees gives exactly 120 again, so each turn is redrawn from the unturned
		// original rather than stacking padding.
		assertEquals(120, meme.getMemeBitmap().getWidth());
		assertEquals(120, meme.getMemeBitmap().getHeight());
		for (int i = 0; i < 4; i++)
			meme.rotate(90);
		meme.rotate(15);
		// Four 90 degree turns make a full circle, so 15 more matches the width of the first 15
		// degree turn.
		assertEquals(turned, meme.getMemeBitmap().getWidth());
	}

	@Test
	public void hitTestsCountTheEdgesAndTheOffsetWidensFromTheOrigin() {
		MemeFace meme = addedMeme();
		meme.setX(200);
		meme.setY(200);
		ModView view = new ModView(RuntimeEnvironment.getApplication(), null);
		// At 200,200 a 120 meme spans 140..260 on both axes, with both edges counted as touched.
		assertTrue(view.isFaceTouched(meme, 140, 140));
		assertTrue(view.isFaceTouched(meme, 260, 260));
		assertFalse(view.isFaceTouched(meme, 139, 200));
		assertFalse(view.isFaceTouched(meme, 200, 261));

		// the box 140..260 becomes 112..312 with an offset of 0.2
		assertTrue(view.isFaceTouchedWithOffset(meme, 112, 312, 0.2f));
		// 140 × 0.8 = 112 and 260 × 1.2 = 312: each edge is scaled away from the origin rather
		// than around the centre.
		assertFalse(view.isFaceTouchedWithOffset(meme, 111, 200, 0.2f));
		assertFalse(view.isFaceTouchedWithOffset(meme, 200, 313, 0.2f));
	}

	@Test
	public void sizesFollowTheScreenOnceKnown() {
		assertEquals(40, ModUtils.getMemeSize());
		assertEquals(40, ModUtils.getAddedMemeDefaultSize());
		assertEquals(220, ModUtils.getMemeMaxHeight());
		assertEquals(50, ModUtils.getMemeMinHeight());
		assertEquals(200, ModUtils.zoomPosition());
		ModUtils.initializeSize(470, 680);
		// Once the size is known: 141 = 470 × 0.3, min 47 = 470 / 10, zoom 423 = 470 × 0.9.
		assertEquals(40, ModUtils.getMemeSize());
		assertEquals(141, ModUtils.getAddedMemeDefaultSize());
		assertEquals(470, ModUtils.getMemeMaxHeight());
		assertEquals(47, ModUtils.getMemeMinHeight());
		assertEquals(423, ModUtils.zoomPosition());
	}

	@Test
	public void fileNameCountsMonthsFromOneAndTheFolderIsMade() {
		Calendar now = Calendar.getInstance();
		String path = ModUtils.getNamePath();
		// Calendar.MONTH counts from 0, hence the plus one before the day.
		assertTrue(path, path.startsWith(ModUtils.EXTERNAL_SD + "/ModFace/Modface"
				+ (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH)));
		assertTrue(path.endsWith(".jpg"));
		assertTrue(new File(ModUtils.IMAGE_DIR).isDirectory());
	}
}
