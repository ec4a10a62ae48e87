// Stand-in for Firebase Auth (not served here): makes credentials (that cannot sign in) and declares the verification callbacks, which nothing here sends.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    private PhoneAuthProvider() {
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException exception);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken forceResendingToken) {
        }
    }

    public static class ForceResendingToken {

        private ForceResendingToken() {
        }
    }
}
