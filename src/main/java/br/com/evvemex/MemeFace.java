/*
 * Holds one meme image placed on a photo, with its position, displayed size and rotation, and can
 * be sent through a Parcel. originalBitmap keeps an unrotated source copy, and memeBitmap is the
 * displayed version. setScale, flip and rotate rebuild memeBitmap from that source copy, so
 * repeated edits don't compound quality loss. setScale and flip finish with rotate(0) to reapply
 * the accumulated orientation. width and height track the unrotated displayed size, and rotate
 * depends on them.
 */
package br.com.evvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.beldelix.ModUtils;

import java.io.ByteArrayOutputStream;

public class MemeFace implements Parcelable {
    /**
     * Shared by all instances and never reset. Each use of the added-image constructor increments
     * it, and its value mod 5 picks one of five horizontal slots.
     */
    private static int addedFaces = 0;

    /**
     * Starting position measured in units of ModUtils.getMemeSize().
     */
    private final PointF INITIAL_POINT = new PointF(5, 2);

    float x;
    float y;

    float eyeDistance;

    float scale;
    private float minSize;

    private Bitmap memeBitmap;

    private Bitmap originalBitmap;

    int width;
    int height;

    boolean isAcc = false;
    /**
     * Accumulated rotation in degrees. rotate applies it to the unrotated image, not on top of
     * earlier rotations.
     */
    int orientation;
    int rectWidth;
    int rectheight;
    /**
     * Width-to-height ratio of the last bitmap passed to setMemeBitmap.
     */
    float sizeCorrection;


    /**
     * Places the image at the midpoint of the detected face and takes the eye distance from the
     * detector.
     */
    public MemeFace(Bitmap memeBitmap, FaceDetector.Face face) {
        setMemeBitmap(memeBitmap);

        PointF midPoint = new PointF();
        face.getMidPoint(midPoint);

        x = midPoint.x;
        y = midPoint.y;
        scale = 1.0f;
        eyeDistance = face.eyesDistance();

        height = this.memeBitmap.getHeight();
        width = this.memeBitmap.getWidth();

        minSize = (float) (height * 0.5);
    }

    /**
     * Scales the image to the default added height while keeping its aspect ratio, then staggers
     * it along a row. With unset screen size (both sizes 40), a 200x100 image has correction 2.0
     * and becomes 80x40. For addedFaces = 1, x = 5*40 + 40*2*1 = 280 and y = 2*40 = 80.
     */
    public MemeFace(Bitmap memeBitmap) {
        addedFaces++;

        float correction = (float) memeBitmap.getWidth() / (float) memeBitmap.getHeight();
        Bitmap bitmap = Bitmap.createScaledBitmap(memeBitmap, (int) (ModUtils.getAddedMemeDefaultSize() * correction), ModUtils.getAddedMemeDefaultSize(), false);
        setMemeBitmap(bitmap);

        scale = 1.0f;

        x = INITIAL_POINT.x * ModUtils.getMemeSize() + (ModUtils.getMemeSize() * 2 * (addedFaces % 5));
        y = INITIAL_POINT.y * ModUtils.getMemeSize();

        eyeDistance = ModUtils.getMemeSize();

        height = originalBitmap.getHeight();
        width = originalBitmap.getWidth();

        minSize = (float) (height * 0.5);
    }

    /**
     * Restores the fields from the Bundle that writeToParcel wrote, so the keys in both methods
     * must match. orientation, sizeCorrection and the rect fields are not stored and start at
     * zero.
     */
    public MemeFace(Parcel in) {
        Bundle b = in.readBundle();

        this.setX(b.getFloat("x"));
        this.setY(b.getFloat("y"));
        this.setEyeDistance(b.getFloat("eyeDistance"));
        this.scale = b.getFloat("scale");
        this.minSize = b.getFloat("minSize");
        this.height = b.getInt("height");
        this.width = b.getInt("width");
        this.isAcc = b.getBoolean("isAcc");
        byte[] bs = b.getByteArray("memeBitmap");
        this.memeBitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
        byte[] ob = b.getByteArray("originalBitmap");
        this.originalBitmap = BitmapFactory.decodeByteArray(ob, 0, ob.length);
    }

    public static final Parcelable.Creator<MemeFace> CREATOR
            = new Parcelable.Creator<MemeFace>() {
        public MemeFace createFromParcel(Parcel in) {
            return new MemeFace(in);
        }

        public MemeFace[] newArray(int size) {
            return new MemeFace[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putFloat("x", this.x);
        b.putFloat("y", this.y);
        b.putFloat("eyeDistance", this.eyeDistance);
        b.putFloat("scale", this.scale);
        b.putFloat("minSize", this.minSize);
        b.putInt("height", this.height);
        b.putInt("width", this.width);
        b.putBoolean("isAcc", this.isAcc);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 0.
        memeBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();
        b.putByteArray("memeBitmap", bitmapdata);
        ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
        originalBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos1);
        byte[] bitmapdata2 = bos1.toByteArray();
        b.putByteArray("originalBitmap", bitmapdata2);
        dest.writeBundle(b);
    }

    public boolean isAcc() {
        return isAcc;
    }

    public void setAcc(boolean isAcc) {
        this.isAcc = isAcc;
    }

    public Bitmap getMemeBitmap() {
        return memeBitmap;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * When an image is already shown, the new one keeps the current displayed width and its height
     * scales by the same ratio. For example, a current width of 100 and a new 200x300 bitmap give
     * a ratio of 0.5, so the result is 100x150. A null argument changes nothing.
     */
    public void setMemeBitmap(Bitmap memeBitmap) {
        final Bitmap.Config config = Bitmap.Config.ARGB_8888;

        if (memeBitmap != null) {
            int width = memeBitmap.getWidth();
            int height = memeBitmap.getHeight();
            sizeCorrection = (float) width / (float) height;
            if (this.memeBitmap != null) {
                float widthCorrection = (float) this.memeBitmap.getWidth() / (float) width;
                width = this.memeBitmap.getWidth();
                height = (int) (height * widthCorrection);
            }
            this.memeBitmap = null;
            // An immutable ARGB_8888 copy kept as the source for later rescaling, flipping and
            // rotating.
            originalBitmap = memeBitmap.copy(config, false);
            this.memeBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
            // The argument equals the field, so setScale skips resizing and only reapplies the
            // orientation through rotate(0).
            setScale(scale);
        }
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getEyeDistance() {
        return eyeDistance;
    }

    public void setEyeDistance(float eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The scale field is not updated here, so the argument works as a factor on the current size.
     * Starting at width 100, setScale(1.1) gives 110, and calling it again gives 121. An argument
     * equal to the field does no resizing.
     */
    public void setScale(float scale) {
        System.out.println("Set Scale");
        if (scale != this.scale) {
            System.out.println("Set Scale2");
            // Growth is refused once the result would reach the maximum height, and shrinking once
            // it would reach the minimum. With the fallback maximum of 220, height 210 at scale
            // 1.1 gives 231 and is refused. This early return also skips rotate(0).
            if ((memeBitmap.getHeight() * scale >= ModUtils.getMemeMaxHeight() && scale > 1.0f) ||
                    (memeBitmap.getHeight() * scale <= ModUtils.getMemeMinHeight() && scale < 1.0f)) {
                return;
            } else {
                System.out.println("Set Scale3");
                System.out.println("Scale: " + scale);
                // width is zero only before the first sizing has run.
                if (width == 0) {
                    width = memeBitmap.getWidth();
                    height = memeBitmap.getHeight();
                }
                System.out.println(memeBitmap.getWidth());
                System.out.println(memeBitmap.getHeight());
                memeBitmap = null;
                System.gc();

                memeBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (width * scale),
                        (int) (height * scale), false);
                // Integer division: a height of 110 gives 27.
                eyeDistance = memeBitmap.getHeight() / 4;
                System.out.println(memeBitmap.getWidth());
                System.out.println(memeBitmap.getHeight());
                width = memeBitmap.getWidth();
                height = memeBitmap.getHeight();
            }
        }
        rotate(0);
    }

    /**
     * The mirror is applied to originalBitmap, so it persists through later rescaling. memeBitmap
     * is then rebuilt at its current displayed size.
     */
    public void flip() {
        int width = memeBitmap.getWidth();
        int height = memeBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postTranslate(width, height);
        matrix.postScale(-1, 1);

        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
        memeBitmap = null;
        memeBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        rotate(0);
    }


    /**
     * At orientation 0 the current size is recorded. Otherwise memeBitmap is rebuilt unrotated
     * from the original at that recorded size before the new total is applied. Example: a 100x50
     * image given rotate(90) becomes 50x100. A second rotate(90) rebuilds 100x50 and rotates it by
     * 180.
     */
    public void rotate(int rotation) {
        System.out.println(orientation);
        if (orientation == 0) {
            width = memeBitmap.getWidth();
            height = memeBitmap.getHeight();
        } else {
            memeBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        }
        // The reset happens before adding, so orientation can hold 360 between calls.
        if (orientation == 360 || orientation == -360) {
            orientation = 0;
        }
        orientation = orientation + rotation;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        memeBitmap = Bitmap.createBitmap(memeBitmap, 0, 0, memeBitmap.getWidth(),
                memeBitmap.getHeight(), matrix, false);
        System.gc();
    }
}
