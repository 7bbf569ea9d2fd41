/*
 * Defines two protobuf-lite message types for a call log: Call, a record of seven optional fields
 * (three text, two 64-bit and two 32-bit numbers), and Calllog, an ordered list of Call entries
 * stored under field 1. Each message has a Builder that collects values and marks each set field
 * with a bit in bitField0_; buildPartial then copies the values and bits into a new message that
 * is not changed afterwards, apart from internal caches. Reading runs through PARSER into a
 * private stream constructor that loops over wire tags, and writing runs through writeTo, which
 * emits only fields whose presence bit is set. Text fields are held as either String or ByteString
 * and switch form lazily in their getters. Calllog and its builder share lists copy-on-write, with
 * bit 1 of the builder's bitField0_ telling whether it owns a private mutable copy.
 */
package com.miui.backup.agent.contacts;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the nested types; the private constructor prevents instances.
 */
public final class CalllogProtos2 {
    private CalllogProtos2() {
    }

    /**
     * The body is empty, so calling this leaves the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by Call and Call.Builder, so code that only reads fields can accept
     * either. Each hasX reports the field's presence bit; each getX returns the value, which is
     * the default (empty text or zero) when the field is unset.
     */
    public interface CallOrBuilder extends MessageLiteOrBuilder {
        long getDate();

        long getDuration();

        String getGuid();

        /**
         * Each ...Bytes form returns the UTF-8 encoding of the same text as the matching String
         * getter.
         */
        ByteString getGuidBytes();

        String getLuid();

        ByteString getLuidBytes();

        int getNew();

        String getNumber();

        ByteString getNumberBytes();

        int getType();

        boolean hasDate();

        boolean hasDuration();

        boolean hasGuid();

        boolean hasLuid();

        boolean hasNew();

        boolean hasNumber();

        boolean hasType();
    }

    /**
     * Read-only view of the list of calls, implemented by both Calllog and Calllog.Builder.
     */
    public interface CalllogOrBuilder extends MessageLiteOrBuilder {
        Call getCall(int i);

        int getCallCount();

        List<Call> getCallList();
    }

    /**
     * After construction, only internal caches change: the size and initialization memos, and the
     * String or ByteString form of the text fields, which the getters may swap.
     */
    public static final class Call extends GeneratedMessageLite implements CallOrBuilder {
        /**
         * Field numbers on the wire. Each tag is the number shifted left by three plus a wire
         * type. For example, DATE 4 gives (4<<3)|0 = 32 and GUID 1 gives (1<<3)|2 = 10, matching
         * the constants in the parsing constructor.
         */
        public static final int DATE_FIELD_NUMBER = 4;
        public static final int DURATION_FIELD_NUMBER = 5;
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int NEW_FIELD_NUMBER = 7;
        public static final int NUMBER_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 6;
        /**
         * Each parse builds a fresh Call through the stream constructor; all the static parseFrom
         * helpers below route through this object.
         */
        public static Parser<Call> PARSER = new AbstractParser<Call>() {
            public Call parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return new Call(input, extensionRegistry);
            }
        };
        /**
         * Shared empty instance built with the no-init constructor. The static block gives it
         * defaults, and mergeFrom recognises it by identity and skips it.
         */
        private static final Call defaultInstance = new Call(true);
        private static final long serialVersionUID = 0;
        /**
         * -1 means not yet computed and 1 means initialized.
         */
        private byte memoizedIsInitialized;
        /**
         * Cached result of getSerializedSize, -1 until first computed. Caching is valid because no
         * field that affects the size changes after construction.
         */
        private int memoizedSerializedSize;
        private int new_;
        private int type_;
        private long duration_;
        private long date_;
        /**
         * Presence bits: 1 guid, 2 luid, 4 number, 8 date, 16 duration, 32 type, 64 new. Only
         * fields with their bit set are written or counted in the size.
         */
        private int bitField0_;
        /**
         * number_, luid_ and guid_ each hold either a String or a ByteString. Once initFields or a
         * builder has run they are never null. Both getter forms must accept either type, because
         * the getters swap one form for the other.
         */
        private Object number_;
        private Object luid_;
        private Object guid_;

        static {
            // Runs after defaultInstance is constructed, giving it empty strings and zeros in
            // place of the nulls left by the no-init constructor.
            defaultInstance.initFields();
        }

        // Reads fields by tag until the end of input or an unhandled tag.
        private Call(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            // Defaults are set before the loop so any field absent from the input keeps its
            // default value and its bit stays clear.
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input. Known tags are (field number << 3) |
                    // wire type: 10, 18 and 26 are length-delimited fields 1 to 3, and 32, 40, 48
                    // and 56 are varint fields 4 to 7.
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        // Text arrives as a raw ByteString and becomes a String only on the first
                        // getGuid call. A repeated tag overwrites the earlier value and re-sets
                        // the same bit.
                        this.bitField0_ |= 1;
                        this.guid_ = input.readBytes();
                    } else if (tag == 18) {
                        this.bitField0_ |= 2;
                        this.luid_ = input.readBytes();
                    } else if (tag == 26) {
                        this.bitField0_ |= 4;
                        this.number_ = input.readBytes();
                    } else if (tag == 32) {
                        this.bitField0_ |= 8;
                        // readInt64 decodes a varint into a signed 64-bit value; duration and the
                        // 32-bit fields below are read the same way.
                        this.date_ = input.readInt64();
                    } else if (tag == 40) {
                        this.bitField0_ |= 16;
                        this.duration_ = input.readInt64();
                    } else if (tag == 48) {
                        this.bitField0_ |= 32;
                        this.type_ = input.readInt32();
                    } else if (tag == 56) {
                        this.bitField0_ |= 64;
                        this.new_ = input.readInt32();
                    } else if (!parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e2) {
                // Both failure paths hand this partly filled message to setUnfinishedMessage(...). Builder.mergeFrom
                // reads it back through e2.getUnfinishedMessage() and casts it to Call.
                throw rethrow$(e2.setUnfinishedMessage(this));
            } catch (IOException e3) {
                // Other I/O errors are wrapped so callers see a single exception type that still
                // carries the partial message.
                throw rethrow$(new InvalidProtocolBufferException(e3.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Runs on success and on failure alike, before the exception leaves the
                // constructor.
                makeExtensionsImmutable();
            }
        }

        /**
         * Leaves the fields at Java defaults; buildPartial assigns every field right after this
         * returns.
         */
        private Call(GeneratedMessageLite.Builder<?, ?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        /**
         * Used only for defaultInstance; its fields stay at Java defaults, including null text,
         * until the static block calls initFields.
         */
        private Call(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        public static Call getDefaultInstance() {
            return defaultInstance;
        }

        public Call getDefaultInstanceForType() {
            return defaultInstance;
        }

        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.number_ = "";
            this.date_ = 0;
            this.duration_ = 0;
            this.type_ = 0;
            this.new_ = 0;
        }

        /**
         * No field is required, so nothing is checked: the first call caches 1 and returns true,
         * and later calls read the cache.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == -1) {
                this.memoizedIsInitialized = 1;
                return true;
            } else if (isInitialized == 1) {
                return true;
            } else {
                return false;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Ensures the size is cached before writing; on its first run it also turns each set
            // text field into its ByteString form.
            getSerializedSize();
            // Fields are written in field-number order and only when their presence bit is set, so
            // a field explicitly set to its default is still written while an unset one is not.
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, getNumberBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeInt64(4, this.date_);
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeInt64(5, this.duration_);
            }
            if ((this.bitField0_ & 32) == 32) {
                output.writeInt32(6, this.type_);
            }
            if ((this.bitField0_ & 64) == 64) {
                output.writeInt32(7, this.new_);
            }
        }

        /**
         * Example: guid "ab" and date 5 set. Guid costs 1 tag byte, 1 length byte and 2 data
         * bytes, which is 4; date costs 1 tag byte and 1 varint byte, which is 2; the total is 6.
         * A negative type or new value costs 11 bytes, because the int32 is written as a 10-byte
         * varint.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeBytesSize(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                size2 += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size2 += CodedOutputStream.computeBytesSize(3, getNumberBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                size2 += CodedOutputStream.computeInt64Size(4, this.date_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size2 += CodedOutputStream.computeInt64Size(5, this.duration_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size2 += CodedOutputStream.computeInt32Size(6, this.type_);
            }
            if ((this.bitField0_ & 64) == 64) {
                size2 += CodedOutputStream.computeInt32Size(7, this.new_);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Java serialization writes whatever the superclass returns here in place of this object.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload delegates to PARSER and reads the whole input as one Call.
         * parseDelimitedFrom first reads a varint length and parses only that many bytes.
         */
        public static Call parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Call parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Call parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Call parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Call parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static Call parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Call parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Call parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Call parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static Call parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public Parser<Call> getParserForType() {
            return PARSER;
        }

        /**
         * Presence comes only from bitField0_; an unset guid still reads as the empty string
         * through getGuid.
         */
        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * A stored ByteString is decoded with toStringUtf8(). The String replaces it only when isValidUtf8() returns true;
         * otherwise every call decodes again.
         */
        public String getGuid() {
            Object ref = this.guid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // Invalid UTF-8 decodes with replacement characters, so the ByteString is kept in that
            // case and getGuidBytes and writeTo still see the original bytes.
            if (bs.isValidUtf8()) {
                this.guid_ = s;
            }
            return s;
        }

        /**
         * A stored String is turned into ByteString once and kept in that form, so the field can flip
         * between forms across calls.
         */
        public ByteString getGuidBytes() {
            Object ref = this.guid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b2 = ByteString.copyFromUtf8((String) ref);
            this.guid_ = b2;
            return b2;
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same lazy conversion and conditional caching as getGuid, applied to luid_.
         */
        public String getLuid() {
            Object ref = this.luid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.luid_ = s;
            }
            return s;
        }

        /**
         * Same as getGuidBytes, applied to luid_.
         */
        public ByteString getLuidBytes() {
            Object ref = this.luid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b2 = ByteString.copyFromUtf8((String) ref);
            this.luid_ = b2;
            return b2;
        }

        public boolean hasNumber() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Same lazy conversion and conditional caching as getGuid, applied to number_.
         */
        public String getNumber() {
            Object ref = this.number_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.number_ = s;
            }
            return s;
        }

        /**
         * Same as getGuidBytes, applied to number_.
         */
        public ByteString getNumberBytes() {
            Object ref = this.number_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b2 = ByteString.copyFromUtf8((String) ref);
            this.number_ = b2;
            return b2;
        }

        public boolean hasDate() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * Returns 0 when hasDate is false, because every path that leaves bit 8 clear also leaves
         * date_ at 0.
         */
        public long getDate() {
            return this.date_;
        }

        public boolean hasDuration() {
            return (this.bitField0_ & 16) == 16;
        }

        public long getDuration() {
            return this.duration_;
        }

        public boolean hasType() {
            return (this.bitField0_ & 32) == 32;
        }

        public int getType() {
            return this.type_;
        }

        public boolean hasNew() {
            return (this.bitField0_ & 64) == 64;
        }

        public int getNew() {
            return this.new_;
        }

        /**
         * Returns an empty builder; newBuilder(prototype) below copies in only the prototype's set
         * fields.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(Call prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * The returned builder starts from this message's set fields; later changes to the builder
         * don't affect this Call.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Declared to return RuntimeException so callers can write throw rethrow$(...) and
            // satisfy the compiler's flow checks. The cast to T is unchecked, and the call always
            // throws before it could return.
            throw (T) thrown;
        }

        /**
         * Mutable counterpart of Call with the same field layout and bit meanings; values reach a
         * Call only through buildPartial.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Call, Builder> implements CallOrBuilder {
            private int bitField0_;
            private long date_;
            private long duration_;
            private int new_;
            private int type_;
            /**
             * Text fields start as the empty String, matching Call's defaults, so an unset field
             * never holds null.
             */
            private Object guid_ = "";
            private Object luid_ = "";
            private Object number_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook, called from the constructor.
             */
            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field and clears its bit. The masks are complements: -2 is ~1, -3 is
             * ~2, -5 is ~4, and so on up to -65 for ~64, so bitField0_ ends at 0.
             */
            public Builder clear() {
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.number_ = "";
                this.bitField0_ &= -5;
                this.date_ = 0;
                this.bitField0_ &= -9;
                this.duration_ = 0;
                this.bitField0_ &= -17;
                this.type_ = 0;
                this.bitField0_ &= -33;
                this.new_ = 0;
                this.bitField0_ &= -65;
                return this;
            }

            /**
             * The mask -9 is ~8, so only the date bit is cleared; hasDate then returns false and
             * the field is no longer written.
             */
            public Builder clearDate() {
                this.bitField0_ &= -9;
                this.date_ = 0;
                return this;
            }

            public Builder clearDuration() {
                this.bitField0_ &= -17;
                this.duration_ = 0;
                return this;
            }

            /**
             * Restores the default instance's guid, which is the empty string set by initFields.
             */
            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = Call.getDefaultInstance().getGuid();
                return this;
            }

            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = Call.getDefaultInstance().getLuid();
                return this;
            }

            public Builder clearNew() {
                this.bitField0_ &= -65;
                this.new_ = 0;
                return this;
            }

            public Builder clearNumber() {
                this.bitField0_ &= -5;
                this.number_ = Call.getDefaultInstance().getNumber();
                return this;
            }

            public Builder clearType() {
                this.bitField0_ &= -33;
                this.type_ = 0;
                return this;
            }

            /**
             * Goes through buildPartial and mergeFrom, so only fields with a bit set carry over.
             * Unset fields start at the defaults in both builders anyway.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Call getDefaultInstanceForType() {
                return Call.getDefaultInstance();
            }

            /**
             * A fresh Call from buildPartial has its memo at -1, which isInitialized turns into
             * true, so the result is always returned.
             */
            public Call build() {
                Call result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Copies every value but only the set bits. The Call shares the String or ByteString object
             * with this builder. Later setter calls replace the builder's references and leave an
             * already built Call unchanged.
             */
            public Call buildPartial() {
                // Example: bitField0_ = 9 (guid and date set) gives from_bitField0_ = 1 | 8 = 9.
                // All seven values are copied either way, because unset fields already hold
                // defaults.
                Call result = new Call(this);
                int i = this.bitField0_;
                int from_bitField0_ = 0;
                if ((i & 1) == 1) {
                    from_bitField0_ = 0 | 1;
                }
                result.guid_ = this.guid_;
                if ((i & 2) == 2) {
                    from_bitField0_ |= 2;
                }
                result.luid_ = this.luid_;
                if ((i & 4) == 4) {
                    from_bitField0_ |= 4;
                }
                result.number_ = this.number_;
                if ((i & 8) == 8) {
                    from_bitField0_ |= 8;
                }
                result.date_ = this.date_;
                if ((i & 16) == 16) {
                    from_bitField0_ |= 16;
                }
                result.duration_ = this.duration_;
                if ((i & 32) == 32) {
                    from_bitField0_ |= 32;
                }
                result.type_ = this.type_;
                if ((i & 64) == 64) {
                    from_bitField0_ |= 64;
                }
                result.new_ = this.new_;
                // Setting the bits last gives the new Call exactly the builder's presence bits.
                result.bitField0_ = from_bitField0_;
                return result;
            }

            /**
             * Text fields are copied as the raw String or ByteString object without conversion;
             * numeric fields go through the setters, which also set their bits. Fields unset in
             * other leave this builder's values alone.
             */
            public Builder mergeFrom(Call other) {
                // The identity check skips the empty default instance; any other Call with no bits
                // set also changes nothing.
                if (other == Call.getDefaultInstance()) {
                    return this;
                }
                if (other.hasGuid()) {
                    this.bitField0_ |= 1;
                    this.guid_ = other.guid_;
                }
                if (other.hasLuid()) {
                    this.bitField0_ |= 2;
                    this.luid_ = other.luid_;
                }
                if (other.hasNumber()) {
                    this.bitField0_ |= 4;
                    this.number_ = other.number_;
                }
                if (other.hasDate()) {
                    setDate(other.getDate());
                }
                if (other.hasDuration()) {
                    setDuration(other.getDuration());
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasNew()) {
                    setNew(other.getNew());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * parsedMessage is filled only when the parser throws InvalidProtocolBufferException. Any other throwable is
             * rethrown with nothing merged. On success, the parsed message is merged field by
             * field.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                Call parsedMessage = null;
                Call parsedMessage2;
                try {
                    try {
                        // parsePartialFrom skips the initialization check. On a read error, the
                        // stream constructor attaches the partly read Call to the exception.
                        parsedMessage2 = Call.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e2) {
                        parsedMessage = (Call) e2.getUnfinishedMessage();
                        throw e2;
                    }
                } catch (Throwable th) {
                    // Keep whatever was read before the failure.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw rethrow$(th);
                }
                // Merging lays the parsed fields over the existing ones: set fields overwrite, and
                // unset ones keep the builder's values.
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }

            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Unlike Call.getGuid, the decoded String always replaces the ByteString, even for
             * invalid UTF-8, so a later getGuidBytes returns the re-encoded text rather than the
             * original bytes.
             */
            public String getGuid() {
                Object ref = this.guid_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.guid_ = s;
                return s;
            }

            public ByteString getGuidBytes() {
                Object ref = this.guid_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b2 = ByteString.copyFromUtf8((String) ref);
                this.guid_ = b2;
                return b2;
            }

            /**
             * Null is rejected with NullPointerException before any state changes. Any non-null
             * value, even "", sets bit 1, so the field is written.
             */
            public Builder setGuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores the bytes as given, with no UTF-8 check; the String getter decodes them
             * later.
             */
            public Builder setGuidBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            /**
             * Same as getGuid, including the unconditional caching, applied to luid_.
             */
            public String getLuid() {
                Object ref = this.luid_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.luid_ = s;
                return s;
            }

            /**
             * Same as getGuidBytes, applied to luid_.
             */
            public ByteString getLuidBytes() {
                Object ref = this.luid_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b2 = ByteString.copyFromUtf8((String) ref);
                this.luid_ = b2;
                return b2;
            }

            /**
             * Same null rule as setGuid; a non-null value sets bit 2.
             */
            public Builder setLuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Same as setGuidBytes, using bit 2.
             */
            public Builder setLuidBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasNumber() {
                return (this.bitField0_ & 4) == 4;
            }

            /**
             * Same as getGuid, including the unconditional caching, applied to number_.
             */
            public String getNumber() {
                Object ref = this.number_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.number_ = s;
                return s;
            }

            public ByteString getNumberBytes() {
                Object ref = this.number_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b2 = ByteString.copyFromUtf8((String) ref);
                this.number_ = b2;
                return b2;
            }

            /**
             * Same null rule as setGuid; a non-null value sets bit 4.
             */
            public Builder setNumber(String value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.number_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setNumberBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.number_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasDate() {
                return (this.bitField0_ & 8) == 8;
            }

            public long getDate() {
                return this.date_;
            }

            /**
             * Any long is accepted; setting 0 still marks the field present, so it is written.
             */
            public Builder setDate(long value) {
                this.bitField0_ |= 8;
                this.date_ = value;
                return this;
            }

            public boolean hasDuration() {
                return (this.bitField0_ & 16) == 16;
            }

            public long getDuration() {
                return this.duration_;
            }

            public Builder setDuration(long value) {
                this.bitField0_ |= 16;
                this.duration_ = value;
                return this;
            }

            public boolean hasType() {
                return (this.bitField0_ & 32) == 32;
            }

            public int getType() {
                return this.type_;
            }

            /**
             * Any int is accepted with no range check; setting 0 still sets bit 32.
             */
            public Builder setType(int value) {
                this.bitField0_ |= 32;
                this.type_ = value;
                return this;
            }

            public boolean hasNew() {
                return (this.bitField0_ & 64) == 64;
            }

            public int getNew() {
                return this.new_;
            }

            public Builder setNew(int value) {
                this.bitField0_ |= 64;
                this.new_ = value;
                return this;
            }
        }

        /**
         * Names four call kinds with wire numbers 1 to 4. Call's type field is a plain int, so a
         * stored value need not match any constant here.
         */
        public enum CallType implements Internal.EnumLite {
            INCOMING(0, 1),
            OUTGOING(1, 2),
            MISSED(2, 3),
            NEWCONTACT(3, 4);
            
            public static final int INCOMING_VALUE = 1;
            public static final int MISSED_VALUE = 3;
            public static final int NEWCONTACT_VALUE = 4;
            public static final int OUTGOING_VALUE = 2;
            private static Internal.EnumLiteMap<CallType> internalValueMap = new Internal.EnumLiteMap<CallType>() {
                // Lookup used by the protobuf runtime; a number with no constant gives null.
                public CallType findValueByNumber(int number) {
                    return CallType.valueOf(number);
                }
            };
            private final int value;

            private CallType(int index, int value2) {
                this.value = value2;
            }

            public static Internal.EnumLiteMap<CallType> internalGetValueMap() {
                return internalValueMap;
            }

            public final int getNumber() {
                return this.value;
            }

            /**
             * Example: 3 gives MISSED, while 0, 5 or any negative number gives null, so callers
             * must check the result before using it.
             */
            public static CallType valueOf(int value2) {
                switch (value2) {
                    case 1:
                        return INCOMING;
                    case 2:
                        return OUTGOING;
                    case 3:
                        return MISSED;
                    case 4:
                        return NEWCONTACT;
                    default:
                        return null;
                }
            }
        }
    }

    /**
     * Wrapper message that holds an ordered list of Call entries under field 1, wire tag 10.
     */
    public static final class Calllog extends GeneratedMessageLite implements CalllogOrBuilder {
        public static final int CALL_FIELD_NUMBER = 1;
        /**
         * Each parse builds a fresh Calllog through the stream constructor, which in turn parses
         * every entry with Call.PARSER.
         */
        public static Parser<Calllog> PARSER = new AbstractParser<Calllog>() {
            public Calllog parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return new Calllog(input, extensionRegistry);
            }
        };
        private static final Calllog defaultInstance = new Calllog(true);
        private static final long serialVersionUID = 0;
        /**
         * Always a read-only list: the empty list, an unmodifiable wrapper from parsing, or a list
         * that buildPartial or a builder's merge has stopped modifying.
         */
        private List<Call> call_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        static {
            defaultInstance.initFields();
        }

        // Reads repeated call entries until the end of input or an unhandled tag.
        private Calllog(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            initFields();
            // Bit 1 records whether this parse has allocated its own ArrayList. The first entry
            // replaces the shared empty list, and later entries append to the new list.
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.call_ = new ArrayList<>();
                            mutable_bitField0_ |= 1;
                        }
                        // readMessage reads the length prefix and parses exactly that many bytes
                        // as one Call; a failure inside it ends this parse as well.
                        this.call_.add(input.readMessage(Call.PARSER, extensionRegistry));
                    } else if (!parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e2) {
                throw rethrow$(e2.setUnfinishedMessage(this));
            } catch (IOException e3) {
                throw rethrow$(new InvalidProtocolBufferException(e3.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Wraps the list read-only on failure as well as success, so the partial message
                // attached to an exception is read-only too. If no entry was read, call_ stays the
                // empty list from initFields.
                if ((mutable_bitField0_ & 1) == 1) {
                    this.call_ = Collections.unmodifiableList(this.call_);
                }
                makeExtensionsImmutable();
            }
        }

        private Calllog(GeneratedMessageLite.Builder<?, ?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        private Calllog(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
        }

        public static Calllog getDefaultInstance() {
            return defaultInstance;
        }

        public Calllog getDefaultInstanceForType() {
            return defaultInstance;
        }

        private void initFields() {
            this.call_ = Collections.emptyList();
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == -1) {
                this.memoizedIsInitialized = 1;
                return true;
            } else if (isInitialized == 1) {
                return true;
            } else {
                return false;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Caches all sizes first. Each writeMessage then writes tag 10, the Call's cached
            // length and its fields, in list order.
            getSerializedSize();
            int i = 0;
            while (i < this.call_.size()) {
                output.writeMessage(1, this.call_.get(i));
                i++;
            }
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Example: two Calls of 6 bytes each cost 1 tag byte, 1 length byte and 6 data bytes,
            // which is 8 each, for a total of 16. An empty list gives 0, and writeTo then writes
            // nothing.
            int size2 = 0;
            for (int i = 0; i < this.call_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.call_.get(i));
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Calllog parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Calllog parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Calllog parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Calllog parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Calllog parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static Calllog parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Calllog parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Calllog parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Calllog parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static Calllog parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public Parser<Calllog> getParserForType() {
            return PARSER;
        }

        /**
         * Returns the internal list itself; it is read-only, so callers cannot change the message
         * through it.
         */
        public List<Call> getCallList() {
            return this.call_;
        }

        public List<? extends CallOrBuilder> getCallOrBuilderList() {
            return this.call_;
        }

        public int getCallCount() {
            return this.call_.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
         */
        public Call getCall(int index) {
            return this.call_.get(index);
        }

        public CallOrBuilder getCallOrBuilder(int index) {
            return this.call_.get(index);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * The new builder shares the prototype's list until its first change copies it.
         */
        public static Builder newBuilder(Calllog prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Copy-on-write: when bit 1 of bitField0_ is set, call_ is an ArrayList owned only by this
         * builder. When it is clear, call_ may be shared (the empty list, another message's list,
         * or one already handed to a built Calllog) and must be copied before any change.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Calllog, Builder> implements CalllogOrBuilder {
            private int bitField0_;
            /**
             * Starts as the shared empty list with bit 1 clear, so the first change copies it into
             * an ArrayList.
             */
            private List<Call> call_ = Collections.emptyList();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.call_ = Collections.emptyList();
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * buildPartial hands the list to a Calllog and clears bit 1, and the new builder then
             * shares it. Both builders therefore copy before their next change.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Calllog getDefaultInstanceForType() {
                return Calllog.getDefaultInstance();
            }

            public Calllog build() {
                Calllog result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Wrapping the list and clearing bit 1 makes the built message's list read-only. The
             * next change on this builder copies into a fresh ArrayList, so the built message
             * stays unchanged.
             */
            public Calllog buildPartial() {
                Calllog result = new Calllog(this);
                if ((this.bitField0_ & 1) == 1) {
                    this.call_ = Collections.unmodifiableList(this.call_);
                    this.bitField0_ &= -2;
                }
                result.call_ = this.call_;
                return result;
            }

            /**
             * Example: this builder is empty and other has 3 calls, so call_ just points to
             * other's list with no copy. If this builder already holds 2, the list is made mutable
             * if needed and the 3 are appended, giving 5 in order.
             */
            public Builder mergeFrom(Calllog other) {
                if (other == Calllog.getDefaultInstance()) {
                    return this;
                }
                if (!other.call_.isEmpty()) {
                    if (this.call_.isEmpty()) {
                        this.call_ = other.call_;
                        // Clearing bit 1 marks the borrowed list as shared, so a later change
                        // copies it rather than modifying other's read-only list.
                        this.bitField0_ &= -2;
                    } else {
                        ensureCallIsMutable();
                        this.call_.addAll(other.call_);
                    }
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parsed calls are appended after any calls already in this builder, following the
             * rules of mergeFrom(Calllog).
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                Calllog parsedMessage = null;
                Calllog parsedMessage2;
                try {
                    try {
                        parsedMessage2 = Calllog.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e2) {
                        parsedMessage = (Calllog) e2.getUnfinishedMessage();
                        throw e2;
                    }
                } catch (Throwable th) {
                    // Keep whatever was read before the failure.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw rethrow$(th);
                }
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }

            /**
             * Copies at most once while the builder owns the list: bit 1 then stays set until
             * buildPartial, clear, clearCall or a merge into an empty builder gives the list away
             * or replaces it.
             */
            private void ensureCallIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.call_ = new ArrayList<>(this.call_);
                    this.bitField0_ |= 1;
                }
            }

            public List<Call> getCallList() {
                // Returns a read-only view of the current list; while the builder keeps the same
                // list, later additions show through the view.
                return Collections.unmodifiableList(this.call_);
            }

            public int getCallCount() {
                return this.call_.size();
            }

            public Call getCall(int index) {
                return this.call_.get(index);
            }

            /**
             * index must be within 0 to count minus 1, or ArrayList.set throws
             * IndexOutOfBoundsException after the list has already been copied.
             */
            public Builder setCall(int index, Call value) {
                if (value != null) {
                    ensureCallIsMutable();
                    this.call_.set(index, value);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * builderForValue is built at once, so later changes to it don't reach this list. A
             * null builder fails with NullPointerException after the list has already been made
             * mutable.
             */
            public Builder setCall(int index, Call.Builder builderForValue) {
                ensureCallIsMutable();
                this.call_.set(index, builderForValue.build());
                return this;
            }

            public Builder addCall(Call value) {
                if (value != null) {
                    ensureCallIsMutable();
                    this.call_.add(value);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * index may equal the count, which appends; a larger or negative index throws
             * IndexOutOfBoundsException.
             */
            public Builder addCall(int index, Call value) {
                if (value != null) {
                    ensureCallIsMutable();
                    this.call_.add(index, value);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addCall(Call.Builder builderForValue) {
                ensureCallIsMutable();
                this.call_.add(builderForValue.build());
                return this;
            }

            public Builder addCall(int index, Call.Builder builderForValue) {
                ensureCallIsMutable();
                this.call_.add(index, builderForValue.build());
                return this;
            }

            /**
             * Makes the list mutable if needed, then adds each element of values in iteration
             * order through the library's addAll helper.
             */
            public Builder addAllCall(Iterable<? extends Call> values) {
                ensureCallIsMutable();
                GeneratedMessageLite.Builder.addAll(values, this.call_);
                return this;
            }

            /**
             * Drops the reference rather than clearing in place, because the current list may be
             * shared with a built Calllog.
             */
            public Builder clearCall() {
                this.call_ = Collections.emptyList();
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Elements after index shift down by one; an out-of-range index throws
             * IndexOutOfBoundsException.
             */
            public Builder removeCall(int index) {
                ensureCallIsMutable();
                this.call_.remove(index);
                return this;
            }
        }
    }
}
