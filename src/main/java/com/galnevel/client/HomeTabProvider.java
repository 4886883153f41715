/*
 * Declares the single method through which an implementer supplies its current home tab data.
 */
package com.galnevel.client;

import com.galnevel.datamodel.entities.HomeTabData;

public interface HomeTabProvider {
    HomeTabData getHomeTabData();
}
