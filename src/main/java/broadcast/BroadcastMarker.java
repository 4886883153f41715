/*
 * Empty interface with no members, usable only as a type tag.
 */
package broadcast;

public interface BroadcastMarker {
}
