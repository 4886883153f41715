// Stand-in for PermissionsDispatcher's GrantableRequest: not served; a request run once its
// permission is granted. Only grant(), the member the app implements (the real one also extends
// PermissionRequest, whose proceed() its implementer here lacks).
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
