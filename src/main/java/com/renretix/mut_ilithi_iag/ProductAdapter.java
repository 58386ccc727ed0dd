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

import com.squareup.picasso.c0;
import com.squareup.picasso.t;
import com.squareup.picasso.x;

import java.util.ArrayList;
import java.util.List;

//VIEW ADAPTER
public class ProductAdapter extends RecyclerView.g<ProductAdapter.ProductHolder> implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(CategoryItem category);
    }

    private List<CategoryItem> filteredItems;
    private List<CategoryItem> items;
    private OnItemClickListener listener;

    public ProductAdapter(Context context, List<CategoryItem> categories, OnItemClickListener listener) {
        this.listener = listener;
        this.items = categories;
        this.filteredItems = categories;
    }


    @Override
    public int c() {
        return filteredItems.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                if (query.isEmpty()) {
                    filteredItems = items;
                } else {
                    List<CategoryItem> filtered = new ArrayList<>();
                    for (CategoryItem it : items) {
                        if (it.getName().toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(it);
                        }
                    }
                    filteredItems = filtered;
                }
                FilterResults results = new FilterResults();
                results.values = filteredItems;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredItems = (ArrayList<CategoryItem>) filterResults.values;
                g();
            }
        };
    }

    @Override
    public void i(ProductHolder holder, int position) {
        CategoryItem category = filteredItems.get(position);
        holder.titleView.setText(category.getName());

        c.d.a.b_2 builder = new c.d.a.b_2();
        builder.h(6f);
        builder.i(false);
        c0 options = builder.f();
        x rc = t.g()
                .j(AdManager.decodeBase64("aHR0cHM6Ly9hcmNoaXZlLm9yZy9kb3dubG9hZC9kS3JpNDUxODI1b21sYTIyMC9kb3dubG9hZC5wbmc="));
        rc.g(R.drawable.kbujkiffb);
        rc.h(250,250);
        rc.a();
        rc.i(options);
        rc.e(holder.imageView);
    }

    @Override
    public ProductHolder k(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ProductHolder(inflater.inflate(R.layout.kbredataadafb, parent, false));
    }

    public class ProductHolder extends RecyclerView.d0 {
        public TextView titleView;
        public ImageView imageView;

        public ProductHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.catName);
            imageView = (ImageView) itemView.findViewById(R.id.catImgada);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(filteredItems.get(j()));
                }
            });

        }
    }
}
