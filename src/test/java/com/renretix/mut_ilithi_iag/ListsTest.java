/*
 * Checks the recent, category and per-category lists against the backend from WithBackend. It
 * covers row order and texts, the extras each tap passes on, the toasts shown when the backend or
 * the network is gone, and that pull-to-refresh replaces the rows rather than appending them.
 */
package com.renretix.mut_ilithi_iag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends WithBackend {

    @Test
    public void recentListsEveryProductNewestFirstAndATapOpensTheDetailWithItsExtras() throws Exception {
        Activity recent = fromHome(R.id.s_arGet);
        RecyclerView list = recent.findViewById(R.id.recycview);
        // The backend's three products appear newest first.
        assertEquals(Arrays.asList("More Animals", "Sky Castle", "Furniture Mod"), TestUtil.rows(list, R.id.addName));

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(recent).getNextStartedActivity();
        assertEquals(uiAhhnhetvl.class.getName(), detail.getComponent().getClassName());
        // product_id travels as a long extra, and the default of 0 would show a missing value.
        assertEquals(2L, detail.getLongExtra("product_id", 0));
        assertEquals("Sky Castle", detail.getStringExtra("title"));
        assertEquals("sky_castle.mcworld", detail.getStringExtra("item_archive_file"));
        // The gallery string passes unchanged, with its " ," separator.
        assertEquals("blue.png ,red.png", detail.getStringExtra("item_gallery"));
        assertEquals("blue.png", detail.getStringExtra("image"));
        assertEquals("<p>A castle floating above the clouds.</p>", detail.getStringExtra("product_description"));
        assertEquals("Map", detail.getStringExtra("product_status"));
        assertEquals("12.0 KB", detail.getStringExtra("size_archive_file"));
    }

    @Test
    public void categoriesListTheirNamesAndATapOpensThatCategory() throws Exception {
        Activity categories = fromHome(R.id.xCaegory);
        RecyclerView list = categories.findViewById(R.id.recycview);
        assertEquals(Arrays.asList("Mods", "Maps"), TestUtil.rows(list, R.id.catName));

        list.getChildAt(1).performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(uiActAhhPrhvl.class.getName(), next.getComponent().getClassName());
        // The category id is passed as a String, not a number.
        assertEquals("2", next.getStringExtra("category_id"));
        assertEquals("Maps", next.getStringExtra("category_name"));
    }

    @Test
    public void eachListToastsWhenTheBackendIsDown() throws Exception {
        // With the backend stopped, the recent list shows the connection toast and the category
        // list shows its error prefixed with "Error: ".
        backend.stop();
        fromHome(R.id.s_arGet);
        TestUtil.idleUntil(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        fromHome(R.id.xCaegory);
        TestUtil.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
    }

    @Test
    public void aCategoryListsOnlyItsProductsRefreshesWithoutDoublingAndGoesBackUp() throws Exception {
        Activity categories = fromHome(R.id.xCaegory);
        RecyclerView categoryList = categories.findViewById(R.id.recycview);
        assertEquals("Mods", TestUtil.rows(categoryList, R.id.catName).get(0));
        categoryList.getChildAt(0).performClick();
        AppCompatActivity mods = (AppCompatActivity) TestUtil.startNext(categories);
        assertEquals("Mods", mods.getSupportActionBar().getTitle());
        RecyclerView list = mods.findViewById(R.id.recycroduct);
        List<String> expected = Arrays.asList("More Animals", "Furniture Mod");
        assertEquals(expected, TestUtil.rows(list, R.id.addName));

        SwipeRefreshLayout refresh = mods.findViewById(R.id.swayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
        // reflection lets the test trigger a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A refresh replaces the application's shared recentProducts list, so a new reference
        // signals that the reload is done.
        List<Product> firstLoad = uiMyApplicatinvl.getInstance().recentProducts;
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestUtil.idleUntil(() -> uiMyApplicatinvl.getInstance().recentProducts != firstLoad);
        // Still two rows after the refresh, so the reload replaced the rows rather than appending
        // to them.
        assertEquals(expected, TestUtil.rows(list, R.id.addName));

        // With no networks, AdHelper.isNetworkConnected returns false, and the refresh only shows
        // a toast.
        shadowOf((ConnectivityManager) mods.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestUtil.idleUntil(() -> "Please turn on the internet".equals(ShadowToast.getTextOfLatestToast()));

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(mods).getNextStartedActivity();
        assertEquals("Furniture Mod", detail.getStringExtra("title"));
        // The detail extras come from the category's own product, including its gallery.
        assertEquals("red.png ,green.png", detail.getStringExtra("item_gallery"));

        // The toolbar's home item finishes the category screen.
        shadowOf(mods).clickMenuItem(android.R.id.home);
        assertTrue(mods.isFinishing());
    }
}
