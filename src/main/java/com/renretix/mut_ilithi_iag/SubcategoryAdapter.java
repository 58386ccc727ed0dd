package com.renretix.mut_ilithi_iag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.c0;
import com.squareup.picasso.t;
import com.squareup.picasso.x;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryAdapter extends RecyclerView.g<RecyclerView.d0> {

    public interface OnCategoryClickListener {
        void onCategoryClick(Product category);
    }

    private final ArrayList<Object> entries = new ArrayList<>();
    private List<Product> categories;
    private OnCategoryClickListener listener;

    public SubcategoryAdapter(Context context, OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int c() {
        return entries.size();
    }

    @Override
    public void i(RecyclerView.d0 holder, int position) {
        SubcategoryHolder vh = (SubcategoryHolder) holder;
        Product category = (Product) entries.get(position);
        vh.nameView.setText(category.getTitle());

        c.d.a.b_2 builder = new c.d.a.b_2();
        builder.h(6f);
        builder.i(false);
        c0 options = builder.f();

     x rc = t.g()
                .j(AdManager.serverUrl + "//upload/product/" + category.getImage());
        rc.g(R.drawable.kbujkiffb);
        rc.h(640,360);
        rc.i(options);
        rc.e(vh.imageView);
    }

    @Override
    public RecyclerView.d0 k(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SubcategoryHolder(inflater.inflate(R.layout.kbitroductfb, parent, false));
    }

    public void replaceEntries(ArrayList<Object> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        g();
    }

    public void setCategories(List<Product> categories) {
        this.categories = categories;
        g();
    }

    public class SubcategoryHolder extends RecyclerView.d0 {
        public TextView nameView;
        public ImageView imageView;

        public SubcategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.addName);
            imageView =(ImageView) itemView.findViewById(R.id.catImgada);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(categories.get(j()));
                }
            });
        }
    }
}
