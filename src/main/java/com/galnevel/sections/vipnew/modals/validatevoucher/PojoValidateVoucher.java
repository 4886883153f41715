package com.galnevel.sections.vipnew.modals.validatevoucher;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Voucher validation reply; all of its content lives under the "result" key.
 */
public class PojoValidateVoucher
{
    @a_2
    @c_2("result")
    public Result result;
}
