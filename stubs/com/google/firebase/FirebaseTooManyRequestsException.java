// Stand-in for Firebase (not served here): the type the app tests failures against (nothing here throws it).
package com.google.firebase;

import androidx.annotation.NonNull;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
