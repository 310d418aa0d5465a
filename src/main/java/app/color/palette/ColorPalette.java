/*
 * Builds two color grids, warm and cool, each with 7 rows and an odd number of columns, entirely
 * inside the constructor. Each row's red, green and blue channels come from constant runs (fill)
 * and linear gradients (ramp), sometimes joined end to end with concat. Each cell then packs its
 * three channel values with Color.rgb. The cool grid reuses the same row layout but caps channels
 * at 60, or 20 in the last row.
 */
package app.color.palette;

import android.graphics.Color;

/**
 * Generates two grids of colors.
 */
public class ColorPalette {

    /**
     * Overwritten by the constructor, so the default 7 never survives construction.
     */
    public int size = 7;
    /**
     * Row count of both grids; the constructor assigns rows 0 to 6 explicitly, so changing this
     * needs matching row assignments.
     */
    public int rows = 7;

    public int[][] warmColors;
    public int[][] coolColors;

    public ColorPalette(int size) {
        // An even size is bumped to the next odd number (6 becomes 7) so that size / 2 plus size /
        // 2 + 1 equals size and concatenated rows fill the grid exactly.
        this.size = (size % 2 == 0) ? size + 1 : size;
        int[][] rgbR = new int[rows][this.size];
        int[][] rgbG = new int[rows][this.size];
        int[][] rgbB = new int[rows][this.size];

        // For size 7, three 255s followed by ramp(255, 0, 4) = 255, 170, 85, 0 gives
        // 255,255,255,255,170,85,0, so the ramp repeats the plateau value at the join.
        rgbR[0] = concat(fill(255, this.size / 2), ramp(255, 0, this.size / 2 + 1));
        rgbR[1] = fill(0, this.size);
        rgbR[2] = concat(ramp(0, 255, this.size / 2 + 1), fill(255, this.size / 2));
        rgbR[3] = ramp(0, 255, this.size);
        rgbR[4] = fill(0, this.size);
        rgbR[5] = fill(0, this.size);
        rgbR[6] = ramp(0, 255, this.size);

        // For size 7, ramp(0, 255, 4) = 0, 85, 170, 255 followed by three 255s, mirroring row 0's
        // red channel.
        rgbG[0] = concat(ramp(0, 255, this.size / 2 + 1), fill(255, this.size / 2));
        rgbG[1] = concat(fill(255, this.size / 2), ramp(255, 0, this.size / 2 + 1));
        rgbG[2] = fill(0, this.size);
        rgbG[3] = fill(0, this.size);
        rgbG[4] = ramp(0, 255, this.size);
        rgbG[5] = fill(0, this.size);
        rgbG[6] = ramp(0, 255, this.size);

        rgbB[0] = fill(0, this.size);
        rgbB[1] = concat(ramp(0, 255, this.size / 2 + 1), fill(255, this.size / 2));
        rgbB[2] = concat(fill(255, this.size / 2), ramp(255, 0, this.size / 2 + 1));
        rgbB[3] = fill(0, this.size);
        rgbB[4] = fill(0, this.size);
        rgbB[5] = ramp(0, 255, this.size);
        rgbB[6] = ramp(0, 255, this.size);

        warmColors = new int[rows][this.size];
        for (int i = 0; i < warmColors.length; i++) {
            for (int j = 0; j < warmColors[i].length; j++) {
                // Color.rgb returns an opaque packed color, so every cell has full alpha.
                warmColors[i][j] = Color.rgb(rgbR[i][j], rgbG[i][j], rgbB[i][j]);
            }
        }


        // Fresh channel arrays for the cool grid; the warm grid already holds packed colors and
        // does not depend on them.
        rgbR = new int[rows][this.size];
        rgbG = new int[rows][this.size];
        rgbB = new int[rows][this.size];

        // For size 7 this yields 60, 50, 40, 30, 20, 10, 0.
        rgbR[0] = ramp(60, 0, this.size);
        rgbR[1] = fill(0, this.size);
        rgbR[2] = ramp(0, 60, this.size);
        rgbR[3] = ramp(0, 60, this.size);
        rgbR[4] = fill(0, this.size);
        rgbR[5] = fill(0, this.size);
        rgbR[6] = ramp(0, 20, this.size);

        rgbG[0] = ramp(0, 60, this.size);
        rgbG[1] = ramp(60, 0, this.size);
        rgbG[2] = fill(0, this.size);
        rgbG[3] = fill(0, this.size);
        rgbG[4] = ramp(0, 60, this.size);
        rgbG[5] = fill(0, this.size);
        rgbG[6] = ramp(0, 20, this.size);

        rgbB[0] = fill(0, this.size);
        rgbB[1] = ramp(0, 60, this.size);
        rgbB[2] = ramp(60, 0, this.size);
        rgbB[3] = fill(0, this.size);
        rgbB[4] = fill(0, this.size);
        rgbB[5] = ramp(0, 60, this.size);
        rgbB[6] = ramp(0, 20, this.size);

        coolColors = new int[rows][this.size];
        for (int i = 0; i < coolColors.length; i++) {
            for (int j = 0; j < coolColors[i].length; j++) {
                coolColors[i][j] = Color.rgb(rgbR[i][j], rgbG[i][j], rgbB[i][j]);
            }
        }
    }

    // Fill array with same values
    public final int[] fill(int value, int length) {
        // A length of 0 returns an empty array.
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = value;
        }

        return array;
    }

    // Fill array with gradient
    public final int[] ramp(int from, int to, int length) {
        int[] array = new int[length];

        for (int i = 0; i < array.length; i++) {
            // Integer division truncates, yet the first element is exactly from and the last
            // exactly to; length must be at least 2 because length - 1 is the divisor.
            array[i] = ((to - from) * i) / (length - 1) + from;
        }

        return array;
    }

    // Concatenate arrays
    public final int[] concat(int[] array1, int[] array2) {
        // The result holds array1's elements first, then array2's, so its length is the sum of
        // both lengths.
        int[] array = new int[array1.length + array2.length];
        System.arraycopy(array1, 0, array, 0, array1.length);
        System.arraycopy(array2, 0, array, array1.length, array2.length);
        return array;
    }
}
