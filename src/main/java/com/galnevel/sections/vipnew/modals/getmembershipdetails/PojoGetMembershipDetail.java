package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

public class PojoGetMembershipDetail {
  /**
   * This Result is the one in the getmembershipdetails package, not the claim history Result.
   */
  @a_2
  @c_2("result")
  public Result result;
}
