// Stand-in for Google Play services' task listener (the Firebase service behind it can't be
// reached here).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
