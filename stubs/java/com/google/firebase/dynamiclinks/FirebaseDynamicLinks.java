// Stand-in for Firebase dynamic links' FirebaseDynamicLinks: not served; no link service here, so
// every intent resolves to no link (a successful Task with null data, which callers check for).
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.forResult(null);
    }
}
