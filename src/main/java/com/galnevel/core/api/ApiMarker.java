/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.galnevel.core.api;

public interface ApiMarker {

}
