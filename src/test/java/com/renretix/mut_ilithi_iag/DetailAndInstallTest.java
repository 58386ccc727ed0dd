/*
 * Drives the detail and install screens end to end against the backend from WithBackend. It opens
 * "Furniture Mod" from the recent list and checks its title, HTML description, auto-advancing
 * gallery and the extras passed to the install screen. It then tries the download with and without
 * storage permissions, a cancel, a connection dropped partway, opening the archive and deleting
 * it. The helpers chain: detail() opens the detail, install() sets permissions and opens the
 * install screen, tapInstall confirms the dialog, and downloaded() waits for the Open button.
 */
package com.renretix.mut_ilithi_iag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailAndInstallTest extends WithBackend {

    @Before
    public void clearFileProviderRoots() throws Exception {
        // FileProvider keeps its path roots in a private static map; clearing it before each test
        // makes content URIs resolve against the current test's files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Home, the recent list, then the detail of its last row, "Furniture Mod", as the app opens them. */
    private uiAhhnhetvl detail() throws Exception {
        Activity recent = fromHome(R.id.s_arGet);
        RecyclerView list = recent.findViewById(R.id.recycview);
        // Reading the rows waits until the list is bound, so the third child exists before it is
        // clicked.
        TestUtil.rows(list, R.id.addName);
        list.getChildAt(2).performClick();
        return (uiAhhnhetvl) TestUtil.startNext(recent);
    }

    @Test
    public void detailShowsTheProductAndItsGalleryAndInstallOpensTheInstallScreen() throws Exception {
        uiAhhnhetvl detail = detail();
        assertEquals("Furniture Mod", detail.getSupportActionBar().getTitle());
        assertEquals("Furniture Mod", ((TextView) detail.findViewById(R.id.addName)).getText().toString());
        WebView web = detail.findViewById(R.id.dexDe);
        // The description reaches the WebView as HTML through loadDataWithBaseURL, so the test
        // checks the loaded data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Chairs, tables and lamps for every house.</p>"));

        SliderView slider = detail.findViewById(R.id.imgSlider);
        // Two gallery files give two slider pages.
        assertEquals(2, slider.getChildCount());
        for (int page = 0; page < 2; page++) {
            ImageView image = slider.getChildAt(page).findViewById(R.id.ivIko);
            // Waits until each page's image has loaded before timing the auto-scroll.
            TestUtil.idleUntil(() -> image.getDrawable() != null);
        }
        int shown = slider.getCurrentPagePosition();
        // Within 3 seconds the slider moves once, and with two pages the new position is 1 -
        // shown: 0 becomes 1, or 1 becomes 0.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1 - shown, slider.getCurrentPagePosition());
        assertEquals(View.VISIBLE, slider.getChildAt(1 - shown).getVisibility());

        detail.findViewById(R.id.instBtns).performClick();
        Intent install = shadowOf(detail).getNextStartedActivity();
        assertEquals(uiTInytallvl.class.getName(), install.getComponent().getClassName());
        assertEquals("furniture.mcaddon", install.getStringExtra("item_archive_file"));
        assertEquals("red.png", install.getStringExtra("product_image"));
        assertEquals("Furniture Mod", install.getStringExtra("product_name"));
        assertEquals("Addon", install.getStringExtra("product_status"));
        // The size string passes from the list through the detail to the install screen unchanged.
        assertEquals("12.0 KB", install.getStringExtra("size_archive_file"));

        // The toolbar's home item finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    /** The install screen of "Furniture Mod", opened from its detail, with the storage permissions as given. */
    private uiTInytallvl install(boolean granted) throws Exception {
        // Only the granted case sets the permissions; otherwise the app has to request them.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        uiAhhnhetvl detail = detail();
        detail.findViewById(R.id.instBtns).performClick();
        return (uiTInytallvl) TestUtil.startNext(detail);
    }

    /** Taps Install and the dialog's Install; the rewarded ad is never ready, so the install goes on at once. */
    private static void tapInstall(uiTInytallvl install) {
        install.findViewById(R.id.getBtnInsta).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the install starts.
        shadowOf(install.getMainLooper()).idle();
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The archive is expected in the app's internal files directory under its archive file name.
     */
    private static File archive(Activity activity) {
        return new File(activity.getFilesDir(), "furniture.mcaddon");
    }

    private static boolean deleteItemShows(uiTInytallvl install) {
        return ((Toolbar) install.findViewById(R.id.toolbar)).getMenu().findItem(R.id.archive_delete).isVisible();
    }

    @Test
    public void installDownloadsTheArchiveThroughTheAdAndThePermissionsThenOffersToOpenIt() throws Exception {
        uiTInytallvl install = install(true);
        // The install screen puts "Size: " in front of the size extra.
        assertEquals("Size: 12.0 KB", ((TextView) install.findViewById(R.id.xSizeAdd)).getText().toString());
        ImageView image = install.findViewById(R.id.imgKilo);
        Drawable placeholder = image.getDrawable();
        // Waits until the loaded image replaces the placeholder.
        TestUtil.idleUntil(() -> image.getDrawable() != placeholder);
        assertTrue(shows(install, R.id.getBtnInsta));
        // Before a download only Install shows: no Open, no Cancel and no delete menu item.
        assertFalse(shows(install, R.id.mcpeBtnSta) || shows(install, R.id.xAnulAll) || deleteItemShows(install));

        tapInstall(install);
        // While downloading, the progress bar and Cancel show.
        assertTrue(shows(install, R.id.vBarProf) && shows(install, R.id.xAnulAll));
        TestUtil.idleUntil(() -> shows(install, R.id.mcpeBtnSta));
        // The saved archive must match the backend's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/mods/furniture.mcaddon")),
                Files.readAllBytes(archive(install).toPath()));
        assertEquals("Addon downloaded!", ((TextView) install.findViewById(R.id.txtProgData)).getText().toString());
        assertFalse(shows(install, R.id.getBtnInsta) || shows(install, R.id.xAnulAll));
        assertTrue(deleteItemShows(install));
    }

    /** Installs "Furniture Mod" and waits until Open shows. */
    private uiTInytallvl downloaded() throws Exception {
        uiTInytallvl install = install(true);
        tapInstall(install);
        TestUtil.idleUntil(() -> shows(install, R.id.mcpeBtnSta));
        return install;
    }

    @Test
    public void aPermanentDenialOffersTheAppSettings() throws Exception {
        // No permissions are granted, so the app opens a permission request screen.
        uiTInytallvl install = install(false);
        tapInstall(install);
        // Moves the main looper 300 ms ahead so that screen gets started.
        shadowOf(install.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity dexter = TestUtil.startNext(install);
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Denying both requested permissions makes the app show a dialog offering the app
        // settings.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(install.getMainLooper()).idle();

        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(install.getMainLooper()).idle();
        Intent settings = shadowOf(install).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own package.
        assertEquals("package:" + install.getPackageName(), settings.getDataString());
        // No archive is written when permission is denied.
        assertFalse(archive(install).exists());
    }

    @Test
    public void cancelDuringTheDownloadLeavesNoArchiveAndOffersInstallAgain() throws Exception {
        uiTInytallvl install = install(true);
        tapInstall(install);
        // get() blocks until the background download has finished, so Cancel is pressed after the
        // file exists and must still remove it.
        TestUtil.idleUntil(() -> install.downloadTask != null);
        install.downloadTask.get();
        install.findViewById(R.id.xAnulAll).performClick();
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        shadowOf(install.getMainLooper()).idle();
        assertFalse(archive(install).exists());
        assertTrue(shows(install, R.id.getBtnInsta));
        assertFalse(shows(install, R.id.mcpeBtnSta) || shows(install, R.id.xAnulAll));
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoArchiveAndOffersInstallAgain() throws Exception {
        uiTInytallvl install = install(true);
        File archive = archive(install);
        // Port 0 picks a free port; the backlog of 1 is enough for the single download connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The download URL is built from serverUrl, so the app connects to this socket.
            AdHelper.serverUrl = "http://127.0.0.1:" + server.getLocalPort();
            new Thread(() -> {
                try (Socket connection = server.accept()) {
                    OutputStream out = connection.getOutputStream();
                    // The header promises 12288 bytes (the 12.0 KB file) but only 8192 are ever
                    // sent.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 12288\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[8192]);
                    while (archive.length() < 8192) Thread.sleep(10);
                    connection.setSoLinger(true, 0); // the connection drops: a reset, not an orderly end
                } catch (Exception ignored) {
                }
            }).start();
            tapInstall(install);
            // Waits until the task has finished handling the broken stream.
            TestUtil.idleUntil(() -> install.downloadTask != null
                    && install.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
        }
        shadowOf(install.getMainLooper()).idle();
        // The partial file must be deleted, not left behind as a truncated archive.
        assertFalse(archive.exists());
        assertTrue(shows(install, R.id.getBtnInsta));
        assertFalse(shows(install, R.id.mcpeBtnSta) || deleteItemShows(install));
    }

    @Test
    public void openHandsTheArchiveToMinecraftOrSaysItIsMissing() throws Exception {
        uiTInytallvl install = downloaded();
        install.findViewById(R.id.mcpeBtnSta).performClick();
        Intent view = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The archive is handed over as a content URI under the app's provider authority, not as a
        // file path.
        assertEquals("content://com.renretix.mut_ilithi_iag.provider/files/furniture.mcaddon", view.getDataString());
        assertEquals("mcworld/mcaddon/mcpack", view.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With activity checking on, startActivity fails when no app handles the intent, so the
        // app shows a dialog mentioning Minecraft PE.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install.findViewById(R.id.mcpeBtnSta).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        TextView message = error.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Minecraft PE"));
    }

    @Test
    public void deleteRemovesTheArchiveAfter300msOrSaysTheOperationFailed() throws Exception {
        uiTInytallvl install = downloaded();
        // Deletion is delayed by 300 ms, so the file is still there right after the tap.
        shadowOf(install).clickMenuItem(R.id.archive_delete);
        assertTrue(archive(install).exists());
        shadowOf(install.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(archive(install).exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(install, R.id.getBtnInsta));
        assertFalse(shows(install, R.id.mcpeBtnSta) || deleteItemShows(install));

        // The second delete finds no file and reports failure.
        shadowOf(install).clickMenuItem(R.id.archive_delete);
        shadowOf(install.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
    }
}
