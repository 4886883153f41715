/*
 * Presents a filter dialog over the catalog where the user picks a veg or non-veg preference and
 * ticks any number of tags, then either applies those choices as a filtered menu or resets the
 * menu to its default list. The dialog seeds its state from CatalogFacade's current
 * MenuUpdateParams: the veg string when the view is created, and the ticked tags when TagAdapter
 * is built. Lifecycle order matters, because onAttach stores the application object and onCreate
 * builds the adapter before onCreateView reads both. The chosen state lives in vegFilter and in
 * each TagItem's selected flag until a button hands it to CatalogFacade.applyMenuUpdate.
 */
package com.galnevel.sections.catalog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CatalogFilterDialog extends DialogFragment {

    private static final String TAG = CatalogFilterDialog.class.getSimpleName();
    /**
     * Set in onAttach; onCreateView and applyButtonColors read the checkout colours through it, so
     * they only work once the fragment is attached.
     */
    MyGalneVelApplication app;
    private TagAdapter tagAdapter;
    /**
     * Tri-state veg choice kept as a string: "-1" with neither button highlighted, "1" after the
     * veg button, "0" after the non-veg button. It is overwritten in onCreateView with the value
     * CatalogFacade holds.
     */
    private String vegFilter = "-1";
    private View rootView;

    /**
     * Colours the apply and clear buttons from the checkout's primary and secondary button
     * settings; Color.parseColor throws IllegalArgumentException on a colour string it cannot
     * parse.
     */
    private void applyButtonColors() {
        rootView.findViewById(R.id.bt_filter)
                .setBackgroundColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));
        ((Button) rootView.findViewById(R.id.bt_filter)).
                setTextColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));

        rootView.findViewById(R.id.bt_clear_filter)
                .setBackgroundColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getSecondaryButtonColor()));
        ((Button) rootView.findViewById(R.id.bt_clear_filter)).
                setTextColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getSecondaryButtonTextColor()));
    }

    /**
     * call after onCreateView
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the zoom animation style on the window's layout params and dims the content behind
        // the dialog to half.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast only succeeds when the application object is a MyGalneVelApplication, and a
        // ClassCastException is thrown here otherwise.
        app = (MyGalneVelApplication) activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateView so that the tag list and its item count are ready when the
        // view checks them; its ticks reflect CatalogFacade's state at this moment.
        tagAdapter = new TagAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_new_filter_layout, container, false);
        // Both veg buttons start with the plain border, and the block further down recolours one
        // of them to match the stored veg value.
        rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
        rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

        // Restores the veg choice from the last applied menu parameters, so reopening the dialog
        // shows the previous filter.
        vegFilter = CatalogFacade.getMenuUpdateParams().getIsVeg();
        Drawable leftArrow = ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material);
        leftArrow.setColorFilter(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);

        ((ImageView) rootView.findViewById(R.id.im_filter)).setColorFilter(Color.BLACK);
        Logger.logInfo(TAG, "onCreateView: 4");
        rootView.findViewById(R.id.bt_veg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Veg toggle: from "-1" it selects veg (green, "1"), from "1" it clears back to
                // "-1", and from "0" it switches straight to veg. For example, starting at "0",
                // one tap restores the non-veg border, turns veg green and gives "1"; a second tap
                // leaves both bordered and gives "-1".
                if (vegFilter.equalsIgnoreCase("-1")) {
                    rootView.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
                    rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    vegFilter = "1";

                } else if (vegFilter.equalsIgnoreCase("1")) {
                    rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    vegFilter = "-1";

                } else {
                    rootView.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
                    rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    vegFilter = "1";
                }
            }
        });

        Logger.logInfo(TAG, "onCreateView:5 ");
        rootView.findViewById(R.id.bt_nonveg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the veg toggle: from "-1" or "1" the non-veg button turns red and sets
                // "0", and from "0" both buttons return to borders with "-1".
                if (vegFilter.equalsIgnoreCase("-1")) {
                    rootView.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
                    rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    vegFilter = "0";

                } else if (vegFilter.equalsIgnoreCase("0")) {
                    rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    vegFilter = "-1";

                } else {
                    rootView.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
                    rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    vegFilter = "0";
                }
            }
        });

        Logger.logInfo(TAG, "onCreateView: 6");

        // The veg section and its label are hidden while CatalogFacade reports a pending order or
        // the application is in mode 200, though the apply button still sends vegFilter in that
        // case.
        if (CatalogFacade.hasPendingOrder() || ((MyGalneVelApplication) getContext().getApplicationContext()).isAppMode200()) {
            rootView.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
            rootView.findViewById(R.id.textView1).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        }

        // Paints the initial highlight from the restored vegFilter; any value other than "-1" or
        // "1" is shown as the red non-veg state.
        if (vegFilter.equalsIgnoreCase("-1")) {
            rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
            rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
        } else if (vegFilter.equalsIgnoreCase("1")) {
            rootView.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
            rootView.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
        } else {
            rootView.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
            rootView.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
        }
        Logger.logInfo(TAG, "onCreateView: 7");
        RecyclerView taglist = rootView.findViewById(R.id.taglist);
        // Tags are laid out as a two-column grid of checkbox rows.
        taglist.setLayoutManager(new GridLayoutManager(getContext(), 2));
        taglist.setAdapter(tagAdapter);
        Logger.logInfo(TAG, "onCreateView: 8");
        rootView.findViewById(R.id.bt_filter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh params object is built, so only the tags, the list type, the veg choice
                // and the carried-over search terms are set by this code.
                MenuUpdateParams params = new MenuUpdateParams();
                params.setTags(tagAdapter.getSelectedTags());
                params.setItemsTypeToBeDisplayedInMenu(CatalogFacade.ItemListType.FILTERED_ITEMS);
                params.setIsVeg(vegFilter);
                params.setSearchTerms(CatalogFacade.getMenuUpdateParams().getSearchTerms());
                // dismiss is posted to the button's message queue, so applyMenuUpdate below runs
                // first inside this click and the dialog closes afterwards.
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                CatalogFacade.applyMenuUpdate(params);
            }
        });

        Logger.logInfo(TAG, "onCreateView:9 ");
        rootView.findViewById(R.id.bt_clear_filter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset sets only the DEFAULT list type on a new params object; tags, veg choice
                // and search terms are not set here.
                MenuUpdateParams params = new MenuUpdateParams();
                params.setItemsTypeToBeDisplayedInMenu(CatalogFacade.ItemListType.DEFAULT);
                CatalogFacade.applyMenuUpdate(params);
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });

        // Close dismisses without calling applyMenuUpdate, so toggles made in the dialog are not
        // applied.
        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Logger.logInfo(TAG, "onCreateView: 10");
        // With no tags, the no-tags label replaces the tag heading.
        if (tagAdapter.getItemCount() > 0) {
            rootView.findViewById(R.id.cat_filter_lbl_notags).setVisibility(View.GONE);
            rootView.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cat_filter_lbl_notags).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.textView2).setVisibility(View.GONE);
        }
        Logger.logInfo(TAG, "onCreateView: 11");
        applyButtonColors();
        Logger.logInfo(TAG, "onCreateView: 12");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, once the dialog exists: the window is stretched to full width and
            // content height, and its default background is replaced with a fully transparent
            // colour so the layout's own background shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Holds one TagItem per non-blank favourite id from CatalogFacade, in that order, and keeps
     * selection in those items rather than in the checkbox views, so recycled rows rebind
     * correctly.
     */
    class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {

        private List<TagItem> tagItems = new ArrayList<CatalogFilterDialog.TagItem>();

        TagAdapter() {
            Logger.logInfo(TAG, "TagAdapter: ");
            // An id is pre-selected when the current parameters' tags contain it, and ids made
            // only of whitespace are skipped. A duplicate id gets its own row.
            for (String i : CatalogFacade.getFavouriteItemIds()) {
                if (i.trim().isEmpty())
                    continue;
                if (CatalogFacade.getMenuUpdateParams().getTags().contains(i)) {
                    tagItems.add(new TagItem(i, true));
                } else {
                    tagItems.add(new TagItem(i, false));
                }

            }
            Logger.logInfo(TAG, "TagAdapter: ");
        }

        /**
         * Collects the names of selected rows into a HashSet, so duplicate ids collapse into one
         * tag and the order is not kept.
         */
        private Set<String> getSelectedTags() {
            Logger.logInfo(TAG, "getSelectedTagList: ");
            Set<String> selectedTags = new HashSet<String>();
            for (TagItem i : tagItems) {
                if (i.selected) {
                    selectedTags.add(i.name);
                }
            }
            Logger.logInfo(TAG, "getSelectedTagList: ");
            return selectedTags;
        }

        public TagItem getTagItem(int index) {
            return tagItems.get(index);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            // Checkbox state is taken from the model on every bind, which overwrites whatever a
            // recycled view showed before.
            if (getTagItem(position).selected) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.tagName.setText(getTagItem(position).name);
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout attributes on the item XML's root are not
            // applied.
            View item = View.inflate(parent.getContext(), R.layout.catalog_new_tag_list_single_item, null);
            TagViewHolder holder = new TagViewHolder(item);
            holder.filterTag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Position is read at click time; NO_POSITION means the holder is no longer
                    // bound to a row, so the click is ignored. The model flag is flipped first and
                    // the checkbox is then set from it.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    getTagItem(pos).selected = !getTagItem(pos).selected;
                    if (getTagItem(pos).selected) {
                        ((CheckBox) item.findViewById(R.id.checkbox)).setChecked(true);
                    } else {
                        ((CheckBox) item.findViewById(R.id.checkbox)).setChecked(false);
                    }
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return tagItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Caches the row's clickable container, name label and checkbox so binding does not search the
     * view each time.
     */
    class TagViewHolder extends RecyclerView.ViewHolder {
        private View filterTag;
        private TextView tagName;
        private CheckBox checkBox;

        public TagViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            tagName = itemView.findViewById(R.id.tv_tag_name);
            filterTag = itemView.findViewById(R.id.rl_filter_tag);

        }

    }

    /**
     * Mutable row model: name is the favourite id shown as the tag text, and selected is flipped
     * in place by row clicks.
     */
    class TagItem {
        String name = "";
        boolean selected;

        public TagItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }
}
