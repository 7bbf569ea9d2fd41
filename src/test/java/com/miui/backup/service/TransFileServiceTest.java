package com.miui.backup.service;

import com.miui.backup.Phones;

import org.junit.Test;

/**
 * Phone-to-phone transfer through TransFileService and BRService: a receiving and a sending app
 * instance, one process each (TransPhone), meeting on this machine over loopback.
 */
public class TransFileServiceTest {

    @Test
    public void backupOfTwoAppsAndPicturesIsSentAndRestored() throws Exception {
        Phones.run(TransPhone.class, "receiveAndRestore", "backUpAndSend");
    }

    @Test
    public void pausedTransferGoesOnAfterResuming() throws Exception {
        Phones.run(TransPhone.class, "pauseAndResume", "sendAcrossAPause");
    }

    @Test
    public void abortOnTheSenderEndsBothSides() throws Exception {
        Phones.run(TransPhone.class, "receiveUntilTheSenderAborts", "abortWhileSending");
    }
}
