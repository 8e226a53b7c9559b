package com.obrovio.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.TextView;

import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void homeTabShowsServices() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView clean = main.findViewById(R.id.tv_home_clean);
        idleUntil(() -> Global.config != null && clean.getText().length() > 0);
        GridView grid = main.findViewById(R.id.home_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        assertNotNull(clean.getText());
    }
}
