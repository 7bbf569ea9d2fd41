/*
 * SyncRoot is a protocol buffer lite message with two optional nested messages, an AddressBook at
 * field 1 and a Calllog at field 2, whose presence is tracked in one bitmask. Bytes come in
 * through PARSER, which runs the stream constructor to read tags until end of input. Bytes go out
 * through writeTo and getSerializedSize, which write only the fields whose presence bit is set.
 * Builder holds the same fields and bits; buildPartial copies them into a new message, and the
 * merge methods combine a field that is already present instead of overwriting it.
 */
package com.miui.backup.agent.contacts;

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
 * Only a holder for the message and its read interface; the private constructor keeps it from
 * being instantiated.
 */
public final class SyncRootProtos {
    private SyncRootProtos() {
    }

    /**
     * Empty because no extensions are declared here; it exists so callers can register every
     * generated class in the same way.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class SyncRoot extends GeneratedMessageLite implements SyncRootOrBuilder {
        /**
         * Wire field number of the address book; with wire type 2 (length-delimited) it gives tag
         * 1<<3|2 = 10, matched in the parsing constructor.
         */
        public static final int ADDRESSBOOK_FIELD_NUMBER = 1;
        /**
         * Wire field number of the call log; 2<<3|2 = 18 is the tag the parser matches.
         */
        public static final int CALLLOG_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        /**
         * Every static parse method and Builder.mergeFrom go through this parser, and each parse
         * builds a new SyncRoot from the stream.
         */
        public static Parser<SyncRoot> PARSER = new AbstractParser<SyncRoot>() {
            public SyncRoot parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return new SyncRoot(input, extensionRegistry);
            }
        };
        /**
         * Built with the no-init constructor; its fields are filled by the static block below,
         * which runs after this initializer because it comes later in the class.
         */
        private static final SyncRoot defaultInstance = new SyncRoot(true);
        /**
         * Cache of isInitialized: -1 means not yet checked and 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not yet computed; caching is sound because the fields are only assigned while
         * the message is being built, before it is handed out.
         */
        private int memoizedSerializedSize = -1;
        private CalllogProtos2.Calllog calllog_;
        private ContactProtos2.AddressBook addressBook_;
        /**
         * Bit 0 (value 1) marks addressBook_ as present and bit 1 (value 2) marks calllog_; the
         * getters return default instances when a bit is clear.
         */
        private int bitField0_;

        static {
            // Without this the shared default instance would have null fields instead of the
            // nested default instances.
            defaultInstance.initFields();
        }

        /**
         * Reads tag after tag, dispatching on the full tag value, until readTag returns 0 at end
         * of input or an unknown field ends the message.
         */
        private SyncRoot(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                // Sets both fields to their default instances first, so an absent field reads as
                // empty rather than null.
                initFields();
                boolean done = false;

                try {
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped so newer data still parses; a false
                                // return (an end-group tag) stops the loop.
                                if (!this.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                ContactProtos2.AddressBook.Builder subBuilder = null;
                                // If the address book already appeared earlier in the same input,
                                // the new occurrence is merged into it, as the wire format
                                // requires for repeated nested fields.
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = this.addressBook_.toBuilder();
                                }

                                // readMessage reads the length prefix and parses exactly that many
                                // bytes with the AddressBook parser.
                                this.addressBook_ = input.readMessage(ContactProtos2.AddressBook.PARSER, extensionRegistry);
                                // Example: two field-1 records, the first with one entry and the
                                // second with another, end up as a single address book holding
                                // both.
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.addressBook_);
                                    this.addressBook_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 1;
                                break;
                            }
                            case 18: {
                                CalllogProtos2.Calllog.Builder subBuilder = null;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.calllog_.toBuilder();
                                }

                                // Same merge-on-repeat handling as the address book, using bit 1
                                // instead of bit 0.
                                this.calllog_ = input.readMessage(CalllogProtos2.Calllog.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.calllog_);
                                    this.calllog_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException parseError) {
                    // Attaches this partly filled message so callers such as Builder.mergeFrom can
                    // keep what was read before the error.
                    throw parseError.setUnfinishedMessage(this);
                } catch (IOException ioError) {
                    // Other I/O failures are wrapped so callers see a single exception type, also
                    // carrying the partial message.
                    throw (new InvalidProtocolBufferException(ioError.getMessage())).setUnfinishedMessage(this);
                } finally {
                    // Runs on success and on failure alike, so a partial message attached to an
                    // exception has also been through it.
                    this.makeExtensionsImmutable();
                }
            } catch (Throwable thrown) {
                // The constructor declares no checked exceptions, so the exception is passed
                // through rethrow and escapes unchanged.
                throw rethrow(thrown);
            }

        }

        /**
         * Used by buildPartial, which fills the fields and presence bits itself after this call.
         */
        private SyncRoot(GeneratedMessageLite.Builder builder) {
            super(builder);
        }

        /**
         * Used only for the default instance; fields stay null until the static block runs
         * initFields.
         */
        private SyncRoot(boolean noInit) {
        }

        public static SyncRoot getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(SyncRoot prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Reads a varint length prefix first, which lets several messages be stored one after
         * another in the same stream.
         */
        public static SyncRoot parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static SyncRoot parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static SyncRoot parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SyncRoot parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SyncRoot parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static SyncRoot parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static SyncRoot parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static SyncRoot parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static SyncRoot parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SyncRoot parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        private void initFields() {
            this.addressBook_ = ContactProtos2.AddressBook.getDefaultInstance();
            this.calllog_ = CalllogProtos2.Calllog.getDefaultInstance();
        }

        public SyncRoot getDefaultInstanceForType() {
            return defaultInstance;
        }

        public boolean hasAddressBook() {
            return (this.bitField0_ & 1) == 1;
        }

        public ContactProtos2.AddressBook getAddressBook() {
            return this.addressBook_;
        }

        public boolean hasCalllog() {
            return (this.bitField0_ & 2) == 2;
        }

        public CalllogProtos2.Calllog getCalllog() {
            return this.calllog_;
        }

        public Parser<SyncRoot> getParserForType() {
            return PARSER;
        }

        /**
         * Nothing is checked, so the first call stores 1 and every call returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Computing the size first fills the memoized sizes, including nested ones reached through
         * computeMessageSize, before any bytes are written.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            // Fields are written in field-number order and only when their presence bit is set, so
            // a default-valued but present field is still written.
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(1, this.addressBook_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeMessage(2, this.calllog_);
            }

        }

        /**
         * Each present field costs its tag, a length varint and the nested message's own size;
         * with neither bit set the result is 0.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeMessageSize(1, this.addressBook_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(2, this.calllog_);
                }

                this.memoizedSerializedSize = size;
                return size;
            }
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Delegates Java serialization to the base class, which writes the message in its protocol
         * buffer form.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Mutable counterpart of SyncRoot; its bitField0_ uses the same two bits and is copied
         * into each message that buildPartial produces.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SyncRoot, Builder> implements SyncRootOrBuilder {
            private int bitField0_;
            /**
             * Starts at the default instances so the getters never return null, even before a
             * setter is called.
             */
            private ContactProtos2.AddressBook addressBook_ = ContactProtos2.AddressBook.getDefaultInstance();
            private CalllogProtos2.Calllog calllog_ = CalllogProtos2.Calllog.getDefaultInstance();

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
            }

            public Builder clear() {
                super.clear();
                this.addressBook_ = ContactProtos2.AddressBook.getDefaultInstance();
                // -2 is ~1 and clears only the address book bit; -3 on the next lines is ~2 and
                // clears only the call log bit.
                this.bitField0_ &= -2;
                this.calllog_ = CalllogProtos2.Calllog.getDefaultInstance();
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Copies by building a snapshot and merging it into a fresh builder, so both builders
             * share the same nested message objects.
             */
            public Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public SyncRoot getDefaultInstanceForType() {
                return SyncRoot.getDefaultInstance();
            }

            /**
             * Would throw for an uninitialized result, but SyncRoot.isInitialized always returns
             * true, so in practice this returns what buildPartial returns.
             */
            public SyncRoot build() {
                SyncRoot result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Does no validation; the message gets the builder's nested references directly, and
             * only bits 0 and 1 are carried over.
             */
            public SyncRoot buildPartial() {
                SyncRoot result = new SyncRoot(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                // Assigned whether or not the bit is set; with the bit clear, the field holds the
                // default instance left by clear or the field initializer.
                result.addressBook_ = this.addressBook_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.calllog_ = this.calllog_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(SyncRoot other) {
                // Identity check against the shared default instance: merging it changes nothing,
                // so the work is skipped.
                if (other == SyncRoot.getDefaultInstance()) {
                    return this;
                } else {
                    // Only fields marked present in other are merged; absent ones leave this
                    // builder's values untouched.
                    if (other.hasAddressBook()) {
                        this.mergeAddressBook(other.getAddressBook());
                    }

                    if (other.hasCalllog()) {
                        this.mergeCalllog(other.getCalllog());
                    }

                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    SyncRoot parsedMessage = null;

                    try {
                        parsedMessage = SyncRoot.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException parseError) {
                        // Keep whatever was parsed before the failure.
                        parsedMessage = (SyncRoot) parseError.getUnfinishedMessage();
                        throw parseError;
                    } finally {
                        // Runs in finally so a partly parsed message is merged even when parsing
                        // fails, and the exception then still propagates.
                        if (parsedMessage != null) {
                            this.mergeFrom(parsedMessage);
                        }

                    }

                    return this;
                } catch (Throwable thrown) {
                    // Propagates InvalidProtocolBufferException unchanged even though the method
                    // declares no checked exceptions.
                    throw SyncRoot.rethrow(thrown);
                }
            }

            public boolean hasAddressBook() {
                return (this.bitField0_ & 1) == 1;
            }

            public ContactProtos2.AddressBook getAddressBook() {
                return this.addressBook_;
            }

            /**
             * Null is rejected at once, so a stored value is never null.
             */
            public Builder setAddressBook(ContactProtos2.AddressBook value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.addressBook_ = value;
                    this.bitField0_ |= 1;
                    return this;
                }
            }

            /**
             * Calls build() on the sub-builder right away; the builder itself is not kept, so
             * later changes to it have no effect here.
             */
            public Builder setAddressBook(ContactProtos2.AddressBook.Builder builderForValue) {
                this.addressBook_ = builderForValue.build();
                this.bitField0_ |= 1;
                return this;
            }

            public Builder mergeAddressBook(ContactProtos2.AddressBook value) {
                // Merges field by field only when a non-default value is already present;
                // otherwise value replaces it. Example: on a fresh builder the bit is clear, so
                // value is stored as is.
                if ((this.bitField0_ & 1) == 1 && this.addressBook_ != ContactProtos2.AddressBook.getDefaultInstance()) {
                    this.addressBook_ = ContactProtos2.AddressBook.newBuilder(this.addressBook_).mergeFrom(value).buildPartial();
                } else {
                    this.addressBook_ = value;
                }

                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Resets to the default instance and clears bit 0, so hasAddressBook returns false and
             * the field is not written.
             */
            public Builder clearAddressBook() {
                this.addressBook_ = ContactProtos2.AddressBook.getDefaultInstance();
                this.bitField0_ &= -2;
                return this;
            }

            public boolean hasCalllog() {
                return (this.bitField0_ & 2) == 2;
            }

            public CalllogProtos2.Calllog getCalllog() {
                return this.calllog_;
            }

            /**
             * Same null rule as setAddressBook, recording presence in bit 1.
             */
            public Builder setCalllog(CalllogProtos2.Calllog value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.calllog_ = value;
                    this.bitField0_ |= 2;
                    return this;
                }
            }

            public Builder setCalllog(CalllogProtos2.Calllog.Builder builderForValue) {
                this.calllog_ = builderForValue.build();
                this.bitField0_ |= 2;
                return this;
            }

            /**
             * Same merge rule as mergeAddressBook, using bit 1 and the call log default instance.
             */
            public Builder mergeCalllog(CalllogProtos2.Calllog value) {
                if ((this.bitField0_ & 2) == 2 && this.calllog_ != CalllogProtos2.Calllog.getDefaultInstance()) {
                    this.calllog_ = CalllogProtos2.Calllog.newBuilder(this.calllog_).mergeFrom(value).buildPartial();
                } else {
                    this.calllog_ = value;
                }

                this.bitField0_ |= 2;
                return this;
            }

            public Builder clearCalllog() {
                this.calllog_ = CalllogProtos2.Calllog.getDefaultInstance();
                this.bitField0_ &= -3;
                return this;
            }
        }
    }

    /**
     * Read-only view that both the message and its builder implement, so code can read presence
     * and values from either one.
     */
    public interface SyncRootOrBuilder extends MessageLiteOrBuilder {
        boolean hasAddressBook();

        ContactProtos2.AddressBook getAddressBook();

        boolean hasCalllog();

        CalllogProtos2.Calllog getCalllog();
    }
}
