package com.galnevel.sections.vipnew.modals.validatevoucher;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * status is a boxed Integer, so it stays null when the reply omits it.
 */
public class Result
{
    @a_2
    @c_2("status")
    public Integer status;

    @a_2
    @c_2("message")
    public String message;
    @a_2
    @c_2("data")
    public VoucherPlanData data;
}
