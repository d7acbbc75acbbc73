/*
 * Binds playlists into name cards for two places, told apart by isDialog. A card tap passes the
 * holder's current position to ClickListenerPlayList. The remove icon deletes the playlist and its
 * songs through DBHelper, drops the entry from the shared list, animates the removal and then
 * calls onItemZero so the owner can react to the new size.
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
import com.QuaveVex.DanceSaiyor2.models.ItemPlayList;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;

import java.util.ArrayList;

/**
 * Playlist cards of the home row and of the add-to-playlist dialog; a tap reports its position.
 * Outside the dialog each card has a remove control that deletes the playlist.
 */
public class AdapterPlaylist extends RecyclerView.Adapter<AdapterPlaylist.MyViewHolder> {

    private Context context;
    private ArrayList<ItemPlayList> arrayList;
    private ClickListenerPlayList clickListenerPlayList;
    private boolean isDialog;

    public AdapterPlaylist(Context context, ArrayList<ItemPlayList> arrayList, ClickListenerPlayList clickListenerPlayList, boolean isDialog) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListenerPlayList = clickListenerPlayList;
        this.isDialog = isDialog;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageViewRemove;

        MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_playlist_name);
            imageViewRemove = (ImageView) view.findViewById(R.id.iv_playlist_remove);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getName());
        // Visibility is set on every bind because recycled holders keep whatever state their
        // previous use left.
        holder.imageViewRemove.setVisibility(isDialog ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerPlayList.onClick(holder.getAdapterPosition());
            }
        });
        holder.imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time. For example, removing the second of three
                // cards gives pos 1.
                int pos = holder.getAdapterPosition();
                // The id must be read before the entry leaves the list; removePlayList also
                // deletes the playlist's songs.
                new DBHelper(context).removePlayList(arrayList.get(pos).getId());
                arrayList.remove(pos);
                // The list entry is removed before this notification, so the adapter's count
                // already drops from 3 to 2 when RecyclerView asks for it.
                notifyItemRemoved(pos);
                // Called after every removal, whatever the remaining count, so the owner decides
                // what an empty list means.
                clickListenerPlayList.onItemZero();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
