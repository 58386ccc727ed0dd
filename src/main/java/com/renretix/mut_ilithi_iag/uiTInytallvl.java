/*
 * Downloads a single addon archive into the app's private files directory and lets the user open
 * or delete it there. onCreate reads the product extras, binds the views, sets the toolbar title
 * and loads the preview image. The first updateButtons call comes from onCreateOptionsMenu,
 * because it needs the delete menu item, and it shows either Open and Delete or Install depending
 * on whether the archive file exists. Install goes through a confirmation dialog, then a rewarded
 * ad, then a Dexter storage-permission check, and only then starts the inner DownloadTask, which
 * streams the file, publishes percent progress and calls updateButtons again when it ends. Cancel
 * goes through DownloadTask.onCancelled, which deletes the partial file and restores the buttons.
 */
package com.renretix.mut_ilithi_iag;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class uiTInytallvl extends AppCompatActivity {

    Button installButton;
    Button openButton;
    Button cancelButton;
    ImageView productImage;
    TextView sizeText;
    /**
     * This item exists only after onCreateOptionsMenu has run, and updateButtons dereferences it,
     * so updateButtons must not be called before the menu has been created.
     */
    MenuItem deleteMenuItem;
    TextView statusText;
    ProgressBar progressBar;
    String productImageUrl;
    String productName;
    String archiveFileName;
    String archiveSize;
    String productStatus;
    /**
     * The task stays null until storage permissions are first granted; iAnulAllD uses that null
     * value to tell whether there is a download to cancel.
     */
    DownloadTask downloadTask;
    String downloadedFileName;
    String filesDirPath;
    /**
     * The background thread writes this value; it is -1 when the server sends no length, and
     * progress reports are then skipped.
     */
    int contentLength;
    boolean dirCreated;
    /**
     * The download starts only when every requested permission is granted. The permanent-denial
     * check is a separate if, so a partial grant that is not permanent leaves the screen unchanged
     * apart from the system prompt.
     */
    private void requestPermissionsAndDownload() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Toast.makeText(uiTInytallvl.this, "Wait for Addon to finish loading", Toast.LENGTH_LONG).show();
                            downloadTask = new DownloadTask(uiTInytallvl.this);
                            // The task saves the file under the last path segment of this URL, so
                            // for an archive named "pack.mcaddon" it writes filesDir/pack.mcaddon,
                            // the same path that updateButtons and deleteDownloadedFile check.
                            downloadTask.execute(AdHelper.serverUrl + "/upload/mods/" + archiveFileName);

                        }
                        // A permanent denial means the system will not prompt again, so the only
                        // way left is the settings page opened from the dialog.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without showing a custom rationale lets the system permission
                        // prompt appear again.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError dexterError) {
                        Toast.makeText(getApplicationContext(), "Error occurred! " + dexterError.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission required");
        builder.setMessage("This application requires access to the repository in order to download the file");
        builder.setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface sDialog, int sId) {
                sDialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface sDialog, int sId) {
                sDialog.cancel();
            }
        });
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI with this app's own name makes the settings screen open on this app's
        // details page, where storage access can be granted.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }
    public void updateButtons() {
        // The existence of the archive file is the only state this method looks at; a directory
        // with the same name counts as not downloaded.
        File file = new File(getFilesDir() + "/" + archiveFileName);
        if (file.exists() && file.isFile()) {
            openButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
            statusText.setText(productStatus + " downloaded!");
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.dikkold));
            deleteMenuItem.setVisible(true);
        } else {
            cancelButton.setVisibility(View.GONE);
            installButton.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            statusText.setVisibility(View.INVISIBLE);
            statusText.setText("");
            statusText.setTextColor(getResources().getColor(R.color.deoizer));
            deleteMenuItem.setVisible(false);
        }
        // The progress bar is hidden in both branches, so any call here ends a visible download
        // indicator.
        progressBar.setVisibility(View.GONE);
    }

    public void bindViews() {
        installButton = findViewById(R.id.getBtnInsta);
        openButton = findViewById(R.id.mcpeBtnSta);
        cancelButton = findViewById(R.id.xAnulAll);
        productImage = findViewById(R.id.imgKilo);
        sizeText = findViewById(R.id.xSizeAdd);
        statusText = findViewById(R.id.txtProgData);
        progressBar = findViewById(R.id.vBarProf);
    }

    public void openDownloadedFile() {
        // The path is built the same way as in updateButtons, so Open refers to the file whose
        // existence made the Open button visible.
        String moddest = getFilesDir() + "/" + archiveFileName;
        Uri apkURi;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("INFO", "Open URL=" + moddest);
            File modFile = new File(moddest);
            apkURi = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", modFile);
            intent = new Intent(Intent.ACTION_VIEW);
            // setDataAndTypeAndNormalize lower-cases the URI scheme and the MIME type before
            // setting them.
            intent.setDataAndTypeAndNormalize(apkURi, "mcworld/mcaddon/mcpack");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            apkURi = Uri.fromFile(new File(moddest));
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(apkURi, "mcworld/mcaddon/mcpack");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Log.d("INFO", "Open UTL 22=" + apkURi);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("INFO", "Error open mod: " + e);
            AlertDialog.Builder builder = new AlertDialog.Builder(uiTInytallvl.this);
            builder.setTitle("Error");
            builder.setMessage("Your device does not have Minecraft PE installed on it, or its version is outdated. Please install the game and try again.");
            builder.setCancelable(false);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * When a task exists, its onCancelled does the cleanup and calls updateButtons itself, hence
     * the early return; any other view, or a press with no task, just refreshes the buttons.
     */
    public void iAnulAllD(View view) {
        if (view.getId() == R.id.xAnulAll) {
            if (downloadTask != null) {
                downloadTask.onCancelled();
                return;
            }
        }
        updateButtons();
    }

    public void iCliBtnInsta(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Install This Addon");
        builder.setMessage("Tonton Iklan ini Untuk Memulai Proses Pemasangan");
        builder.setCancelable(true);

        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The work happens only in the rewarded-ad onFinished callback: the progress bar
                // is shown, and the permission check starts 300 ms later only when the view is the
                // install button.
                AdHelper.showRewardedAd(new AdHelper.AdRewardCallback() {
                    @Override
                    public void onFinished() {
                        progressBar.setVisibility(View.VISIBLE);
                        if (view.getId() == R.id.getBtnInsta) {
                            // A Handler created with no arguments posts to the Looper of the
                            // current thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPermissionsAndDownload();
                                }
                            },300);

                        }
                        // The swap to the cancel button happens even when the view is not the
                        // install button and no download was started.
                        installButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                });
                // The dialog is dismissed right after the ad is requested, without waiting for its
                // callback.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public void deleteDownloadedFile() {
        String targetDir = String.valueOf(getFilesDir());
        File file = new File(targetDir + "/", archiveFileName);
        // File.delete returns false both when the file is missing and when it cannot be removed,
        // so both cases show "Operation failed"; updateButtons then matches the screen to whatever
        // is on disk.
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getApplicationContext(), "File deleted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Operation failed", Toast.LENGTH_SHORT).show();
        }
        updateButtons();
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set only after setSupportActionBar has installed the toolbar; if the
        // product_name extra is missing, the title is null.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(productName);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kbtoinstallfb);

        AdHelper.showBanner(this, findViewById(R.id.insDiol));

        Intent intent = getIntent();
        // The archive name read here is used for the download URL, the saved file, the existence
        // check, open and delete.
        archiveFileName = intent.getStringExtra("item_archive_file");
        productImageUrl = intent.getStringExtra("product_image");
        productName = intent.getStringExtra("product_name");
        productStatus = intent.getStringExtra("product_status");
        archiveSize = intent.getStringExtra("size_archive_file");

        bindViews();
        setupToolbar();

        // Picasso fetches the image off the main thread, scales it to 640×360 and shows the
        // placeholder drawable until it loads.
        String img_url = AdHelper.serverUrl + "//upload/product/" + productImageUrl;
        RequestCreator requestCreator = Picasso.get().load(img_url);
        requestCreator.resize(640, 360);
        requestCreator.placeholder(R.drawable.kbujkiffb);
        requestCreator.into(productImage);

        String sizeTxt = "Size: " + archiveSize;
        sizeText.setText(sizeTxt);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kbmemagefb, menu);
        deleteMenuItem = menu.findItem(R.id.archive_delete);
        // This is the first updateButtons call, and it comes here because deleteMenuItem has only
        // just been assigned.
        updateButtons();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return false;
        } else if (id == R.id.archive_delete) {
            // Deletion is posted 300 ms later on the main thread, and updateButtons runs at the
            // end of it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteDownloadedFile();
                }
            }, 300);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }
    public void xMcpeClick(View view) {
        // Only the open button triggers opening the archive; other views passed to this handler
        // are ignored.
        if (view.getId() == R.id.mcpeBtnSta) {
            openDownloadedFile();
        }
    }

    /**
     * Being an inner, non-static class gives the task access to the activity's fields, views and
     * updateButtons. The wake lock is taken in onPreExecute and released in onPostExecute or
     * onCancelled.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        URL downloadUrl;
        File downloadedFile;
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            FileOutputStream output = null;
            try {
                // Only the first URL argument is used.
                downloadUrl = new URL(sUrl[0]);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                // anti-gzip
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setDoInput(true);
                connection.connect();
                // getContentLength returns -1 when the length is unknown, and also when it does
                // not fit in an int.
                contentLength = connection.getContentLength();
                InputStream input = connection.getInputStream();
                String urlPath = downloadUrl.getFile();
                // The file name is the text after the last '/', so "/upload/mods/pack.mcaddon"
                // gives "pack.mcaddon"; getFile also includes any query string.
                String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);


                File directory = new File(String.valueOf(context.getFilesDir()));

                filesDirPath = directory.toString();

                downloadedFileName = fileName;
                // mkdir returns false when the directory already exists, which is the usual case
                // for the files directory; the result is only stored.
                dirCreated = directory.mkdir();
                downloadedFile = new File(directory, fileName);

                output = new FileOutputStream(downloadedFile);

                // Cancellation is checked once per 4096-byte read, so a cancel takes effect at the
                // next chunk, and that branch deletes the partial file.
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        output.close();
                        downloadedFile.delete();
                        return null;
                    }
                    total += count;

                    if (contentLength > 0)
                        publishProgress((int) (total * 100 / contentLength));
                    output.write(data, 0, count);
                }
                input.close();
                output.close();
                System.out.println("[SYSTEM/INFO]: File Downloaded!");

                // The file is submitted to the media scanner with no MIME types, and the
                // completion listener does nothing.
                MediaScannerConnection.scanFile(uiTInytallvl.this, new String[]{downloadedFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // A transfer that fails partway leaves no partial archive that updateButtons would
                // show as downloaded.
                try {
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                if (downloadedFile != null) downloadedFile.delete();
            }
            // The task always returns null, and onPostExecute does not use the result.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, and only if the task was not cancelled;
            // cancelled runs are cleaned up by onCancelled instead.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            // A zero delay still defers updateButtons until the current main-thread message has
            // finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                }
            }, 0);

        }



        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            statusText.setVisibility(View.VISIBLE);
            // Arrays.toString on a single value of 42 gives "[42]", and stripping the non-digits
            // leaves "42", so the text reads "Downloaded (42%)".
            String progressTxt = "Downloaded (" + Arrays.toString(progress).replaceAll("[^0-9]", "") + "%)";
            statusText.setText(progressTxt);
            // Turning off indeterminate mode with a maximum of 100 makes the bar show the
            // published percentage.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);

        }
        @Override
        public void onCancelled() {
            // Cancel calls this directly; AsyncTask calls it again once doInBackground returns,
            // and that second call, already cancelled, does nothing.
            if (isCancelled()) return;
            // cancel(true) sets isCancelled and interrupts the worker thread, so the read loop
            // stops and deletes its own file, and onPostExecute is not called.
            downloadTask.cancel(true);
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            Toast.makeText(getApplicationContext(), "Download Cancelled", Toast.LENGTH_SHORT).show();
            // Deleting the file here as well covers the case where the worker has not yet reached
            // its cancellation check; the name is archiveFileName, which matches the downloaded
            // file in the usual case.
            File f = new File(getFilesDir() + "/", archiveFileName);
            f.delete();
            updateButtons();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off. It is
            // acquired with no timeout, so only the release calls in onPostExecute and onCancelled
            // end it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
            wakeLock.acquire();
        }
    }

}
