// Stand-in for Firebase Auth (not served here): a verification id with the SMS code typed for it.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class PhoneAuthCredential {
    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    @Nullable
    public String getSmsCode() {
        return smsCode;
    }
}
