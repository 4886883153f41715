// Stand-in for PermissionsDispatcher's PermissionRequest: not served; a request that goes on once the
// user agrees (proceed) or refuses (cancel). Only the members the app implements.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
