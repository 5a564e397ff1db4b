package solvavia.vertrax.com.solvavia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started and bound by every screen and by PersistentService; hands out one ServerComBinder.
 */
public class ServerComService extends Service {

    private final ServerComBinder binder = new ServerComBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        binder.onCreate(this);
    }

    @Override
    public void onDestroy() {
        binder.onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
