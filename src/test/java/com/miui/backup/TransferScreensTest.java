package com.miui.backup;

import org.junit.Test;

/**
 * Moving data from one phone to another through the transfer screens: the receiving and the
 * sending app instance run in a process each (TransferPhone) and meet on this machine over
 * loopback, through the hotspot stand-in's shared air.
 */
public class TransferScreensTest {

    @Test
    public void overTheHotspotBothSidesEndWithEverythingReceived() throws Exception {
        Phones.run(TransferPhone.class, "receiveOverSoftAp", "sendOverSoftAp");
    }

    @Test
    public void overTheQrCodeBothSidesEndWithEverythingReceived() throws Exception {
        Phones.run(TransferPhone.class, "receiveOverQrCode", "sendOverQrCode");
    }

    @Test
    public void anInvalidQrCodeGivesItsMessage() throws Exception {
        Phones.run(TransferPhone.class, "invalidCodeIsRefused");
    }

    @Test
    public void cancellingOnTheSenderEndsItAndTheReceiverEndsOnItsCancel() throws Exception {
        Phones.run(TransferPhone.class, "receiveUntilCancelled", "sendAndCancel");
    }
}
