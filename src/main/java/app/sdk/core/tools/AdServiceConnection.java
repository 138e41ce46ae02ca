package app.sdk.core.tools;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the advertising id service's binder to a waiting thread.
 */
public class AdServiceConnection implements ServiceConnection {
    /**
     * Capacity 1: a second connection's offer fails instead of blocking the main thread.
     */
    public final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Waits for the connection, which arrives on the main thread, so it must be called off it.
     */
    public IBinder getBinder() throws InterruptedException {
        // No timeout: if the service never connects, this waits until the thread is interrupted.
        return binders.take();
    }
}
