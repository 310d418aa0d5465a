package app.util;

import pl.valdedor.brain.R;

/**
 * The app's helpers for device addresses, colour bytes and difficulty colours.
 */
public final class AppUtils {

    /** Two hex digits, e.g. "FF", as one byte. */
    public static byte hexToByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    /** The colour resource of a difficulty level (1 easy .. 4 hardest). */
    public static int difficultyColor(int difficultyLevel) {
        switch (difficultyLevel) {
            case 1:
                return R.color.difficulty_level_1;
            case 2:
                return R.color.difficulty_level_2;
            case 3:
                return R.color.difficulty_level_3;
            case 4:
                return R.color.difficulty_level_4;
            default:
                return R.color.text_color;
        }
    }

    /** Whether the address is a gate's: its first byte is 0x70. */
    public static boolean isGateAddress(String address) {
        return address.startsWith("70");
    }

    /** Whether the address is a light's: the brain master (0x78) or a brain slave (0x90). */
    public static boolean isLightAddress(String address) {
        return address.startsWith("78") || address.startsWith("90");
    }
}
