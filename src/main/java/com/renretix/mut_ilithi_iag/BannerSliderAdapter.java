/*
 * Feeds an auto-scrolling image slider from a list of SliderItem entries. setItems swaps the whole
 * list and triggers a rebind, and getCount reports its size. Each page is inflated once into a
 * BannerHolder, then filled by onBindViewHolder with the item's title and an image fetched by
 * Glide. The list is held by reference, so a caller that edits it afterwards changes what the
 * slider shows at the next rebind.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerSliderAdapter extends SliderViewAdapter<BannerSliderAdapter.BannerHolder> {

    /**
     * Starts empty so getCount returns 0 until setItems is first called.
     */
    private List<SliderItem> items = new ArrayList<>();

    public BannerSliderAdapter(Context context) {

    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kbimsildersfb, null);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        // The slider only asks for positions 0 to getCount() - 1, so this index stays inside the
        // current list.
        SliderItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextSize(16);
        holder.titleView.setTextColor(Color.WHITE);
        // Glide ties the request to the root view's lifecycle and centre-crops the image. The
        // request is then sized to 640 by 360 pixels before it is placed in the image view.
        RequestBuilder<Drawable> builder = Glide.with(holder.rootView)
                .load(item.getImageUrl())
               .centerCrop();

       builder.apply(new RequestOptions().override(640, 360))
                .into(holder.imageView);

        // Clicking a page runs a listener whose body does nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, then asks the slider to redraw every
     * page.
     */
    public void setItems(List<SliderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the child views, looked up once per inflated page, so binding never repeats
     * findViewById.
     */
    class BannerHolder extends SliderViewAdapter.ViewHolder {

        ImageView imageView, cornerImage;
        TextView titleView;
        View rootView;

        public BannerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivIko);
            cornerImage = itemView.findViewById(R.id.uKiIci);
            titleView = itemView.findViewById(R.id.uSIkol);
            rootView = itemView;
        }
    }

}
