package com.galnevel.utilities;

/**
 * Process-wide switch for fragment transition animations. TabNavigationHelper sets it while it
 * pops the back stack several entries at a time and clears it when done.
 */
public class FragmentUtils {

    public static boolean sDisableFragmentAnimations = false;
}
