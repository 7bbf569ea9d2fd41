/*
 * Talks to a separate activation app through Android intents and binding: startPrompt launches its
 * prompt activity, and getActivateInfo binds to its service and returns a future. Each request is
 * a FutureTask that is never run; it completes only through set or setException, called from the
 * service's callback binder, from connection events, or on bind failure. Once connected, the
 * service call runs on a shared cached thread pool. Both completion paths release the binding
 * first, and waiting threads read the outcome through awaitResult, which maps failures to the
 * SDK's exception types.
 */
package com.drasanor.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ActivateHelper {
    /**
     * Shared by all instances; prepareIntent rejects null here, and bindService addresses this
     * package without the fallback check.
     */
    private static String activateServicePackage = "com.xiaomi.simactivate.service";
    /**
     * Unbounded cached pool that runs each service call off the main thread, where Android
     * delivers onServiceConnected.
     */
    private static Executor executor = Executors.newCachedThreadPool();
    private Context context;

    private enum Target {
        ACTIVITY,
        SERVICE,
    }

    ActivateHelper(Context context) {
        // Keeps only the application context, so a helper and its pending bindings hold no
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Needs no binding: resolves the target activity via prepareIntent and passes the SIM index,
     * feature slot and callback parcel as extras.
     */
    static void startPrompt(Context context, int simIndex, int slot, SimActivateParcel data) {
        Intent intent = new Intent("com.xiaomi.action.PROMPT_ACTIVATE_SIM");
        prepareIntent(intent, context, Target.ACTIVITY);
        intent.putExtra("extra_sim_index", simIndex);
        intent.putExtra("extra_activate_feature_index", slot);
        intent.putExtra("extra_activate_prompt_extra", data);
        context.startActivity(intent);
    }

    /**
     * Points the intent at the activation package, but if the package manager finds no matching
     * activity or service there, retargets it to a fallback package without checking that one.
     */
    private static void prepareIntent(Intent intent, Context context, Target target) {
        if (activateServicePackage == null) {
            throw new IllegalStateException("ActivateManager.sActivateServiceHostPackage == null.");
        }

        intent.setPackage(activateServicePackage);

        PackageManager pm = context.getPackageManager();
        boolean useFallback;

        if (target == Target.ACTIVITY) {
            useFallback = pm.resolveActivity(intent, 0) == null;
        } else {
            useFallback = pm.resolveService(intent, 0) == null;
        }

        if (useFallback) {
            // the service host can't handle the intent, fall back to xmsf
            Log.w("ActivateSdkHelper", "fallabck to com.xiaomi.xmsf," + intent.toString());
            intent.setPackage("com.xiaomi.xmsf");
        }
    }

    /**
     * One asynchronous request that is both the ServiceConnection for its own binding and the
     * future callers wait on; subclasses supply callService.
     */
    abstract class BaseRequest extends FutureTask implements ServiceConnection, ActivateManager.ActivateFuture {
        ActivateService service;
        /**
         * Binder handed to the remote service: a result completes the future with the bundle, an
         * error completes it with an exception mapped from the code.
         */
        ActivateResponse callback = new ActivateResponse.Stub() {

            @Override
            public void onResult(Bundle result) {
                onResultReceived(result);
            }

            @Override
            public void onError(int code, String message) {
                setException(createException(code));
            }
        };


        /**
         * FutureTask requires a Callable, but this task is never run; the Callable only satisfies
         * the constructor and throws if it is ever called.
         */
        BaseRequest() {
            super(new Callable() {
                @Override
                public Object call() {
                    return placeholder();
                }

                public Bundle placeholder() {
                    throw new IllegalStateException("this should never be called");
                }
            });
        }

        @Override
        public Object waitForResult() throws ActivateException, ActivateCanceledException, IOException {
            // Blocks with no timeout.
            return getResult();
        }

        protected void onResultReceived(Bundle result) {
            releaseService();
            // super.set reaches FutureTask directly; calling set here would loop back through the
            // override below.
            super.set(result);
        }

        abstract void callService(ActivateService service, ActivateResponse callback) throws RemoteException;

        /**
         * Binds with BIND_AUTO_CREATE so the service is started if needed; if bindService returns
         * false the future fails at once, and the request is returned either way so the caller
         * always gets a future.
         */
        ActivateManager.ActivateFuture<Bundle> bindService() {
            Intent intent = new Intent("com.xiaomi.simactivate.service.action.BIND");
            intent.setPackage(activateServicePackage);
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                setException(new ActivateException("bind service failed"));
            }
            return this;
        }

        public Bundle getResult() throws ActivateException, ActivateCanceledException, IOException {
            return awaitResult(null, null);
        }

        /**
         * The thread check runs only when the call would block, so a finished task can be read on
         * the main thread. Execution failures are unwrapped: IOException and ActivateException are
         * rethrown as they are, anything else is wrapped in ActivateException; cancellation,
         * timeout and interruption end in ActivateCanceledException.
         */
        private Bundle awaitResult(Long timeout, TimeUnit unit) throws ActivateException, ActivateCanceledException, IOException {
            if (!isDone()) {
                checkNotMainThread();
            }
            try {
                if (timeout == null) {
                    return (Bundle) get();
                } else {
                    return (Bundle) get(timeout, unit);
                }
            } catch (CancellationException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
            } catch (TimeoutException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
            } catch (InterruptedException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
            } catch (ExecutionException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof ActivateException) {
                    throw (ActivateException) cause;
                } else {
                    throw new ActivateException(cause);
                }
            } finally {
                // Has no effect on a completed task. After a timeout or interrupt it cancels the
                // task and releases the binding, so late callbacks are ignored.
                cancel(true);
                releaseService();
            }
            // Reached only from the three logged catches above, since every other path returns or
            // throws.
            throw new ActivateCanceledException();
        }

        /**
         * Codes 6 and 26 become plain IOExceptions with no message; any other code becomes an
         * ActivateException holding that code.
         */
        private Exception createException(int error) {
            if (error == 6) {
                return new IOException();
            }
            if (error == 26) {
                return new IOException();
            }
            return new ActivateException(null, error);
        }

        /**
         * Clearing service first makes repeat calls no-ops, so the completion paths and the
         * finally block in awaitResult can each release without unbinding twice.
         */
        private void unbind() {
            if (service != null) {
                service = null;
                context.unbindService(this);
            }
        }

        private void releaseService() {
            unbind();
        }

        /**
         * Throws only when the calling thread's looper is the main looper and the app targets SDK
         * level 8 or later; older targets get just the error log.
         */
        private void checkNotMainThread() {
            Looper looper = Looper.myLooper();
            if (looper != null && looper == context.getMainLooper()) {
                IllegalStateException e = new IllegalStateException("calling this from your main thread can lead to deadlock");
                Log.e("ActivateSdkHelper", "calling this from your main thread can lead to deadlock and/or ANRs", e);
                if (context.getApplicationInfo().targetSdkVersion >= 8) {
                    throw e;
                }
            }
        }

        //*********************************************
        // ServiceConnection Override
        //*********************************************

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder to the interface and stores it before queuing, so the worker
            // reads it from the field.
            this.service = ActivateService.Stub.asInterface(service);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The connection may drop or the request may complete between queuing and
                        // running, and both null this field; then no call is made.
                        if (BaseRequest.this.service == null) {
                            return;
                        }
                        callService(BaseRequest.this.service, callback);
                    } catch (RemoteException e) {
                        // A failed remote call fails the future, which also unbinds.
                        setException(e);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Fails the future and unbinds; if a result already completed it, FutureTask ignores
            // this second outcome.
            setException(new RemoteException("onServiceDisconnected"));
            this.service = null;
        }

        //*********************************************
        // FutureTask override
        //*********************************************
        @Override
        protected void set(Object o) {
            // Routes any successful completion through onResultReceived, so the binding is
            // released first.
            onResultReceived((Bundle) o);
        }

        @Override
        protected void setException(Throwable t) {
            // Unbinds before recording the failure, the same order as onResultReceived.
            releaseService();
            super.setException(t);
        }
    }

    /**
     * The service call first checks the activation state with the fixed arguments shown: state 0
     * registers the callback for status on this SIM, any other state calls notifyActivateState
     * with the callback instead; bindService starts the connection and returns the future.
     */
    ActivateManager.ActivateFuture<Bundle> getActivateInfo(final int simIndex) {
        return new BaseRequest() {
            @Override
            protected void callService(ActivateService service, ActivateResponse callback) throws RemoteException {
                int state = service.checkActivateState(1, "getActivateInfo2");
                if (state == 0) {
                    service.registerStatusCallback(simIndex, callback);
                } else {
                    service.notifyActivateState(1, simIndex, callback, null);
                }
            }
        }.bindService();
    }
}
