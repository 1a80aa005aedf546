/*
 * Tests two groups of Base helpers under Robolectric. The first group is screen-density naming and
 * dp-to-pixel conversion, with the density switched through resource qualifiers. The second group
 * is reading and deleting pictures that are stored by bare file name in the app's files directory.
 */
package fakechat.bravavik.com.whatsfakenew.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void densityNameAndDpFollowTheScreen() {
        // Robolectric's default qualifiers are mdpi, where one dp is one pixel, so 10 dp gives 10
        // px; at xxhdpi the factor is 3 and 10 dp gives 30 px.
        assertEquals("mdpi", Base.getDensityName(context));
        assertEquals(10f, Base.convertDpToPixel(10, context), 0.01f);
        RuntimeEnvironment.setQualifiers("hdpi");
        assertEquals("hdpi", Base.getDensityName(context));
        RuntimeEnvironment.setQualifiers("xxhdpi");
        assertEquals("xxhdpi", Base.getDensityName(context));
        assertEquals(30f, Base.convertDpToPixel(10, context), 0.01f);
    }

    @Test
    public void storedPicturesAreReadAndPurgedByName() throws IOException {
        // The name does not exist in the files directory yet, so the read has to fail with
        // IOException rather than return a value.
        assertThrows(IOException.class, () -> Base.uriToBitmap(context, "123456789.png"));

        File file = new File(context.getFilesDir(), "123456789.png");
        assertTrue(file.createNewFile());
        // Purging with an empty name must leave the existing file in place; only the exact name
        // deletes it.
        Base.purgeFile(context, "");
        assertTrue(file.exists());
        Base.purgeFile(context, "123456789.png");
        assertFalse(file.exists());
    }
}
