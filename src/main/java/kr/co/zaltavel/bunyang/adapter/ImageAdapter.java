/*
 * Backs a RecyclerView grid of album images from a list of file paths, each cell loading its file
 * through Picasso under a check box. The adapter keeps its own list of checked paths. A cell's
 * click handler toggles its path in that list, redraws only that cell's check box and then calls
 * the listener, which can read the selection through getCheckedItems. Check state is looked up by
 * path, so a recycled cell always shows the state of the path it is now bound to.
 */
package kr.co.zaltavel.bunyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.R;

/**
 * The device album: one thumbnail with a check box per image path. A tap checks or unchecks the
 * image and tells the listener; getCheckedItems gives the checked paths in the order they were
 * checked.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface DisplayListener {
        /** An image was checked or unchecked. */
        void onCheckedChanged();
    }

    private final Context context;
    private final List<String> paths;
    private final DisplayListener listener;
    /**
     * A path appears here at most once, because a click removes it if it is present and adds it
     * only otherwise.
     */
    private final List<String> checkedItems = new ArrayList<>();

    /**
     * @param paths image file paths; null shows an empty album
     */
    public ImageAdapter(Context context, ArrayList<String> paths, DisplayListener listener) {
        this.context = context;
        // A non-null list is kept as given, not copied, so the caller's list is what getItemCount
        // and the clicks read.
        this.paths = paths == null ? new ArrayList<>() : paths;
        this.listener = listener;
    }

    public List<String> getCheckedItems() {
        return new ArrayList<>(checkedItems);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = paths.get(position);
        Picasso.get().load(new File(path)).fit().centerCrop().into(holder.imageAlbum);
        holder.checkAlbum.setChecked(checkedItems.contains(path));

        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured from position, because the
            // holder may have been rebound or moved since. NO_POSITION means the item is being
            // removed or is not laid out yet.
            int index = holder.getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            String clicked = paths.get(index);
            // remove returns true when the path was checked, so this one call both unchecks a
            // checked path and tells that an unchecked one must be appended.
            if (!checkedItems.remove(clicked)) {
                checkedItems.add(clicked);
            }
            holder.checkAlbum.setChecked(checkedItems.contains(clicked));
            listener.onCheckedChanged();
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageAlbum;
        final CheckBox checkAlbum;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageAlbum = itemView.findViewById(R.id.image_album_photo);
            checkAlbum = itemView.findViewById(R.id.check_album_photo);
        }
    }
}
