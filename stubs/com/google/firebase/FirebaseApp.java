// Stand-in for Firebase (not served here): an app object with nothing to set up.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    @Nullable
    public static FirebaseApp initializeApp(@NonNull Context context) {
        return INSTANCE;
    }
}
