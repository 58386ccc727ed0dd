/*
 * Lists the product categories fetched from the server and opens a per-category screen after an
 * interstitial ad. onCreate builds a ProductAdapter over the activity's own categories list and
 * calls loadCategories. That method sends a Volley request through the application singleton, and
 * its response is parsed with Gson and copied into that same list before the adapter is notified.
 * When a CategoryItem is tapped, its id and name go to uiActAhhPrhvl as Intent extras once the ad
 * callback reports that it has finished.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class uiCategryAppvl extends AppCompatActivity implements ProductAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private ProductAdapter categoryAdapter;
    private List<CategoryItem> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbgaddonsfb);

        recyclerView = findViewById(R.id.recycview);
        categories = new ArrayList<>();
        // The adapter keeps this same list instance. Refreshing therefore means clear, addAll and
        // notifyDataSetChanged; assigning a new list to categories would leave the adapter on the
        // old one.
        categoryAdapter = new ProductAdapter(this, categories, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryAdapter);
        loadCategories();
    }

    private void loadCategories() {
        // The request goes through the application's shared Volley queue, and both listeners run
        // on the main thread, which allows the list and the adapter to be changed directly inside
        // them.
        JsonArrayRequest request = new JsonArrayRequest(AdHelper.serverUrl + "//api/api.php?get_category=36",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            // The TypeToken keeps the element type CategoryItem for Gson; an empty
                            // JSON array still clears the list, leaving the screen with no rows.
                            List<CategoryItem> categoryList = new Gson().fromJson(response.toString(), new TypeToken<List<CategoryItem>>() {}.getType());
                            categories.clear();
                            categories.addAll(categoryList);
                            categoryAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(uiCategryAppvl.this, "Failed to get data! Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // VolleyError.getMessage can be null, for example for a timeout, and
                        // string concatenation then shows the text "Error: null".
                        String errorMessage = "Error: " + volleyError.getMessage();
                        Toast.makeText(uiCategryAppvl.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        uiMyApplicatinvl.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onItemClick(CategoryItem category) {

        Intent i = new Intent(uiCategryAppvl.this, uiActAhhPrhvl.class);
        // The receiving screen reads the id and name by these keys.
        i.putExtra("category_id", category.getId());
        i.putExtra("category_name", category.getName());

        // The Intent is captured by the callback and started only after the interstitial has
        // finished.
        AdHelper.showInterstitial(new AdHelper.AdCallback() {
            @Override
            public void onFinished() {
                startActivity(i);
            }
        });
    }
}
