/*
 * The constructor takes the same four values that SectionBannerHolder.bind receives.
 */
package com.galnevel.sections.catalog.adapter;

public class SectionInfo {

    public SectionInfo(String description, String photoUrl, String heading, boolean hidePhoto) {
    }
}
