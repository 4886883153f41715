/*
 * Binds one collapsible group row of CatalogAdapter: title, description, item count, an optional
 * image and an expand arrow. bind looks up the row's L2Menu through the adapter's getRow. The
 * group counts as expanded when it is hidden or when it matches the adapter's expandedIndex. A tap
 * toggles that state and reports it through setExpandedIndex, and the adapter then inserts or
 * removes the group's items as separate rows. The adapter is held only through a WeakReference, so
 * bind and onClick both return early once it is gone.
 */
package com.galnevel.sections.catalog.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.decor.ItemSpacingDecoration;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.smokinjoes.R;

import java.lang.ref.WeakReference;

public class CatalogGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private WeakReference<CatalogAdapter> adapterRef;
    private TextView countLabel;
    private TextView expandLabel;
    /**
     * Adapter position from the last bind, sent unchanged to setExpandedIndex, which converts it
     * to a rows index.
     */
    private int groupPosition = -1;
    private boolean expanded;

    public CatalogGroupViewHolder(final View itemView) {
        super(itemView);
        this.countLabel = itemView.findViewById(R.id.tv_item_count_label);
        this.expandLabel = itemView.findViewById(R.id.label);
    }

    /**
     * Changes only this row's views: the arrow turns to 270 degrees when expanded and 90 when
     * collapsed, and the label text switches to match.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;

        itemView.findViewById(R.id.itemList).setVisibility(this.expanded ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.im_expandarrow).setRotation(this.expanded ? 270 : 90);
        expandLabel.setText(this.expanded ? "Tap to collapse" : "Tap to expand");
    }

    public void bind(WeakReference<CatalogAdapter> adapterRef, int position) {
        this.adapterRef = adapterRef;
        if (this.adapterRef.get() == null) {
            return;
        }
        // Positions beyond the adapter's current count are ignored, and the row keeps whatever it
        // showed before.
        if (this.adapterRef != null && this.adapterRef.get().getItemCount() > position) {
            this.groupPosition = position;

            final L2Menu l2Menu = (L2Menu) this.adapterRef.get().getRow(position);
            itemView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            // Hidden groups lose their tappable header and are always treated as expanded; the
            // adapter lists their items at the end.
            itemView.findViewById(R.id.rl_group_default).setVisibility(l2Menu.isHidden() ? View.GONE : View.VISIBLE);
            this.setExpanded(l2Menu.isHidden() || this.adapterRef.get().getExpandedIndex() == position);
            RecyclerView recyclerView = itemView.findViewById(R.id.itemList);
            recyclerView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));

            itemView.findViewById(R.id.rl_group_default).setOnClickListener(this);
            // The size fills %s, so a group of 12 shows "12 items".
            this.countLabel.setText(String.format("%s items", l2Menu.getItem().size()));
            CatalogLayout layout = this.adapterRef.get().getLayout();
            if (layout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE) {
                // The decoration is stored as a tag on the row, so a recycled row that is bound
                // many times gets the spacing only once.
                if (itemView.getTag(R.id.itemList) == null) {
                    ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(8);
                    recyclerView.addItemDecoration(itemDecoration);
                    itemView.setTag(R.id.itemList, itemDecoration);
                }
            }
            switch (layout) {
                case SECTION_LEVEL_IMAGE:
                case ALL_IMAGES:
                    // Image failures are printed and swallowed, so the title and description below
                    // still bind.
                    try {
                        ImageView imageView = itemView.findViewById(R.id.icon);
                        imageView.setVisibility(View.VISIBLE);
                        // The first photo's large image loads with the same drawable as
                        // placeholder and error image; groups without photos hide the icon.
                        if (l2Menu.getPhoto().size() > 0) {
                            String url = l2Menu.getPhoto().get(0).getLargeImg();
                            RequestBuilder<Drawable> rq = Glide.with(imageView.getContext()).load(url);
                            rq.apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo));
                            rq.into(imageView);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // These layouts inflate the no-image row, so the icon is not touched.
                case NO_IMAGE:
                case ITEM_LEVEL_IMAGE:
                case ITEM_LEVEL_IMAGE_WIDE:
                    break;
            }

            ((TextView) itemView.findViewById(R.id.tv_title)).setText(l2Menu.getCatalog().getName());
            ((TextView) itemView.findViewById(R.id.tv_description)).setText(l2Menu.getCatalog().getDescription());
        }
    }

    @Override
    public void onClick(View view) {
        if (adapterRef.get() == null) {
            return;
        }
        // The local state flips first, and its new value decides between opening this group and
        // collapsing with -1.
        setExpanded(!expanded);

        if (expanded) {
            adapterRef.get().setExpandedIndex(groupPosition);
        } else {
            adapterRef.get().setExpandedIndex(-1);
        }
        adapterRef.get().notifyDataSetChanged();

    }
}
