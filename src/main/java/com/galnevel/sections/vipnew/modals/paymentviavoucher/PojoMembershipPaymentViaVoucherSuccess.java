package com.galnevel.sections.vipnew.modals.paymentviavoucher;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Top-level reply whose contents sit under the "result" key. result stays null if the key is
 * absent.
 */
public class PojoMembershipPaymentViaVoucherSuccess {
    @a_2
    @c_2("result")
    public Result result;
}
