/*
 * Stand-in for the vendor account SDK's verification details (com.drasanor.sdk.account.token.VerifyInfo),
 * which the tree only carries in its exceptions.
 */
package com.drasanor.sdk.account.token;

public class VerifyInfo {
}
