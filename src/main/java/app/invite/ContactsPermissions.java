/*
 * Checks the read-contacts permission for the invite screen. If it is granted, contacts load at
 * once; if not, it asks for it and routes the later result back to the same fragment.
 */
package app.invite;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class ContactsPermissions {
    private static final String[] CONTACTS_PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};

    /**
     * Called when the send-free-SMS button is tapped. The permission dialog result arrives in the
     * fragment's onRequestPermissionsResult, which forwards it to handleContactsPermissionResult
     * below.
     */
    static void requestContactsAccess(InviteContactsFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CONTACTS_PERMISSIONS)) {
            fragment.loadContacts();
        } else {
            fragment.requestPermissions(CONTACTS_PERMISSIONS, 14);
        }
    }

    static void handleContactsPermissionResult(InviteContactsFragment fragment, int requestCode, int[] grantResults) {
        // The code must match the one passed to requestPermissions above. Results for any other
        // code are ignored.
        if (requestCode == 14) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.loadContacts();
            } else {
                fragment.showContactPermissionError();
            }
        }
    }
}
