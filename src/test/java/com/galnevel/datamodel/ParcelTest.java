/*
 * Checks that parcelable models come back unchanged after being written to a Parcel and read back
 * through their CREATOR. The tab lists are parsed from JSON with Gson and compared byte for byte
 * with their rebuilt copy. The single entities are set field by field and read back through their
 * getters. Both paths go through copy, which writes the value, rewinds the parcel and lets the
 * creator rebuild it. same adds a second marshall of that copy so the two byte arrays can be
 * compared.
 */
package com.galnevel.datamodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import app.album.AlbumList;
import app.news.NewsList;
import app.promotion.PromotionList;
import app.video.VideoList;
import apptab.homeimage.HomeImageAppTab;
import com.galnevel.datamodel.entities.BackgroundImageDataModel;
import com.galnevel.datamodel.entities.CopyrightDataModel;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.UTMData;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Models handed on in an intent or a saved state come back from their parcel as they went in. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void tabListsKeepTheirItems() {
        // Promotion and Video each get one item with no fields, so items whose fields are all
        // unset are compared as well as filled ones.
        Gson gson = new Gson();
        same(gson.fromJson("{\"News\":[{\"id\":\"7\",\"title\":\"Brisket sells out by 2\"}]}", NewsList.class), NewsList.CREATOR);
        same(gson.fromJson("{\"Promotion\":[{}]}", PromotionList.class), PromotionList.CREATOR);
        same(gson.fromJson("{\"Album\":[{\"id\":\"3\",\"albumName\":\"Ribs\"}]}", AlbumList.class), AlbumList.CREATOR);
        same(gson.fromJson("{\"Video\":[{}]}", VideoList.class), VideoList.CREATOR);
        same(gson.fromJson("{\"HomeimageNew\":[{\"id\":\"5\",\"image\":\"home.jpg\"}]}", HomeImageAppTab.class), HomeImageAppTab.CREATOR);
    }

    @Test
    public void modelsKeepEachField() {
        LocationDataModel location = new LocationDataModel();
        location.setSortOrder(3);
        location.setNonOutletLocation(true);
        location.setTempNotAcceptingOrders(true);
        LocationDataModel back = copy(location, LocationDataModel.CREATOR);
        assertEquals(3, back.getSortOrder());
        assertTrue(back.isNonOutletLocation());
        assertTrue(back.isTempNotAcceptingOrders());
        // This flag is never set above, so the check shows the unset flag stays false after the
        // round trip.
        assertFalse(back.isOrderLaterAvailable());

        // Only the fields set after construction are asserted for this model; the constructor
        // arguments are not checked after the copy.
        CopyrightDataModel copyright = new CopyrightDataModel(4, 1, "", "");
        copyright.setContent("All rights reserved");
        copyright.setImgThumb("logo.png");
        CopyrightDataModel copied = copy(copyright, CopyrightDataModel.CREATOR);
        assertEquals("All rights reserved", copied.getContent());
        assertEquals("logo.png", copied.getImgThumb());

        BackgroundImageDataModel background = new BackgroundImageDataModel(2, 1, "", "");
        background.setTab_id(19);
        background.setImage("smoke.jpg");
        BackgroundImageDataModel restored = copy(background, BackgroundImageDataModel.CREATOR);
        assertEquals(19, restored.getTab_id());
        assertEquals("smoke.jpg", restored.getImage());

        CustomTab tab = new CustomTab(6, 2, "Order Online", "");
        tab.setUrl("order.html");
        CustomTab tabBack = copy(tab, CustomTab.CREATOR);
        assertEquals(6, tabBack.getId());
        // getCreated returns the third constructor argument here, so the check shows that value
        // also survives the parcel.
        assertEquals("Order Online", tabBack.getCreated());
        assertEquals("order.html", tabBack.getUrl());

        UTMData utm = new UTMData();
        utm.utm_source = "flyer";
        // setUTMData returns a UserTempSignupDataHolder, which is the value parcelled; the nested
        // UTMData must come back inside it with its source intact.
        UserTempSignupDataHolder signup = new UserTempSignupDataHolder().setUTMData(utm);
        assertEquals("flyer", copy(signup, UserTempSignupDataHolder.CREATOR).getUTMData().utm_source);
    }

    private static <T extends Parcelable> void same(T value, Parcelable.Creator<T> creator) {
        // Comparing the marshalled bytes of the original and of its copy catches a field lost or
        // reordered in the round trip, even one no getter exposes.
        assertArrayEquals(bytes(value), bytes(copy(value, creator)));
    }

    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        // Flag 0 is a plain write with no PARCELABLE_WRITE_RETURN_VALUE; marshall then returns the
        // raw bytes written.
        value.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // writeToParcel leaves the data position at the end of what it wrote; without rewinding to
        // 0, createFromParcel would start reading past the data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
