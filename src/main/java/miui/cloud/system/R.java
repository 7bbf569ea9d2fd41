package miui.cloud.system;

public final class R {

    public static final class styleable {
        /** Attributes that can be used with a CloudPush. */
        public static int[] CloudPush() {
            return miui.system.R.styleable.CloudPush;
        }

        /** The capability of this service */
        public static int CloudPush_capability() {
            return miui.system.R.styleable.CloudPush_capability;
        }

        /** The content authority of this service */
        public static int CloudPush_contentAuthority() {
            return miui.system.R.styleable.CloudPush_contentAuthority;
        }

        /** The name of the push that meta-data tag is in */
        public static int CloudPush_pushName() {
            return miui.system.R.styleable.CloudPush_pushName;
        }

        /** The type of the push that meta-data tag is in */
        public static int CloudPush_pushType() {
            return miui.system.R.styleable.CloudPush_pushType;
        }
    }
}
