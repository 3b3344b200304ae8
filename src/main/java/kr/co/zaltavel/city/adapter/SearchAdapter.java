/*
 * Shows search results or search history in a RecyclerView. The screen fills it through
 * setAptList, which replaces the rows and sets the mode, or addAptList, which appends a page and
 * keeps the mode. onBindViewHolder reads the keyword from the last setAptList to choose between
 * highlighting and history mode. Binding, paging and removal all share the one items list, so a
 * removal shifts later positions before the listener hears of it. Clicks go to the listener given
 * at construction, which is called without a null check.
 */
package kr.co.zaltavel.city.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.data.bean.Apartment;

/**
 * Result list of the apartment / pre-sale / area search. With a keyword the matching part of each
 * name is coloured; with an empty keyword the list is the search history and every row gets a
 * remove button, which calls onRemoveItemClick and drops the row.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Apartment item);

        /** A history row was removed; seq is the row's seq. */
        void onRemoveItemClick(String seq);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private final List<Apartment> items = new ArrayList<>();
    /**
     * Empty means history mode. setAptList turns a null keyword into this empty string, so
     * onBindViewHolder and highlight can call isEmpty directly.
     */
    private String keyword = "";

    public SearchAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the rows. A null list empties the list; an empty keyword shows the rows as history.
     */
    public void setAptList(List<Apartment> list, String keyword) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.keyword = keyword == null ? "" : keyword;
        // The whole list changes, and the remove button may appear or vanish on every row, so
        // every row is rebound rather than notified by range.
        notifyDataSetChanged();
    }

    /**
     * Appends the next page of rows.
     */
    public void addAptList(List<Apartment> list) {
        // With nothing to insert it returns before any range notice, so an empty page changes
        // nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The position of the first new row is taken before addAll. For example, 20 rows plus a
        // page of 20 inserts positions 20 to 39.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Apartment item = items.get(position);

        holder.textName.setText(highlight(item.getName()));
        holder.textType.setText(typeLabel(item.getType()));
        // Captures the row's object, not its position, so a click after earlier rows were removed
        // still reports the right item.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));

        if (keyword.isEmpty()) {
            holder.buttonRemove.setVisibility(View.VISIBLE);
            holder.buttonRemove.setOnClickListener(v -> {
                // The position is read at click time because rows above may have been removed
                // since this bind. NO_POSITION means the row is being removed or the data was
                // reset, so the click is dropped.
                int index = holder.getBindingAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row leaves the list before the listener is called, so the listener gets the
                // seq of a row that is already gone from the adapter.
                Apartment removed = items.remove(index);
                notifyItemRemoved(index);
                listener.onRemoveItemClick(removed.getSeq());
            });
        } else {
            holder.buttonRemove.setVisibility(View.GONE);
            // Views are recycled, so the history click handler of an earlier bind is cleared along
            // with hiding the button.
            holder.buttonRemove.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Colours every occurrence of the keyword in the name, ignoring case.
     */
    private CharSequence highlight(String name) {
        if (name == null) {
            return "";
        }
        if (keyword.isEmpty()) {
            return name;
        }
        SpannableString spannable = new SpannableString(name);
        // Both sides are lower-cased with Locale.ROOT, so the match does not depend on the device
        // language. Indices found in lowerName are then applied to the original name.
        String lowerName = name.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int color = ContextCompat.getColor(context, R.color.search_keyword);
        int from = lowerName.indexOf(lowerKeyword);
        while (from >= 0) {
            // A new span object is made for every match, because setting the same span object
            // again would only move it.
            spannable.setSpan(new ForegroundColorSpan(color), from, from + lowerKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the end of this match, so matches never overlap. For
            // example, name "aaaa" with keyword "aa" is coloured at 0–2 and 2–4.
            from = lowerName.indexOf(lowerKeyword, from + lowerKeyword.length());
        }
        return spannable;
    }

    /**
     * Any type other than 1, 2 and 5 falls through to the area label, so 3 or 0 also give
     * search_type_area.
     */
    private String typeLabel(int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.search_type_apt);
            case 2:
                return context.getString(R.string.search_type_bunyang);
            case 5:
                return context.getString(R.string.search_type_building);
            default:
                return context.getString(R.string.search_type_area);
        }
    }

    /**
     * Looks up the three views once per inflated row, so binding a recycled row does no
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textType;
        final TextView textName;
        final TextView buttonRemove;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textType = itemView.findViewById(R.id.text_search_type);
            textName = itemView.findViewById(R.id.text_search_name);
            buttonRemove = itemView.findViewById(R.id.button_search_remove);
        }
    }
}
