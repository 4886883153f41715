/*
 * Top-level wrapper exposing the parsed "result" object.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

public class MainPojo {

  @Expose
  private Result result;

  public Result getResult() {
    return result;
  }
}
