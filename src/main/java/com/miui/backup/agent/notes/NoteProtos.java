/*
 * Defines four protocol buffer lite message types with their builders: Notes holds repeated
 * NoteFolder and NoteEntity entries plus an optional int32 version, and each NoteEntity holds
 * repeated NoteData entries. Each message is fixed once constructed. Data enters either through
 * the static PARSER, whose private stream constructor reads tagged fields until input ends, or
 * through a Builder, whose buildPartial copies values and presence bits into a new message.
 * Presence of each optional field is kept in a private int bit mask, and writeTo and
 * getSerializedSize emit only fields whose bit is set.
 */
package com.miui.backup.agent.notes;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups the message types as static nested classes and is never instantiated, since its only
 * constructor is private.
 */
public final class NoteProtos {
    /**
     * Left empty because none of the message classes here extend an extendable base, so there is
     * nothing to register; callers may still pass a registry to the parse methods.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Read-only contract shared by NoteData and NoteData.Builder, so code can read the nine fields
     * from either. Each getX returns the field's initial value when absent, so callers pair it
     * with hasX to tell an unset field from one holding 0 or the initial string.
     */
    public interface NoteDataOrBuilder extends MessageLiteOrBuilder {
        String getContent();

        /**
         * Byte form of content; for a parsed message that was never decoded this is exactly the
         * bytes that were read.
         */
        ByteString getContentBytes();

        long getCreatedDate();

        long getData1();

        long getData2();

        String getData3();

        ByteString getData3Bytes();

        String getData4();

        ByteString getData4Bytes();

        String getData5();

        ByteString getData5Bytes();

        String getMimeType();

        ByteString getMimeTypeBytes();

        long getModifiedDate();

        boolean hasContent();

        boolean hasCreatedDate();

        boolean hasData1();

        boolean hasData2();

        boolean hasData3();

        boolean hasData4();

        boolean hasData5();

        boolean hasMimeType();

        boolean hasModifiedDate();
    }

    /**
     * Fields are assigned only by the stream constructor, by initFields and by
     * Builder.buildPartial, and no public method changes them apart from the String/ByteString
     * caching in the getters. That is what lets getSerializedSize and isInitialized memoize their
     * results.
     */
    public static final class NoteData extends GeneratedMessageLite implements NoteDataOrBuilder {
        /**
         * Wire field numbers. Each tag in the parse switch is field number << 3 plus wire type,
         * for example content is 4 << 3 | 2 = 34 and data1 is 5 << 3 | 0 = 40.
         */
        public static final int CONTENT_FIELD_NUMBER = 4;
        public static final int CREATEDDATE_FIELD_NUMBER = 2;
        public static final int DATA1_FIELD_NUMBER = 5;
        public static final int DATA2_FIELD_NUMBER = 6;
        public static final int DATA3_FIELD_NUMBER = 7;
        public static final int DATA4_FIELD_NUMBER = 8;
        public static final int DATA5_FIELD_NUMBER = 9;
        public static final int MIMETYPE_FIELD_NUMBER = 1;
        public static final int MODIFIEDDATE_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0;
        /**
         * Shared empty instance built with the no-init constructor. Java runs static initializers
         * in textual order, so this must stay above the static block that calls initFields; until
         * that block runs, its Object fields are null.
         */
        private static final NoteData defaultInstance = new NoteData(true);
        /**
         * Entry point for every parseFrom overload and for the nested readMessage calls in
         * NoteEntity. parsePartialFrom only builds the message from the stream; the parseFrom
         * methods of AbstractParser add the initialization check, which here always passes.
         */
        public static Parser<NoteData> PARSER = new AbstractParser<NoteData>() {
            public NoteData parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new NoteData(codedInputStream, extensionRegistryLite);
            }
        };
        /**
         * Presence mask with bit 1 << (field number - 1): 1 mimeType, 2 createdDate, 4
         * modifiedDate, 8 content, 16 data1, 32 data2, 64 data3, 128 data4, 256 data5. A bit is
         * set only by parsing the field or by copying it from a builder.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString. Parsing stores a ByteString; the string getters
         * may swap in a decoded String and the byte getters swap in an encoded ByteString. data3_,
         * data4_, data5_ and mimeType_ follow the same rule.
         */
        private Object content_;
        private long createdDate_;
        private long data1_;
        private long data2_;
        private Object data3_;
        private Object data4_;
        private Object data5_;
        /**
         * -1 means not yet computed; isInitialized writes 1 and no code here writes any other
         * value.
         */
        private byte memoizedIsInitialized;
        /**
         * -1 until getSerializedSize first runs. The cached total stays right because the fields
         * it reads never change after construction, and the message getters only swap forms for
         * valid UTF-8, which encodes back to the same bytes.
         */
        private int memoizedSerializedSize;
        private Object mimeType_;
        private long modifiedDate_;

        static {
            // Gives the default instance the same initial values as an empty parse, leaving
            // bitField0_ at 0 so every field reads as absent.
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which assigns every field and bitField0_ right after,
         * so initFields is not needed here.
         */
        private NoteData(com.google.protobuf.GeneratedMessageLite.Builder builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        /**
         * Used only to create defaultInstance; the flag is ignored and only gives this constructor
         * a distinct signature.
         */
        private NoteData(boolean noInit) {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        /**
         * Returns the one shared empty instance; Builder.mergeFrom tests against it by identity to
         * skip a merge that would change nothing.
         */
        public static NoteData getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Instance form of getDefaultInstance, for code that only holds a message reference.
         */
        public NoteData getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads fields until readTag returns 0 at end of input or limit, or parseUnknownField
         * reports an end-group tag. A field that occurs twice overwrites the earlier value, so the
         * last occurrence wins: two mimeType entries leave the second. On failure the exception
         * carries this partly filled message.
         */
        private NoteData(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            // Runs before reading so fields missing from the input hold initial values rather than
            // null.
            initFields();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // readTag returns field number << 3 | wire type, or 0 when no bytes
                        // remain.
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2. The raw bytes are stored with no
                            // UTF-8 check; decoding waits until getMimeType is called.
                            case 10:
                                this.bitField0_ |= 1;
                                this.mimeType_ = codedInputStream.readBytes();
                                break;
                            // Tag 16 is field 2 as a varint; readInt64 accepts the full signed
                            // 64-bit range.
                            case 16:
                                this.bitField0_ |= 2;
                                this.createdDate_ = codedInputStream.readInt64();
                                break;
                            // Tag 24 is field 3, also a varint.
                            case 24:
                                this.bitField0_ |= 4;
                                this.modifiedDate_ = codedInputStream.readInt64();
                                break;
                            // Tag 34 is field 4, length-delimited, stored raw like mimeType.
                            case 34:
                                this.bitField0_ |= 8;
                                this.content_ = codedInputStream.readBytes();
                                break;
                            // Tags 40 and 48 are fields 5 and 6, read the same way as the dates.
                            case 40:
                                this.bitField0_ |= 16;
                                this.data1_ = codedInputStream.readInt64();
                                break;
                            case 48:
                                this.bitField0_ |= 32;
                                this.data2_ = codedInputStream.readInt64();
                                break;
                            // Tags 58, 66 and 74 are fields 7, 8 and 9, each length-delimited and
                            // stored as raw bytes.
                            case 58:
                                this.bitField0_ |= 64;
                                this.data3_ = codedInputStream.readBytes();
                                break;
                            case 66:
                                this.bitField0_ |= 128;
                                this.data4_ = codedInputStream.readBytes();
                                break;
                            case 74:
                                this.bitField0_ |= 256;
                                this.data5_ = codedInputStream.readBytes();
                                break;
                            // Covers unknown field numbers and known numbers sent with another
                            // wire type, for example tag 17 (field 2, wire type 1).
                            // parseUnknownField skips the field and returns true; false means an
                            // end-group tag, which ends this message.
                            default:
                                if (parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Marks the exception with this partial message so Builder.mergeFrom can
                        // keep the fields read before the error.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        // Wraps plain I/O errors so this constructor only throws
                        // InvalidProtocolBufferException, again carrying the partial message.
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    // Runs on the failure path too, so the partial message attached to the
                    // exception is finished the same way as a complete one.
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            makeExtensionsImmutable();
        }

        /**
         * Lets generic code parse a message of this type starting from an instance.
         */
        public Parser<NoteData> getParserForType() {
            return PARSER;
        }

        /**
         * Presence comes only from the bit, not the value: a parsed or set value equal to the
         * initial string still reports true.
         */
        public boolean hasMimeType() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes lazily. The decoded String replaces the stored bytes only when they are valid
         * UTF-8; otherwise the original bytes stay for writeTo and decoding repeats on each call,
         * with malformed sequences turned into replacement characters in the returned String.
         */
        public String getMimeType() {
            Object obj = this.mimeType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.mimeType_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Reverse of getMimeType: a stored String is encoded once and the ByteString replaces it,
         * so later writes reuse it. Stored bytes are returned unchanged.
         */
        public ByteString getMimeTypeBytes() {
            Object obj = this.mimeType_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.mimeType_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 2 marks field 2.
         */
        public boolean hasCreatedDate() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns 0 when absent; only hasCreatedDate separates that from a stored 0.
         */
        public long getCreatedDate() {
            return this.createdDate_;
        }

        /**
         * Bit 4 marks field 3.
         */
        public boolean hasModifiedDate() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * 0 when absent.
         */
        public long getModifiedDate() {
            return this.modifiedDate_;
        }

        /**
         * Bit 8 marks field 4.
         */
        public boolean hasContent() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * Same lazy decoding as getMimeType, applied to content_; invalid UTF-8 content stays as
         * bytes and is decoded again on every call.
         */
        public String getContent() {
            Object obj = this.content_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.content_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Same caching as getMimeTypeBytes; getSerializedSize and writeTo both call it, so a
         * String is encoded at most once.
         */
        public ByteString getContentBytes() {
            Object obj = this.content_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.content_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 16 marks field 5.
         */
        public boolean hasData1() {
            return (this.bitField0_ & 16) == 16;
        }

        /**
         * 0 when absent.
         */
        public long getData1() {
            return this.data1_;
        }

        /**
         * Bit 32 marks field 6.
         */
        public boolean hasData2() {
            return (this.bitField0_ & 32) == 32;
        }

        /**
         * 0 when absent.
         */
        public long getData2() {
            return this.data2_;
        }

        /**
         * Bit 64 marks field 7.
         */
        public boolean hasData3() {
            return (this.bitField0_ & 64) == 64;
        }

        /**
         * Decodes data3_ on demand and caches the String only when the bytes are valid UTF-8.
         */
        public String getData3() {
            Object obj = this.data3_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.data3_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Encodes a stored String once and keeps the ByteString for later writes.
         */
        public ByteString getData3Bytes() {
            Object obj = this.data3_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.data3_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 128 marks field 8.
         */
        public boolean hasData4() {
            return (this.bitField0_ & 128) == 128;
        }

        /**
         * Decodes data4_ on demand, caching only valid UTF-8 results.
         */
        public String getData4() {
            Object obj = this.data4_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.data4_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Encodes a stored String once and keeps the result.
         */
        public ByteString getData4Bytes() {
            Object obj = this.data4_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.data4_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 256 marks field 9, the highest bit used in this mask.
         */
        public boolean hasData5() {
            return (this.bitField0_ & 256) == 256;
        }

        /**
         * Decodes data5_ on demand, caching only valid UTF-8 results.
         */
        public String getData5() {
            Object obj = this.data5_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.data5_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Encodes a stored String once and keeps the result.
         */
        public ByteString getData5Bytes() {
            Object obj = this.data5_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.data5_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Numbers start at 0 and strings at the initial string. bitField0_ is not touched, so on
         * the default instance and at the start of parsing every field reads as absent.
         */
        private void initFields() {
            this.mimeType_ = "";
            this.createdDate_ = 0;
            this.modifiedDate_ = 0;
            this.content_ = "";
            this.data1_ = 0;
            this.data2_ = 0;
            this.data3_ = "";
            this.data4_ = "";
            this.data5_ = "";
        }

        /**
         * No field is required, so the first call stores 1 and returns true, and later calls
         * return the memo.
         */
        public final boolean isInitialized() {
            boolean initialized = true;
            byte memoized = this.memoizedIsInitialized;
            if (memoized != (byte) -1) {
                if (memoized != (byte) 1) {
                    initialized = false;
                }
                return initialized;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        /**
         * Writes only fields whose bit is set, in field-number order 1 to 9. The getSerializedSize
         * call fills the size memo and, through the byte getters, converts any String field to its
         * ByteString, so the writes below reuse those encodings; its return value is not needed
         * here.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                // Writes tag 10, a varint length and the bytes; parsed bytes that were never
                // replaced go out exactly as read.
                codedOutputStream.writeBytes(1, getMimeTypeBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                // writeInt64 encodes a varint: 1000 takes two bytes, while any negative value
                // takes ten because it is sign-extended to 64 bits.
                codedOutputStream.writeInt64(2, this.createdDate_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt64(3, this.modifiedDate_);
            }
            if ((this.bitField0_ & 8) == 8) {
                // Content goes out as field 4 in the same tag, length, bytes layout.
                codedOutputStream.writeBytes(4, getContentBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                // Fields 5 and 6 use the same int64 varint rule as the dates.
                codedOutputStream.writeInt64(5, this.data1_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeInt64(6, this.data2_);
            }
            if ((this.bitField0_ & 64) == 64) {
                // Fields 7 to 9 are written like mimeType, each with its own tag.
                codedOutputStream.writeBytes(7, getData3Bytes());
            }
            if ((this.bitField0_ & 128) == 128) {
                codedOutputStream.writeBytes(8, getData4Bytes());
            }
            if ((this.bitField0_ & 256) == 256) {
                codedOutputStream.writeBytes(9, getData5Bytes());
            }
        }

        /**
         * Adds one term per set field and memoizes the total. Example: mimeType of 4 bytes plus
         * createdDate 1000 gives (1 tag + 1 length + 4) + (1 tag + 2 varint) = 9 bytes. Unset
         * fields add nothing, whatever value they hold.
         */
        public int getSerializedSize() {
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            // Starts the sum with field 1's size or 0; the + 0 does not change the result.
            int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeBytesSize(1, getMimeTypeBytes()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                // Int64 terms count the tag byte plus the varint length of the value, one to ten
                // bytes.
                size += CodedOutputStream.computeInt64Size(2, this.createdDate_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt64Size(3, this.modifiedDate_);
            }
            if ((this.bitField0_ & 8) == 8) {
                // Bytes terms count tag, length prefix and payload, using the cached byte form.
                size += CodedOutputStream.computeBytesSize(4, getContentBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeInt64Size(5, this.data1_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeInt64Size(6, this.data2_);
            }
            if ((this.bitField0_ & 64) == 64) {
                size += CodedOutputStream.computeBytesSize(7, getData3Bytes());
            }
            if ((this.bitField0_ & 128) == 128) {
                size += CodedOutputStream.computeBytesSize(8, getData4Bytes());
            }
            if ((this.bitField0_ & 256) == 256) {
                size += CodedOutputStream.computeBytesSize(9, getData5Bytes());
            }
            // Later calls return this value straight away; writeTo and the enclosing message's
            // size and write steps all read it.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Hands Java serialization to the base class's replacement object instead of these private
         * fields.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses a whole NoteData from the given bytes; malformed input throws
         * InvalidProtocolBufferException with the partial message attached.
         */
        public static NoteData parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        /**
         * The registry is passed through to parseUnknownField; with no extensions here the result
         * is the same as the one-argument form.
         */
        public static NoteData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        /**
         * Same as the ByteString form, for a byte array.
         */
        public static NoteData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static NoteData parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        /**
         * Consumes the stream to its end, so it fits a stream holding a single message.
         */
        public static NoteData parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static NoteData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes, so several messages can
         * follow each other in one stream; returns null when the stream is already at its end.
         */
        public static NoteData parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static NoteData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        /**
         * Reads from the coded stream's current position up to its end or current limit.
         */
        public static NoteData parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static NoteData parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        /**
         * Each call returns a new, empty builder.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Instance form of newBuilder; the result does not copy this message.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts from a copy of every set field of noteData; for the default instance the merge
         * returns at once and the builder stays empty.
         */
        public static Builder newBuilder(NoteData noteData) {
            return newBuilder().mergeFrom(noteData);
        }

        /**
         * Builder preloaded with this message's set fields; changes to it never affect this
         * message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart of NoteData. With no repeated fields its bitField0_ uses exactly the
         * message's bit layout, so buildPartial copies each presence bit to the same position.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<NoteData, Builder> implements NoteDataOrBuilder {
            private int bitField0_;
            private long createdDate_;
            private long data1_;
            private long data2_;
            private long modifiedDate_;
            /**
             * String fields start at the same initial string as the message's initFields, so an
             * untouched builder reads the same as the default instance.
             */
            private Object mimeType_ = "";
            private Object content_ = "";
            private Object data3_ = "";
            private Object data4_ = "";
            private Object data5_ = "";

            /**
             * Calls an empty method; construction does nothing beyond the field initializers.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field and clears its bit. Each mask is the complement of one bit: -2 is
             * ~1 and clears bit 1, -257 is ~256 and clears bit 256.
             */
            public Builder clear() {
                super.clear();
                this.mimeType_ = "";
                this.bitField0_ &= -2;
                this.createdDate_ = 0;
                this.bitField0_ &= -3;
                this.modifiedDate_ = 0;
                this.bitField0_ &= -5;
                this.content_ = "";
                this.bitField0_ &= -9;
                this.data1_ = 0;
                this.bitField0_ &= -17;
                this.data2_ = 0;
                this.bitField0_ &= -33;
                this.data3_ = "";
                this.bitField0_ &= -65;
                this.data4_ = "";
                this.bitField0_ &= -129;
                this.data5_ = "";
                this.bitField0_ &= -257;
                return this;
            }

            /**
             * Builds a snapshot and merges it into a new builder, so the clone carries the same
             * set fields and the two builders change independently afterwards.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public NoteData getDefaultInstanceForType() {
                return NoteData.getDefaultInstance();
            }

            /**
             * NoteData.isInitialized always returns true, so build returns buildPartial's result;
             * the exception branch is not reached with these fields.
             */
            public NoteData build() {
                NoteData buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Copies every value, set or not, into a new message and rebuilds the mask bit by bit.
             * Unset fields carry whatever the builder holds, normally the initial value because
             * clear and each clearX reset bit and value together; the message reports them as
             * absent either way.
             */
            public NoteData buildPartial() {
                NoteData noteData = new NoteData(this);
                int fromBitField = this.bitField0_;
                // Same as fromBitField & 1: keeps bit 1 for mimeType and starts the mask from it.
                int toBitField = (fromBitField & 1) != 1 ? 0 : 1;
                // The stored form is shared as is, so a String set on the builder stays a String
                // in the message until its bytes are asked for.
                noteData.mimeType_ = this.mimeType_;
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                noteData.createdDate_ = this.createdDate_;
                if ((fromBitField & 4) == 4) {
                    toBitField |= 4;
                }
                noteData.modifiedDate_ = this.modifiedDate_;
                if ((fromBitField & 8) == 8) {
                    toBitField |= 8;
                }
                noteData.content_ = this.content_;
                if ((fromBitField & 16) == 16) {
                    toBitField |= 16;
                }
                noteData.data1_ = this.data1_;
                if ((fromBitField & 32) == 32) {
                    toBitField |= 32;
                }
                noteData.data2_ = this.data2_;
                if ((fromBitField & 64) == 64) {
                    toBitField |= 64;
                }
                noteData.data3_ = this.data3_;
                if ((fromBitField & 128) == 128) {
                    toBitField |= 128;
                }
                noteData.data4_ = this.data4_;
                if ((fromBitField & 256) == 256) {
                    toBitField |= 256;
                }
                noteData.data5_ = this.data5_;
                // Assigned last; bits 1 to 256 were each carried over unchanged.
                noteData.bitField0_ = toBitField;
                return noteData;
            }

            /**
             * Overwrites only the fields set in noteData and leaves the rest of the builder alone.
             * For example, merging a message with only content set into a builder holding mimeType
             * and content keeps the builder's mimeType and takes the new content.
             */
            public Builder mergeFrom(NoteData noteData) {
                // Identity check: the default instance has no bits set, so merging it would change
                // nothing.
                if (noteData == NoteData.getDefaultInstance()) {
                    return this;
                }
                if (noteData.hasMimeType()) {
                    this.bitField0_ |= 1;
                    // Copies the stored form (String or ByteString) directly, with no conversion,
                    // and sets the bit by hand since no setter takes an Object.
                    this.mimeType_ = noteData.mimeType_;
                }
                if (noteData.hasCreatedDate()) {
                    // Numeric fields go through their setters, which set the same bit as the
                    // message.
                    setCreatedDate(noteData.getCreatedDate());
                }
                if (noteData.hasModifiedDate()) {
                    setModifiedDate(noteData.getModifiedDate());
                }
                if (noteData.hasContent()) {
                    this.bitField0_ |= 8;
                    this.content_ = noteData.content_;
                }
                if (noteData.hasData1()) {
                    setData1(noteData.getData1());
                }
                if (noteData.hasData2()) {
                    setData2(noteData.getData2());
                }
                if (noteData.hasData3()) {
                    this.bitField0_ |= 64;
                    this.data3_ = noteData.data3_;
                }
                if (noteData.hasData4()) {
                    this.bitField0_ |= 128;
                    this.data4_ = noteData.data4_;
                }
                if (noteData.hasData5()) {
                    this.bitField0_ |= 256;
                    this.data5_ = noteData.data5_;
                }
                return this;
            }

            /**
             * No required fields, so a builder is always ready to build.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a complete NoteData from the stream, then merges its set fields into this
             * builder. If parsing fails with InvalidProtocolBufferException, the partial message
             * from the exception is merged first and the exception rethrown, so fields read before
             * the error stay. Other throwables are rethrown without a merge because unfinished
             * stays null.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                NoteData unfinished = null;
                NoteData parsed;
                try {
                    try {
                        parsed = NoteData.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (NoteData) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable t) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw t;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            public boolean hasMimeType() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Unlike the message getter, this caches the decoded String whether or not the bytes
             * were valid UTF-8; a later getMimeTypeBytes or build then works from that String
             * rather than the original bytes.
             */
            public String getMimeType() {
                Object obj = this.mimeType_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.mimeType_ = stringUtf8;
                return stringUtf8;
            }

            /**
             * Returns stored bytes unchanged, or encodes a stored String once and keeps the
             * result.
             */
            public ByteString getMimeTypeBytes() {
                Object obj = this.mimeType_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.mimeType_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Rejects null with NullPointerException before touching any state, so a failed call
             * leaves the builder unchanged.
             */
            public Builder setMimeType(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.mimeType_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 1 and restores the initial string taken from the default instance.
             */
            public Builder clearMimeType() {
                this.bitField0_ &= -2;
                this.mimeType_ = NoteData.getDefaultInstance().getMimeType();
                return this;
            }

            /**
             * Stores the bytes with no UTF-8 check; the built message writes them back as they
             * are.
             */
            public Builder setMimeTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 1;
                    this.mimeType_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasCreatedDate() {
                return (this.bitField0_ & 2) == 2;
            }

            public long getCreatedDate() {
                return this.createdDate_;
            }

            /**
             * Any long is accepted; a negative value costs ten varint bytes on the wire.
             */
            public Builder setCreatedDate(long value) {
                this.bitField0_ |= 2;
                this.createdDate_ = value;
                return this;
            }

            /**
             * Clears bit 2 and sets the value back to 0, so a later build carries 0 with the field
             * absent.
             */
            public Builder clearCreatedDate() {
                this.bitField0_ &= -3;
                this.createdDate_ = 0;
                return this;
            }

            public boolean hasModifiedDate() {
                return (this.bitField0_ & 4) == 4;
            }

            public long getModifiedDate() {
                return this.modifiedDate_;
            }

            /**
             * Sets bit 4; mergeFrom also uses this when copying field 3.
             */
            public Builder setModifiedDate(long value) {
                this.bitField0_ |= 4;
                this.modifiedDate_ = value;
                return this;
            }

            /**
             * Clears bit 4 and zeros the value.
             */
            public Builder clearModifiedDate() {
                this.bitField0_ &= -5;
                this.modifiedDate_ = 0;
                return this;
            }

            public boolean hasContent() {
                return (this.bitField0_ & 8) == 8;
            }

            /**
             * Caches the decoded String unconditionally, as getMimeType in this builder does.
             */
            public String getContent() {
                Object obj = this.content_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.content_ = stringUtf8;
                return stringUtf8;
            }

            /**
             * Encodes a stored String once and keeps the ByteString.
             */
            public ByteString getContentBytes() {
                Object obj = this.content_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.content_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Null is rejected before the bit or value changes.
             */
            public Builder setContent(String value) {
                if (value != null) {
                    this.bitField0_ |= 8;
                    this.content_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 8 and restores the default instance's content value.
             */
            public Builder clearContent() {
                this.bitField0_ &= -9;
                this.content_ = NoteData.getDefaultInstance().getContent();
                return this;
            }

            /**
             * Raw bytes are kept as given, valid UTF-8 or not.
             */
            public Builder setContentBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 8;
                    this.content_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasData1() {
                return (this.bitField0_ & 16) == 16;
            }

            public long getData1() {
                return this.data1_;
            }

            /**
             * Sets bit 16 together with the value.
             */
            public Builder setData1(long value) {
                this.bitField0_ |= 16;
                this.data1_ = value;
                return this;
            }

            /**
             * Clears bit 16 and zeros the value.
             */
            public Builder clearData1() {
                this.bitField0_ &= -17;
                this.data1_ = 0;
                return this;
            }

            public boolean hasData2() {
                return (this.bitField0_ & 32) == 32;
            }

            public long getData2() {
                return this.data2_;
            }

            /**
             * Sets bit 32 together with the value.
             */
            public Builder setData2(long value) {
                this.bitField0_ |= 32;
                this.data2_ = value;
                return this;
            }

            /**
             * Clears bit 32 and zeros the value.
             */
            public Builder clearData2() {
                this.bitField0_ &= -33;
                this.data2_ = 0;
                return this;
            }

            public boolean hasData3() {
                return (this.bitField0_ & 64) == 64;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getData3() {
                Object obj = this.data3_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.data3_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getData3Bytes() {
                Object obj = this.data3_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.data3_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 64; null throws before any change.
             */
            public Builder setData3(String value) {
                if (value != null) {
                    this.bitField0_ |= 64;
                    this.data3_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 64 and restores the initial string.
             */
            public Builder clearData3() {
                this.bitField0_ &= -65;
                this.data3_ = NoteData.getDefaultInstance().getData3();
                return this;
            }

            /**
             * Stores raw bytes and sets bit 64; null throws first.
             */
            public Builder setData3Bytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 64;
                    this.data3_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasData4() {
                return (this.bitField0_ & 128) == 128;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getData4() {
                Object obj = this.data4_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.data4_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getData4Bytes() {
                Object obj = this.data4_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.data4_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 128; null throws before any change.
             */
            public Builder setData4(String value) {
                if (value != null) {
                    this.bitField0_ |= 128;
                    this.data4_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 128 and restores the initial string.
             */
            public Builder clearData4() {
                this.bitField0_ &= -129;
                this.data4_ = NoteData.getDefaultInstance().getData4();
                return this;
            }

            /**
             * Stores raw bytes and sets bit 128; null throws first.
             */
            public Builder setData4Bytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 128;
                    this.data4_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasData5() {
                return (this.bitField0_ & 256) == 256;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getData5() {
                Object obj = this.data5_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.data5_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getData5Bytes() {
                Object obj = this.data5_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.data5_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 256; null throws before any change.
             */
            public Builder setData5(String value) {
                if (value != null) {
                    this.bitField0_ |= 256;
                    this.data5_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 256 and restores the initial string.
             */
            public Builder clearData5() {
                this.bitField0_ &= -257;
                this.data5_ = NoteData.getDefaultInstance().getData5();
                return this;
            }

            /**
             * Stores raw bytes and sets bit 256; null throws first.
             */
            public Builder setData5Bytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 256;
                    this.data5_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }
        }
    }

    /**
     * Read contract for NoteEntity and its builder. Scalar and string fields pair getX with hasX,
     * while the repeated data field has no presence test and is read through list, count and index
     * accessors.
     */
    public interface NoteEntityOrBuilder extends MessageLiteOrBuilder {
        long getAlertDate();

        int getBgColorId();

        long getCreatedDate();

        /**
         * The index must lie within 0 to getDataCount() - 1.
         */
        NoteData getData(int i);

        int getDataCount();

        List<NoteData> getDataList();

        String getFolderTitle();

        ByteString getFolderTitleBytes();

        int getFolderType();

        String getGuid();

        ByteString getGuidBytes();

        boolean getHasAttachment();

        String getLuid();

        ByteString getLuidBytes();

        long getModifiedDate();

        String getSnippet();

        ByteString getSnippetBytes();

        long getStickDate();

        boolean hasAlertDate();

        boolean hasBgColorId();

        boolean hasCreatedDate();

        boolean hasFolderTitle();

        boolean hasFolderType();

        boolean hasGuid();

        boolean hasHasAttachment();

        boolean hasLuid();

        boolean hasModifiedDate();

        boolean hasSnippet();

        boolean hasStickDate();
    }

    /**
     * Message with eleven optional fields plus a repeated list of nested NoteData (field 9). Its
     * fields are set only during construction, which the memo fields rely on, and the data list is
     * held unmodifiable or as the shared empty list, so the message cannot be changed through it
     * either.
     */
    public static final class NoteEntity extends GeneratedMessageLite implements NoteEntityOrBuilder {
        /**
         * Tags follow number << 3 | wire type: guid 10, luid 18, alertDate 24, bgColorId 32,
         * createdDate 40, modifiedDate 48, hasAttachment 56, snippet 66, data 74, folderTitle 82,
         * folderType 88, stickDate 96.
         */
        public static final int ALERTDATE_FIELD_NUMBER = 3;
        public static final int BGCOLORID_FIELD_NUMBER = 4;
        public static final int CREATEDDATE_FIELD_NUMBER = 5;
        public static final int DATA_FIELD_NUMBER = 9;
        public static final int FOLDERTITLE_FIELD_NUMBER = 10;
        public static final int FOLDERTYPE_FIELD_NUMBER = 11;
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int HASATTACHMENT_FIELD_NUMBER = 7;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int MODIFIEDDATE_FIELD_NUMBER = 6;
        public static final int SNIPPET_FIELD_NUMBER = 8;
        public static final int STICKDATE_FIELD_NUMBER = 12;
        private static final long serialVersionUID = 0;
        /**
         * Default empty instance; initFields in the static block below gives it the shared empty
         * data list and initial values.
         */
        private static final NoteEntity defaultInstance = new NoteEntity(true);
        /**
         * Used by the parseFrom methods here and by Notes when it reads each field-2 entry.
         */
        public static Parser<NoteEntity> PARSER = new AbstractParser<NoteEntity>() {
            public NoteEntity parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new NoteEntity(codedInputStream, extensionRegistryLite);
            }
        };
        private long alertDate_;
        private int bgColorId_;
        /**
         * Presence mask: 1 guid, 2 luid, 4 alertDate, 8 bgColorId, 16 createdDate, 32
         * modifiedDate, 64 hasAttachment, 128 snippet, 256 folderTitle, 512 folderType, 1024
         * stickDate. The data list has no bit; it counts as present when non-empty.
         */
        private int bitField0_;
        private long createdDate_;
        /**
         * Shared Collections.emptyList until entries are read or built, then an unmodifiable
         * wrapper; no message method adds to it.
         */
        private List<NoteData> data_;
        private Object folderTitle_;
        private int folderType_;
        private Object guid_;
        private boolean hasAttachment_;
        private Object luid_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private long modifiedDate_;
        private Object snippet_;
        private long stickDate_;

        static {
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which then sets every field, the data list included.
         */
        private NoteEntity(Builder builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        private NoteEntity(boolean noInit) {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        public static NoteEntity getDefaultInstance() {
            return defaultInstance;
        }

        public NoteEntity getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Same read loop as NoteData, written as an if chain: tags 10 to 88 are tested in turn,
         * any other tag except 96 goes to parseUnknownField, and 96 (stickDate) is handled in the
         * last branch.
         */
        private NoteEntity(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            initFields();
            boolean done = false;
            // False until the first data entry arrives; the list is created once at that point and
            // later entries append to it in stream order.
            boolean dataMutable = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                this.bitField0_ |= 1;
                                // Field 1 is stored as raw bytes and decoded on the first getGuid
                                // call.
                                this.guid_ = codedInputStream.readBytes();
                            } else if (readTag == 18) {
                                this.bitField0_ |= 2;
                                this.luid_ = codedInputStream.readBytes();
                            } else if (readTag == 24) {
                                this.bitField0_ |= 4;
                                this.alertDate_ = codedInputStream.readInt64();
                            } else if (readTag == 32) {
                                this.bitField0_ |= 8;
                                // Read as int32; a negative value arrives as a ten-byte varint and
                                // keeps its low 32 bits.
                                this.bgColorId_ = codedInputStream.readInt32();
                            } else if (readTag == 40) {
                                this.bitField0_ |= 16;
                                this.createdDate_ = codedInputStream.readInt64();
                            } else if (readTag == 48) {
                                this.bitField0_ |= 32;
                                this.modifiedDate_ = codedInputStream.readInt64();
                            } else if (readTag == 56) {
                                this.bitField0_ |= 64;
                                // Any nonzero varint reads as true.
                                this.hasAttachment_ = codedInputStream.readBool();
                            } else if (readTag == 66) {
                                this.bitField0_ |= 128;
                                this.snippet_ = codedInputStream.readBytes();
                            } else if (readTag == 74) {
                                // Replaces the shared empty list with a private ArrayList only on
                                // the first entry, so messages without data keep the shared empty
                                // list.
                                if (!dataMutable) {
                                    this.data_ = new ArrayList();
                                    dataMutable = true;
                                }
                                // readMessage reads a length prefix and parses that many bytes
                                // with NoteData.PARSER, counting toward the stream's recursion
                                // limit. Each entry is appended, so three field-9 entries give a
                                // list of three in stream order.
                                this.data_.add(codedInputStream.readMessage(NoteData.PARSER, extensionRegistryLite));
                            } else if (readTag == 82) {
                                this.bitField0_ |= 256;
                                this.folderTitle_ = codedInputStream.readBytes();
                            } else if (readTag == 88) {
                                this.bitField0_ |= 512;
                                this.folderType_ = codedInputStream.readInt32();
                            } else if (readTag != 96) {
                                // Unknown number or mismatched wire type; false here means an
                                // end-group tag, which stops the loop.
                                if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                }
                            } else {
                                this.bitField0_ |= 1024;
                                this.stickDate_ = codedInputStream.readInt64();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partial message carries a data list that the outer failure branch
                        // makes unmodifiable before it leaves.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    // Wraps the list on failure as well, so the partial message in the exception
                    // never exposes a mutable list.
                    if (dataMutable) {
                        this.data_ = Collections.unmodifiableList(this.data_);
                    }
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            // Freezes the list after a normal end; if no entry was read, data_ is still the shared
            // empty list and needs no wrap.
            if (dataMutable) {
                this.data_ = Collections.unmodifiableList(this.data_);
            }
            makeExtensionsImmutable();
        }

        public Parser<NoteEntity> getParserForType() {
            return PARSER;
        }

        /**
         * Bit 1 marks guid.
         */
        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes guid_ lazily, caching the String only when the bytes are valid UTF-8.
         */
        public String getGuid() {
            Object obj = this.guid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.guid_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Encodes a stored String once and keeps the ByteString for later writes.
         */
        public ByteString getGuidBytes() {
            Object obj = this.guid_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.guid_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 2 marks luid.
         */
        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Decodes luid_ lazily, caching only valid UTF-8 results.
         */
        public String getLuid() {
            Object obj = this.luid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.luid_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getLuidBytes() {
            Object obj = this.luid_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.luid_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 4; alertDate is 0 when absent.
         */
        public boolean hasAlertDate() {
            return (this.bitField0_ & 4) == 4;
        }

        public long getAlertDate() {
            return this.alertDate_;
        }

        /**
         * Bit 8 marks bgColorId.
         */
        public boolean hasBgColorId() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * 0 when absent; check hasBgColorId to tell the two apart.
         */
        public int getBgColorId() {
            return this.bgColorId_;
        }

        /**
         * Bit 16 marks createdDate.
         */
        public boolean hasCreatedDate() {
            return (this.bitField0_ & 16) == 16;
        }

        public long getCreatedDate() {
            return this.createdDate_;
        }

        /**
         * Bit 32 marks modifiedDate.
         */
        public boolean hasModifiedDate() {
            return (this.bitField0_ & 32) == 32;
        }

        public long getModifiedDate() {
            return this.modifiedDate_;
        }

        /**
         * Presence of the hasAttachment field itself (bit 64), not its value: a stored false still
         * reports true here when the field was set.
         */
        public boolean hasHasAttachment() {
            return (this.bitField0_ & 64) == 64;
        }

        /**
         * Returns false both when absent and when stored as false.
         */
        public boolean getHasAttachment() {
            return this.hasAttachment_;
        }

        /**
         * Bit 128 marks snippet.
         */
        public boolean hasSnippet() {
            return (this.bitField0_ & 128) == 128;
        }

        /**
         * Decodes snippet_ lazily, caching only valid UTF-8 results.
         */
        public String getSnippet() {
            Object obj = this.snippet_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.snippet_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getSnippetBytes() {
            Object obj = this.snippet_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.snippet_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Returns the stored list itself; it is unmodifiable or the shared empty list, so callers
         * cannot change the message through it.
         */
        public List<NoteData> getDataList() {
            return this.data_;
        }

        /**
         * Same list, typed through the read interface.
         */
        public List<? extends NoteDataOrBuilder> getDataOrBuilderList() {
            return this.data_;
        }

        /**
         * 0 for a message with no entries.
         */
        public int getDataCount() {
            return this.data_.size();
        }

        /**
         * Throws IndexOutOfBoundsException when i is outside 0 to getDataCount() - 1.
         */
        public NoteData getData(int i) {
            return this.data_.get(i);
        }

        public NoteDataOrBuilder getDataOrBuilder(int i) {
            return this.data_.get(i);
        }

        /**
         * Bit 256 in the message; the builder uses 512 for this field.
         */
        public boolean hasFolderTitle() {
            return (this.bitField0_ & 256) == 256;
        }

        /**
         * Decodes folderTitle_ lazily, caching only valid UTF-8 results.
         */
        public String getFolderTitle() {
            Object obj = this.folderTitle_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.folderTitle_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getFolderTitleBytes() {
            Object obj = this.folderTitle_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.folderTitle_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 512 in the message; the builder uses 1024.
         */
        public boolean hasFolderType() {
            return (this.bitField0_ & 512) == 512;
        }

        public int getFolderType() {
            return this.folderType_;
        }

        /**
         * Bit 1024 in the message; the builder uses 2048.
         */
        public boolean hasStickDate() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public long getStickDate() {
            return this.stickDate_;
        }

        /**
         * Puts the shared empty list in data_ so getDataCount and the write loops work with no
         * entries; other fields get 0, false or the initial string.
         */
        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.alertDate_ = 0;
            this.bgColorId_ = 0;
            this.createdDate_ = 0;
            this.modifiedDate_ = 0;
            this.hasAttachment_ = false;
            this.snippet_ = "";
            this.data_ = Collections.emptyList();
            this.folderTitle_ = "";
            this.folderType_ = 0;
            this.stickDate_ = 0;
        }

        /**
         * NoteData entries have no required fields either, so the check never needs to look into
         * data_ and always ends true.
         */
        public final boolean isInitialized() {
            boolean initialized = true;
            byte memoized = this.memoizedIsInitialized;
            if (memoized != (byte) -1) {
                if (memoized != (byte) 1) {
                    initialized = false;
                }
                return initialized;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        /**
         * Writes set fields in number order, with each data entry written as its own field 9, in
         * list order, between snippet and folderTitle; an empty list writes nothing for field 9.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fills the size memo and converts String fields to bytes before any write; the
            // returned value is not needed.
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt64(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) == 8) {
                // int32 write: non-negative values take one to five bytes, negative ones ten.
                codedOutputStream.writeInt32(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeInt64(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeInt64(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) == 64) {
                // A bool takes one byte after the tag.
                codedOutputStream.writeBool(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) == 128) {
                codedOutputStream.writeBytes(8, getSnippetBytes());
            }
            for (int i = 0; i < this.data_.size(); i++) {
                // writeMessage writes tag 74, the entry's memoized size as a varint, then the
                // entry's own fields.
                codedOutputStream.writeMessage(9, this.data_.get(i));
            }
            if ((this.bitField0_ & 256) == 256) {
                codedOutputStream.writeBytes(10, getFolderTitleBytes());
            }
            if ((this.bitField0_ & 512) == 512) {
                codedOutputStream.writeInt32(11, this.folderType_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                codedOutputStream.writeInt64(12, this.stickDate_);
            }
        }

        /**
         * Same memoized sum as NoteData, with one term per data entry. Example: a guid of 3 bytes
         * and one data entry of size 9 give (1 + 1 + 3) + (1 + 1 + 9) = 16 bytes.
         */
        public int getSerializedSize() {
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeBytesSize(1, getGuidBytes()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt64Size(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeInt64Size(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeInt64Size(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) == 64) {
                size += CodedOutputStream.computeBoolSize(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) == 128) {
                size += CodedOutputStream.computeBytesSize(8, getSnippetBytes());
            }
            // computeMessageSize adds the tag and length prefix to each entry's own
            // getSerializedSize, which memoizes inside the entry.
            for (int i = 0; i < this.data_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(9, this.data_.get(i));
            }
            if ((this.bitField0_ & 256) == 256) {
                size += CodedOutputStream.computeBytesSize(10, getFolderTitleBytes());
            }
            if ((this.bitField0_ & 512) == 512) {
                size += CodedOutputStream.computeInt32Size(11, this.folderType_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                size += CodedOutputStream.computeInt64Size(12, this.stickDate_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization goes through the base class's replacement object.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses nested data entries too; a malformed entry fails the whole call.
         */
        public static NoteEntity parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static NoteEntity parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static NoteEntity parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static NoteEntity parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        public static NoteEntity parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static NoteEntity parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        /**
         * Reads one length-prefixed NoteEntity; returns null when the stream is already at its
         * end.
         */
        public static NoteEntity parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static NoteEntity parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static NoteEntity parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static NoteEntity parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies set fields and adopts the message's data list by reference; the builder copies it
         * only before its first list edit.
         */
        public static Builder newBuilder(NoteEntity noteEntity) {
            return newBuilder().mergeFrom(noteEntity);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Bits 1 to 128 mark the same fields as in the message, and 512, 1024 and 2048 mark
         * folderTitle, folderType and stickDate. Bit 256 is not a presence flag: it is set only
         * while data_ is an ArrayList owned by this builder.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<NoteEntity, Builder> implements NoteEntityOrBuilder {
            private long alertDate_;
            private int bgColorId_;
            private int bitField0_;
            private long createdDate_;
            /**
             * Starts as the shared empty list; ensureDataIsMutable replaces it with a private
             * ArrayList before the first in-place change.
             */
            private List<NoteData> data_ = Collections.emptyList();
            private int folderType_;
            private Object folderTitle_ = "";
            private Object guid_ = "";
            private boolean hasAttachment_;
            private Object luid_ = "";
            private long modifiedDate_;
            private Object snippet_ = "";
            private long stickDate_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Clears all twelve bits, 256 included, and restores the shared empty list, so the
             * next add starts a new ArrayList; -2049 is ~2048 and clears stickDate.
             */
            public Builder clear() {
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.alertDate_ = 0;
                this.bitField0_ &= -5;
                this.bgColorId_ = 0;
                this.bitField0_ &= -9;
                this.createdDate_ = 0;
                this.bitField0_ &= -17;
                this.modifiedDate_ = 0;
                this.bitField0_ &= -33;
                this.hasAttachment_ = false;
                this.bitField0_ &= -65;
                this.snippet_ = "";
                this.bitField0_ &= -129;
                this.data_ = Collections.emptyList();
                this.bitField0_ &= -257;
                this.folderTitle_ = "";
                this.bitField0_ &= -513;
                this.folderType_ = 0;
                this.bitField0_ &= -1025;
                this.stickDate_ = 0;
                this.bitField0_ &= -2049;
                return this;
            }

            /**
             * buildPartial freezes data_ and clears bit 256 in this builder, so the original and
             * the clone start out sharing one unmodifiable list and each copies it before its own
             * next edit.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public NoteEntity getDefaultInstanceForType() {
                return NoteEntity.getDefaultInstance();
            }

            /**
             * Never throws for these fields, because NoteEntity.isInitialized always returns true.
             */
            public NoteEntity build() {
                NoteEntity buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Builds a message from the builder's values and remaps presence bits. Example:
             * builder bits 2561 (1 guid + 512 folderTitle + 2048 stickDate) become message bits 1
             * + 256 + 1024 = 1281. The data list is handed over after freezing, so message and
             * builder share it until the builder edits again.
             */
            public NoteEntity buildPartial() {
                NoteEntity noteEntity = new NoteEntity(this);
                int fromBitField = this.bitField0_;
                int toBitField = (fromBitField & 1) != 1 ? 0 : 1;
                noteEntity.guid_ = this.guid_;
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                noteEntity.luid_ = this.luid_;
                if ((fromBitField & 4) == 4) {
                    toBitField |= 4;
                }
                noteEntity.alertDate_ = this.alertDate_;
                if ((fromBitField & 8) == 8) {
                    toBitField |= 8;
                }
                noteEntity.bgColorId_ = this.bgColorId_;
                if ((fromBitField & 16) == 16) {
                    toBitField |= 16;
                }
                noteEntity.createdDate_ = this.createdDate_;
                if ((fromBitField & 32) == 32) {
                    toBitField |= 32;
                }
                noteEntity.modifiedDate_ = this.modifiedDate_;
                if ((fromBitField & 64) == 64) {
                    toBitField |= 64;
                }
                noteEntity.hasAttachment_ = this.hasAttachment_;
                if ((fromBitField & 128) == 128) {
                    toBitField |= 128;
                }
                noteEntity.snippet_ = this.snippet_;
                // Wraps only a list this builder owns; an adopted or empty list is already
                // unmodifiable. Clearing bit 256 makes the next builder edit copy the frozen list
                // instead of changing the built message's list.
                if ((this.bitField0_ & 256) == 256) {
                    this.data_ = Collections.unmodifiableList(this.data_);
                    this.bitField0_ &= -257;
                }
                noteEntity.data_ = this.data_;
                // the builder uses bit 256 for data_ mutability, so later bits shift down by one in the message
                if ((fromBitField & 512) == 512) {
                    toBitField |= 256;
                }
                noteEntity.folderTitle_ = this.folderTitle_;
                if ((fromBitField & 1024) == 1024) {
                    toBitField |= 512;
                }
                noteEntity.folderType_ = this.folderType_;
                if ((fromBitField & 2048) == 2048) {
                    toBitField |= 1024;
                }
                noteEntity.stickDate_ = this.stickDate_;
                noteEntity.bitField0_ = toBitField;
                return noteEntity;
            }

            /**
             * Scalar and string fields follow NoteData's rule: set fields in the source overwrite.
             * Data entries are appended instead of replaced: merging a source with [a] into a
             * builder holding [b] gives [b, a].
             */
            public Builder mergeFrom(NoteEntity noteEntity) {
                if (noteEntity == NoteEntity.getDefaultInstance()) {
                    return this;
                }
                if (noteEntity.hasGuid()) {
                    // Bit and stored form are copied directly, skipping the String/ByteString
                    // conversion.
                    this.bitField0_ |= 1;
                    this.guid_ = noteEntity.guid_;
                }
                if (noteEntity.hasLuid()) {
                    this.bitField0_ |= 2;
                    this.luid_ = noteEntity.luid_;
                }
                if (noteEntity.hasAlertDate()) {
                    setAlertDate(noteEntity.getAlertDate());
                }
                if (noteEntity.hasBgColorId()) {
                    setBgColorId(noteEntity.getBgColorId());
                }
                if (noteEntity.hasCreatedDate()) {
                    setCreatedDate(noteEntity.getCreatedDate());
                }
                if (noteEntity.hasModifiedDate()) {
                    setModifiedDate(noteEntity.getModifiedDate());
                }
                if (noteEntity.hasHasAttachment()) {
                    setHasAttachment(noteEntity.getHasAttachment());
                }
                if (noteEntity.hasSnippet()) {
                    this.bitField0_ |= 128;
                    this.snippet_ = noteEntity.snippet_;
                }
                if (!noteEntity.data_.isEmpty()) {
                    // An empty builder list adopts the source's unmodifiable list by reference,
                    // without a copy; bit 256 is cleared so a later edit copies it first.
                    if (this.data_.isEmpty()) {
                        this.data_ = noteEntity.data_;
                        this.bitField0_ &= -257;
                    } else {
                        // Otherwise copies the current list if it is not already owned, then
                        // appends the source entries after the existing ones.
                        ensureDataIsMutable();
                        this.data_.addAll(noteEntity.data_);
                    }
                }
                if (noteEntity.hasFolderTitle()) {
                    // Builder bit 512 for folderTitle.
                    this.bitField0_ |= 512;
                    this.folderTitle_ = noteEntity.folderTitle_;
                }
                if (noteEntity.hasFolderType()) {
                    setFolderType(noteEntity.getFolderType());
                }
                if (noteEntity.hasStickDate()) {
                    setStickDate(noteEntity.getStickDate());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Entries parsed from the stream are appended after any already in the builder,
             * because the merge goes through mergeFrom(NoteEntity).
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                NoteEntity unfinished = null;
                NoteEntity parsed;
                try {
                    try {
                        parsed = NoteEntity.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (NoteEntity) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable t) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw t;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getGuid() {
                Object obj = this.guid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.guid_ = stringUtf8;
                return stringUtf8;
            }

            /**
             * Encodes a stored String once and keeps the ByteString.
             */
            public ByteString getGuidBytes() {
                Object obj = this.guid_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.guid_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Null is rejected before the bit or value changes.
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
             * Clears bit 1 and restores the default instance's guid value.
             */
            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = NoteEntity.getDefaultInstance().getGuid();
                return this;
            }

            /**
             * Stores raw bytes with no UTF-8 check.
             */
            public Builder setGuidBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getLuid() {
                Object obj = this.luid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.luid_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getLuidBytes() {
                Object obj = this.luid_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.luid_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Null is rejected before the bit or value changes.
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
             * Clears bit 2 and restores the initial string.
             */
            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = NoteEntity.getDefaultInstance().getLuid();
                return this;
            }

            public Builder setLuidBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasAlertDate() {
                return (this.bitField0_ & 4) == 4;
            }

            public long getAlertDate() {
                return this.alertDate_;
            }

            /**
             * Sets bit 4; any long is accepted.
             */
            public Builder setAlertDate(long value) {
                this.bitField0_ |= 4;
                this.alertDate_ = value;
                return this;
            }

            /**
             * Clears bit 4 and zeros the value.
             */
            public Builder clearAlertDate() {
                this.bitField0_ &= -5;
                this.alertDate_ = 0;
                return this;
            }

            public boolean hasBgColorId() {
                return (this.bitField0_ & 8) == 8;
            }

            public int getBgColorId() {
                return this.bgColorId_;
            }

            /**
             * Sets bit 8; a negative value costs ten varint bytes on the wire.
             */
            public Builder setBgColorId(int value) {
                this.bitField0_ |= 8;
                this.bgColorId_ = value;
                return this;
            }

            /**
             * Clears bit 8 and zeros the value.
             */
            public Builder clearBgColorId() {
                this.bitField0_ &= -9;
                this.bgColorId_ = 0;
                return this;
            }

            public boolean hasCreatedDate() {
                return (this.bitField0_ & 16) == 16;
            }

            public long getCreatedDate() {
                return this.createdDate_;
            }

            /**
             * Sets bit 16 together with the value.
             */
            public Builder setCreatedDate(long value) {
                this.bitField0_ |= 16;
                this.createdDate_ = value;
                return this;
            }

            public Builder clearCreatedDate() {
                this.bitField0_ &= -17;
                this.createdDate_ = 0;
                return this;
            }

            public boolean hasModifiedDate() {
                return (this.bitField0_ & 32) == 32;
            }

            public long getModifiedDate() {
                return this.modifiedDate_;
            }

            /**
             * Sets bit 32 together with the value.
             */
            public Builder setModifiedDate(long value) {
                this.bitField0_ |= 32;
                this.modifiedDate_ = value;
                return this;
            }

            public Builder clearModifiedDate() {
                this.bitField0_ &= -33;
                this.modifiedDate_ = 0;
                return this;
            }

            public boolean hasHasAttachment() {
                return (this.bitField0_ & 64) == 64;
            }

            public boolean getHasAttachment() {
                return this.hasAttachment_;
            }

            /**
             * Sets bit 64 even for false, so false is then written as an explicit field 7.
             */
            public Builder setHasAttachment(boolean value) {
                this.bitField0_ |= 64;
                this.hasAttachment_ = value;
                return this;
            }

            /**
             * Clears bit 64, so field 7 is left out when written.
             */
            public Builder clearHasAttachment() {
                this.bitField0_ &= -65;
                this.hasAttachment_ = false;
                return this;
            }

            public boolean hasSnippet() {
                return (this.bitField0_ & 128) == 128;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getSnippet() {
                Object obj = this.snippet_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.snippet_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getSnippetBytes() {
                Object obj = this.snippet_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.snippet_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 128; null throws before any change.
             */
            public Builder setSnippet(String value) {
                if (value != null) {
                    this.bitField0_ |= 128;
                    this.snippet_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 128 and restores the initial string.
             */
            public Builder clearSnippet() {
                this.bitField0_ &= -129;
                this.snippet_ = NoteEntity.getDefaultInstance().getSnippet();
                return this;
            }

            public Builder setSnippetBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 128;
                    this.snippet_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Copy-on-write step: copies the current list into a new ArrayList only when bit 256
             * is clear, which holds after construction, clear, clearData, buildPartial or adopting
             * a merged list; later edits reuse the owned list while the bit stays set.
             */
            private void ensureDataIsMutable() {
                if ((this.bitField0_ & 256) != 256) {
                    this.data_ = new ArrayList(this.data_);
                    this.bitField0_ |= 256;
                }
            }

            /**
             * Read-only view over the current list, so it shows later adds; a view taken before
             * ensureDataIsMutable copies the list keeps showing the old one.
             */
            public List<NoteData> getDataList() {
                return Collections.unmodifiableList(this.data_);
            }

            /**
             * Size of the current list, 0 when empty.
             */
            public int getDataCount() {
                return this.data_.size();
            }

            /**
             * Throws IndexOutOfBoundsException when i is outside 0 to getDataCount() - 1.
             */
            public NoteData getData(int i) {
                return this.data_.get(i);
            }

            /**
             * Replaces entry i. Null is rejected before the copy step; an out-of-range i throws
             * from List.set after it, leaving the contents unchanged.
             */
            public Builder setData(int i, NoteData noteData) {
                if (noteData != null) {
                    ensureDataIsMutable();
                    this.data_.set(i, noteData);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores builder.build() at call time, so later edits to that nested builder do not
             * reach this list.
             */
            public Builder setData(int i, NoteData.Builder builder) {
                ensureDataIsMutable();
                this.data_.set(i, builder.build());
                return this;
            }

            /**
             * Null is rejected before the copy step, so a failed call changes nothing.
             */
            public Builder addData(NoteData noteData) {
                if (noteData != null) {
                    ensureDataIsMutable();
                    this.data_.add(noteData);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Inserts at i and shifts later entries up; i may equal getDataCount to append.
             */
            public Builder addData(int i, NoteData noteData) {
                if (noteData != null) {
                    ensureDataIsMutable();
                    this.data_.add(i, noteData);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores builder.build() at call time; later edits to that builder are not seen here.
             */
            public Builder addData(NoteData.Builder builder) {
                ensureDataIsMutable();
                this.data_.add(builder.build());
                return this;
            }

            /**
             * Inserts the built entry at i, shifting later entries up.
             */
            public Builder addData(int i, NoteData.Builder builder) {
                ensureDataIsMutable();
                this.data_.add(i, builder.build());
                return this;
            }

            /**
             * Appends each element of iterable in iteration order through the base class's addAll
             * helper.
             */
            public Builder addAllData(Iterable<? extends NoteData> iterable) {
                ensureDataIsMutable();
                addAll(iterable, this.data_);
                return this;
            }

            /**
             * Drops the list instead of clearing it in place, so a list shared with a built
             * message is left intact.
             */
            public Builder clearData() {
                this.data_ = Collections.emptyList();
                this.bitField0_ &= -257;
                return this;
            }

            /**
             * Shifts later entries down by one; an out-of-range i throws
             * IndexOutOfBoundsException.
             */
            public Builder removeData(int i) {
                ensureDataIsMutable();
                this.data_.remove(i);
                return this;
            }

            /**
             * Builder bit 512 for folderTitle; it moves to 256 in the built message.
             */
            public boolean hasFolderTitle() {
                return (this.bitField0_ & 512) == 512;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getFolderTitle() {
                Object obj = this.folderTitle_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.folderTitle_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getFolderTitleBytes() {
                Object obj = this.folderTitle_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.folderTitle_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 512; null throws before any change.
             */
            public Builder setFolderTitle(String value) {
                if (value != null) {
                    this.bitField0_ |= 512;
                    this.folderTitle_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 512 (-513 is ~512) and restores the initial string.
             */
            public Builder clearFolderTitle() {
                this.bitField0_ &= -513;
                this.folderTitle_ = NoteEntity.getDefaultInstance().getFolderTitle();
                return this;
            }

            /**
             * Stores raw bytes and sets bit 512; null throws first.
             */
            public Builder setFolderTitleBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 512;
                    this.folderTitle_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Builder bit 1024 for folderType.
             */
            public boolean hasFolderType() {
                return (this.bitField0_ & 1024) == 1024;
            }

            public int getFolderType() {
                return this.folderType_;
            }

            /**
             * Sets bit 1024 together with the value.
             */
            public Builder setFolderType(int value) {
                this.bitField0_ |= 1024;
                this.folderType_ = value;
                return this;
            }

            /**
             * Clears bit 1024 (-1025 is ~1024) and zeros the value.
             */
            public Builder clearFolderType() {
                this.bitField0_ &= -1025;
                this.folderType_ = 0;
                return this;
            }

            /**
             * Builder bit 2048 for stickDate, the highest bit used here.
             */
            public boolean hasStickDate() {
                return (this.bitField0_ & 2048) == 2048;
            }

            public long getStickDate() {
                return this.stickDate_;
            }

            /**
             * Sets bit 2048 together with the value.
             */
            public Builder setStickDate(long value) {
                this.bitField0_ |= 2048;
                this.stickDate_ = value;
                return this;
            }

            /**
             * Clears bit 2048 and zeros the value.
             */
            public Builder clearStickDate() {
                this.bitField0_ &= -2049;
                this.stickDate_ = 0;
                return this;
            }
        }
    }

    /**
     * Read contract for NoteFolder and its builder: nine optional fields, each with a presence
     * test, and no repeated field.
     */
    public interface NoteFolderOrBuilder extends MessageLiteOrBuilder {
        long getAlertDate();

        int getBgColorId();

        long getCreatedDate();

        String getGuid();

        ByteString getGuidBytes();

        boolean getHasAttachment();

        String getLuid();

        ByteString getLuidBytes();

        long getModifiedDate();

        String getSnippet();

        ByteString getSnippetBytes();

        String getSubject();

        ByteString getSubjectBytes();

        boolean hasAlertDate();

        boolean hasBgColorId();

        boolean hasCreatedDate();

        boolean hasGuid();

        boolean hasHasAttachment();

        boolean hasLuid();

        boolean hasModifiedDate();

        boolean hasSnippet();

        boolean hasSubject();
    }

    /**
     * Flat message with nine optional fields and no repeated field. Bit k of bitField0_ is 1 <<
     * (field number - 1), so subject, field 9, is bit 256.
     */
    public static final class NoteFolder extends GeneratedMessageLite implements NoteFolderOrBuilder {
        /**
         * Tags follow number << 3 | wire type: 10, 18, 24, 32, 40, 48, 56, 66 and 74 for fields 1
         * to 9.
         */
        public static final int ALERTDATE_FIELD_NUMBER = 3;
        public static final int BGCOLORID_FIELD_NUMBER = 4;
        public static final int CREATEDDATE_FIELD_NUMBER = 5;
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int HASATTACHMENT_FIELD_NUMBER = 7;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int MODIFIEDDATE_FIELD_NUMBER = 6;
        public static final int SNIPPET_FIELD_NUMBER = 8;
        public static final int SUBJECT_FIELD_NUMBER = 9;
        private static final long serialVersionUID = 0;
        /**
         * Default empty instance; initFields in the static block below fills it, and the
         * declaration must stay above that block.
         */
        private static final NoteFolder defaultInstance = new NoteFolder(true);
        public static Parser<NoteFolder> PARSER = new AbstractParser<NoteFolder>() {
            public NoteFolder parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new NoteFolder(codedInputStream, extensionRegistryLite);
            }
        };
        private long alertDate_;
        private int bgColorId_;
        private int bitField0_;
        private long createdDate_;
        private Object guid_;
        private boolean hasAttachment_;
        private Object luid_;
        /**
         * The memo fields get -1 from their initializers here rather than in each constructor; the
         * starting state is the same as in the other messages.
         */
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private long modifiedDate_;
        private Object snippet_;
        private Object subject_;

        static {
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which then assigns every field and the mask.
         */
        private NoteFolder(Builder builder) {
            super(builder);
        }

        /**
         * Used only to create defaultInstance; the flag is ignored.
         */
        private NoteFolder(boolean noInit) {
        }

        public static NoteFolder getDefaultInstance() {
            return defaultInstance;
        }

        public NoteFolder getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Same read loop as NoteData: the last occurrence of a field wins, unknown tags are
         * skipped, and failures carry the partial message.
         */
        private NoteFolder(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            // Runs before reading so fields missing from the input hold initial values rather than
            // null.
            initFields();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.bitField0_ |= 1;
                                this.guid_ = codedInputStream.readBytes();
                                break;
                            case 18:
                                this.bitField0_ |= 2;
                                this.luid_ = codedInputStream.readBytes();
                                break;
                            case 24:
                                this.bitField0_ |= 4;
                                this.alertDate_ = codedInputStream.readInt64();
                                break;
                            case 32:
                                this.bitField0_ |= 8;
                                // Read as int32; a negative value arrives as ten varint bytes and
                                // keeps its low 32 bits.
                                this.bgColorId_ = codedInputStream.readInt32();
                                break;
                            case 40:
                                this.bitField0_ |= 16;
                                this.createdDate_ = codedInputStream.readInt64();
                                break;
                            case 48:
                                this.bitField0_ |= 32;
                                this.modifiedDate_ = codedInputStream.readInt64();
                                break;
                            case 56:
                                this.bitField0_ |= 64;
                                // Any nonzero varint reads as true.
                                this.hasAttachment_ = codedInputStream.readBool();
                                break;
                            case 66:
                                this.bitField0_ |= 128;
                                this.snippet_ = codedInputStream.readBytes();
                                break;
                            case 74:
                                this.bitField0_ |= 256;
                                // Field 9 here is a string, stored as raw bytes; in NoteEntity the
                                // same number carries a nested NoteData.
                                this.subject_ = codedInputStream.readBytes();
                                break;
                            default:
                                // parseUnknownField skips unknown fields and returns true; false,
                                // for an end-group tag, stops the loop.
                                if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partial message so Builder.mergeFrom can keep what was
                        // read.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    // Runs on the failure path as well as after the loop.
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            makeExtensionsImmutable();
        }

        public Parser<NoteFolder> getParserForType() {
            return PARSER;
        }

        /**
         * Bit 1 marks guid.
         */
        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Decodes guid_ lazily, caching the String only when the bytes are valid UTF-8.
         */
        public String getGuid() {
            Object obj = this.guid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.guid_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getGuidBytes() {
            Object obj = this.guid_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.guid_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Decodes luid_ lazily, caching only valid UTF-8 results.
         */
        public String getLuid() {
            Object obj = this.luid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.luid_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getLuidBytes() {
            Object obj = this.luid_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.luid_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public boolean hasAlertDate() {
            return (this.bitField0_ & 4) == 4;
        }

        public long getAlertDate() {
            return this.alertDate_;
        }

        /**
         * Bit 8 marks bgColorId.
         */
        public boolean hasBgColorId() {
            return (this.bitField0_ & 8) == 8;
        }

        public int getBgColorId() {
            return this.bgColorId_;
        }

        public boolean hasCreatedDate() {
            return (this.bitField0_ & 16) == 16;
        }

        public long getCreatedDate() {
            return this.createdDate_;
        }

        public boolean hasModifiedDate() {
            return (this.bitField0_ & 32) == 32;
        }

        public long getModifiedDate() {
            return this.modifiedDate_;
        }

        /**
         * Presence of field 7 itself, not its value.
         */
        public boolean hasHasAttachment() {
            return (this.bitField0_ & 64) == 64;
        }

        public boolean getHasAttachment() {
            return this.hasAttachment_;
        }

        public boolean hasSnippet() {
            return (this.bitField0_ & 128) == 128;
        }

        /**
         * Decodes snippet_ lazily, caching only valid UTF-8 results.
         */
        public String getSnippet() {
            Object obj = this.snippet_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.snippet_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getSnippetBytes() {
            Object obj = this.snippet_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.snippet_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Bit 256 marks subject.
         */
        public boolean hasSubject() {
            return (this.bitField0_ & 256) == 256;
        }

        /**
         * Decodes subject_ lazily; invalid UTF-8 stays as bytes and is decoded again on every
         * call.
         */
        public String getSubject() {
            Object obj = this.subject_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            if (!byteString.isValidUtf8()) {
                return stringUtf8;
            }
            this.subject_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * Encodes a stored String once and keeps the ByteString for later writes.
         */
        public ByteString getSubjectBytes() {
            Object obj = this.subject_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.subject_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Numbers start at 0, hasAttachment at false and strings at the initial string; the mask
         * stays 0.
         */
        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.alertDate_ = 0;
            this.bgColorId_ = 0;
            this.createdDate_ = 0;
            this.modifiedDate_ = 0;
            this.hasAttachment_ = false;
            this.snippet_ = "";
            this.subject_ = "";
        }

        /**
         * No field is required, so the first call stores 1 and every call returns true.
         */
        public final boolean isInitialized() {
            boolean initialized = true;
            byte memoized = this.memoizedIsInitialized;
            if (memoized != (byte) -1) {
                if (memoized != (byte) 1) {
                    initialized = false;
                }
                return initialized;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        /**
         * Writes set fields in number order 1 to 9 after filling the size memo, which also
         * converts any String field to bytes.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt64(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeInt32(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeInt64(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeInt64(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) == 64) {
                codedOutputStream.writeBool(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) == 128) {
                codedOutputStream.writeBytes(8, getSnippetBytes());
            }
            if ((this.bitField0_ & 256) == 256) {
                codedOutputStream.writeBytes(9, getSubjectBytes());
            }
        }

        /**
         * Memoized sum of one term per set field. Example: hasAttachment true and bgColorId 5 give
         * (1 tag + 1 byte) + (1 tag + 1 varint) = 4 bytes.
         */
        public int getSerializedSize() {
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeBytesSize(1, getGuidBytes()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt64Size(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeInt64Size(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeInt64Size(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) == 64) {
                size += CodedOutputStream.computeBoolSize(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) == 128) {
                size += CodedOutputStream.computeBytesSize(8, getSnippetBytes());
            }
            if ((this.bitField0_ & 256) == 256) {
                size += CodedOutputStream.computeBytesSize(9, getSubjectBytes());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization goes through the base class's replacement object.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Malformed input throws InvalidProtocolBufferException with the partial message attached.
         */
        public static NoteFolder parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static NoteFolder parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static NoteFolder parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static NoteFolder parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        public static NoteFolder parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static NoteFolder parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        /**
         * Reads one length-prefixed NoteFolder; returns null when the stream is already at its
         * end.
         */
        public static NoteFolder parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static NoteFolder parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static NoteFolder parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static NoteFolder parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies every set field of noteFolder; the default instance leaves the builder empty.
         */
        public static Builder newBuilder(NoteFolder noteFolder) {
            return newBuilder().mergeFrom(noteFolder);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart of NoteFolder; with no repeated field its bit layout matches the
         * message one to one.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<NoteFolder, Builder> implements NoteFolderOrBuilder {
            private long alertDate_;
            private int bgColorId_;
            private int bitField0_;
            private long createdDate_;
            private boolean hasAttachment_;
            private long modifiedDate_;
            private Object guid_ = "";
            private Object luid_ = "";
            private Object snippet_ = "";
            private Object subject_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field and clears its bit; each mask is the complement of one bit, from
             * -2 (~1) to -257 (~256).
             */
            public Builder clear() {
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.alertDate_ = 0;
                this.bitField0_ &= -5;
                this.bgColorId_ = 0;
                this.bitField0_ &= -9;
                this.createdDate_ = 0;
                this.bitField0_ &= -17;
                this.modifiedDate_ = 0;
                this.bitField0_ &= -33;
                this.hasAttachment_ = false;
                this.bitField0_ &= -65;
                this.snippet_ = "";
                this.bitField0_ &= -129;
                this.subject_ = "";
                this.bitField0_ &= -257;
                return this;
            }

            /**
             * Builds a snapshot and merges it into a new builder, so the two change independently
             * afterwards.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public NoteFolder getDefaultInstanceForType() {
                return NoteFolder.getDefaultInstance();
            }

            /**
             * Never throws for these fields, because NoteFolder.isInitialized always returns true.
             */
            public NoteFolder build() {
                NoteFolder buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Same bit positions in builder and message, so each of the nine bits is copied in
             * place; values are copied whether or not their bit is set.
             */
            public NoteFolder buildPartial() {
                NoteFolder noteFolder = new NoteFolder(this);
                int fromBitField = this.bitField0_;
                int toBitField = (fromBitField & 1) != 1 ? 0 : 1;
                noteFolder.guid_ = this.guid_;
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                noteFolder.luid_ = this.luid_;
                if ((fromBitField & 4) == 4) {
                    toBitField |= 4;
                }
                noteFolder.alertDate_ = this.alertDate_;
                if ((fromBitField & 8) == 8) {
                    toBitField |= 8;
                }
                noteFolder.bgColorId_ = this.bgColorId_;
                if ((fromBitField & 16) == 16) {
                    toBitField |= 16;
                }
                noteFolder.createdDate_ = this.createdDate_;
                if ((fromBitField & 32) == 32) {
                    toBitField |= 32;
                }
                noteFolder.modifiedDate_ = this.modifiedDate_;
                if ((fromBitField & 64) == 64) {
                    toBitField |= 64;
                }
                noteFolder.hasAttachment_ = this.hasAttachment_;
                if ((fromBitField & 128) == 128) {
                    toBitField |= 128;
                }
                noteFolder.snippet_ = this.snippet_;
                if ((fromBitField & 256) == 256) {
                    toBitField |= 256;
                }
                noteFolder.subject_ = this.subject_;
                noteFolder.bitField0_ = toBitField;
                return noteFolder;
            }

            /**
             * Overwrites only the fields set in noteFolder. String fields copy the stored form
             * directly; numbers and the bool go through their setters, which set the matching
             * bits.
             */
            public Builder mergeFrom(NoteFolder noteFolder) {
                // Identity check against the empty default instance, whose merge would change
                // nothing.
                if (noteFolder == NoteFolder.getDefaultInstance()) {
                    return this;
                }
                if (noteFolder.hasGuid()) {
                    this.bitField0_ |= 1;
                    this.guid_ = noteFolder.guid_;
                }
                if (noteFolder.hasLuid()) {
                    this.bitField0_ |= 2;
                    this.luid_ = noteFolder.luid_;
                }
                if (noteFolder.hasAlertDate()) {
                    setAlertDate(noteFolder.getAlertDate());
                }
                if (noteFolder.hasBgColorId()) {
                    setBgColorId(noteFolder.getBgColorId());
                }
                if (noteFolder.hasCreatedDate()) {
                    setCreatedDate(noteFolder.getCreatedDate());
                }
                if (noteFolder.hasModifiedDate()) {
                    setModifiedDate(noteFolder.getModifiedDate());
                }
                if (noteFolder.hasHasAttachment()) {
                    setHasAttachment(noteFolder.getHasAttachment());
                }
                if (noteFolder.hasSnippet()) {
                    this.bitField0_ |= 128;
                    this.snippet_ = noteFolder.snippet_;
                }
                if (noteFolder.hasSubject()) {
                    this.bitField0_ |= 256;
                    this.subject_ = noteFolder.subject_;
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole NoteFolder and merges it; on InvalidProtocolBufferException the
             * fields read before the error are merged before rethrowing.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                NoteFolder unfinished = null;
                NoteFolder parsed;
                try {
                    try {
                        parsed = NoteFolder.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (NoteFolder) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable t) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw t;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getGuid() {
                Object obj = this.guid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.guid_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getGuidBytes() {
                Object obj = this.guid_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.guid_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Null is rejected before the bit or value changes.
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
             * Clears bit 1 and restores the default instance's guid value.
             */
            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = NoteFolder.getDefaultInstance().getGuid();
                return this;
            }

            /**
             * Stores raw bytes with no UTF-8 check.
             */
            public Builder setGuidBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getLuid() {
                Object obj = this.luid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.luid_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getLuidBytes() {
                Object obj = this.luid_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.luid_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Null is rejected before the bit or value changes.
             */
            public Builder setLuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = NoteFolder.getDefaultInstance().getLuid();
                return this;
            }

            public Builder setLuidBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasAlertDate() {
                return (this.bitField0_ & 4) == 4;
            }

            public long getAlertDate() {
                return this.alertDate_;
            }

            /**
             * Sets bit 4; any long is accepted.
             */
            public Builder setAlertDate(long value) {
                this.bitField0_ |= 4;
                this.alertDate_ = value;
                return this;
            }

            public Builder clearAlertDate() {
                this.bitField0_ &= -5;
                this.alertDate_ = 0;
                return this;
            }

            public boolean hasBgColorId() {
                return (this.bitField0_ & 8) == 8;
            }

            public int getBgColorId() {
                return this.bgColorId_;
            }

            /**
             * Sets bit 8; a negative value costs ten varint bytes on the wire.
             */
            public Builder setBgColorId(int value) {
                this.bitField0_ |= 8;
                this.bgColorId_ = value;
                return this;
            }

            public Builder clearBgColorId() {
                this.bitField0_ &= -9;
                this.bgColorId_ = 0;
                return this;
            }

            public boolean hasCreatedDate() {
                return (this.bitField0_ & 16) == 16;
            }

            public long getCreatedDate() {
                return this.createdDate_;
            }

            /**
             * Sets bit 16 together with the value.
             */
            public Builder setCreatedDate(long value) {
                this.bitField0_ |= 16;
                this.createdDate_ = value;
                return this;
            }

            public Builder clearCreatedDate() {
                this.bitField0_ &= -17;
                this.createdDate_ = 0;
                return this;
            }

            public boolean hasModifiedDate() {
                return (this.bitField0_ & 32) == 32;
            }

            public long getModifiedDate() {
                return this.modifiedDate_;
            }

            /**
             * Sets bit 32 together with the value.
             */
            public Builder setModifiedDate(long value) {
                this.bitField0_ |= 32;
                this.modifiedDate_ = value;
                return this;
            }

            public Builder clearModifiedDate() {
                this.bitField0_ &= -33;
                this.modifiedDate_ = 0;
                return this;
            }

            public boolean hasHasAttachment() {
                return (this.bitField0_ & 64) == 64;
            }

            public boolean getHasAttachment() {
                return this.hasAttachment_;
            }

            /**
             * Sets bit 64 even for false, so false is written as an explicit field 7.
             */
            public Builder setHasAttachment(boolean value) {
                this.bitField0_ |= 64;
                this.hasAttachment_ = value;
                return this;
            }

            /**
             * Clears bit 64, so field 7 is left out when written.
             */
            public Builder clearHasAttachment() {
                this.bitField0_ &= -65;
                this.hasAttachment_ = false;
                return this;
            }

            public boolean hasSnippet() {
                return (this.bitField0_ & 128) == 128;
            }

            public String getSnippet() {
                Object obj = this.snippet_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.snippet_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getSnippetBytes() {
                Object obj = this.snippet_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.snippet_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 128; null throws before any change.
             */
            public Builder setSnippet(String value) {
                if (value != null) {
                    this.bitField0_ |= 128;
                    this.snippet_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearSnippet() {
                this.bitField0_ &= -129;
                this.snippet_ = NoteFolder.getDefaultInstance().getSnippet();
                return this;
            }

            public Builder setSnippetBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 128;
                    this.snippet_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }

            public boolean hasSubject() {
                return (this.bitField0_ & 256) == 256;
            }

            /**
             * Caches the decoded String whatever the bytes' validity.
             */
            public String getSubject() {
                Object obj = this.subject_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                ByteString byteString = (ByteString) obj;
                String stringUtf8 = byteString.toStringUtf8();
                this.subject_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getSubjectBytes() {
                Object obj = this.subject_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.subject_ = copyFromUtf8;
                return copyFromUtf8;
            }

            /**
             * Sets bit 256; null throws before any change.
             */
            public Builder setSubject(String value) {
                if (value != null) {
                    this.bitField0_ |= 256;
                    this.subject_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Clears bit 256 and restores the default instance's subject value.
             */
            public Builder clearSubject() {
                this.bitField0_ &= -257;
                this.subject_ = NoteFolder.getDefaultInstance().getSubject();
                return this;
            }

            /**
             * Stores raw bytes and sets bit 256; null throws first.
             */
            public Builder setSubjectBytes(ByteString byteString) {
                if (byteString != null) {
                    this.bitField0_ |= 256;
                    this.subject_ = byteString;
                    return this;
                }
                throw new NullPointerException();
            }
        }
    }

    /**
     * Read contract for Notes and its builder: two repeated lists read by list, count and index,
     * plus version with its presence test.
     */
    public interface NotesOrBuilder extends MessageLiteOrBuilder {
        NoteFolder getFolder(int i);

        int getFolderCount();

        List<NoteFolder> getFolderList();

        NoteEntity getNote(int i);

        int getNoteCount();

        List<NoteEntity> getNoteList();

        int getVersion();

        boolean hasVersion();
    }

    /**
     * Top-level container: repeated NoteFolder (field 1), repeated NoteEntity (field 2) and an
     * optional int32 version (field 3). Both lists are held unmodifiable or as the shared empty
     * list, and the memo fields rely on nothing changing after construction.
     */
    public static final class Notes extends GeneratedMessageLite implements NotesOrBuilder {
        /**
         * Tags are 10 and 18 for the two length-delimited lists and 24 for the version varint.
         */
        public static final int FOLDER_FIELD_NUMBER = 1;
        public static final int NOTE_FIELD_NUMBER = 2;
        public static final int VERSION_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0;
        /**
         * Default empty instance; the static block below gives it two shared empty lists.
         */
        private static final Notes defaultInstance = new Notes(true);
        /**
         * Every Notes parseFrom overload and the builder's stream merge go through this parser.
         */
        public static Parser<Notes> PARSER = new AbstractParser<Notes>() {
            public Notes parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new Notes(codedInputStream, extensionRegistryLite);
            }
        };
        /**
         * Only bit 1 is used, for version; the lists have no presence bit and count as present
         * when non-empty.
         */
        private int bitField0_;
        /**
         * Shared empty list until entries are read or built, then an unmodifiable wrapper; note_
         * follows the same rule.
         */
        private List<NoteFolder> folder_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private List<NoteEntity> note_;
        private int version_;

        static {
            defaultInstance.initFields();
        }

        private Notes(Builder builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        private Notes(boolean noInit) {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        public static Notes getDefaultInstance() {
            return defaultInstance;
        }

        public Notes getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads folder and note entries in any mix until input ends or an end-group tag appears; a
         * second version field overwrites the first.
         */
        private Notes(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            initFields();
            boolean done = false;
            // Tracks which lists were replaced by a new ArrayList during this parse, 1 for folder_
            // and 2 for note_; it is kept apart from bitField0_, which holds only version
            // presence.
            int mutableBits = 0;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                // Folders and notes may arrive interleaved; each list keeps its
                                // own arrival order, but the order between folders and notes is
                                // not kept.
                                if ((mutableBits & 1) != 1) {
                                    this.folder_ = new ArrayList();
                                    mutableBits |= 1;
                                }
                                // Parses each nested NoteFolder from its length-prefixed bytes and
                                // appends it.
                                this.folder_.add(codedInputStream.readMessage(NoteFolder.PARSER, extensionRegistryLite));
                            } else if (readTag == 18) {
                                if ((mutableBits & 2) != 2) {
                                    this.note_ = new ArrayList();
                                    mutableBits |= 2;
                                }
                                // Parses each nested NoteEntity, with its own data entries, and
                                // appends it.
                                this.note_.add(codedInputStream.readMessage(NoteEntity.PARSER, extensionRegistryLite));
                            } else if (readTag != 24) {
                                // Any tag other than 10, 18 and 24 reaches here; false, for an
                                // end-group tag, stops the loop.
                                if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                }
                            } else {
                                this.bitField0_ |= 1;
                                // Read as int32; a negative version arrives as ten varint bytes.
                                this.version_ = codedInputStream.readInt32();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partial message, whose lists the outer failure branch
                        // freezes first.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    // Freezes whichever lists were created, even on failure, so the partial
                    // message never exposes a mutable list.
                    if ((mutableBits & 1) == 1) {
                        this.folder_ = Collections.unmodifiableList(this.folder_);
                    }
                    if ((mutableBits & 2) == 2) {
                        this.note_ = Collections.unmodifiableList(this.note_);
                    }
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            // Freezes the lists after a normal end; a list with no entries is still the shared
            // empty list.
            if ((mutableBits & 1) == 1) {
                this.folder_ = Collections.unmodifiableList(this.folder_);
            }
            if ((mutableBits & 2) == 2) {
                this.note_ = Collections.unmodifiableList(this.note_);
            }
            makeExtensionsImmutable();
        }

        public Parser<Notes> getParserForType() {
            return PARSER;
        }

        /**
         * Returns the stored list itself, unmodifiable or the shared empty list.
         */
        public List<NoteFolder> getFolderList() {
            return this.folder_;
        }

        public List<? extends NoteFolderOrBuilder> getFolderOrBuilderList() {
            return this.folder_;
        }

        /**
         * 0 when there are no folders.
         */
        public int getFolderCount() {
            return this.folder_.size();
        }

        /**
         * Throws IndexOutOfBoundsException when i is outside 0 to getFolderCount() - 1.
         */
        public NoteFolder getFolder(int i) {
            return this.folder_.get(i);
        }

        public NoteFolderOrBuilder getFolderOrBuilder(int i) {
            return this.folder_.get(i);
        }

        /**
         * Returns the stored list itself, unmodifiable or the shared empty list.
         */
        public List<NoteEntity> getNoteList() {
            return this.note_;
        }

        public List<? extends NoteEntityOrBuilder> getNoteOrBuilderList() {
            return this.note_;
        }

        /**
         * 0 when there are no notes.
         */
        public int getNoteCount() {
            return this.note_.size();
        }

        /**
         * Throws IndexOutOfBoundsException when i is outside 0 to getNoteCount() - 1.
         */
        public NoteEntity getNote(int i) {
            return this.note_.get(i);
        }

        public NoteEntityOrBuilder getNoteOrBuilder(int i) {
            return this.note_.get(i);
        }

        /**
         * Bit 1 marks version.
         */
        public boolean hasVersion() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * 0 when absent; check hasVersion to tell the two apart.
         */
        public int getVersion() {
            return this.version_;
        }

        /**
         * Both lists start as the shared empty list and version at 0, with no presence bit set.
         */
        private void initFields() {
            this.folder_ = Collections.emptyList();
            this.note_ = Collections.emptyList();
            this.version_ = 0;
        }

        /**
         * Nested messages have no required fields, so the check never looks into the lists and
         * always ends true.
         */
        public final boolean isInitialized() {
            boolean initialized = true;
            byte memoized = this.memoizedIsInitialized;
            if (memoized != (byte) -1) {
                if (memoized != (byte) 1) {
                    initialized = false;
                }
                return initialized;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        /**
         * Writes all folders, then all notes, then version. A message parsed from input that
         * interleaved folders and notes is therefore written back grouped.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fills the memo, which also computes and caches each nested entry's size before the
            // writes below use it.
            getSerializedSize();
            for (int i = 0; i < this.folder_.size(); i++) {
                codedOutputStream.writeMessage(1, this.folder_.get(i));
            }
            for (int i = 0; i < this.note_.size(); i++) {
                codedOutputStream.writeMessage(2, this.note_.get(i));
            }
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeInt32(3, this.version_);
            }
        }

        /**
         * Memoized sum of nested message terms and the version term. Example: two folders of sizes
         * 10 and 20 plus version 3 give (1 + 1 + 10) + (1 + 1 + 20) + (1 + 1) = 36 bytes.
         */
        public int getSerializedSize() {
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            for (int i = 0; i < this.folder_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, this.folder_.get(i));
            }
            for (int i = 0; i < this.note_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.note_.get(i));
            }
            if ((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeInt32Size(3, this.version_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization goes through the base class's replacement object.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses the whole tree of folders, notes and their data; a malformed nested entry fails
         * the whole call.
         */
        public static Notes parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static Notes parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static Notes parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static Notes parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        public static Notes parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static Notes parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        /**
         * Reads one length-prefixed Notes message; returns null when the stream is already at its
         * end.
         */
        public static Notes parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static Notes parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static Notes parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static Notes parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies version when set and adopts both lists by reference; the builder copies a list
         * only before editing it.
         */
        public static Builder newBuilder(Notes notes) {
            return newBuilder().mergeFrom(notes);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Bits here: 1 marks folder_ as an ArrayList owned by this builder, 2 the same for note_,
         * and 4 is version presence.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Notes, Builder> implements NotesOrBuilder {
            private int bitField0_;
            /**
             * Shared empty list until ensureFolderIsMutable or a merge replaces it; note_ below
             * follows the same rule with bit 2.
             */
            private List<NoteFolder> folder_ = Collections.emptyList();
            private List<NoteEntity> note_ = Collections.emptyList();
            private int version_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Clears bits 1, 2 and 4 (-5 is ~4), returning both lists to the shared empty list and
             * version to 0.
             */
            public Builder clear() {
                super.clear();
                this.folder_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.note_ = Collections.emptyList();
                this.bitField0_ &= -3;
                this.version_ = 0;
                this.bitField0_ &= -5;
                return this;
            }

            /**
             * buildPartial freezes any owned lists and clears their bits, so the original and the
             * clone share them until one of them edits.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Notes getDefaultInstanceForType() {
                return Notes.getDefaultInstance();
            }

            /**
             * Never throws for these fields, because Notes.isInitialized always returns true.
             */
            public Notes build() {
                Notes buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            /**
             * Freezes whichever list this builder owns, gives the same list objects to the message
             * and leaves the builder to copy on its next edit. Example: builder bits 7 (both lists
             * owned, version set) leave 4 in the builder and give 1 in the message.
             */
            public Notes buildPartial() {
                Notes notes = new Notes(this);
                int fromBitField = this.bitField0_;
                // The message mask starts empty; only the version bit can be added.
                int toBitField = 0;
                // Wraps only an owned list; an adopted or empty list is already unmodifiable.
                if ((this.bitField0_ & 1) == 1) {
                    this.folder_ = Collections.unmodifiableList(this.folder_);
                    this.bitField0_ &= -2;
                }
                notes.folder_ = this.folder_;
                // Same freeze-and-share step for the notes list, using bit 2.
                if ((this.bitField0_ & 2) == 2) {
                    this.note_ = Collections.unmodifiableList(this.note_);
                    this.bitField0_ &= -3;
                }
                notes.note_ = this.note_;
                // builder bit 4 (version) is bit 1 in the message
                if ((fromBitField & 4) == 4) {
                    toBitField |= 1;
                }
                notes.version_ = this.version_;
                notes.bitField0_ = toBitField;
                return notes;
            }

            /**
             * Appends folders and notes, each to its own list, after any already present; version
             * overwrites only when set in the source.
             */
            public Builder mergeFrom(Notes notes) {
                if (notes == Notes.getDefaultInstance()) {
                    return this;
                }
                if (!notes.folder_.isEmpty()) {
                    // An empty folder list adopts the source's list by reference and clears bit 1,
                    // so a later edit copies it first.
                    if (this.folder_.isEmpty()) {
                        this.folder_ = notes.folder_;
                        this.bitField0_ &= -2;
                    } else {
                        // Otherwise copies the current list if it is not owned, then appends the
                        // source folders.
                        ensureFolderIsMutable();
                        this.folder_.addAll(notes.folder_);
                    }
                }
                if (!notes.note_.isEmpty()) {
                    if (this.note_.isEmpty()) {
                        // Same adopt-by-reference step for notes, clearing bit 2.
                        this.note_ = notes.note_;
                        this.bitField0_ &= -3;
                    } else {
                        ensureNoteIsMutable();
                        this.note_.addAll(notes.note_);
                    }
                }
                // Goes through setVersion, which sets builder bit 4.
                if (notes.hasVersion()) {
                    setVersion(notes.getVersion());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole Notes message and appends its entries; on
             * InvalidProtocolBufferException the entries read before the error are merged before
             * rethrowing.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Notes unfinished = null;
                Notes parsed;
                try {
                    try {
                        parsed = Notes.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (Notes) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable t) {
                    // keep whatever was read before the failure
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw t;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            /**
             * Copy-on-write for folders: copies into a new ArrayList only when bit 1 is clear,
             * then sets it so later edits reuse the owned list.
             */
            private void ensureFolderIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.folder_ = new ArrayList(this.folder_);
                    this.bitField0_ |= 1;
                }
            }

            /**
             * Read-only view over the current list; a view taken before a copy keeps showing the
             * old list.
             */
            public List<NoteFolder> getFolderList() {
                return Collections.unmodifiableList(this.folder_);
            }

            /**
             * 0 when the builder has no folders.
             */
            public int getFolderCount() {
                return this.folder_.size();
            }

            /**
             * Throws IndexOutOfBoundsException when i is outside 0 to getFolderCount() - 1.
             */
            public NoteFolder getFolder(int i) {
                return this.folder_.get(i);
            }

            /**
             * Null is rejected before the copy step; an out-of-range i throws from List.set after
             * it.
             */
            public Builder setFolder(int i, NoteFolder noteFolder) {
                if (noteFolder != null) {
                    ensureFolderIsMutable();
                    this.folder_.set(i, noteFolder);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores builder.build() at call time; later edits to that nested builder are not seen
             * here.
             */
            public Builder setFolder(int i, NoteFolder.Builder builder) {
                ensureFolderIsMutable();
                this.folder_.set(i, builder.build());
                return this;
            }

            /**
             * Null is rejected before the copy step, so a failed call changes nothing.
             */
            public Builder addFolder(NoteFolder noteFolder) {
                if (noteFolder != null) {
                    ensureFolderIsMutable();
                    this.folder_.add(noteFolder);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Inserts at i and shifts later folders up; i may equal getFolderCount to append.
             */
            public Builder addFolder(int i, NoteFolder noteFolder) {
                if (noteFolder != null) {
                    ensureFolderIsMutable();
                    this.folder_.add(i, noteFolder);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores the nested builder's current state as a new message at the end.
             */
            public Builder addFolder(NoteFolder.Builder builder) {
                ensureFolderIsMutable();
                this.folder_.add(builder.build());
                return this;
            }

            /**
             * Inserts the built folder at i, shifting later ones up.
             */
            public Builder addFolder(int i, NoteFolder.Builder builder) {
                ensureFolderIsMutable();
                this.folder_.add(i, builder.build());
                return this;
            }

            /**
             * Appends each element in iteration order through the base class's addAll helper.
             */
            public Builder addAllFolder(Iterable<? extends NoteFolder> iterable) {
                ensureFolderIsMutable();
                addAll(iterable, this.folder_);
                return this;
            }

            /**
             * Drops the list instead of clearing it in place, so a list shared with a built
             * message is left intact.
             */
            public Builder clearFolder() {
                this.folder_ = Collections.emptyList();
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Shifts later folders down by one; an out-of-range i throws
             * IndexOutOfBoundsException.
             */
            public Builder removeFolder(int i) {
                ensureFolderIsMutable();
                this.folder_.remove(i);
                return this;
            }

            /**
             * Copy-on-write for notes, using bit 2 the way ensureFolderIsMutable uses bit 1.
             */
            private void ensureNoteIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.note_ = new ArrayList(this.note_);
                    this.bitField0_ |= 2;
                }
            }

            /**
             * Read-only view over the current notes list.
             */
            public List<NoteEntity> getNoteList() {
                return Collections.unmodifiableList(this.note_);
            }

            /**
             * 0 when the builder has no notes.
             */
            public int getNoteCount() {
                return this.note_.size();
            }

            /**
             * Throws IndexOutOfBoundsException when i is outside 0 to getNoteCount() - 1.
             */
            public NoteEntity getNote(int i) {
                return this.note_.get(i);
            }

            /**
             * Null is rejected before the copy step; an out-of-range i throws from List.set after
             * it.
             */
            public Builder setNote(int i, NoteEntity noteEntity) {
                if (noteEntity != null) {
                    ensureNoteIsMutable();
                    this.note_.set(i, noteEntity);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores builder.build() at call time, including that builder's data entries as they
             * are then.
             */
            public Builder setNote(int i, NoteEntity.Builder builder) {
                ensureNoteIsMutable();
                this.note_.set(i, builder.build());
                return this;
            }

            /**
             * Null is rejected before the copy step, so a failed call changes nothing.
             */
            public Builder addNote(NoteEntity noteEntity) {
                if (noteEntity != null) {
                    ensureNoteIsMutable();
                    this.note_.add(noteEntity);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Inserts at i and shifts later notes up; i may equal getNoteCount to append.
             */
            public Builder addNote(int i, NoteEntity noteEntity) {
                if (noteEntity != null) {
                    ensureNoteIsMutable();
                    this.note_.add(i, noteEntity);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Stores the nested builder's current state as a new message at the end.
             */
            public Builder addNote(NoteEntity.Builder builder) {
                ensureNoteIsMutable();
                this.note_.add(builder.build());
                return this;
            }

            /**
             * Inserts the built note at i, shifting later ones up.
             */
            public Builder addNote(int i, NoteEntity.Builder builder) {
                ensureNoteIsMutable();
                this.note_.add(i, builder.build());
                return this;
            }

            /**
             * Appends each element in iteration order through the base class's addAll helper.
             */
            public Builder addAllNote(Iterable<? extends NoteEntity> iterable) {
                ensureNoteIsMutable();
                addAll(iterable, this.note_);
                return this;
            }

            /**
             * Drops the list instead of clearing it in place, so a list shared with a built
             * message is left intact.
             */
            public Builder clearNote() {
                this.note_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            /**
             * Shifts later notes down by one; an out-of-range i throws IndexOutOfBoundsException.
             */
            public Builder removeNote(int i) {
                ensureNoteIsMutable();
                this.note_.remove(i);
                return this;
            }

            /**
             * Presence is bit 4 here because bits 1 and 2 are taken by the list ownership flags.
             */
            public boolean hasVersion() {
                return (this.bitField0_ & 4) == 4;
            }

            /**
             * 0 when absent.
             */
            public int getVersion() {
                return this.version_;
            }

            /**
             * Any int is accepted; a negative version costs ten varint bytes plus the tag on the
             * wire.
             */
            public Builder setVersion(int value) {
                this.bitField0_ |= 4;
                this.version_ = value;
                return this;
            }

            /**
             * Clears bit 4 and zeros the value, so the built message leaves field 3 out.
             */
            public Builder clearVersion() {
                this.bitField0_ &= -5;
                this.version_ = 0;
                return this;
            }
        }
    }

    /**
     * Private so the holder class cannot be instantiated.
     */
    private NoteProtos() {
    }
}
