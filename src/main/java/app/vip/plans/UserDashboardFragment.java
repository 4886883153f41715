/*
 * Dashboard for the user's paid membership. The membership status, read from the fan model,
 * chooses whether active or expired plans are shown. onCreateView binds the views, restores any
 * store chosen earlier from MembershipApi, and fetches membership details. When the reply arrives,
 * populateUi builds a pager of plan cards, fills the status figures for selectedPlan, and wires
 * the arrows and the page listener. Once a store is chosen, the selected plan's discounts and
 * privileges are filtered to it, and tapping one opens its details screen. selectedPlan, pageIndex
 * and location are state shared by the pager listener, loadBenefits and the click handlers.
 */
package app.vip.plans;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateUtils2;
import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.vip.VipRepository;
import app.vip.adapters.DiscountAdapter;
import app.vip.adapters.PlanPagerAdapter;
import app.vip.adapters.PrivilegeAdapter;
import app.wallet.locations.LocationClickListener;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Discount;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.MembershipData;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanDetails;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PojoGetMembershipDetail;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Privilege;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UserDashboardFragment extends HolderPageFragment implements View.OnClickListener, LocationClickListener, DiscountAdapter.DiscountListener, PrivilegeAdapter.PrivilegeListener {
    private static String TAG = UserDashboardFragment.class.getSimpleName();
    public View headerBackground;
    public LinearLayout
            locationSelection,
            locationDetails,
            discountsContainer,
            privilegesContainer,
            planStatusContainer;
    public RelativeLayout viewOtherPlans;
    public ImageView statusIcon, rightArrow, leftArrow;
    public TextView
            noBenefits,
            viewPlanButton,
            otherPlansLabel,
            selectStore,
            locationNameView,
            claimsAvailed,
            claimsLeft,
            daysLeft,
            expiredLabel;
    private PageIndicatorView pageIndicator;
    private ViewPager myPlansPager;
    private RecyclerView discountsRecycler, privilegesRecycler;
    private WalletLocationsDialog locationDialog;
    public HomeTabData homeTabData;
    /**
     * The chosen store. It is null until the user picks one or one is restored from MembershipApi;
     * benefits load only while it is set.
     */
    private LocationDataModel location;
    private MembershipData membership;
    /**
     * status is the lowercased membership status, and only "active" and "expired" have branches.
     * screenId and recordId are one-shot navigation hints from the arguments.
     */
    private String recordId, screenId, status;
    /**
     * Last page the user selected. populateUi uses it to restore the pager.
     */
    private int pageIndex = 0;
    /**
     * Only the list that matches status is set; the other stays null.
     */
    private List<PlanDetails> activePlans, expiredPlans;
    /**
     * Plan on the visible card. It supplies the status figures, the benefits, and the ids passed
     * to detail screens.
     */
    private PlanDetails selectedPlan;

    /**
     * Syncs the indicator, selectedPlan, the arrows and the figures to a pager index, which must
     * be inside the shown list. If that list is empty, selectedPlan keeps its earlier value.
     */
    private void selectPlan(int index) {
        pageIndicator.setSelection(index);
        if (status.equals("active") && activePlans.size() > 0) {
            selectedPlan = activePlans.get(index);
        } else if (status.equals("expired") && expiredPlans.size() > 0) {
            selectedPlan = expiredPlans.get(index);
        }
        // With three cards, index 0 shows only the right arrow, index 2 shows only the left, and
        // index 1 shows both.
        if (index == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (index == myPlansPager.getAdapter().getCount() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }

        if (status.equals("active")) {
            planStatusContainer.setVisibility(View.VISIBLE);
            // The same figures as populateUi, recomputed for the newly selected plan. Each value
            // is placed on the line above its label.
            daysLeft.setText(MessageFormat.format("{0}\nDays Left", DateUtils2.daysUntil(selectedPlan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss")));
            claimsAvailed.setText(MessageFormat.format("{0}\nClaimed", selectedPlan.claims.used));
            claimsLeft.setText(MessageFormat.format("{0}\nClaims Left", selectedPlan.claims.left));
            // Benefits depend on both the plan and the store, so a page change reloads them
            // whenever a store is already known.
            if (location != null) {
                showLocationDetails();
            }
        } else if (status.equals("expired")) {
            // The stored UTC expiry time is reformatted into the display pattern.
            expiredLabel.setText(MessageFormat.format("Expired on {0}", DateUtils2.convertUtcDate(selectedPlan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a")));
        }
    }

    private void fetchMembership() {
        MembershipApi.getMembershipDetails(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson parser = new Gson();
                // The reply text is parsed with Gson, and the membership sits at result.data.
                PojoGetMembershipDetail data = parser.fromJson(result.toString(), PojoGetMembershipDetail.class);
                membership = data.result.data;
                // The membership is handed to MembershipApi before the UI reads it.
                MembershipApi.handleMembershipData(membership);
                // The UI is built only here, after the reply arrives. On failure nothing is
                // updated.
                populateUi();
            }

            @Override
            public void onFailure(Object result) {
            }
        });
    }

    private void bindViews() {
        headerBackground = rootView.findViewById(R.id.viewHeaderBackground);
        myPlansPager = rootView.findViewById(R.id.viewPagerMyPlanCards);
        daysLeft = rootView.findViewById(R.id.tvPlansDaysLeft);
        otherPlansLabel = rootView.findViewById(R.id.tvOtherPlansLabel);
        viewPlanButton = rootView.findViewById(R.id.tvViewPlan);
        viewOtherPlans = rootView.findViewById(R.id.rlViewOtherPlans);
        selectStore = rootView.findViewById(R.id.tvSelectStore);
        locationSelection = rootView.findViewById(R.id.llLocationSelection);
        locationDetails = rootView.findViewById(R.id.llLocationDetails);
        discountsContainer = rootView.findViewById(R.id.llDiscounts);
        privilegesContainer = rootView.findViewById(R.id.llPrivileges);
        locationNameView = rootView.findViewById(R.id.tvLocationName);
        noBenefits = rootView.findViewById(R.id.tvNoBenefits);
        discountsRecycler = rootView.findViewById(R.id.rvDiscounts);
        privilegesRecycler = rootView.findViewById(R.id.rvPrivileges);
        pageIndicator = rootView.findViewById(R.id.pageIndicatorView);
        statusIcon = rootView.findViewById(R.id.ivPlanStatus);
        rightArrow = rootView.findViewById(R.id.ivRightArrow);
        leftArrow = rootView.findViewById(R.id.ivLeftArrow);
        claimsAvailed = rootView.findViewById(R.id.tvClaimsAvailed);
        claimsLeft = rootView.findViewById(R.id.tvClaimsLeft);
        planStatusContainer = rootView.findViewById(R.id.llPlanStatus);
        expiredLabel = rootView.findViewById(R.id.tvExpired);
    }

    private void showLocationPicker() {
        // Offers every outlet location. The dialog reports the pick back through onSelected and
        // cannot be cancelled, so a store must be chosen to close it.
        ArrayList<LocationDataModel> locations = Utility.getAllAppOutletLocations(mActivity, false);
        locationDialog = new WalletLocationsDialog(this, locations, true);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        locationDialog.setCancelable(false);
    }

    private void populateUi() {
        // The label combines the tab's custom name with the shared plans string.
        otherPlansLabel.setText(MessageFormat.format("Other {0} {1}", homeTabData.getTabCustomName(), mActivity.getString(R.string.str_plans_placeholder)));
        if (status.equals("active")) {
            activePlans = membership.listCurrentPlans;
            // setupPlanPager sets selectedPlan to the first card, and the figures below read it.
            setupPlanPager(activePlans);
            daysLeft.setText(MessageFormat.format("{0}\nDays Left", DateUtils2.daysUntil(selectedPlan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss")));
            claimsAvailed.setText(MessageFormat.format("{0}\nClaimed", selectedPlan.claims.used));
            claimsLeft.setText(MessageFormat.format("{0}\nClaims Left", selectedPlan.claims.left));
            planStatusContainer.setVisibility(View.VISIBLE);
            viewPlanButton.setText(mActivity.getString(R.string.str_view_plan));
            if (location != null) {
                showLocationDetails();
            }
        } else if (status.equals("expired")) {
            expiredPlans = membership.listExpiredPlans;
            setupPlanPager(expiredPlans);
            expiredLabel.setText(MessageFormat.format("Expired on {0}", DateUtils2.convertUtcDate(selectedPlan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a")));
            expiredLabel.setVisibility(View.VISIBLE);
            // The expired layout hides the store, status figures and other-plans row, and the main
            // button becomes a buy-plan button.
            rootView.findViewById(R.id.viewLineTemp).setVisibility(View.GONE);
            statusIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_expired_clock));
            locationSelection.setVisibility(View.GONE);
            locationDetails.setVisibility(View.GONE);
            planStatusContainer.setVisibility(View.GONE);
            viewOtherPlans.setVisibility(View.GONE);
            viewPlanButton.setText(mActivity.getString(R.string.str_buy_plan));
        }

        // The pager is restored only for pageIndex above 0 and within the shown list, since page 0
        // is the default. For example, pageIndex 2 with three active plans jumps there without
        // animation.
        if (pageIndex > 0 && activePlans != null && pageIndex < activePlans.size() && activePlans.get(pageIndex) != null) {
            myPlansPager.setCurrentItem(pageIndex, false);
            // The page listener is not attached yet, so setCurrentItem does not trigger selectPlan
            // and it is called directly.
            selectPlan(pageIndex);
        } else if (pageIndex > 0 && expiredPlans != null && pageIndex < expiredPlans.size() && expiredPlans.get(pageIndex) != null) {
            myPlansPager.setCurrentItem(pageIndex, false);
            selectPlan(pageIndex);
        }
        // Listeners are attached after the pager has an adapter, because the arrow handlers read
        // its count.
        setupPagerListeners();
        applyAccent();

        // Screen id "39.1" asks to open the plans list directly, once
        if (screenId != null && screenId.equals("39.1")) {
            openPlans(0);
            screenId = null;
            // Clearing the record id means later plan screens opened from this dashboard are not
            // given it again.
            recordId = null;
        }
    }

    /**
     * Needs both location and selectedPlan. Each list is filtered to the store's id, each section
     * is shown only when its list is non-empty, and the no-benefits note appears only when both
     * are empty. For example, two discounts and no privileges shows discounts, hides privileges,
     * and hides the note.
     */
    private void loadBenefits() {
        List<Discount> discounts = MembershipApi.filterDiscountsByLocation(location.getId(), selectedPlan.benefits.discounts);
        List<com.galnevel.sections.vipnew.modals.getmembershipdetails.Privilege> privileges = MembershipApi.filterPrivilegesByLocation(location.getId(), selectedPlan.benefits.privileges);
        if (discounts.size() > 0) {
            discountsRecycler.setHasFixedSize(true);
            discountsRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
            // With nested scrolling off, the list moves with the surrounding page instead of
            // scrolling on its own.
            discountsRecycler.setNestedScrollingEnabled(false);
            discountsRecycler.setAdapter(new DiscountAdapter(mActivity, discounts, this));
            discountsContainer.setVisibility(View.VISIBLE);
        } else {
            discountsContainer.setVisibility(View.GONE);
        }
        if (privileges.size() > 0) {
            privilegesRecycler.setHasFixedSize(true);
            privilegesRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
            privilegesRecycler.setNestedScrollingEnabled(false);
            privilegesRecycler.setAdapter(new PrivilegeAdapter(mActivity, privileges, this));
            privilegesContainer.setVisibility(View.VISIBLE);
        } else {
            privilegesContainer.setVisibility(View.GONE);
        }
        if (discounts.size() == 0 && privileges.size() == 0) {
            noBenefits.setVisibility(View.VISIBLE);
        } else {
            noBenefits.setVisibility(View.GONE);
        }
    }

    private void setupPagerListeners() {
        // The arrows step one page with animation and stop at the first and last pages. The page
        // listener then updates the rest of the UI.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myPlansPager.getCurrentItem();
                if (pos < myPlansPager.getAdapter().getCount() - 1) {
                    myPlansPager.setCurrentItem(pos + 1, true);
                }
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myPlansPager.getCurrentItem();
                if (pos > 0) {
                    myPlansPager.setCurrentItem(pos - 1, true);
                }
            }
        });

        myPlansPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pageIndex is saved so a later populateUi can return to this card.
                pageIndex = position;
                selectPlan(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Replaces the select-store prompt with the chosen store's name, then loads that store's
     * benefits for the current plan.
     */
    private void showLocationDetails() {
        locationSelection.setVisibility(View.GONE);
        locationDetails.setVisibility(View.VISIBLE);
        locationNameView.setText(location.getName());
        loadBenefits();
    }

    private void applyAccent() {
        headerBackground.setBackgroundColor(mActivity.getBackgroundColor());
        Utility.setRectangleSolidAccentColor(mActivity, selectStore);
        Utility.setRectangleAccentColor(mActivity, viewPlanButton);
    }

    private void addHistoryAction() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.ic_usage_history);
        imageView.setAdjustViewBounds(true);
        // The top bar icon is 32dp square, converted to pixels.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32.0F), AppUtils.dpToPx(32.0F)));
        imageView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UICommandBuilder builder = new UICommandBuilder();
                builder.withTopBarTitle("Claim History");
                // Opens the claim history screen with its own title.
                TabNavigationHelper.sendFragmentMessage(mActivity, builder.getBundle(), ClaimHistoryFragment.class);
            }
        });
        mActivity.navigationController.setTopBarImage(imageView);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        viewOtherPlans.setOnClickListener(this);
        viewPlanButton.setOnClickListener(this);
        selectStore.setOnClickListener(this);
        locationDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlViewOtherPlans:
                openPlans(0);
                break;
            case R.id.tvViewPlan:
                // For expired plans the button opens tab 0 (buy plan); otherwise it opens tab 1
                // (your plans) of the plans dashboard.
                if (status.equals("expired")) {
                    openPlans(0);
                    break;
                }
                openPlans(1);
                break;
            case R.id.tvSelectStore:
                showLocationPicker();
                break;
            case R.id.llLocationDetails:
                // Tapping the shown store reopens the picker so the store can be changed.
                showLocationPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            VipRepository.setHomeTabData(args.getParcelable("HOME_TAB_DATA"));
            // Status is lowercased so the "active" and "expired" checks ignore case.
            status = mActivity.getFanModel().getPaidMembershipDetails().status.toLowerCase();
            screenId = args.getString("screen_id");
            recordId = args.getString("record_id");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_user_dashboard, null);
        bindViews();
        // A store chosen on an earlier visit is restored before the fetch, so populateUi can show
        // its benefits at once.
        location = MembershipApi.getLocationData();
        fetchMembership();
        addHistoryAction();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored choice is cleared, so the next dashboard starts without a store.
        MembershipApi.setLocationData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        viewOtherPlans.setOnClickListener(null);
        viewPlanButton.setOnClickListener(null);
        selectStore.setOnClickListener(null);
        locationDetails.setOnClickListener(null);
    }

    /**
     * position picks the opening tab of PlansDashboardFragment. The membership goes along so that
     * screen needs no fetch of its own.
     */
    private void openPlans(int position) {
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withTopBarTitle(mActivity.getString(R.string.str_plans_placeholder));
        uiCommandBuilder.putInt("type", position);
        uiCommandBuilder.putParcelable("HOME_TAB_DATA", homeTabData);
        uiCommandBuilder.putParcelable("data", membership);
        // The record id is only sent while it is still set.
        if (recordId != null) {
            uiCommandBuilder.putString("record_id", recordId);
        }
        TabNavigationHelper.sendFragmentMessage(mActivity, uiCommandBuilder.getBundle(), PlansDashboardFragment.class);
    }


    /**
     * For a non-empty list, this attaches the card adapter, sizes the indicator, selects the first
     * card, and hides the left arrow; the right arrow is hidden when there is one card. An empty
     * list gets no adapter, hides both arrows, and leaves selectedPlan unchanged.
     */
    private void setupPlanPager(List<PlanDetails> planDetails) {
        if (planDetails.size() > 0) {
            PlanPagerAdapter planPagerAdapter = new PlanPagerAdapter(mActivity, planDetails);
            myPlansPager.setAdapter(planPagerAdapter);
            pageIndicator.setCount(planDetails.size());
            pageIndicator.setRadius(4);
            pageIndicator.setSelectedColor(mActivity.getAccentColor());
            selectedPlan = planDetails.get(0);
            leftArrow.setVisibility(View.GONE);
            if (planDetails.size() == 1) {
                rightArrow.setVisibility(View.GONE);
            }
        } else {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelected(Object data) {
        // Anything other than a location is ignored.
        if (data instanceof LocationDataModel) {
            if (locationDialog != null) {
                // dismissAllowingStateLoss lets the dialog close even after the activity state has
                // been saved.
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            location = (LocationDataModel) data;
            // The choice is stored in MembershipApi so the dashboard can restore it until
            // onDestroy clears it.
            MembershipApi.setLocationData(location);
            Logger.logInfo(TAG, "onLocationSelected: " + location.getName());
            showLocationDetails();
        }
    }

    @Override
    public void onDiscountClick(Discount discount) {
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withTopBarTitle("DISCOUNT DETAILS");
        uiCommandBuilder.putParcelable("data", discount);
        uiCommandBuilder.putString("membership_id", selectedPlan.membershipId);
        uiCommandBuilder.putString("location_id", String.valueOf(location.getId()));
        uiCommandBuilder.putString("name", String.valueOf(location.getName()));
        uiCommandBuilder.putString("plan_id", selectedPlan.id);
        TabNavigationHelper.sendFragmentMessage(mActivity, uiCommandBuilder.getBundle(), PlanDiscountDetailFragment.class);
    }

    @Override
    public void onPrivilegeClick(com.galnevel.sections.vipnew.modals.getmembershipdetails.Privilege privilege) {
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withTopBarTitle("PRIVILEGE DETAILS");
        uiCommandBuilder.putParcelable("data", privilege);
        uiCommandBuilder.putString("membership_id", selectedPlan.membershipId);
        uiCommandBuilder.putString("location_id", String.valueOf(location.getId()));
        uiCommandBuilder.putString("name", String.valueOf(location.getName()));
        uiCommandBuilder.putString("plan_id", selectedPlan.id);
        TabNavigationHelper.sendFragmentMessage(mActivity, uiCommandBuilder.getBundle(), PrivilegeDetailsFragment.class);
    }
}
