/*
 * Declares an empty interface that adds no methods, so implementing it only tags a type.
 */
package com.galnevel.client;

public interface ClientMarker {
}
