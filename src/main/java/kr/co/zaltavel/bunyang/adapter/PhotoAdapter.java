/*
 * Holds the photos attached to a post as one list of strings that mixes local file paths and
 * http(s) URLs, and shows each as a thumbnail with a remove button. addUrl, clearUrls and the
 * remove button all change the list, then tell the RecyclerView which rows changed, then report
 * the new size to the listener, in that order. isRemote decides both how Picasso loads an entry
 * and whether removing it also reports a seq, which parseSeq takes from the URL.
 */
package kr.co.zaltavel.bunyang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.R;

/**
 * The strip of photos attached to a post or reply: local files picked on the device and, when a
 * post is edited, the URLs of its stored images. Each thumbnail has a remove button. After every
 * add, clear or remove the listener gets the new count; removing a stored (http) image also calls
 * delete with that image's seq, so the screen can delete it on the server when the post is saved.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    public interface OnItemChangeListener {
        /** The number of photos changed to size. */
        void notifyDataSetChanged(int size);

        /** A stored image was removed; seq identifies it on the server. */
        void delete(String seq);
    }

    private final Context context;
    private final ArrayList<String> items;
    private final OnItemChangeListener listener;

    public PhotoAdapter(Context context, List<String> items, OnItemChangeListener listener) {
        this.context = context;
        // Copied, so later changes to the caller's list don't reach the adapter; a null list
        // throws here.
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    /**
     * The attached paths and URLs in order. It is the adapter's own ArrayList, not a copy.
     */
    public List<String> getItems() {
        return items;
    }

    /**
     * Appends a local file path or an http(s) URL.
     */
    public void addUrl(String url) {
        items.add(url);
        // The new entry is always the last row, at index size - 1, so only that row is inserted
        // instead of the whole list being redrawn.
        notifyItemInserted(items.size() - 1);
        listener.notifyDataSetChanged(items.size());
    }

    public void clearUrls() {
        items.clear();
        notifyDataSetChanged();
        listener.notifyDataSetChanged(0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_photo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = items.get(position);
        // Remote entries go to Picasso as a URL string; anything else is treated as a path on the
        // device and loaded as a File.
        if (isRemote(url)) {
            Picasso.get().load(url).fit().centerCrop().into(holder.imagePhoto);
        } else {
            Picasso.get().load(new File(url)).fit().centerCrop().into(holder.imagePhoto);
        }

        holder.buttonRemove.setOnClickListener(v -> {
            // Read at click time because earlier removals shift the rows after them; a holder that
            // is already being removed reports NO_POSITION and the click is ignored.
            int index = holder.getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // The entry is removed before the listener hears of it, so the size it gets already
            // excludes the removed photo.
            String removed = items.remove(index);
            notifyItemRemoved(index);
            if (isRemote(removed)) {
                listener.delete(parseSeq(removed));
            }
            listener.notifyDataSetChanged(items.size());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static boolean isRemote(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * The seq of a stored image: its "seq" query parameter when the URL has one, otherwise the
     * file name without extension (".../chat_img/1234.jpg" gives "1234").
     */
    private static String parseSeq(String url) {
        Uri uri = Uri.parse(url);
        String seq = uri.getQueryParameter("seq");
        if (seq != null && !seq.isEmpty()) {
            return seq;
        }
        String name = uri.getLastPathSegment();
        // With no seq parameter and no path segment, as in a bare host URL, the whole URL is
        // returned as the seq.
        if (name == null) {
            return url;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".jpg", whole instead of
        // giving an empty seq.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imagePhoto;
        final View buttonRemove;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imagePhoto = itemView.findViewById(R.id.image_photo);
            buttonRemove = itemView.findViewById(R.id.button_photo_remove);
        }
    }
}
