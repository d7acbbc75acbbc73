/*
 * Binds a playlist's songs into rows that show the artwork, the name and the duration string as
 * stored. Each bind attaches a click listener that asks the holder for its adapter position at tap
 * time and passes that index to ClickListenerPlayList. The owner then looks the song up in its own
 * list. The list is held by reference, so the owner and the adapter index the same items.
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
import com.QuaveVex.DanceSaiyor2.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Song rows of a saved playlist: artwork, name and duration; a tap reports its position.
 */
public class AdapterPlayListSongList extends RecyclerView.Adapter<AdapterPlayListSongList.MyViewHolder> {

    private Context context;
    private ArrayList<ItemSong> arrayList;
    private ClickListenerPlayList clickListenerPlayList;

    public AdapterPlayListSongList(Context context, ArrayList<ItemSong> arrayList, ClickListenerPlayList clickListenerPlayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListenerPlayList = clickListenerPlayList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewName, textViewDuration;

        MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_playlist_song_thumb);
            textViewName = (TextView) view.findViewById(R.id.tv_playlist_song_name);
            textViewDuration = (TextView) view.findViewById(R.id.tv_playlist_song_duration);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.textViewName.setText(arrayList.get(position).getName());
        // The duration is shown exactly as stored, with no formatting.
        holder.textViewDuration.setText(arrayList.get(position).getDuration());
        Glide.with(context).load(arrayList.get(position).getThumb()).placeholder(R.drawable.place_holder).into(holder.imageView);
        // Setting the listener on every bind replaces the one left from the row's earlier use, so
        // each row has only its current listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time instead of captured at bind, so a row that
                // moved after inserts or removals still reports its current index.
                clickListenerPlayList.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
