/*
 * Product detail screen. onCreate sets up the image slider and a native ad, then runs
 * readIntentExtras, bindViews, setupWebView, setupToolbar and setupGallery in that order. The
 * extras must be read before the views use title, description and gallery, and the views must be
 * bound before setupWebView writes to them. The description is shown as HTML in a WebView, the
 * gallery string becomes slider pages, and ToInstall forwards the product's archive, image, name,
 * status and size to uiTInytallvl.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class uiAhhnhetvl extends AppCompatActivity {

    SliderView slider;
    private BannerSliderAdapter sliderAdapter;
    /**
     * Filled from Intent extras in readIntentExtras; each one is null if its key was absent.
     */
    private String title,description,archiveFile,galleryUrls,imageUrl,sizeArchive,status;
    WebView webView;
    Button installButton;
    TextView titleView;

    /**
     * Takes a View, the signature a layout onClick attribute calls. The id check makes it act only
     * for the install button.
     */
    public void ToInstall(View v){
        if(v.getId() == R.id.instBtns){
            Intent intent = new Intent(this, uiTInytallvl.class);
            // The keys sent on differ from those this screen received: the image goes as
            // "product_image" and the title as "product_name".
            intent.putExtra("item_archive_file", archiveFile);
            intent.putExtra("product_image", imageUrl);
            intent.putExtra("product_name", title);
            intent.putExtra("product_status", status);
            intent.putExtra("size_archive_file", sizeArchive);
            startActivity(intent);
        }
    }

    public void setupWebView(){

        titleView.setText(title);

        webView.setBackgroundColor(Color.WHITE);
        // Made non-focusable so the WebView does not take focus from the rest of the screen.
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setJavaScriptEnabled(true);
        String mime = "text/html; charset=UTF-8";
        String encoding = "utf-8";
        // The description is inserted unchanged into the body, after a style block that sets the
        // text colour.
        String text = "<html><head>"
                + "<style type=\"text/css\">body{color: #525252;}"
                + "</style></head>"
                + "<body>"
                + description
                + "</body></html>";

        // The page is built from the string itself, with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, text, mime, encoding, null);

    }

    public void bindViews(){
        titleView=findViewById(R.id.addName);
        webView = findViewById(R.id.dexDe);
        installButton = findViewById(R.id.instBtns);
    }

    public void readIntentExtras(){
        Intent intent = getIntent();
        intent.getLongExtra("product_id", 0);
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("product_description");
        archiveFile = intent.getStringExtra("item_archive_file");
        galleryUrls = intent.getStringExtra("item_gallery");
        imageUrl = intent.getStringExtra("image");
        sizeArchive = intent.getStringExtra("size_archive_file");
        status = intent.getStringExtra("product_status");
    }

    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The null check covers a layout or theme that gives no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbaddetailfb);
        slider = findViewById(R.id.imgSlider);
        AdHelper.loadNativeAd(this, findViewById(R.id.natDeta));
        sliderAdapter = new BannerSliderAdapter(this);
        slider.setSliderAdapter(sliderAdapter);
        slider.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        slider.setAutoCycleDirection(2);
        slider.setIndicatorSelectedColor(Color.WHITE);
        slider.setIndicatorUnselectedColor(Color.GRAY);
        slider.setScrollTimeInSec(3); //set scroll delay in seconds :
        slider.setAutoCycle(true);
        slider.startAutoCycle();
        slider.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                // Only logs the current page; clicking an indicator does not change the page here.
                Log.i("olG", "onInditorClicked: " + slider.getCurrentPagePosition()
                );
            }
        });


        readIntentExtras();
        bindViews();
        setupWebView();
        setupToolbar();
       setupGallery(slider);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item is reported as handled because true is returned for all of them; only the up
        // arrow acts.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Splits the gallery string on the two-character separator space-comma, not on a bare comma.
     * "a.png ,b.png" gives two pages, while "a.png,b.png" stays one name.
     */
    public void setupGallery(View view) {
        // create a list to store banner items
        List<SliderItem> sliderItems = new ArrayList<>();
        // get gallery values from Intent
        // split the values by comma and create a new SliderItem for each value
        String[] galleryImages = galleryUrls.split(" ,");
        for (String imageFile : galleryImages) {
            SliderItem item = new SliderItem();
            // Each name gets the same server upload path as the list thumbnails. An empty gallery
            // string still yields one page, because splitting "" gives one empty name.
            item.setImageUrl(AdHelper.serverUrl + "//upload/product/" + imageFile);
            sliderItems.add(item);
        }
        // set the slider items to the adapter
        sliderAdapter.setItems(sliderItems);

    }

}
