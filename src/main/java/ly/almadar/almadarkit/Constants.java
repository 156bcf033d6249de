/*
 * Holds shared static values; FontPath is the asset font path used with Typeface.createFromAsset.
 */
package ly.almadar.almadarkit;

public class Constants {

    public static int VIBRATE_LENGTH = 15;

    public static String ARABIC_LOCALE = "ar";

    public static String FontPath = "fonts/DroidSansArabic.ttf";
}
