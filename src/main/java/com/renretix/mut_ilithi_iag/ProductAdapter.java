/*
 * Shows CategoryItem entries in a RecyclerView, each row with the category name and a rounded
 * image, and lets the list be narrowed by a name search. It keeps two lists. items is the full set
 * given to the constructor, and filteredItems is what getItemCount, onBindViewHolder and the row
 * click all read. getFilter matches on a worker thread, and publishResults swaps filteredItems and
 * redraws, so row positions always refer to the last published result. A tap passes the
 * CategoryItem under that row to the OnItemClickListener.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

//VIEW ADAPTER
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> implements Filterable {

    /**
     * Callback that receives the category whose row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(CategoryItem category);
    }

    /**
     * Starts as the same list object as items. After filtering it is either that list again or a
     * new list of matches.
     */
    private List<CategoryItem> filteredItems;
    private List<CategoryItem> items;
    private OnItemClickListener listener;

    /**
     * context is not stored, and categories is kept by reference, not copied.
     */
    public ProductAdapter(Context context, List<CategoryItem> categories, OnItemClickListener listener) {
        this.listener = listener;
        this.items = categories;
        this.filteredItems = categories;
    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread: the list that the UI reads changes only in publishResults.
                String query = charSequence.toString();
                List<CategoryItem> matches;
                // An empty query returns the full list object itself, which brings every row back.
                if (query.isEmpty()) {
                    matches = items;
                } else {
                    List<CategoryItem> filtered = new ArrayList<>();
                    for (CategoryItem it : items) {
                        // Case-insensitive substring test. Both sides are lower-cased, so the
                        // query "ab" matches the names "Cabin" and "ABC".
                        if (it.getName().toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(it);
                        }
                    }
                    matches = filtered;
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. The value cast here is either items itself or the
                // ArrayList built in performFiltering.
                filteredItems = (ArrayList<CategoryItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        CategoryItem category = filteredItems.get(position);
        holder.titleView.setText(category.getName());

        // Corners are rounded to 6 dp rather than cut to a full oval.
        RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
        builder.cornerRadiusDp(6f);
        builder.oval(false);
        Transformation options = builder.build();
        // Every row loads the same single address, decoded by AdHelper.decodeBase64, whatever its
        // category; only the name text differs between rows.
        RequestCreator rc = Picasso.get()
                .load(AdHelper.decodeBase64("aHR0cHM6Ly9hcmNoaXZlLm9yZy9kb3dubG9hZC9kS3JpNDUxODI1b21sYTIyMC9kb3dubG9hZC5wbmc="));
        // The placeholder shows while loading. The image is then resized to 250 by 250,
        // centre-cropped to fill that box and finally rounded.
        rc.placeholder(R.drawable.kbujkiffb);
        rc.resize(250,250);
        rc.centerCrop();
        rc.transform(options);
        rc.into(holder.imageView);
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        return new ProductHolder(inflater.inflate(R.layout.kbredataadafb, parent, false));
    }

    public class ProductHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public ProductHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.catName);
            imageView = (ImageView) itemView.findViewById(R.id.catImgada);

            // The listener is set once per holder. getAdapterPosition reads the row's index at
            // click time, so it stays correct after the holder is rebound to another category.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(filteredItems.get(getAdapterPosition()));
                }
            });

        }
    }
}
