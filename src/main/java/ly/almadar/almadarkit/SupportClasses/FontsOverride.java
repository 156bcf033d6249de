package ly.almadar.almadarkit.SupportClasses;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Makes the bundled font the app's default text font: the theme points its text at the
 * sans-serif typeface, and this replaces Typeface.SANS_SERIF with the font by reflection. Where the
 * runtime refuses the replacement the failure is swallowed and the system font stays.
 */
public final class FontsOverride {

    public static void setDefaultFont(Context context, String fontAssetName) {
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            final Field staticField = Typeface.class.getDeclaredField("SANS_SERIF");
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (Exception ignored) {
        }
    }
}
