/*
 * Gives every subclass a broadcast receiver that finishes the activity on either of two broadcast
 * actions. It is registered in onCreate and removed in onDestroy, so a screen that is stopped in
 * the back stack still closes when the broadcast arrives.
 */
package de.rensavio.android.ddd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the older screens: a screen closes itself when the account is reset or a first login
 * happens, so that no screen of the previous account stays on the back stack.
 */
public class FinishReceiverActivity extends SherlockFragmentActivity {

    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("de.rensavio.android.ddd.DenkstDuDaran.account.reset");
        filter.addAction("de.rensavio.android.ddd.DenkstDuDaran.initial.login");
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object that onCreate registered; a receiver left
        // registered would leak with the destroyed activity.
        unregisterReceiver(mFinishReceiver);
    }
}
