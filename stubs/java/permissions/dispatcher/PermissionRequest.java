// Stand-in for PermissionsDispatcher's PermissionRequest: not served; a request that goes on once the
// user agrees. Only proceed(), the member the app implements.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();
}
