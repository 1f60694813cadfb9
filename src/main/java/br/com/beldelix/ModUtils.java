/*
 * Works out screen-dependent sizes for the meme images and builds the file path for saving a
 * picture. initializeSize stores a height and width in shared static fields. Each size getter
 * returns a fixed fallback until a nonzero height has been stored (zoomPosition checks width
 * instead), and otherwise derives its value from the stored dimensions. getNamePath also creates
 * the image folder when it is missing.
 */
package br.com.beldelix;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;

public class ModUtils {

    public static final File EXTERNAL_SD = Environment.getExternalStorageDirectory();
    public static final String IMAGE_DIR = EXTERNAL_SD + "/ModFace/";

    /**
     * Divisor used by getMemeSize: a stored width of 1080 gives 1080 / 17 = 63 pixels.
     */
    public static final int SIZE_SCALE = 17;

    public static int height = 0;
    public static int width = 0;


    public static final String getNamePath() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        File fout = new File(IMAGE_DIR);

        if (!fout.exists()) {
            // If mkdirs fails, only a message is printed and the path is still returned.
            if (!fout.mkdirs()) {
                System.out.println("Problem creating Image folder");
            }
        }

        // Calendar months are zero-based, hence the +1. The numbers are joined without padding or
        // separators.
        String namePath = IMAGE_DIR + "Modface" + (month + 1)
                + day + hour + minute + second + ".jpg";

        return namePath;
    }

    public static int getMemeSize() {
        if (height == 0)
            return 40;
        else
            return width / SIZE_SCALE;
    }

    public static int getAddedMemeDefaultSize() {
        if (height == 0)
            return 40;
        else
            return (int) (height * 0.3);
    }

    public static int getMemeMaxHeight() {
        if (height == 0)
            return 220;
        else
            return (int) (height * 1.0);
    }

    public static int getMemeMinHeight() {
        if (height == 0)
            return 50;
        else
            return (int) (height * 0.1);
    }


    /**
     * Tests width for the fallback but computes the result from height.
     */
    public static int zoomPosition() {
        if (width == 0)
            return 200;
        else
            return (int) (height * 0.9);
    }


    public static void initializeSize(int height, int width) {
        ModUtils.height = height;
        ModUtils.width = width;
    }


}
