/*
 * Positions run header first, then the callbacks' items, then the footer. The adapter maps each
 * position to a view type, an item index and a span width, and forwards creation, binding and
 * recycling of item holders to the callbacks. The constructor installs a grid layout manager and
 * attaches the adapter to the RecyclerView, so callers only construct it. Header and footer views
 * reach the callbacks only through the two attach callbacks, on each bind.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out a RecyclerView as a grid of items of one layout, with an optional header and footer
 * that span the full width (layout 0 means none). Items are inflated through DataBindingUtil, so
 * a data-bound layout's holder carries its binding; the callbacks supply the count and bind them.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    private final Context context;
    private final int itemLayout;
    private final int headerLayout;
    private final int footerLayout;
    private final GridAdapterCallbacks callbacks;

    public GridAdapter(Context context, RecyclerView recyclerView, final int spanCount, int itemLayout,
                       int headerLayout, int footerLayout, GridAdapterCallbacks callbacks) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.callbacks = callbacks;
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // Items take one span, and the header and footer take the whole row. For example,
        // spanCount 3 with a header, five items and a footer lays out rows of 1, 3, 2 and 1 views.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_ITEM ? 1 : spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    /** Binds every item again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerLayout == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: with both header and footer present and 4 items, the count is 6. A 0 layout
        // drops that slot, so the same 4 items with no footer give 5.
        return headerCount() + callbacks.getItemCount() + (footerLayout == 0 ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and items start at 1. Without one, items start
        // at 0, and any position at or past the header plus item count is the footer.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return position < headerCount() + callbacks.getItemCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A 0 header or footer layout is never inflated, because getItemViewType and getItemCount
        // never produce a position of that type when its layout is 0.
        int layout = viewType == TYPE_HEADER ? headerLayout : viewType == TYPE_FOOTER ? footerLayout : itemLayout;
        LayoutInflater inflater = LayoutInflater.from(context);
        // DataBindingUtil.inflate returns null for a layout with no binding, and then the plain
        // inflater inflates it again. attachToRoot is false so that RecyclerView adds the view
        // itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout, parent, false);
        View view = binding != null ? binding.getRoot() : inflater.inflate(layout, parent, false);
        GridViewHolder holder = new GridViewHolder(view, binding);
        // Only item holders are announced, so setup done in onViewHolderCreated never reaches
        // header or footer views.
        if (viewType == TYPE_ITEM) {
            callbacks.onViewHolderCreated(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                callbacks.onHeaderViewAttached(holder.itemView);
                break;
            case TYPE_FOOTER:
                callbacks.onFooterViewAttached(holder.itemView);
                break;
            default:
                // Subtracting headerCount gives the callbacks a 0-based item index: with a header,
                // position 3 binds item 2.
                callbacks.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public void onViewRecycled(GridViewHolder holder) {
        // The holder's view type is the one it was created with, so recycled header and footer
        // holders are not passed on.
        if (holder.getItemViewType() == TYPE_ITEM) {
            callbacks.onViewHolderRecycled(holder);
        }
    }

    public interface GridAdapterCallbacks {
        void onViewHolderCreated(GridViewHolder holder);

        int getItemCount();

        void onViewHolderRecycled(GridViewHolder holder);

        void onHeaderViewAttached(View view);

        void onFooterViewAttached(View view);

        void onBindViewHolder(GridViewHolder holder, int pos);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding binding;

        GridViewHolder(View itemView, ViewDataBinding binding) {
            super(itemView);
            this.binding = binding;
        }

        /** The item's binding, or null for a layout that is not data-bound. */
        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
