/*
 * Shows the most recently published products as a single-column list and opens a detail screen for
 * the tapped one after an interstitial ad. onCreate connects the RecyclerView to a
 * SubcategoryAdapter and then calls loadRecentProducts. That method queues a Volley request on the
 * application singleton's queue and parses the JSON array with Gson into the singleton's
 * recentProducts. The results are appended to the shared allProducts and displayedProducts lists
 * and handed to the adapter. Because those lists live on the singleton rather than in this
 * activity, onDestroy empties them and raises the singleton's destroyed flag.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;

public class uiAhhnyvl extends AppCompatActivity implements SubcategoryAdapter.OnCategoryClickListener {

    private SubcategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbgaddonsfb);

        RecyclerView recyclerView = findViewById(R.id.recycview);

        // The activity is passed twice, once as the Context and once as the click listener, so
        // taps on list rows come back to onCategoryClick here.
        adapter = new SubcategoryAdapter(this, this);
        // A grid with a span count of 1 places each item on its own row, which makes it behave
        // like a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.hasFixedSize();
        recyclerView.setNestedScrollingEnabled(false);

        loadRecentProducts();
    }

    private void loadRecentProducts() {
        // The request is only built here and is sent by addToRequestQueue at the end of the
        // method; Volley delivers both listeners on the main thread, so they may touch the adapter
        // and views directly.
        JsonArrayRequest request = new JsonArrayRequest(AdHelper.serverUrl + "//api/api.php?get_recent=36", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {

                    // The anonymous TypeToken subclass keeps the generic List<Product> type that
                    // erasure would otherwise lose, so Gson builds Product objects and not maps;
                    // the singleton's recentProducts reference is replaced, not appended to.
                    uiMyApplicatinvl.getInstance().recentProducts = new Gson().fromJson(response.toString(), new TypeToken<List<Product>>() {
                    }.getType());

                    // addAll appends, so the shared lists keep growing with each response and are
                    // only emptied in onDestroy.
                    uiMyApplicatinvl.getInstance().allProducts.addAll(uiMyApplicatinvl.getInstance().recentProducts);
                    uiMyApplicatinvl.getInstance().displayedProducts.addAll(uiMyApplicatinvl.getInstance().recentProducts);

                    // The adapter receives both shared lists: displayedProducts through
                    // setCategories and the Object-typed allProducts through replaceEntries.
                    adapter.setCategories(uiMyApplicatinvl.getInstance().displayedProducts);
                    adapter.replaceEntries(uiMyApplicatinvl.getInstance().allProducts);


                } else {
                    // This branch runs only for a null array; network and HTTP failures go to the
                    // error listener below instead.
                    Toast.makeText(uiAhhnyvl.this, "Failed to get data! Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(uiAhhnyvl.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                });

        uiMyApplicatinvl.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onCategoryClick(Product category) {

        // Intent extras are looked up by string key, so the receiving screen sees these values
        // only under exactly these names.
        Intent i = new Intent(uiAhhnyvl.this, uiAhhnhetvl.class);
        i.putExtra("product_id", category.getProductId());
        i.putExtra("item_archive_file", category.getArchiveFile());
        i.putExtra("item_gallery", category.getGallery());
        i.putExtra("title", category.getTitle());
        i.putExtra("image", category.getImage());
        i.putExtra("product_description", category.getDescription());
        i.putExtra("product_status", category.getStatus());
        i.putExtra("size_archive_file", category.getArchiveSize());

        // startActivity runs only when the ad helper calls onFinished, so the detail screen opens
        // after the interstitial flow has completed.
        AdHelper.showInterstitial(new AdHelper.AdCallback() {
            @Override
            public void onFinished() {
                startActivity(i);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the shared lists here means a later visit to this screen starts from empty
        // lists instead of adding to the old entries.
        uiMyApplicatinvl.getInstance().destroyed = true;
        uiMyApplicatinvl.getInstance().allProducts.clear();
        uiMyApplicatinvl.getInstance().displayedProducts.clear();
        super.onDestroy();
    }
}
