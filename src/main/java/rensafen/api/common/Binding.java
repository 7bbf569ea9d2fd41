package rensafen.api.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a service of a package by its action name. isBound turns true only once the service is
 * connected, and waitBound lets a thread other than the main one wait for that.
 */
public abstract class Binding {
    protected Context context;
    private boolean bound;
    private boolean binding;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (Binding.this) {
                Binding.this.onServiceConnected(name, service);
                bound = true;
                Binding.this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (Binding.this) {
                bound = false;
                Binding.this.onServiceDisconnected(name);
            }
        }
    };

    public Binding(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public synchronized boolean isBound() {
        return bound;
    }

    /**
     * Returns whether the bind request was accepted; the connection follows later.
     */
    public synchronized boolean bind(String packageName, String serviceName) {
        if (binding) {
            return true;
        }
        Intent intent = new Intent(serviceName);
        intent.setPackage(packageName);
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return binding;
    }

    public synchronized void unbind() {
        if (binding) {
            binding = false;
            bound = false;
            context.unbindService(connection);
        }
    }

    /**
     * Waits up to timeoutMs for the connection; must not run on the thread that delivers it.
     */
    public synchronized boolean waitBound(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long left = timeoutMs;
        while (!bound && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
            left = end - System.currentTimeMillis();
        }
        return bound;
    }

    protected abstract void onServiceConnected(ComponentName name, IBinder service);

    protected abstract void onServiceDisconnected(ComponentName name);
}
