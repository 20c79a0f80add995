/*
 * Checks that FontImage.load returns false, rather than throwing, for a font path missing from the
 * assets, once c.a holds the application.
 */
package com.engine.font;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontImageTest {

    @Test
    public void aMissingFontFileIsNotLoaded() {
        com.android.b.c.a = RuntimeEnvironment.getApplication();
        assertFalse(new FontImage().load("font/missing.ttf"));
    }
}
