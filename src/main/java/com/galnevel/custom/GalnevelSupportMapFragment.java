package com.galnevel.custom;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The app's map fragment, placed by the location and event map layouts (R.id.map,
 * R.id.frag_abt_map_preview). The screens find it by id and take the map through getMapAsync.
 */
public class GalnevelSupportMapFragment extends SupportMapFragment
{
}
