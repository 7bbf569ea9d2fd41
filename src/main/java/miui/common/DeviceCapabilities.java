/*
 * Packs seven boolean capability flags into one byte and reads them back. toByte sets one bit for
 * each true flag. parse only turns flags on for bits that are present and never clears a flag that
 * is already true, so an exact decode needs a fresh instance. The getters and setters read and
 * write each flag on its own.
 */
package miui.common;

import android.util.Log;

public class DeviceCapabilities {
    private static final String TAG = DeviceCapabilities.class.getSimpleName();

    /**
     * Each capability owns a distinct bit among the low seven, and bit 0x80 is never assigned.
     */
    private static final byte CAPS_ACCOUNT_VISIBLE_FOR_EVERY_ONE = 0x01;
    private static final byte CAPS_FILESTORE       = 0x02; 
    private static final byte CAPS_PHOTO           = 0x04;
    private static final byte CAPS_MUSIC           = 0x08;
    private static final byte CAPS_VIDEO           = 0x10;
    private static final byte CAPS_MIRROR          = 0x20;
    private static final byte CAPS_WIFI_5G         = 0x40;

    private boolean visibleEveryOne;
    private boolean fileStore;
    private boolean photo;
    private boolean music;
    private boolean video;
    private boolean mirror;
    private boolean wifi_5g;

    /**
     * ORs together the bits of the true flags. For example, photo and mirror give 0x04 | 0x20 =
     * 0x24, and no true flags give 0.
     */
    public byte toByte() {
        byte res = 0;

        if (visibleEveryOne) res |= CAPS_ACCOUNT_VISIBLE_FOR_EVERY_ONE;
        if (fileStore)       res |= CAPS_FILESTORE;
        if (photo)           res |= CAPS_PHOTO;
        if (music)           res |= CAPS_MUSIC;
        if (video)           res |= CAPS_VIDEO;
        if (mirror)          res |= CAPS_MIRROR;
        if (wifi_5g)        res |= CAPS_WIFI_5G;

        return res;
    }

    /**
     * A flag whose bit is clear in b keeps its previous value, so calling parse again on a used
     * instance keeps earlier trues.
     */
    public boolean parse(byte b) {
        Log.d(TAG, String.format("parse: 0x%x", b));

        if ((b & CAPS_ACCOUNT_VISIBLE_FOR_EVERY_ONE) != 0) {
            visibleEveryOne = true;
            Log.d(TAG, "Caps: visibleEveryOne");
        }

        if ((b & CAPS_FILESTORE) != 0) {
            this.fileStore = true;
            Log.d(TAG, "Caps: fileStore");
        }

        if ((b & CAPS_PHOTO) != 0) {
            this.photo = true;
            Log.d(TAG, "Caps: photo");
        }

        if ((b & CAPS_MUSIC) != 0) {
            this.music = true;
            Log.d(TAG, "Caps: music");
        }

        if ((b & CAPS_VIDEO) != 0) {
            this.video = true;
            Log.d(TAG, "Caps: video");
        }

        if ((b & CAPS_MIRROR) != 0) {
            this.mirror = true;
            Log.d(TAG, "Caps: mirror");
        }
        
        if ((b & CAPS_WIFI_5G) != 0) {
            this.wifi_5g = true;
            Log.d(TAG, "Caps: 5g wifi");
        }

        // The visibility flag is left out of this result, so b = 0x01 sets visibleEveryOne yet
        // returns false, while b = 0x04 returns true. The fields are tested here rather than b, so
        // flags left true by earlier calls or setters also make the result true.
        return this.fileStore || this.photo || this.music || this.video || this.mirror 
        	|| this.wifi_5g;
    }

    public boolean isVisibleForEveryOne() {
        return visibleEveryOne;
    }

    public void setVisibleEveryOne(boolean b) {
        visibleEveryOne = b;
    }

    public boolean isFileStore() {
        return fileStore;
    }

    public void setFileStore(boolean b) {
        fileStore = b;
    }

    public boolean isSupportPhoto() {
        return this.photo;
    }

    public void setSupportPhoto(boolean b) {
        this.photo = b;
    }

    public boolean isSupportMusic() {
        return this.music;
    }

    public void setSupportMusic(boolean b) {
        this.music = b;
    }

    public boolean isSupportVideo() {
        return this.video;
    }

    public void setSupportVideo(boolean b) {
        this.video = b;
    }

    public boolean isSupportMirror() {
        return this.mirror;
    }

    public void setSupportMirror(boolean b) {
        this.mirror = b;
    }

    public void setSupportWifi5G(boolean b) {
        this.wifi_5g = b;
    }

    public boolean isSupportWifi5G() {
        return this.wifi_5g;
    }
    
}
