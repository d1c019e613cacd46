// Stand-in for Google Play services' task listener (the Firebase service behind it can't be
// reached here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
