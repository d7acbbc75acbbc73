/*
 * Binds a list of catalogs into grid cards: each position's name goes into the text view, and
 * Glide loads its image URL with a placeholder until the image arrives. The adapter keeps the
 * caller's list rather than a copy, so changes to that list show up once the caller notifies the
 * adapter. No click handling is attached here.
 */
package com.QuaveVex.DanceSaiyor2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.models.ItemCatalog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Catalog cards of the home grid (image and name); taps come through RecyclerItemClickListener.
 */
public class AdapterCat extends RecyclerView.Adapter<AdapterCat.MyViewHolder> {

    private Context context;
    private ArrayList<ItemCatalog> arrayList;

    public AdapterCat(Context context, ArrayList<ItemCatalog> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * A static holder caches the two view lookups, so binding a recycled card skips findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cat_thumb);
            textView = (TextView) view.findViewById(R.id.cat_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's params apply.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getcName());
        Glide.with(context)
                .load(arrayList.get(position).getcThumb())
                .placeholder(R.drawable.place_holder)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Counts the same list that binding reads, so the count and the positions always agree.
        return arrayList.size();
    }
}
