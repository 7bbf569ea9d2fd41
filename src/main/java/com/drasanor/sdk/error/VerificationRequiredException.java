/*
 * Checked exception with a fixed message that bundles verification info, a ticket and a code, all
 * three private and final with no getters.
 */
package com.drasanor.sdk.error;

import com.drasanor.sdk.account.token.VerifyInfo;

public class VerificationRequiredException extends Exception {
    private final VerifyInfo verifyInfo;
    private final String ticket;
    private final String code;

    public VerificationRequiredException(VerifyInfo verifyInfo, String ticket, String code) {
        super("Need verification code");
        this.verifyInfo = verifyInfo;
        this.ticket = ticket;
        this.code = code;
    }
}
