package com.galnevel.sections.catalog.subscription2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;

import java.util.ArrayList;

/**
 * Adapter for the SubscriptionDialog's ViewPager.
 * Handles the creation of fragments for different subscription plans (Everyday, Interval, Customized).
 */
public class SubscriptionPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    // List of plan codes ("1" for the everyday page, "3" for the customized page)
    private ArrayList<String> planCodes;
    // List of tab titles corresponding to the plans
    private ArrayList<String> pageTitles;
    // Whether a plan with code "2" is available in the list
    private boolean hasCustomPlan = false;
    // The dialog that owns this adapter
    private final SubscriptionDialog owner;
    // Full list of available plans
    private ArrayList<Plan> allPlans;
    // Plan list handed to the interval page (left empty)
    private ArrayList<Plan> customPlans;
    // Callback for price updates
    private final SubscriptionDialog.PriceCallback listener;

    /**
     * Constructor for the pager adapter.
     * @param fragmentManager The fragment manager.
     * @param owner The owning dialog.
     * @param allPlans List of all plans.
     * @param dialogListener Listener for dialog actions (unused).
     * @param listener Callback for price updates.
     */
    public SubscriptionPagerAdapter(FragmentManager fragmentManager, SubscriptionDialog owner, ArrayList<Plan> allPlans, SubscriptionDialog.DialogActionListener dialogListener, SubscriptionDialog.PriceCallback listener) {
        // The page list is built here so getCount and getPageTitle are valid as soon as the
        // ViewPager asks.
        super(fragmentManager);
        this.owner = owner;
        this.allPlans = allPlans;
        this.listener = listener;
        buildPageList();
    }

    /**
     * Selects a plan by its code.
     * Also reports the plan's price through the callback for codes "1" and "2".
     * @param planCode The code of the plan to select.
     * @return The selected Plan object, or null if not found.
     */
    private Plan selectPlan(String planCode) {
        // The first plan with a matching code wins. Each call also reports that plan's price: code
        // "1" goes to the primary callback and code "2" to the secondary. So every page creation
        // can update the dialog header.
        for (int i = 0; i < allPlans.size(); i++) {
            String code = allPlans.get(i).getPlanId();
            // getPlanId must be non-null, or equals throws NullPointerException.
            if (code.equals(planCode)) {
                if (code.equals("1")) {
                    listener.onPrimaryPriceChanged(allPlans.get(i).getSetting().getSubscription_price());
                } else if (code.equals("2")) {
                    listener.onSecondaryPriceChanged(allPlans.get(i).getSetting().getSubscription_price());
                }
                return allPlans.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the number of pages.
     * @return Page count.
     */
    @Override
    public int getCount() {
        return planCodes.size();
    }

    /**
     * Creates the fragment for the specified position.
     * @param position The page position.
     * @return The Fragment instance.
     */
    @Override
    public Fragment getItem(int position) {
        // The page code decides the fragment type. The page with code "3" is built from the plan
        // whose code is "2".
        String code = planCodes.get(position);
        int tabIndex = -1;

        switch(code) {
            case "1":
                tabIndex = 0;
                break;
            case "2":
                tabIndex = 1;
                break;
            case "3":
                tabIndex = 2;
                break;
        }

        switch(tabIndex) {
            case 0:
                EverydaySubscriptionFragment everyday = new EverydaySubscriptionFragment();
                // createWithPlan returns a new instance carrying the plan. That returned fragment
                // is the one registered and shown, not the one created on the line above.
                everyday = (EverydaySubscriptionFragment) everyday.createWithPlan(selectPlan("1"));
                everyday.registerWithDialog(owner);
                return everyday;
            case 1:
                SubscriptionIntervalFragment interval = new SubscriptionIntervalFragment();
                interval = (SubscriptionIntervalFragment) interval.newInstance(customPlans);
                interval.accept(owner);
                return interval;
            case 2:
                SubscriptionCustomizedFragment custom = new SubscriptionCustomizedFragment();
                // selectPlan("2") also reports the secondary price while this page is being built.
                custom = (SubscriptionCustomizedFragment) custom.newInstance(selectPlan("2"));
                custom.accept(owner);
                return custom;
            default:
                return null;
        }
    }

    /**
     * Returns the title for the page at the given position.
     * @param position The page position.
     * @return The title string.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    /**
     * Gets the plan code at the specified position.
     * @param position The page position.
     * @return The plan code string.
     */
    public String getPlanCode(int position) {
        return planCodes.get(position);
    }

    /**
     * Builds the internal lists of plan codes and page titles based on allPlans.
     */
    private void buildPageList() {
        // Lists are rebuilt from scratch. Example: plan codes ["1","2"] give planCodes ["1","3"]
        // and titles [name of 1, name of 2]. Titles follow page order, and "3" is added once
        // after all "1" pages, however many "2" plans exist, titled with the first "2" plan's name.
        planCodes = new ArrayList<>();
        pageTitles = new ArrayList<>();
        customPlans = new ArrayList<>();
        String customTitle = null;

        for (int i = 0; i < allPlans.size(); i++) {
            String code = allPlans.get(i).getPlanId();

            if (code.equals("1")) {
                planCodes.add("1");
                pageTitles.add(allPlans.get(i).getPlan_name());
            }

            if (code.equals("2")) {
                hasCustomPlan = true;
                if (customTitle == null) {
                    customTitle = allPlans.get(i).getPlan_name();
                }
            }
        }

        if (hasCustomPlan) {
            planCodes.add("3");
            pageTitles.add(customTitle);
        }
    }
}
