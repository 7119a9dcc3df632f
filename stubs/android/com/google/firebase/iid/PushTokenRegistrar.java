/*
 * Stand-in for the device's push registration (Google Play services with the instance-id service),
 * which can't be had here: a Firebase component, declared in the manifest as the libraries declare
 * theirs, that gives FirebaseMessaging this installation's push token. The token is made once per
 * installation and kept until it is deleted; no message is ever pushed through it.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushTokenRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(container -> new PushToken(container.get(Context.class)))
                .build());
    }

    static final class PushToken implements FirebaseInstanceIdInternal {
        private final SharedPreferences store;

        PushToken(Context context) {
            store = context.getSharedPreferences("push_registration", Context.MODE_PRIVATE);
        }

        @Override
        public String getId() {
            return value("id");
        }

        @Override
        public synchronized String getToken() {
            return value("token");
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        @Override
        public synchronized void deleteToken(String senderId, String scope) {
            store.edit().remove("token").commit();
        }

        /** The token only changes when it is deleted, which then makes a new one on demand. */
        @Override
        public void addNewTokenListener(NewTokenListener listener) {
        }

        private synchronized String value(String key) {
            if (!store.contains(key)) store.edit().putString(key, UUID.randomUUID().toString()).commit();
            return store.getString(key, null);
        }
    }
}
