/*
 * Holds a device's capability set as seven flags, each mapped to one bit of a single byte. parse
 * turns flags on from a received byte, the setters change them one at a time, and toByte packs
 * them back into the same bit layout. parse only ever sets flags to true, so calling it on an
 * instance that already has flags merges the bits rather than replacing them. On a fresh instance,
 * parse followed by toByte returns the input with bit 7 cleared, since neither method reads or
 * writes that bit.
 */
package com.miui.support.common;

import rensafen.service.utils.RensaFenLog;

public class DeviceCapabilities {
    /**
     * Visibility is bit 0, and fileStore, photo, mirror, music, video and 5G WiFi take the bits
     * given by their values below, up to bit 6.
     */
    private static final byte CAPS_ACCOUNT_VISIBLE_FOR_EVERY_ONE = (byte) 1;
    private static final byte CAPS_FILESTORE = (byte) 2;
    private static final byte CAPS_MIRROR = (byte) 32;
    private static final byte CAPS_MUSIC = (byte) 8;
    private static final byte CAPS_PHOTO = (byte) 4;
    private static final byte CAPS_VIDEO = (byte) 16;
    private static final byte CAPS_WIFI_5G = (byte) 64;
    private static final String TAG = "DeviceCapabilities";
    private boolean fileStore;
    private boolean mirror;
    private boolean music;
    private boolean photo;
    private boolean video;
    private boolean visibleEveryOne;
    private boolean wifi_5g;

    public boolean isFileStore() {
        return this.fileStore;
    }

    public boolean isSupportMirror() {
        return this.mirror;
    }

    public boolean isSupportMusic() {
        return this.music;
    }

    public boolean isSupportPhoto() {
        return this.photo;
    }

    public boolean isSupportVideo() {
        return this.video;
    }

    public boolean isSupportWifi5G() {
        return this.wifi_5g;
    }

    public boolean isVisibleForEveryOne() {
        return this.visibleEveryOne;
    }

    /**
     * The result also reflects flags set before this call. For example, 0x01 on a fresh instance
     * returns false, while 0x05 sets visibility and photo and returns true.
     */
    public boolean parse(byte b) {
        RensaFenLog.d(TAG, String.format("parse: 0x%x", new Object[]{Byte.valueOf(b)}));
        // These literal masks must stay equal to the CAPS_ constants, or toByte would no longer
        // mirror parse.
        if ((b & 1) != 0) {
            this.visibleEveryOne = true;
            RensaFenLog.d(TAG, "Caps: visibleEveryOne");
        }
        if ((b & 2) != 0) {
            this.fileStore = true;
            RensaFenLog.d(TAG, "Caps: fileStore");
        }
        if ((b & 4) != 0) {
            this.photo = true;
            RensaFenLog.d(TAG, "Caps: photo");
        }
        if ((b & 8) != 0) {
            this.music = true;
            RensaFenLog.d(TAG, "Caps: music");
        }
        if ((b & 16) != 0) {
            this.video = true;
            RensaFenLog.d(TAG, "Caps: video");
        }
        if ((b & 32) != 0) {
            this.mirror = true;
            RensaFenLog.d(TAG, "Caps: mirror");
        }
        if ((b & 64) != 0) {
            this.wifi_5g = true;
            RensaFenLog.d(TAG, "Caps: 5g wifi");
        }
        // Visibility alone does not count as a capability
        return (this.fileStore || this.photo || this.music || this.video || this.mirror || this.wifi_5g) ? true : false;
    }

    public void setFileStore(boolean fileStore) {
        this.fileStore = fileStore;
    }

    public void setSupportMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setSupportMusic(boolean music) {
        this.music = music;
    }

    public void setSupportPhoto(boolean photo) {
        this.photo = photo;
    }

    public void setSupportVideo(boolean video) {
        this.video = video;
    }

    public void setSupportWifi5G(boolean wifi_5g) {
        this.wifi_5g = wifi_5g;
    }

    public void setVisibleEveryOne(boolean visibleEveryOne) {
        this.visibleEveryOne = visibleEveryOne;
    }

    public byte toByte() {
        byte b = (byte) 0;
        if (this.visibleEveryOne) {
            // Plain assignment works here because b is still zero.
            b = (byte) (CAPS_ACCOUNT_VISIBLE_FOR_EVERY_ONE);
        }
        if (this.fileStore) {
            b |= CAPS_FILESTORE;
        }
        if (this.photo) {
            b |= CAPS_PHOTO;
        }
        if (this.music) {
            b |= CAPS_MUSIC;
        }
        if (this.video) {
            b |= CAPS_VIDEO;
        }
        if (this.mirror) {
            b |= CAPS_MIRROR;
        }
        // For example, visibility plus music packs to 0x01 | 0x08 = 0x09.
        return this.wifi_5g ? (byte) (b | CAPS_WIFI_5G) : b;
    }
}
