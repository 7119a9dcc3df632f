/*
 * Stand-in for the push service's instance-ID side (Play services and the Firebase installations
 * server, which can't be reached here). Registered in the manifest as a Firebase component, it
 * hands the app's real FirebaseMessaging (22.0.0) the token of this app install: made on first
 * request, kept until it is deleted, and announced to FirebaseMessaging's token listeners when
 * new. No message is ever delivered through it.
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

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InstanceIdRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return List.of(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(container -> new InstanceId(container.get(Context.class)))
                .build());
    }

    static final class InstanceId implements FirebaseInstanceIdInternal {
        private final SharedPreferences store;
        private final List<NewTokenListener> listeners = new CopyOnWriteArrayList<>();

        InstanceId(Context context) {
            store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        }

        @Override
        public String getId() {
            synchronized (store) {
                String id = store.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    store.edit().putString("id", id).commit();
                }
                return id;
            }
        }

        @Override
        public String getToken() {
            String token;
            synchronized (store) {
                token = store.getString("token", null);
                if (token != null) {
                    return token;
                }
                token = getId() + ":" + UUID.randomUUID();
                store.edit().putString("token", token).commit();
            }
            for (NewTokenListener listener : listeners) {
                listener.onNewToken(token);
            }
            return token;
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        @Override
        public void deleteToken(String senderId, String scope) {
            synchronized (store) {
                store.edit().remove("token").commit();
            }
        }

        @Override
        public void addNewTokenListener(NewTokenListener listener) {
            listeners.add(listener);
        }
    }
}
