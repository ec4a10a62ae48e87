// Stand-in for Firebase Remote Config (not served here): no server, so every fetch fails and every value is the SDK's default (the app's defaults file is empty).
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> setDefaultsAsync(int resourceId) {
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new FirebaseException("No Remote Config server here"));
    }

    @NonNull
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new FirebaseException("No Remote Config server here"));
    }

    // nothing was fetched, so there is nothing to activate
    @NonNull
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(@NonNull String key) {
        return false;
    }
}
