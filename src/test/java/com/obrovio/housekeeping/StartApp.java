package com.obrovio.housekeeping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, not a test (surefire's default run leaves this name out): starts the server
 * stand-in, points the app at it, launches MainActivity under Robolectric (the manifest's
 * Application first) and prints what the home tab shows. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Server stand-in at " + server.domain());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView clean = main.findViewById(R.id.tv_home_clean);
        ViewGroup banner = main.findViewById(R.id.banner);
        idleUntil(() -> Global.config != null && clean.getText().length() > 0
                && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        System.out.println("Home tab of " + Global.config.title + ":");
        System.out.println("  cleaning tile: " + clean.getText());
        GridView grid = main.findViewById(R.id.home_gridview);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            System.out.println("  grid cell " + (i + 1) + ": " + ((TextView) cell.findViewById(R.id.home_title)).getText());
        }
        System.out.println("  adverts: " + ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }
}
