/*
 * Public entry point for activation queries and prompts, delegating all work to a helper built
 * from the given context. getInstance creates a new manager on every call rather than caching one.
 * Results arrive either as a future from getActivateInfoAsync or through blockingGetActivateInfo,
 * which waits without a timeout and turns each declared checked failure into a logged null.
 */
package com.drasanor.sdk.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class ActivateManager {
    /**
     * Separate from the helper's own private package field, which prompts and binding read;
     * assigning this one changes neither.
     */
    public static String activateServicePackage = "com.xiaomi.simactivate.service";
    private ActivateHelper helper;

    private ActivateManager(Context context) {
        if (context == null) {
            // Checked here because the helper would otherwise fail on
            // context.getApplicationContext().
            throw new IllegalArgumentException("context should not be null!");
        }
        helper = new ActivateHelper(context);
    }

    /**
     * Creates an instance of {@link ActivateManager}.
     *
     * @param context The context for accessing other system services.
     * @return The {@link ActivateManager} instance.
     */
    public static ActivateManager getInstance(Context context) {
        return new ActivateManager(context);
    }

    public static void promptActivate(Context context, int simIndex, int slot, int type, String message, SimActivateParcel data) {
        promptActivate(context, simIndex, slot, type, message, null, data);
    }

    /**
     * Starts the prompt activity through the helper with the SIM index, slot and parcel.
     */
    public static void promptActivate(Context context, int simIndex, int slot, int type, String message, String button, SimActivateParcel data) {
        ActivateHelper.startPrompt(context, simIndex, slot, data);
    }

    /**
     * Blocking accessor implemented by the helper's requests; it may throw any of the three
     * declared failures.
     */
    public interface ActivateFuture<V> {
        V waitForResult() throws ActivateException, ActivateCanceledException, IOException;
    }

    public ActivateFuture<Bundle> getActivateInfoAsync(int simIndex) {
        return helper.getActivateInfo(simIndex);
    }

    /**
     * The wait throws IllegalStateException on the main thread for apps targeting SDK 8 or later
     * unless the result is already in, and that exception is not caught here.
     */
    public Bundle blockingGetActivateInfo(int simIndex) {
        ActivateFuture<Bundle> future = getActivateInfoAsync(simIndex);
        try {
            return future.waitForResult();
        } catch (IOException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
        } catch (ActivateException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
        } catch (ActivateCanceledException e) {
            Log.w("ActivateManager", "blockingGetActivateInfo error and return null:", e);
        }
        return null;
    }
}
