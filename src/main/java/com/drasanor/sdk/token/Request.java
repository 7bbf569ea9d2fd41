/*
 * Immutable set of app credentials and request options built through Builder: its constructor
 * takes the app id, key and secret, and chained setters add a token, a session id, and the secure
 * and debug flags, both false by default. build() copies the builder's fields into a new Request,
 * so later builder changes don't reach requests already built.
 */
package com.drasanor.sdk.token;

public class Request {
    public final String appId;
    public final String appKey;
    public final String appSecret;
    public final String token;
    public final String sessionId;
    public final boolean secure;
    public final boolean debug;

    /**
     * Private, so Builder.build is the only way to create one.
     */
    private Request(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.token = builder.token;
        this.sessionId = builder.sessionId;
        this.secure = builder.secure;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final String appId;
        private final String appKey;
        private final String appSecret;
        private String token;
        private String sessionId;
        private boolean secure = false;
        private boolean debug = false;

        public Builder(String appId, String appKey, String appSecret) {
            this.appId = appId;
            this.appKey = appKey;
            this.appSecret = appSecret;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * Each call yields a separate Request, so one builder can produce several.
         */
        public Request build() {
            return new Request(this);
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
