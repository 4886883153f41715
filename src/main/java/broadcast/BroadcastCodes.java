/*
 * Lists string codes for broadcast events, covering request timeouts, network and server errors,
 * session expiry, connectivity errors and login or logout.
 */
package broadcast;

public interface BroadcastCodes {

    String[] codes=
            {
                    "BCAST_REQUEST_TIMED_OUT",
                    "BCAST_REQUEST_NETWORK_ERROR",
                    "BCAST_REQUEST_SERVER_ERROR",
                    "BCAST_FAN_SESSSION_EXPIRED",
                    "BCAST_CONNECTIVITY_ERROR",
                    "BCAST_USER_LOGGED_IN",
                    "BCAST_USER_LOGGED_OUT"};
}
