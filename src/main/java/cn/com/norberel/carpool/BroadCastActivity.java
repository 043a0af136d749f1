/*
 * Closes itself as soon as it receives a broadcast with the action "com.andly.broadcast", such as
 * the one CancleOrderActivity sends after a cancellation succeeds. The receiver is registered in
 * onResume and unregistered in onDestroy.
 */
package cn.com.norberel.carpool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadCastActivity extends Activity {
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish() runs on the main thread for a receiver registered this way, so the activity
            // is closed directly from the callback.
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The filter matches the action string only, so any sender using this exact action closes
        // the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.andly.broadcast");
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


}
