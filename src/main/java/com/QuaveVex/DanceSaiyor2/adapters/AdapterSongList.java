/*
 * Binds songs into plain text rows of name and duration, with no artwork. Unlike the other song
 * adapters, it attaches the click listener once, when a holder is created, rather than on every
 * bind. That listener reports the holder's position at tap time to RecyclerClickListener. The list
 * is held by reference.
 */
package com.QuaveVex.DanceSaiyor2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.interfaces.RecyclerClickListener;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;

import java.util.ArrayList;

/**
 * Song rows of a category (name and duration); a row tap calls the listener with its position.
 */
public class AdapterSongList extends RecyclerView.Adapter<AdapterSongList.MyViewHolder> {

    private Context context;
    private ArrayList<ItemSong> arrayList;
    private RecyclerClickListener listener;

    public AdapterSongList(Context context, ArrayList<ItemSong> arrayList, RecyclerClickListener listener, String from) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    /**
     * Not static, so that the holder can reach the adapter's listener field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textDuration;

        MyViewHolder(View view) {
            super(view);
            textName = (TextView) view.findViewById(R.id.row_name);
            textDuration = (TextView) view.findViewById(R.id.row_duration);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the holder at tap time, so it follows the row as it
                    // is recycled to show other songs.
                    listener.onClick(getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textName.setText(arrayList.get(position).getName());
        holder.textDuration.setText(arrayList.get(position).getDuration());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
