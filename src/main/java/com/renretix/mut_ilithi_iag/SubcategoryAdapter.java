/*
 * Lists Product entries in a RecyclerView, each with a title and a rounded image loaded from the
 * server's upload folder. It keeps two sources. entries is a private copy refilled by
 * replaceEntries, and it drives the row count and binding. categories is a list reference set by
 * setCategories, and the row click reads it. uiActAhhPrhvl sets both after each load with the same
 * products in the same order, so a tapped position finds the matching Product in either.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(Product category);
    }

    /**
     * Typed as Object, but onBindViewHolder casts each element to Product, so only Product values
     * may be stored here.
     */
    private final ArrayList<Object> entries = new ArrayList<>();
    /**
     * Null until setCategories is first called.
     */
    private List<Product> categories;
    private OnCategoryClickListener listener;

    /**
     * Only the listener is kept; context is not stored.
     */
    public SubcategoryAdapter(Context context, OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubcategoryHolder vh = (SubcategoryHolder) holder;
        Product category = (Product) entries.get(position);
        vh.nameView.setText(category.getTitle());

        RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
        builder.cornerRadiusDp(6f);
        builder.oval(false);
        Transformation options = builder.build();

     // The image address is the server base, then "//upload/product/", then the product's image
     // name. It is resized to 640 by 360 and rounded to 6 dp corners.
     RequestCreator rc = Picasso.get()
                .load(AdHelper.serverUrl + "//upload/product/" + category.getImage());
        rc.placeholder(R.drawable.kbujkiffb);
        rc.resize(640,360);
        rc.transform(options);
        rc.into(vh.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SubcategoryHolder(inflater.inflate(R.layout.kbitroductfb, parent, false));
    }

    /**
     * Copies the elements into the adapter-owned list, so later changes to newEntries do not reach
     * the shown rows until this is called again.
     */
    public void replaceEntries(ArrayList<Object> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list by reference; the click handler indexes into it.
     */
    public void setCategories(List<Product> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public class SubcategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;

        public SubcategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.addName);
            imageView =(ImageView) itemView.findViewById(R.id.catImgada);

            // The index is the row's adapter position at click time. It is looked up in
            // categories, not entries.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(categories.get(getAdapterPosition()));
                }
            });
        }
    }
}
