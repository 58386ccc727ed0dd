/*
 * Screen listing the products of one category in a single-column grid. onCreate reads the category
 * id and name from the launching Intent and wires up SubcategoryAdapter. loadProducts then
 * requests a JSON array from the server API. The response is parsed with Gson into the
 * application's shared recentProducts, copied into the shared allProducts and displayedProducts
 * lists, and handed to the adapter. Swipe-to-refresh waits two seconds, then reloads if the
 * network is up. Tapping a product opens uiAhhnhetvl with its fields as extras, and onDestroy
 * empties the shared lists.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;

public class uiActAhhPrhvl extends AppCompatActivity implements SubcategoryAdapter.OnCategoryClickListener {

    /**
     * Both come from the launching Intent in onCreate and are null if those extras are absent.
     */
    private String categoryId;
    private String categoryName;
    private SubcategoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Assigned in onCreate before loadProducts or setupRefresh can use it.
     */
    SwipeRefreshLayout refreshLayout = null;


    private void loadProducts(){

        // The category id is appended as the query value; a null id becomes the text "null".
        String url =AdHelper.serverUrl+"//api/api.php?get_recent="+categoryId;
        // Queued on the application's shared Volley queue. Volley delivers both listeners on the
        // main thread, so they can touch views directly.
        uiMyApplicatinvl.getInstance().addToRequestQueue(
                new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                if (response == null) {
                                    Toast.makeText(getApplicationContext(), "Failed to get data! Please try again.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                //on success parse information
                                uiMyApplicatinvl.getInstance().recentProducts = new Gson().fromJson(response.toString(), new TypeToken<List<Product>>(){ }.getType());

                                // Both shared lists are cleared before the refill, so a reload
                                // replaces rather than appends. For example, 5 old products and a
                                // 3-item response leave 3 in each list.
                                uiMyApplicatinvl.getInstance().allProducts.clear();
                                uiMyApplicatinvl.getInstance().displayedProducts.clear();
                                uiMyApplicatinvl.getInstance().allProducts.addAll(uiMyApplicatinvl.getInstance().recentProducts);
                                uiMyApplicatinvl.getInstance().displayedProducts.addAll(uiMyApplicatinvl.getInstance().recentProducts);

                                // setCategories gets displayedProducts for click lookups, and
                                // replaceEntries copies allProducts for display. Both hold the
                                // same products in the same order, so positions line up.
                                adapter.setCategories(uiMyApplicatinvl.getInstance().displayedProducts);
                                adapter.replaceEntries(uiMyApplicatinvl.getInstance().allProducts);
                                // Stops the refresh spinner on success, as the error branch does
                                // on failure.
                                refreshLayout.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On error the shared lists and the adapter keep their previous
                                // contents; only a log line, a toast and stopping the spinner
                                // happen.
                                Log.e("INFO", "Error: " + error.getMessage());
                                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                refreshLayout.setRefreshing(false);
                            }
                        }
                )
        );

    }

    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Redraws the current rows at once. The network check is then posted 2000 ms later
                // on the main thread.
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped in both branches. When connected, loadProducts
                        // runs with no spinner showing.
                        if(AdHelper.isNetworkConnected(uiActAhhPrhvl.this)){
                            refreshLayout.setRefreshing(false);
                            loadProducts();
                        }else {
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), "Please turn on the internet",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, though no items are inflated into it here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCategoryClick(Product category) {
        // These extra keys must match the ones uiAhhnhetvl.readIntentExtras reads.
        Intent intent = new Intent(this, uiAhhnhetvl.class);
        intent.putExtra("product_id", category.getProductId());
        intent.putExtra("item_archive_file", category.getArchiveFile());
        intent.putExtra("item_gallery", category.getGallery());
        intent.putExtra("title", category.getTitle());
        intent.putExtra("image", category.getImage());
        intent.putExtra("product_description", category.getDescription());
        intent.putExtra("product_status", category.getStatus());
        intent.putExtra("size_archive_file", category.getArchiveSize());

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbacaddonsfb);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        categoryId = intent.getStringExtra("category_id");
        categoryName = intent.getStringExtra("category_name");

        // setSupportActionBar ran just above, so the action bar exists here when the layout's
        // toolbar is found.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(categoryName);

        refreshLayout = findViewById(R.id.swayout);
        recyclerView = findViewById(R.id.recycroduct);
        adapter = new SubcategoryAdapter(this, this);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.hasFixedSize();
        recyclerView.setNestedScrollingEnabled(false);
        // Both calls need adapter and refreshLayout, which are assigned above.
        loadProducts();
        setupRefresh();
    }

    @Override
    public void onDestroy() {
        // Empties the application-wide lists so the next category screen starts without stale
        // products; recentProducts is left as it is.
        uiMyApplicatinvl.getInstance().allProducts.clear();
        uiMyApplicatinvl.getInstance().displayedProducts.clear();
        super.onDestroy();
    }

}
