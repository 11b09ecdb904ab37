package com.telderex.micro.l;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telderex.micro.R;
import com.telderex.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme colour the host stores (as MicroManager.setThemeColor and the feature config do) is
 * the one the dialogs and the loading screen paint with.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ThemeColor.cachedColor = 0;
    }

    @Test
    public void storedColourWinsOverResourceDefault() {
        assertEquals(context.getResources().getColor(R.color.common_theme_color), ThemeColor.getThemeColor(context));

        SharedPrefs.writeKeyValue(context, "themeColor", String.valueOf(0xFFFF0000));
        assertEquals(0xFFFF0000, ThemeColor.getThemeColor(context));

        ThemeColor.cachedColor = 0xFF00FF00;
        assertEquals(0xFF00FF00, ThemeColor.getThemeColor(context));
    }
}
