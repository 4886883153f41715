/*
 * Drives the list for one catalog section: a header banner at position 0, then one group row per
 * submenu, then the items of at most one expanded group placed right after that group, and last
 * the items of every hidden group. loadMenu builds two lists, rows and hiddenItems. getRow then
 * maps an adapter position onto them by arithmetic on expandedIndex, so no flat copy is kept.
 * getItemViewType picks a row type from the row object and the current layout, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder gives each holder a weak
 * reference back to this adapter, so group rows can call setExpandedIndex. addHeader reads the
 * catalog name, title, image URL and lock state, so set those before loadMenu.
 */
package com.galnevel.sections.catalog.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.ShoppingCart;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.smokinjoes.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by addHeader. While it is true, position 0 always resolves to rows.get(0), the header,
     * whatever the expansion state.
     */
    boolean headerAdded = false;
    HolderActivity activity;
    private String catalogName;
    /**
     * When true, items use the plain small-image row (type 1) even in the wide layout, and the
     * flag is also passed to the banner holder.
     */
    private boolean headerLocked = false;
    /**
     * Items of groups flagged hidden, shown flat after all other rows; the hidden group's own row
     * stays in rows as well.
     */
    private List<Item> hiddenItems;
    private String headerImageUrl;
    private String headerTitle;
    private List<Object> rows;
    private CatalogLayout layout;
    /**
     * Index into rows, not an adapter position, of the one expanded group, or -1 when no group is
     * expanded.
     */
    private int expandedIndex = -1;

    /**
     * The activity must be a HolderActivity or this cast throws. The cart observer rebinds every
     * row on any cart change, so bound rows reflect the cart's new state.
     */
    public CatalogAdapter(Activity activity) {
        this.activity = (HolderActivity) activity;
        ShoppingCart.getInstance(this.activity).addCartObserver(new CartObserver() {
            @Override
            public void onCartChanged() {
                CatalogAdapter.this.notifyDataSetChanged();

            }
        });

    }

    private boolean isHeaderPosition(int position) {
        return (position == 0 && headerAdded);
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes: 0 is the header; 1, 2 and 3 are item rows; -1 and -2 are group rows without
        // and with an image. Group rows switch on layout, so setLayout must be called before the
        // list is laid out.
        final Object object = getRow(position);
        if (object instanceof SectionInfo) {
            return 0;
        }
        if (object instanceof Item) {
            // In the wide layout an unlocked header gives the retail holder (2) in the retail app
            // and the image holder (3) elsewhere.
            if (layout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE && !headerLocked) {
                if(activity.app.isRetailApp()){
                    return 2;
                }
                return 3;


            } else {
                return 1;
            }
        } else {
            switch (layout) {
                case NO_IMAGE:
                case ITEM_LEVEL_IMAGE_WIDE:
                case ITEM_LEVEL_IMAGE:
                    return -1;
                case ALL_IMAGES:
                case SECTION_LEVEL_IMAGE:
                default:
                    return -2;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // RecyclerView passes only codes that getItemViewType returns. Each item holder gets the
        // layout value current at creation, so a later setLayout reaches only holders created
        // after it.
        switch (viewType) {
            case -2:
                viewHolder = new CatalogGroupViewHolder(activity.getLayoutInflater().inflate(R.layout.row_catalog_subsection_item, parent, false));
                break;
            case -1:
                viewHolder = new CatalogGroupViewHolder(activity.getLayoutInflater().inflate(R.layout.row_catalog_subsection_item_noimg, parent, false));
                break;
            case 0:

                // Inflated with a null root, so the root's XML layout params are not applied here.
                View view = LayoutInflater.from(activity).inflate(R.layout.catalogue_item_list_header_layout, null, false);
                viewHolder = new SectionBannerHolder(view);
                break;
            case 1:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_catalogue_item_small_img, parent, false);
                ItemViewHolder holder = new ItemViewHolder(v);
                holder.setLayout(layout);
                viewHolder = holder;
                break;

            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retail_cat_item, parent, false);
                RetailCatalogItemHolder retailCatalogItemHolder = new RetailCatalogItemHolder(v2);
                retailCatalogItemHolder.setLayout(layout);
                viewHolder = retailCatalogItemHolder;
                break;

            case 3:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_catalog_item_type_img, parent, false);
                CatalogItemHolder2 holder2 = new CatalogItemHolder2(v3);
                holder2.setLayout(layout);
                viewHolder = holder2;
                break;
            // imaged catalogue items

            case 4:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_catalogue_item_small_img_grid, parent, false);
                CatalogItemHolder holder4 = new CatalogItemHolder(v4);
                holder4.bindLayout(layout);
                viewHolder = holder4;
                break;

        }
        final RecyclerView.ViewHolder holder = viewHolder;

        final View itemView = holder.itemView;
        // Runs once for each created view. The listener removes itself, and returning true lets
        // that first draw proceed.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Grid items take a single span; every other row spans the full width.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

                // With any other layout manager the params are left untouched.
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;

                    switch (viewType) {
                        case 4: {
                            sglp.setFullSpan(false);
                            break;
                        }
                        default: {
                            sglp.setFullSpan(true);
                            break;
                        }
                    }

                    // Setting the params again and invalidating span assignments makes the
                    // staggered grid recompute placement with the new full-span flag.
                    itemView.setLayoutParams(sglp);

                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                    layoutManager.invalidateSpanAssignments();
                }

                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return holder;
    }

    public CatalogLayout getLayout() {
        return layout;
    }

    @Override
    public int getItemCount() {
        // Counts rows (header and groups), plus the children of the expanded group, plus the
        // hidden items. For example, a header and 3 groups, with group 1 expanded holding 2 items
        // and 1 hidden item, gives 4 + 2 + 1 = 7.
        int count = rows.size();
        if (expandedIndex != -1 && rows.get(expandedIndex) instanceof L2Menu) {
            count = count + ((L2Menu) rows.get(expandedIndex)).getItem().size();
        }
        return count + hiddenItems.size();
    }

    public int getExpandedIndex() {
        return expandedIndex;
    }

    public void setExpandedIndex(int position) {

        // position is an adapter position. While a group is open, positions after it are shifted
        // by its child count, so they are converted back to a rows index. With group 1 open
        // holding 2 items, a tap on the group at position 5 stores 5 - 2 = 3. Positions at or
        // before the open group need no shift, and -1 collapses.
        if (expandedIndex != -1 && position != -1) {
            int itemCountPreviouslyExpanded = ((L2Menu) rows.get(expandedIndex)).getItem().size();
            if (position <= expandedIndex) {
                expandedIndex = position;
            } else {
                expandedIndex = position - itemCountPreviouslyExpanded;
            }
        } else {
            expandedIndex = position;
        }
        notifyDataSetChanged();
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void lockHeader() {
        headerLocked = true;
    }

    /**
     * Resolves an adapter position to a header SectionInfo, an L2Menu group or an Item, using the
     * same layout that getItemCount counts.
     */
    public Object getRow(int position) {
        Object object;
        if (isHeaderPosition(position)) {
            object = rows.get(position);
        } else if (expandedIndex != -1) {
            int len = ((L2Menu) rows.get(expandedIndex)).getItem().size();
            int total = rows.size() + ((L2Menu) rows.get(expandedIndex)).getItem().size();
            // With rows [header, A, B, C] and A at index 1 open with 2 items, total is 6. Position
            // 1 is A, positions 2 and 3 are A's items 0 and 1, positions 4 and 5 map to B and C
            // through position - 2, and 6 onward index hiddenItems from position - 6.
            if (position > expandedIndex && position <= (expandedIndex + len)) {
                object = ((L2Menu) rows.get(expandedIndex)).getItem().get(position - expandedIndex - 1);
            } else if (position <= expandedIndex) {
                object = rows.get(position);
            } else if (position >= (expandedIndex + len) && position < total) {
                object = rows.get(position - len);
            } else {
                object = hiddenItems.get(position - total);
            }
        } else {
            // With nothing expanded, hidden items follow directly after rows.
            if (position >= rows.size()) {
                object = hiddenItems.get(position - rows.size());
            } else {
                object = rows.get(position);
            }
        }
        return object;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setLayout(CatalogLayout layout) {
        this.layout = layout;
    }

    public String getHeaderImageUrl() {
        // Only image-bearing layouts expose the banner image. Every other layout, and an unset or
        // empty URL, yields an empty string, never null.
        switch (layout) {
            case ALL_IMAGES:
            case SECTION_LEVEL_IMAGE:
                return TextUtils.isEmpty(headerImageUrl) ? "" : headerImageUrl;
            case NO_IMAGE:
            case ITEM_LEVEL_IMAGE_WIDE:
            case ITEM_LEVEL_IMAGE:
                return "";
            default:
                return "";
        }
    }

    /**
     * Replaces all rows and collapses any expansion; a null menu leaves only the header row.
     */
    public void loadMenu(final L1Menu menu) {
        this.rows = new ArrayList<>();
        this.hiddenItems = new ArrayList<>();
        this.expandedIndex = -1;
        if (menu != null) {
            rows.addAll(menu.getL2Menus());
        }
        // Runs before addHeader, so every entry in rows is still an L2Menu for this cast. Once the
        // header is at index 0 the loop would throw a ClassCastException.
        for (L2Menu l2Menu : (List<L2Menu>) (List) rows) {
            if (l2Menu.isHidden()) {
                hiddenItems.addAll(l2Menu.getItem());
            }
        }

        // The header is inserted last, at index 0, which shifts every group's rows index up by
        // one.
        addHeader();
        notifyDataSetChanged();
    }

    public void setCatalogName(final String catalogName) {
        this.catalogName = catalogName;
    }

    private void addHeader() {
        if ((catalogName == null || !catalogName.contains("Search")) && TextUtils.isEmpty(getHeaderTitle())) {
            TextUtils.isEmpty(getHeaderImageUrl());
        }
        headerAdded = false;
        headerAdded = true;
        // SectionInfo captures title, image URL, name and lock state at load time.
        // onBindViewHolder reads these values from the adapter instead, so this object's main job
        // is to give row 0 view type 0.
        SectionInfo info = new SectionInfo(getHeaderTitle(), getHeaderImageUrl(), getCatalogName(), headerLocked);
        rows.add(0, info);
    }

    public void setHeaderTitle(final String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Group holders get the position because they look up their own L2Menu through getRow and
        // report it back to setExpandedIndex. Item holders get the resolved Item. Every holder
        // gets only a WeakReference to the adapter.
        if (holder instanceof CatalogGroupViewHolder) {
            ((CatalogGroupViewHolder) holder).bind(new WeakReference<>(this), position);
        } else if (holder instanceof SectionBannerHolder) {
            ((SectionBannerHolder) holder).bind(getHeaderTitle(), getHeaderImageUrl(), getCatalogName(), headerLocked);
        } else if (holder instanceof RetailCatalogItemHolder) {
            Item item = (Item) getRow(position);

            ((RetailCatalogItemHolder) holder).bind(new WeakReference<>(this), item);
        } else if (holder instanceof CatalogItemHolder2) {
            Item item = (Item) getRow(position);

            ((CatalogItemHolder2) holder).bind(new WeakReference<>(this), item);
        } else if (holder instanceof ItemViewHolder) {
            Item item = (Item) getRow(position);

            ((ItemViewHolder) holder).bindItem(new WeakReference<>(this), item);
        } else if (holder instanceof CatalogItemHolder) {
            Item item = (Item) getRow(position);

            ((CatalogItemHolder) holder).bind(new WeakReference<>(this), item);
        }
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;

    }

}
