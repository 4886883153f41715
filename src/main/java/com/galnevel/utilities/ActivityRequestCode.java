package com.galnevel.utilities;

/**
 * Contains request codes for activities started for a result.
 */
public class ActivityRequestCode {

    /**
     * Request code for scanning a QR code to add wallet money.
     */

    public static final int ACTION_SCAN_QR_FOR_ADDING_WALLET_MONEY = 0x01;

    /**
     * Request code for scanning the QR code of a table.
     */

    public static final int ACTION_SCAN_QR_FOR_TABLE_DETAILS = 0x02;


}
