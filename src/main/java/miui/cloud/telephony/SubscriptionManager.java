/*
 * Forwards slot and subscription lookups to miui.telephony.SubscriptionManager. getDefault wraps
 * the default underlying manager, and the instance methods delegate to it, while the static
 * getters expose its invalid-slot constant and slot key.
 */
package miui.cloud.telephony;

public class SubscriptionManager {

    private SubscriptionManager(miui.telephony.SubscriptionManager subscriptionManager) {
        mMiuiSubscriptionManager = subscriptionManager;
    }

    public static SubscriptionManager getDefault() {
        // Each call builds a new wrapper, and the private constructor makes this the only way to
        // get one.
        return new SubscriptionManager(miui.telephony.SubscriptionManager.getDefault());
    }

    private final miui.telephony.SubscriptionManager mMiuiSubscriptionManager;

    public static int getInvalidSlotId() {
        return miui.telephony.SubscriptionManager.INVALID_SLOT_ID;
    }

    public static String getSLOT_KEY() {
        return miui.telephony.SubscriptionManager.SLOT_KEY;
    }

    public int getDefaultSlotId() {
        return mMiuiSubscriptionManager.getDefaultSlotId();
    }

    public int getSlotIdForSubscription(int subscriptionId) {
        return mMiuiSubscriptionManager.getSlotIdForSubscription(subscriptionId);
    }

    public int getSubscriptionIdForSlot(int slotId) {
        return mMiuiSubscriptionManager.getSubscriptionIdForSlot(slotId);
    }
}
