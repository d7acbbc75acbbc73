/*
 * Binds songs into the compact cards of the recent row, with the name as text and the thumbnail
 * loaded through Glide with a placeholder. No listeners are attached, so whatever handles taps on
 * the row must map touches to positions itself. The song list is held by reference and read on
 * every bind and count.
 */
package com.QuaveVex.DanceSaiyor2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Small song cards of the home recent row; the row's own touch listener handles taps.
 */
public class AdapterItemSmall extends RecyclerView.Adapter<AdapterItemSmall.MyViewHolder> {

    private Context context;
    private ArrayList<ItemSong> arrayList;

    public AdapterItemSmall(Context context, ArrayList<ItemSong> arrayList, Fragment fragment) {
        this.context = context;
        this.arrayList = arrayList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            // These ids belong to the small card layout and differ from those of the normal card.
            imageView = (ImageView) view.findViewById(R.id.iv_small_thumb);
            textView = (TextView) view.findViewById(R.id.tv_small_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_small, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getName());
        // Glide is scoped to the context here, so loads follow that context's lifecycle rather
        // than a fragment's.
        Glide.with(context).load(arrayList.get(position).getThumb()).placeholder(R.drawable.place_holder).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
