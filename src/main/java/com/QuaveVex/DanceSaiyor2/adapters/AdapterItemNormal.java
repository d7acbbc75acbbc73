/*
 * Binds songs into the larger home-row cards, with the name as text and the thumbnail loaded
 * through Glide. Layouts are inflated with the given context, while image loads are tied to the
 * given fragment, so Glide pauses and clears them along with that fragment's lifecycle. The song
 * list is held by reference and read on every bind and count.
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
 * Song cards of the home rows (thumbnail and name); taps come through RecyclerItemClickListener.
 */
public class AdapterItemNormal extends RecyclerView.Adapter<AdapterItemNormal.MyViewHolder> {

    private Context context;
    private ArrayList<ItemSong> arrayList;
    /**
     * Used only as Glide's lifecycle owner for image loads.
     */
    private Fragment fragment;

    public AdapterItemNormal(Context context, ArrayList<ItemSong> arrayList, Fragment fragment) {
        this.context = context;
        this.arrayList = arrayList;
        this.fragment = fragment;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.normal_thumb);
            textView = (TextView) view.findViewById(R.id.normal_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getName());
        // The placeholder fills the card until the thumbnail request completes.
        Glide.with(fragment)
                .load(arrayList.get(position).getThumb())
                .placeholder(R.drawable.place_holder)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
