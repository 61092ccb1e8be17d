// Stand-in for Firebase Remote Config (not served here). The "server" values are a properties
// file named by the system property `firebase.remoteconfig.file`, read (UTF-8) on a background
// thread at each fetchAndActivate(); with the property unset there are no values, and a file that
// can't be read fails the task. fetchAndActivate() makes the fetched values the active ones and
// gives true when they differ from the values active before. One instance per process, reached
// through `Firebase.remoteConfig`.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig {
    /** System property naming the properties file that holds the values. */
    public static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Executor FETCH_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "remote-config-fetch");
        thread.setDaemon(true);
        return thread;
    });

    private volatile Map<String, String> activeValues = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // One fetch at a time, so each compares against the values the one before activated.
        FETCH_EXECUTOR.execute(() -> {
            try {
                Map<String, String> fetched = fetch();
                boolean changed = !fetched.equals(activeValues);
                activeValues = fetched;
                source.setResult(changed);
            } catch (IOException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    @NonNull
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : activeValues.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    /** A key without an active value reads as the empty string, as in Remote Config. */
    @NonNull
    public FirebaseRemoteConfigValue getValue(@NonNull String key) {
        String value = activeValues.get(key);
        return new FirebaseRemoteConfigValue(value == null ? "" : value);
    }

    private static Map<String, String> fetch() throws IOException {
        String file = System.getProperty(CONFIG_FILE_PROPERTY);
        if (file == null) return Collections.emptyMap();
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        return Collections.unmodifiableMap(values);
    }
}
