package com.galnevel.genericpage;

/**
 * Callback interface on the generic page instances
 */

public interface GenericPageCallback {
}
