/*
 * Defines SyncRoot, a protobuf-lite message, along with its parser and Builder. Its only field,
 * note, holds a NoteProtos.Notes at field number 6. PARSER feeds the stream constructor, which
 * reads tags until end of input, merges repeated note fields and skips unknown ones. Both the
 * message and the builder track whether note is present in bit 0 of bitField0_. The message
 * memoizes its serialized size and initialization check. Builders produce messages through
 * buildPartial, and the static default instance is the shared empty value that is returned when
 * nothing is set.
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

/**
 * Holder class with no instances; registerAllExtensions has nothing to register because no
 * extensions are declared.
 */
public final class SyncRootProtos {
    private SyncRootProtos() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    /**
     * Read-only view shared by the message and its builder, so code can inspect note on either
     * one.
     */
    public interface SyncRootOrBuilder extends MessageLiteOrBuilder {
        NoteProtos.Notes getNote();

        boolean hasNote();
    }

    public static final class SyncRoot extends GeneratedMessageLite implements SyncRootOrBuilder {
        /**
         * On the wire this field uses tag 50: field number 6 shifted left three bits plus wire
         * type 2 for length-delimited data, 6*8+2.
         */
        public static final int NOTE_FIELD_NUMBER = 6;
        /**
         * Shared empty message created in the static block; Builder.mergeFrom compares against it
         * by identity to skip merging.
         */
        private static final SyncRoot defaultInstance;
        private static final long serialVersionUID = 0;
        /**
         * Bit 0 set means note was read from the input or was set; no other bit is used.
         */
        private int bitField0_;
        private NoteProtos.Notes note_;
        /**
         * -1 means not yet computed, 1 means true and 0 means false.
         */
        private byte memoizedIsInitialized;
        /**
         * Cached byte count of the encoded message, -1 until getSerializedSize runs; caching holds
         * because the message is not changed after construction.
         */
        private int memoizedSerializedSize;
        /**
         * Each parse builds a new SyncRoot from the stream; the inherited parseFrom methods then
         * check isInitialized on the result.
         */
        public static Parser<SyncRoot> PARSER = new AbstractParser<SyncRoot>() {
            @Override
            public SyncRoot parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new SyncRoot(codedInputStream, extensionRegistryLite);
            }
        };

        /**
         * Used by Builder.buildPartial, which then assigns note_ and bitField0_ directly.
         */
        private SyncRoot(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        /**
         * Used only for the default instance; the flag just selects this overload, and the static
         * block calls initFields afterwards.
         */
        private SyncRoot(boolean z) {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
        }

        public static SyncRoot getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public SyncRoot getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Starts from the default note and reads one tag at a time; a tag of 0 marks the end of
         * input.
         */
        private SyncRoot(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag != 50) {
                                // Unknown fields are skipped, and a false result, as for an
                                // end-group tag, stops parsing.
                                if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                }
                            } else {
                                // A second occurrence of field 6 in the same input merges into the
                                // first one rather than replacing it, following protobuf's rule
                                // for embedded messages.
                                NoteProtos.Notes.Builder builder = (this.bitField0_ & 1) == 1 ? this.note_.toBuilder() : null;
                                NoteProtos.Notes notes = codedInputStream.readMessage(NoteProtos.Notes.PARSER, extensionRegistryLite);
                                this.note_ = notes;
                                if (builder != null) {
                                    builder.mergeFrom(notes);
                                    this.note_ = builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception, so callers can
                        // recover what was read.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        // Plain I/O errors are wrapped, so callers see only
                        // InvalidProtocolBufferException, which still carries the partial message.
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                }
            } finally {
                // Runs on both success and failure.
                makeExtensionsImmutable();
            }
        }

        @Override
        public Parser<SyncRoot> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasNote() {
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public NoteProtos.Notes getNote() {
            // Never null: without the field this returns the default Notes, so use hasNote to tell
            // an absent note from an empty one.
            return this.note_;
        }

        private void initFields() {
            this.note_ = NoteProtos.Notes.getDefaultInstance();
        }

        @Override
        public final boolean isInitialized() {
            // With no required fields, the result is always true and is only cached.
            byte b = this.memoizedIsInitialized;
            if (b != -1) {
                return b == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Called first so that the size of the nested message is computed and memoized before
            // its length prefix is written.
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(6, this.note_);
            }
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                // computeMessageSize counts the tag, the length varint and the nested bytes. When
                // note is absent the size stays 0, so an empty SyncRoot encodes to no bytes.
                i2 = 0 + CodedOutputStream.computeMessageSize(6, this.note_);
            }
            this.memoizedSerializedSize = i2;
            return i2;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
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

        /**
         * Reads a varint length prefix and then exactly that many bytes, which lets one stream
         * hold several messages.
         */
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

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies an existing message into a fresh builder through mergeFrom, so a note that was
         * unset in the message stays unset in the builder.
         */
        public static Builder newBuilder(SyncRoot syncRoot) {
            return newBuilder().mergeFrom(syncRoot);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart with its own note_ and presence bit; build and buildPartial pass the
         * current note_ reference to a new message.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SyncRoot, Builder> implements SyncRootOrBuilder {
            private int bitField0_;
            private NoteProtos.Notes note_ = NoteProtos.Notes.getDefaultInstance();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.note_ = NoteProtos.Notes.getDefaultInstance();
                // -2 has every bit set except bit 0, so this clears only the presence of note.
                this.bitField0_ &= -2;
                return this;
            }

            @Override
            public Builder clone() {
                // Cloning goes through an immutable snapshot, so the copy shares the same
                // immutable note_ value.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public SyncRoot getDefaultInstanceForType() {
                return SyncRoot.getDefaultInstance();
            }

            @Override
            public SyncRoot build() {
                // Throws when the result fails isInitialized; with no required fields, that check
                // always passes here.
                SyncRoot buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            @Override
            public SyncRoot buildPartial() {
                SyncRoot syncRoot = new SyncRoot(this);
                // Copies only the presence bit: builder bits of 1 give message bits of 1, and 0
                // gives 0.
                int i = (this.bitField0_ & 1) != 1 ? 0 : 1;
                syncRoot.note_ = this.note_;
                syncRoot.bitField0_ = i;
                return syncRoot;
            }

            @Override
            public Builder mergeFrom(SyncRoot syncRoot) {
                // Merging the default instance, or a message without note, leaves the builder
                // unchanged.
                if (syncRoot != SyncRoot.getDefaultInstance() && syncRoot.hasNote()) {
                    mergeNote(syncRoot.getNote());
                }
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                SyncRoot syncRoot = null;
                try {
                    try {
                        SyncRoot parsePartialFrom = SyncRoot.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                        if (parsePartialFrom != null) {
                            mergeFrom(parsePartialFrom);
                        }
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        // On a parse error the partly read message is taken from the exception;
                        // the outer handler merges it in before rethrowing, so the builder keeps
                        // whatever was decoded.
                        syncRoot = (SyncRoot) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    if (syncRoot != null) {
                        mergeFrom(syncRoot);
                    }
                    throw th;
                }
            }

            @Override
            public boolean hasNote() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public NoteProtos.Notes getNote() {
                return this.note_;
            }

            /**
             * A null argument throws NullPointerException and leaves the builder unchanged.
             */
            public Builder setNote(NoteProtos.Notes notes) {
                if (notes != null) {
                    this.note_ = notes;
                    this.bitField0_ |= 1;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * The given builder is built at once, so later changes to it do not affect this one.
             */
            public Builder setNote(NoteProtos.Notes.Builder builder) {
                this.note_ = builder.build();
                this.bitField0_ |= 1;
                return this;
            }

            public Builder mergeNote(NoteProtos.Notes notes) {
                // When note is unset or is still the default instance, the argument is taken as
                // is. Otherwise its fields are merged over the current value, with set scalars
                // overwritten and repeated fields appended.
                if ((this.bitField0_ & 1) != 1 || this.note_ == NoteProtos.Notes.getDefaultInstance()) {
                    this.note_ = notes;
                } else {
                    this.note_ = NoteProtos.Notes.newBuilder(this.note_).mergeFrom(notes).buildPartial();
                }
                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Resets note to the default Notes and clears the presence bit, so hasNote returns
             * false.
             */
            public Builder clearNote() {
                this.note_ = NoteProtos.Notes.getDefaultInstance();
                this.bitField0_ &= -2;
                return this;
            }
        }

        static {
            // The default instance has bitField0_ 0 and gets note_ as the default Notes from
            // initFields, so hasNote is false while getNote is not null.
            SyncRoot syncRoot = new SyncRoot(true);
            defaultInstance = syncRoot;
            syncRoot.initFields();
        }
    }
}
