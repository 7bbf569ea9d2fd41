/*
 * Defines a protobuf-lite message, SyncRoot, whose only field is an optional embedded AntiSpam
 * message with field number 8, along with its parser and builder. Bytes enter through the static
 * parseFrom and parseDelimitedFrom helpers, which all delegate to PARSER. PARSER calls the private
 * stream constructor, which reads tags until input ends and records presence of the field in bit 0
 * of bitField0_. Building runs the other way: a Builder collects the field value and presence bit,
 * buildPartial copies them into a new SyncRoot, and writeTo emits the field only when that bit is
 * set. Serialized size and initialization state are cached per instance in the memoized fields.
 */
package com.miui.backup.agent.antispam;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for the generated message type; the private constructor keeps the outer class from being
 * instantiated.
 */
public final class SyncRootProtos {
    private SyncRootProtos() {
    }

    /**
     * No extensions are declared for this message, so registration adds nothing to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class SyncRoot extends GeneratedMessageLite implements SyncRootOrBuilder {
        public static final int ANTISPAM_FIELD_NUMBER = 8;
        /**
         * Every static parse helper funnels into this parser, and parsePartialFrom reads through
         * the private stream constructor. AbstractParser's parseFrom variants add an
         * initialization check, which always passes here because isInitialized has nothing to
         * verify.
         */
        public static Parser<SyncRoot> PARSER = new AbstractParser<SyncRoot>() {
            public SyncRoot parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new SyncRoot(codedInputStream, extensionRegistryLite);
            }
        };
        /**
         * Built with the no-op boolean constructor and filled by the static block below, so its
         * antispam_ holds AntiSpam's default and its presence bit stays clear.
         */
        private static final SyncRoot defaultInstance = new SyncRoot(true);
        private static final long serialVersionUID = 0;
        /**
         * Bit 0 records whether antispam_ was set or parsed. The reference itself is never null
         * after initFields, so presence must be read from this bit and not from the reference.
         */
        private int bitField0_;
        private AntiSpamProtos.AntiSpam antispam_;
        /**
         * -1 means not yet computed; isInitialized stores 1 on its first call.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not yet computed; getSerializedSize caches the byte count here. The shown code
         * changes fields only before an instance is handed out, so the cached value stays valid.
         */
        private int memoizedSerializedSize = -1;

        static {
            // Runs after defaultInstance exists, giving its antispam_ a non-null default value.
            defaultInstance.initFields();
        }

        /**
         * Used only by buildPartial, which assigns the fields directly after construction.
         */
        private SyncRoot(Builder builder) {
            super(builder);
        }

        private SyncRoot(boolean z) {
        }

        public static SyncRoot getDefaultInstance() {
            return defaultInstance;
        }

        public static SyncRoot parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static SyncRoot parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static SyncRoot parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static SyncRoot parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static SyncRoot parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static SyncRoot parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static SyncRoot parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Starts from an empty builder and merges in only the fields that are set on the given
         * message.
         */
        public static Builder newBuilder(SyncRoot syncRoot) {
            return newBuilder().mergeFrom(syncRoot);
        }

        public SyncRoot getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Parser<SyncRoot> getParserForType() {
            return PARSER;
        }

        /**
         * Gives antispam_ a non-null default before parsing, so getAntispam returns the default
         * AntiSpam and not null when field 8 is absent.
         */
        private void initFields() {
            this.antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();
        }

        /**
         * getSerializedSize runs first so that sizes are computed and cached before any bytes go
         * out. The field is written only when its presence bit is set, so a message with nothing
         * set serializes to zero bytes.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(8, this.antispam_);
            }
        }

        /**
         * Example: with antispam unset the size is 0, and that 0 is cached. With it set,
         * computeMessageSize adds one byte for tag 66, the length varint, and the nested message's
         * own size.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            i = 0;
            if ((this.bitField0_ & 1) == 1) {
                i = 0 + CodedOutputStream.computeMessageSize(8, this.antispam_);
            }
            this.memoizedSerializedSize = i;
            return i;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Loops until readTag returns 0 at end of input, or until parseUnknownField returns false.
         */
        private SyncRoot(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            boolean z = false;
            initFields();
            try {
                while (!z) {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                z = true;
                                break;
                            // 66 is field number 8 shifted left three bits (64) plus wire type 2
                            // for a length-delimited message.
                            case 66:
                                AntiSpamProtos.AntiSpam.Builder builder;
                                // When field 8 appears more than once, the earlier value becomes a
                                // builder and the new value is merged into it instead of replacing
                                // it, following protobuf's rule for repeated embedded messages.
                                if ((this.bitField0_ & 1) == 1) {
                                    builder = this.antispam_.toBuilder();
                                } else {
                                    builder = null;
                                }
                                this.antispam_ = codedInputStream.readMessage(AntiSpamProtos.AntiSpam.PARSER, extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom(this.antispam_);
                                    this.antispam_ = builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                                break;
                            // Fields other than 8 go to parseUnknownField; a false result ends the
                            // loop.
                            default:
                                if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    z = true;
                                    break;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly filled message so that callers such as
                        // Builder.mergeFrom can keep what was read before the error.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        // Other I/O errors are rewrapped the same way, so callers only ever see
                        // InvalidProtocolBufferException.
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                }
            } finally {
                // Runs whether parsing succeeded or threw.
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence comes from bit 0, so a field explicitly set to AntiSpam's default still reports
         * true.
         */
        public boolean hasAntispam() {
            if ((this.bitField0_ & 1) == 1) {
                return true;
            }
            return false;
        }

        public AntiSpamProtos.AntiSpam getAntispam() {
            return this.antispam_;
        }

        /**
         * There are no required fields to check. The first call stores 1 and later calls return
         * the cached true; the byte is never set to 0.
         */
        public final boolean isInitialized() {
            boolean z = true;
            byte b = this.memoizedIsInitialized;
            if (b != -1) {
                if (b != 1) {
                    z = false;
                }
                return z;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart with its own presence bit and field value, which buildPartial copies
         * into a fresh SyncRoot.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SyncRoot, Builder> implements SyncRootOrBuilder {
            private int bitField0_;
            private AntiSpamProtos.AntiSpam antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * -2 has every bit set except bit 0, so the AND clears only the presence bit.
             */
            public Builder clear() {
                super.clear();
                this.antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Copies the builder by building its current state and merging that into a new
             * builder, so the presence bit carries over.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public SyncRoot getDefaultInstanceForType() {
                return SyncRoot.getDefaultInstance();
            }

            /**
             * isInitialized on SyncRoot always returns true, so this returns the same result as
             * buildPartial and never throws.
             */
            public SyncRoot build() {
                SyncRoot buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Only bit 0 is carried over: a bitField0_ of 1 gives 1, and 0 gives 0. The AntiSpam
             * reference is shared with the built message, not copied.
             */
            public SyncRoot buildPartial() {
                SyncRoot syncRoot = new SyncRoot(this);
                int i = this.bitField0_;
                int i2 = (i & 1) != 1 ? 0 : 1;
                syncRoot.antispam_ = this.antispam_;
                syncRoot.bitField0_ = i2;
                return syncRoot;
            }

            public Builder mergeFrom(SyncRoot syncRoot) {
                // The default instance has nothing set, so the early return skips the presence
                // check.
                if (syncRoot == SyncRoot.getDefaultInstance()) {
                    return this;
                }
                if (syncRoot.hasAntispam()) {
                    mergeAntispam(syncRoot.getAntispam());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message from the stream, then merges its set fields into this
             * builder.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                SyncRoot syncRoot = null;
                try {
                    SyncRoot syncRoot2 = SyncRoot.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    if (syncRoot2 != null) {
                        mergeFrom(syncRoot2);
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    syncRoot = (SyncRoot) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // keep whatever was parsed before the failure
                    if (syncRoot != null) {
                        mergeFrom(syncRoot);
                    }
                }
            }

            public boolean hasAntispam() {
                if ((this.bitField0_ & 1) == 1) {
                    return true;
                }
                return false;
            }

            public AntiSpamProtos.AntiSpam getAntispam() {
                return this.antispam_;
            }

            /**
             * Null is rejected here so that antispam_ never holds null.
             */
            public Builder setAntispam(AntiSpamProtos.AntiSpam antiSpam) {
                if (antiSpam == null) {
                    throw new NullPointerException();
                }
                this.antispam_ = antiSpam;
                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Calls build on the nested builder now and stores that result, not the builder.
             */
            public Builder setAntispam(AntiSpamProtos.AntiSpam.Builder builder) {
                this.antispam_ = builder.build();
                this.bitField0_ |= 1;
                return this;
            }

            /**
             * If this builder has no antispam, or holds only the default, the argument replaces
             * it. Otherwise both are merged field by field through a new AntiSpam builder. The
             * presence bit is set in either case.
             */
            public Builder mergeAntispam(AntiSpamProtos.AntiSpam antiSpam) {
                if ((this.bitField0_ & 1) != 1 || this.antispam_ == AntiSpamProtos.AntiSpam.getDefaultInstance()) {
                    this.antispam_ = antiSpam;
                } else {
                    this.antispam_ = AntiSpamProtos.AntiSpam.newBuilder(this.antispam_).mergeFrom(antiSpam).buildPartial();
                }
                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Resets to the default and clears bit 0, so hasAntispam turns false and writeTo skips
             * the field.
             */
            public Builder clearAntispam() {
                this.antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();
                this.bitField0_ &= -2;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by SyncRoot and its Builder.
     */
    public interface SyncRootOrBuilder extends MessageLiteOrBuilder {
        AntiSpamProtos.AntiSpam getAntispam();

        boolean hasAntispam();
    }
}
