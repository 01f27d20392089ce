/*
 * Inflates both rows of an OZMainMenuListAdapter over two labels and checks each row's text, its
 * semi-bold condensed font family, and that only the first row has top and bottom padding.
 */
package com.oz.mobile.ui.list.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.oz.eon.jordan.R;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class OZMainMenuListAdapterTest {
    @Test
    public void rowsSemiBoldCondensedFirstOnlyPadded() {
        Context c = RuntimeEnvironment.getApplication();
        OZMainMenuListAdapter a = new OZMainMenuListAdapter(c, R.layout.main_menu_row, Arrays.asList("Clubs", "Live"));
        int[][] pad = {{60, 20}, {0, 0}}; // 30dp, 10dp at density 2
        for (int i = 0; i < 2; i++) {
            // With a null convertView, each row is inflated fresh rather than reused.
            TextView t = (TextView) a.getView(i, null, null);
            assertEquals(a.getItem(i), t.getText().toString());
            // The typeface is checked through its family name, compared with the
            // font_semi_bold_condensed string resource.
            assertEquals(c.getString(R.string.font_semi_bold_condensed), shadowOf(t.getTypeface()).getFontDescription().getFamilyName());
            assertEquals(pad[i][0], t.getPaddingTop());
            assertEquals(pad[i][1], t.getPaddingBottom());
        }
    }
}
