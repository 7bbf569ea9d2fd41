/*
 * Wraps miui.telephony.PhoneNumberUtils so callers reach phone-number masking and parsing through
 * this package. The mode getters return the fixed ints 0, 1 and 2, which a caller can pass as mode
 * to maskPhoneNumber, and PhoneNumber holds a parsed underlying object and forwards calls to it.
 */
package miui.cloud.telephony;

public class PhoneNumberUtils {
    public static int get_MASK_PHONE_NUMBER_MODE_HEAD() {
        return 0;
    }

    public static int get_MASK_PHONE_NUMBER_MODE_TAIL() {
        return 1;
    }

    public static int get_MASK_PHONE_NUMBER_MODE_MIDDLE() {
        return 2;
    }

    public static String maskPhoneNumber(String phoneNumber, int mode) {
        return miui.telephony.PhoneNumberUtils.maskPhoneNumber(phoneNumber, mode);
    }
    public static class PhoneNumber {
        private miui.telephony.PhoneNumberUtils.PhoneNumber mPhoneNumberCompatted;
        private PhoneNumber(miui.telephony.PhoneNumberUtils.PhoneNumber phoneNumber) {
            mPhoneNumberCompatted = phoneNumber;
        }
        public static PhoneNumber parse(String phoneNumber) {
            miui.telephony.PhoneNumberUtils.PhoneNumber phoneNumberCompatted = miui.telephony.PhoneNumberUtils.PhoneNumber.parse(phoneNumber);
            // A null parse result gives null rather than a wrapper, so callers must check it
            // before calling isNormalMobileNumber.
            return phoneNumberCompatted == null ? null : new PhoneNumber(phoneNumberCompatted);
        }

        public boolean isNormalMobileNumber() {
            return mPhoneNumberCompatted.isNormalMobileNumber();
        }
    }
}
