package com.miui.backup.icloud;

import android.util.Log;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Declares no methods of its own; it only serves as the enclosing scope for NotesRecord and the
 * message types nested in it, which callers reach as NotesRecordJava.NotesRecord.
 */
public interface NotesRecordJava {
    /**
     * Root message of the tree. On the wire it holds field 1 as an int32 varint and field 2 as a
     * length-delimited Note. Callers usually start from NotesRecord.parseFrom(byte[]) and
     * serialize through the MessageNano helpers, which ask for the size before calling writeTo.
     */
    public static final class NotesRecord extends MessageNano {
        /**
         * Backing field for emptyArray(); volatile so that a value set under the lock by one
         * thread is seen by the others.
         */
        private static volatile NotesRecord[] _emptyArray;
        public long createdDate;
        public long modifiedDate;
        /**
         * Field 2. It stays null until assigned or until a tag 18 is parsed, and null means the
         * field is left out of both the size and the output.
         */
        public Note note;
        /**
         * Field 1, an int32 varint. Zero is the default and is never written, so a record parsed
         * from bytes cannot tell an explicit 0 from an absent field.
         */
        public int unknownInt1;

        /**
         * Message carried in NotesRecord field 2: two int32 varints at fields 1 and 2 and a nested
         * NoteData at field 3. Its mergeFrom also logs each tag it reads.
         */
        public static final class Note extends MessageNano {
            private static volatile Note[] _emptyArray;
            /**
             * Field 3; null means absent. A NoteData is created on the first tag 26 and reused by
             * any later one.
             */
            public NoteData noteData;
            /**
             * Fields 1 and 2, both int32 varints, with 0 as the unwritten default.
             */
            public int unknownInt1;
            public int unknownInt2;

            /**
             * Payload of Note field 3. It uses field numbers 2 to 5 only: a name string at 2,
             * repeated NoteHistory at 3, one NoteKeys at 4 and repeated MoreNoteInfo at 5. A field
             * 1 in the input is skipped as unknown.
             */
            public static final class NoteData extends MessageNano {
                private static volatile NoteData[] _emptyArray;
                /**
                 * Repeated field 3. clear() sets it to the shared empty array rather than null,
                 * but the size and write loops also accept null and skip null elements, so a null
                 * entry is absent from the next write.
                 */
                public NoteHistory[] history;
                /**
                 * Repeated field 5, with the same empty-array default and the same null handling
                 * as history.
                 */
                public MoreNoteInfo[] moreNoteInfo;
                /**
                 * Field 2, a UTF-8 string. It must not be null, because computeSerializedSize and
                 * writeTo call equals on it.
                 */
                public String name;
                /**
                 * Field 4; null means absent. Unlike the two arrays, this is a single nested
                 * message that itself collects the key records.
                 */
                public NoteKeys noteKeys;

                /**
                 * Element type of NoteData field 5. Its field numbers are 1, 2, 10 and 12, not
                 * contiguous: an int32, a SomeMessage, a SomeFixed32s and a FileInfo.
                 */
                public static final class MoreNoteInfo extends MessageNano {
                    private static volatile MoreNoteInfo[] _emptyArray;
                    /**
                     * Field 12 (tag 98). someFixed32S below is field 10 (tag 82), someMessage is
                     * field 2 (tag 18) and unknownInt1 is field 1 (tag 8). Each message field is
                     * null when absent.
                     */
                    public FileInfo fileInfo;
                    public SomeFixed32s someFixed32S;
                    public SomeMessage someMessage;
                    public int unknownInt1;

                    /**
                     * Two optional strings, directory at field 1 and fileName at field 2, both
                     * length-delimited.
                     */
                    public static final class FileInfo extends MessageNano {
                        private static volatile FileInfo[] _emptyArray;
                        /**
                         * Both strings default to the empty string, which is the value treated as
                         * unset. Neither may be null, since the size and write methods call equals
                         * on them.
                         */
                        public String directory;
                        public String fileName;

                        /**
                         * Defaults come from clear(), so a new instance and a cleared, reused one
                         * start in the same state.
                         */
                        public FileInfo() {
                            clear();
                        }

                        /**
                         * Builds one zero-length array per type lazily, under the lock on InternalNano.LAZY_INIT_LOCK,
                         * and hands it to every caller. Parent clear() methods place such arrays
                         * in repeated fields, so those are empty rather than null after clearing.
                         */
                        public static FileInfo[] emptyArray() {
                            FileInfo[] array = _emptyArray;
                            synchronized (InternalNano.LAZY_INIT_LOCK) {
                                if (_emptyArray == null) {
                                    _emptyArray = new FileInfo[0];
                                }
                                array = _emptyArray;
                            }
                            return array;
                        }

                        /**
                         * Reads from the current position until a zero tag, the end of the input
                         * or the limit that readMessage set for a nested message. The stream is
                         * left just after the last field read.
                         */
                        public static FileInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                            return new FileInfo().mergeFrom(input);
                        }

                        /**
                         * Wraps the whole array in a new input and runs mergeFrom.
                         * MessageNano.mergeFrom also requires that parsing ended on tag 0, so
                         * input that stops at an end-group tag raises
                         * InvalidProtocolBufferNanoException instead of returning a partial
                         * message.
                         */
                        public static FileInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                            return MessageNano.mergeFrom(new FileInfo(), data);
                        }

                        /**
                         * Resets both strings and sets cachedSize to -1, so the next size request
                         * recomputes instead of returning a size cached for the old contents.
                         */
                        public FileInfo clear() {
                            this.directory = "";
                            this.fileName = "";
                            this.cachedSize = -1;
                            return this;
                        }

                        /**
                         * The super call adds what MessageNano itself counts, which is nothing for
                         * these plain messages, so the result is the sum of the fields below.
                         * Example: directory "docs" gives computeStringSize(1, ...) = 1 tag byte +
                         * 1 length byte + 4 = 6, and fileName "a.txt" gives 1 + 1 + 5 = 7, for a
                         * total of 13.
                         */
                        protected int computeSerializedSize() {
                            int computeSerializedSize = super.computeSerializedSize();
                            if (!this.directory.equals("")) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.directory);
                            }
                            // The early return for an empty fileName uses the same test as
                            // writeTo. The two methods must stay in step, because a parent writes
                            // this message's length from the size computed here.
                            if (this.fileName.equals("")) {
                                return computeSerializedSize;
                            }
                            return computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(2, this.fileName);
                        }

                        /**
                         * Tag 10 is field 1 length-delimited (1 << 3 | 2) and tag 18 is field 2
                         * length-delimited (2 << 3 | 2). If a field appears twice, the later value
                         * overwrites the earlier one.
                         */
                        public FileInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    return this;
                                }
                                if (tag == 10) {
                                    this.directory = input.readString();
                                } else if (tag != 18) {
                                    // When parseUnknownField returns false the loop stops and the partly filled
                                    // message is returned as is.
                                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                                        break;
                                    }
                                } else {
                                    this.fileName = input.readString();
                                }
                            }
                            return this;
                        }

                        /**
                         * Writes field 1 before field 2, under the same non-empty tests that
                         * computeSerializedSize applies, so the bytes written match the size
                         * counted.
                         */
                        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                            if (!this.directory.equals("")) {
                                output.writeString(1, this.directory);
                            }
                            if (!this.fileName.equals("")) {
                                output.writeString(2, this.fileName);
                            }
                            super.writeTo(output);
                        }
                    }

                    /**
                     * Four fixed32 fields, numbered 1 to 4. A fixed32 value always takes four
                     * bytes after the tag, whatever its value, so no bit pattern costs more than
                     * another.
                     */
                    public static final class SomeFixed32s extends MessageNano {
                        private static volatile SomeFixed32s[] _emptyArray;
                        /**
                         * Each value holds the raw 32-bit pattern; a negative int is just a set
                         * high bit and still encodes in four bytes.
                         */
                        public int value1;
                        public int value2;
                        public int value3;
                        public int value4;

                        public SomeFixed32s() {
                            clear();
                        }

                        public static SomeFixed32s[] emptyArray() {
                            SomeFixed32s[] array = _emptyArray;
                            synchronized (InternalNano.LAZY_INIT_LOCK) {
                                if (_emptyArray == null) {
                                    _emptyArray = new SomeFixed32s[0];
                                }
                                array = _emptyArray;
                            }
                            return array;
                        }

                        public static SomeFixed32s parseFrom(CodedInputByteBufferNano input) throws IOException {
                            return new SomeFixed32s().mergeFrom(input);
                        }

                        public static SomeFixed32s parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                            return MessageNano.mergeFrom(new SomeFixed32s(), data);
                        }

                        public SomeFixed32s clear() {
                            this.value1 = 0;
                            this.value2 = 0;
                            this.value3 = 0;
                            this.value4 = 0;
                            this.cachedSize = -1;
                            return this;
                        }

                        /**
                         * Each nonzero value adds computeFixed32Size = 1 tag byte + 4 = 5 bytes.
                         * Example: value1 = 7 and value4 = -1, with the others zero, give 10.
                         */
                        protected int computeSerializedSize() {
                            int computeSerializedSize = super.computeSerializedSize();
                            if (this.value1 != 0) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeFixed32Size(1, this.value1);
                            }
                            if (this.value2 != 0) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeFixed32Size(2, this.value2);
                            }
                            if (this.value3 != 0) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeFixed32Size(3, this.value3);
                            }
                            if (this.value4 == 0) {
                                return computeSerializedSize;
                            }
                            return computeSerializedSize + CodedOutputByteBufferNano.computeFixed32Size(4, this.value4);
                        }

                        /**
                         * Tags 13, 21, 29 and 37 are fields 1 to 4 with wire type 5 (fixed32); for
                         * instance 29 = 3 << 3 | 5. A field 1 sent as a varint has tag 8, which
                         * matches none of these and is skipped as unknown.
                         */
                        public SomeFixed32s mergeFrom(CodedInputByteBufferNano input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    return this;
                                }
                                if (tag == 13) {
                                    this.value1 = input.readFixed32();
                                } else if (tag == 21) {
                                    this.value2 = input.readFixed32();
                                } else if (tag == 29) {
                                    this.value3 = input.readFixed32();
                                } else if (tag != 37) {
                                    // parseUnknownField skips the field's bytes without storing
                                    // them, so unknown fields are dropped and a later writeTo
                                    // leaves them out. It returns false for an end-group tag,
                                    // which ends this loop.
                                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                                        break;
                                    }
                                } else {
                                    this.value4 = input.readFixed32();
                                }
                            }
                            return this;
                        }

                        /**
                         * Writes fields 1 to 4 in order, under the same nonzero tests as
                         * computeSerializedSize.
                         */
                        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                            if (this.value1 != 0) {
                                output.writeFixed32(1, this.value1);
                            }
                            if (this.value2 != 0) {
                                output.writeFixed32(2, this.value2);
                            }
                            if (this.value3 != 0) {
                                output.writeFixed32(3, this.value3);
                            }
                            if (this.value4 != 0) {
                                output.writeFixed32(4, this.value4);
                            }
                            super.writeTo(output);
                        }
                    }

                    /**
                     * Has no field 2: value1 is field 1 and value3 is field 3. A wire field 2 goes
                     * through parseUnknownField like any other unknown tag.
                     */
                    public static final class SomeMessage extends MessageNano {
                        private static volatile SomeMessage[] _emptyArray;
                        /**
                         * Field 1 and, on the next line, field 3. Both are int32 varints where 0
                         * is the unwritten default.
                         */
                        public int value1;
                        public int value3;

                        public SomeMessage() {
                            clear();
                        }

                        public static SomeMessage[] emptyArray() {
                            SomeMessage[] array = _emptyArray;
                            synchronized (InternalNano.LAZY_INIT_LOCK) {
                                if (_emptyArray == null) {
                                    _emptyArray = new SomeMessage[0];
                                }
                                array = _emptyArray;
                            }
                            return array;
                        }

                        public static SomeMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
                            return new SomeMessage().mergeFrom(input);
                        }

                        public static SomeMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                            return MessageNano.mergeFrom(new SomeMessage(), data);
                        }

                        public SomeMessage clear() {
                            this.value1 = 0;
                            this.value3 = 0;
                            this.cachedSize = -1;
                            return this;
                        }

                        /**
                         * int32 sizes depend on the value: 300 costs 1 tag byte + 2 = 3, while any
                         * negative value is sign-extended to ten varint bytes, so -1 costs 1 + 10
                         * = 11.
                         */
                        protected int computeSerializedSize() {
                            int computeSerializedSize = super.computeSerializedSize();
                            if (this.value1 != 0) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.value1);
                            }
                            if (this.value3 == 0) {
                                return computeSerializedSize;
                            }
                            return computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(3, this.value3);
                        }

                        /**
                         * Tag 8 is field 1 and tag 24 is field 3 (3 << 3 | 0), both varints.
                         */
                        public SomeMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    return this;
                                }
                                if (tag == 8) {
                                    this.value1 = input.readInt32();
                                } else if (tag != 24) {
                                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                                        break;
                                    }
                                } else {
                                    this.value3 = input.readInt32();
                                }
                            }
                            return this;
                        }

                        /**
                         * Writes field 1 then field 3, under the same nonzero tests used for the
                         * size.
                         */
                        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                            if (this.value1 != 0) {
                                output.writeInt32(1, this.value1);
                            }
                            if (this.value3 != 0) {
                                output.writeInt32(3, this.value3);
                            }
                            super.writeTo(output);
                        }
                    }

                    public MoreNoteInfo() {
                        clear();
                    }

                    public static MoreNoteInfo[] emptyArray() {
                        MoreNoteInfo[] array = _emptyArray;
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new MoreNoteInfo[0];
                            }
                            array = _emptyArray;
                        }
                        return array;
                    }

                    public static MoreNoteInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                        return new MoreNoteInfo().mergeFrom(input);
                    }

                    public static MoreNoteInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                        return MessageNano.mergeFrom(new MoreNoteInfo(), data);
                    }

                    /**
                     * Drops the nested messages by setting them to null rather than clearing them,
                     * so any outside reference to an old child keeps its contents.
                     */
                    public MoreNoteInfo clear() {
                        this.unknownInt1 = 0;
                        this.someMessage = null;
                        this.someFixed32S = null;
                        this.fileInfo = null;
                        this.cachedSize = -1;
                        return this;
                    }

                    /**
                     * A nested message costs its tag, a varint length and its own size. Example: a
                     * FileInfo of 13 bytes at field 12 adds 1 byte for tag 98, 1 for the length
                     * and 13 for the content, so 15. computeMessageSize asks the child for its
                     * size, which also stores that size in the child's cachedSize.
                     */
                    protected int computeSerializedSize() {
                        int computeSerializedSize = super.computeSerializedSize();
                        if (this.unknownInt1 != 0) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.unknownInt1);
                        }
                        if (this.someMessage != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.someMessage);
                        }
                        if (this.someFixed32S != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(10, this.someFixed32S);
                        }
                        if (this.fileInfo == null) {
                            return computeSerializedSize;
                        }
                        return computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(12, this.fileInfo);
                    }

                    /**
                     * Tag 8 is field 1 as a varint, 18 is field 2 (2 << 3 | 2), 82 is field 10 (10
                     * << 3 | 2) and 98 is field 12 (12 << 3 | 2).
                     */
                    public MoreNoteInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return this;
                            }
                            if (tag == 8) {
                                this.unknownInt1 = input.readInt32();
                            } else if (tag == 18) {
                                // An existing child is kept and merged into, so if field 2 appears
                                // twice, the second occurrence overwrites only the values it
                                // carries and the rest stay from the first. Fields 10 and 12 below
                                // work the same way.
                                if (this.someMessage == null) {
                                    this.someMessage = new SomeMessage();
                                }
                                // readMessage reads the length prefix and limits the child's
                                // mergeFrom to that many bytes. The child's loop therefore stops
                                // at the end of its own bytes, and control returns here.
                                input.readMessage(this.someMessage);
                            } else if (tag == 82) {
                                if (this.someFixed32S == null) {
                                    this.someFixed32S = new SomeFixed32s();
                                }
                                input.readMessage(this.someFixed32S);
                            } else if (tag != 98) {
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    break;
                                }
                            } else {
                                if (this.fileInfo == null) {
                                    this.fileInfo = new FileInfo();
                                }
                                input.readMessage(this.fileInfo);
                            }
                        }
                        return this;
                    }

                    /**
                     * writeMessage writes the tag, then the child's cached size as the length,
                     * then the child's bytes. That length was filled in when computeSerializedSize
                     * ran, so changing a child between the size pass and this write would leave
                     * the prefix out of step with the bytes.
                     */
                    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                        if (this.unknownInt1 != 0) {
                            output.writeInt32(1, this.unknownInt1);
                        }
                        if (this.someMessage != null) {
                            output.writeMessage(2, this.someMessage);
                        }
                        if (this.someFixed32S != null) {
                            output.writeMessage(10, this.someFixed32S);
                        }
                        if (this.fileInfo != null) {
                            output.writeMessage(12, this.fileInfo);
                        }
                        super.writeTo(output);
                    }
                }

                /**
                 * Element type of NoteData field 3: two PairOfUInt32s messages at fields 1 and 3,
                 * and three int32 varints at fields 2, 4 and 5.
                 */
                public static final class NoteHistory extends MessageNano {
                    private static volatile NoteHistory[] _emptyArray;
                    /**
                     * Fields 1 and 3 are separate PairOfUInt32s instances, each null until it is
                     * parsed or assigned.
                     */
                    public PairOfUInt32s unknownPairOfUints1;
                    public int unknownInt2;
                    public PairOfUInt32s unknownPairOfUints3;
                    public int unknownInt4;
                    public int unknownInt5;

                    /**
                     * Two uint32 varints, at fields 1 and 2, held in Java int fields.
                     */
                    public static final class PairOfUInt32s extends MessageNano {
                        private static volatile PairOfUInt32s[] _emptyArray;
                        /**
                         * Java has no unsigned int, so values of 2^31 and above are stored here as
                         * negative ints with the same bits.
                         */
                        public int value1;
                        public int value2;

                        public PairOfUInt32s() {
                            clear();
                        }

                        public static PairOfUInt32s[] emptyArray() {
                            PairOfUInt32s[] array = _emptyArray;
                            synchronized (InternalNano.LAZY_INIT_LOCK) {
                                if (_emptyArray == null) {
                                    _emptyArray = new PairOfUInt32s[0];
                                }
                                array = _emptyArray;
                            }
                            return array;
                        }

                        public static PairOfUInt32s parseFrom(CodedInputByteBufferNano input) throws IOException {
                            return new PairOfUInt32s().mergeFrom(input);
                        }

                        public static PairOfUInt32s parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                            return MessageNano.mergeFrom(new PairOfUInt32s(), data);
                        }

                        public PairOfUInt32s clear() {
                            this.value1 = 0;
                            this.value2 = 0;
                            this.cachedSize = -1;
                            return this;
                        }

                        /**
                         * uint32 encodes the bits as unsigned. A value of 2^31, stored here as
                         * Integer.MIN_VALUE, costs 1 tag byte + 5 = 6 bytes, not the 11 that an
                         * int32 encoding of a negative number takes.
                         */
                        protected int computeSerializedSize() {
                            int computeSerializedSize = super.computeSerializedSize();
                            if (this.value1 != 0) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.value1);
                            }
                            if (this.value2 == 0) {
                                return computeSerializedSize;
                            }
                            return computeSerializedSize + CodedOutputByteBufferNano.computeUInt32Size(2, this.value2);
                        }

                        /**
                         * Tag 8 is field 1 and tag 16 is field 2 (2 << 3 | 0). readUInt32 returns
                         * the 32 bits as an int.
                         */
                        public PairOfUInt32s mergeFrom(CodedInputByteBufferNano input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    return this;
                                }
                                if (tag == 8) {
                                    this.value1 = input.readUInt32();
                                } else if (tag != 16) {
                                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                                        break;
                                    }
                                } else {
                                    this.value2 = input.readUInt32();
                                }
                            }
                            return this;
                        }

                        /**
                         * Same order and same nonzero tests as computeSerializedSize.
                         */
                        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                            if (this.value1 != 0) {
                                output.writeUInt32(1, this.value1);
                            }
                            if (this.value2 != 0) {
                                output.writeUInt32(2, this.value2);
                            }
                            super.writeTo(output);
                        }
                    }

                    public NoteHistory() {
                        clear();
                    }

                    public static NoteHistory[] emptyArray() {
                        NoteHistory[] array = _emptyArray;
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new NoteHistory[0];
                            }
                            array = _emptyArray;
                        }
                        return array;
                    }

                    public static NoteHistory parseFrom(CodedInputByteBufferNano input) throws IOException {
                        return new NoteHistory().mergeFrom(input);
                    }

                    public static NoteHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                        return MessageNano.mergeFrom(new NoteHistory(), data);
                    }

                    /**
                     * The nested pairs become null and the ints zero, the state in which this
                     * message serializes to zero bytes.
                     */
                    public NoteHistory clear() {
                        this.unknownPairOfUints1 = null;
                        this.unknownInt2 = 0;
                        this.unknownPairOfUints3 = null;
                        this.unknownInt4 = 0;
                        this.unknownInt5 = 0;
                        this.cachedSize = -1;
                        return this;
                    }

                    /**
                     * Counts the fields in number order, 1 to 5, the same sequence writeTo uses.
                     */
                    protected int computeSerializedSize() {
                        int computeSerializedSize = super.computeSerializedSize();
                        if (this.unknownPairOfUints1 != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.unknownPairOfUints1);
                        }
                        if (this.unknownInt2 != 0) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.unknownInt2);
                        }
                        if (this.unknownPairOfUints3 != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.unknownPairOfUints3);
                        }
                        if (this.unknownInt4 != 0) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(4, this.unknownInt4);
                        }
                        if (this.unknownInt5 == 0) {
                            return computeSerializedSize;
                        }
                        return computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(5, this.unknownInt5);
                    }

                    /**
                     * Tags 10 and 26 are the pair messages at fields 1 and 3 (wire type 2); tags
                     * 16, 32 and 40 are the varints at fields 2, 4 and 5.
                     */
                    public NoteHistory mergeFrom(CodedInputByteBufferNano input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return this;
                            }
                            if (tag == 10) {
                                // Reuses an existing pair, so a repeated field 1 merges into the
                                // same object. Field 3 below does the same with its own instance.
                                if (this.unknownPairOfUints1 == null) {
                                    this.unknownPairOfUints1 = new PairOfUInt32s();
                                }
                                input.readMessage(this.unknownPairOfUints1);
                            } else if (tag == 16) {
                                this.unknownInt2 = input.readInt32();
                            } else if (tag == 26) {
                                if (this.unknownPairOfUints3 == null) {
                                    this.unknownPairOfUints3 = new PairOfUInt32s();
                                }
                                input.readMessage(this.unknownPairOfUints3);
                            } else if (tag == 32) {
                                this.unknownInt4 = input.readInt32();
                            } else if (tag != 40) {
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    break;
                                }
                            } else {
                                this.unknownInt5 = input.readInt32();
                            }
                        }
                        return this;
                    }

                    /**
                     * Writes fields 1 to 5 in order. If every field is at its default this writes
                     * nothing, though a parent NoteData still writes a tag and a zero length for
                     * this entry.
                     */
                    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                        if (this.unknownPairOfUints1 != null) {
                            output.writeMessage(1, this.unknownPairOfUints1);
                        }
                        if (this.unknownInt2 != 0) {
                            output.writeInt32(2, this.unknownInt2);
                        }
                        if (this.unknownPairOfUints3 != null) {
                            output.writeMessage(3, this.unknownPairOfUints3);
                        }
                        if (this.unknownInt4 != 0) {
                            output.writeInt32(4, this.unknownInt4);
                        }
                        if (this.unknownInt5 != 0) {
                            output.writeInt32(5, this.unknownInt5);
                        }
                        super.writeTo(output);
                    }
                }

                /**
                 * Wrapper holding only a repeated NoteKeyRecord list at field 1; NoteData stores
                 * it at field 4.
                 */
                public static final class NoteKeys extends MessageNano {
                    private static volatile NoteKeys[] _emptyArray;
                    /**
                     * Never null after clear(). Null elements are skipped by the size and write
                     * loops.
                     */
                    public NoteKeyRecord[] noteKeyRecord;

                    /**
                     * One key record: opaque bytes at field 1 and a WrappedInt32 at field 2.
                     */
                    public static final class NoteKeyRecord extends MessageNano {
                        private static volatile NoteKeyRecord[] _emptyArray;
                        public byte[] keyBytes;
                        /**
                         * Wrapping the int in a message keeps its presence: a null wrappedInt
                         * writes nothing, while a wrapper holding 0 is still written as tag 18
                         * with length 0, which is two bytes.
                         */
                        public WrappedInt32 wrappedInt;

                        /**
                         * Message with a single int32 varint at field 1; 0 is the default and is
                         * left out.
                         */
                        public static final class WrappedInt32 extends MessageNano {
                            private static volatile WrappedInt32[] _emptyArray;
                            public int int32Value;

                            public WrappedInt32() {
                                clear();
                            }

                            public static WrappedInt32[] emptyArray() {
                                WrappedInt32[] array = _emptyArray;
                                synchronized (InternalNano.LAZY_INIT_LOCK) {
                                    if (_emptyArray == null) {
                                        _emptyArray = new WrappedInt32[0];
                                    }
                                    array = _emptyArray;
                                }
                                return array;
                            }

                            public static WrappedInt32 parseFrom(CodedInputByteBufferNano input) throws IOException {
                                return new WrappedInt32().mergeFrom(input);
                            }

                            public static WrappedInt32 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                                return MessageNano.mergeFrom(new WrappedInt32(), data);
                            }

                            public WrappedInt32 clear() {
                                this.int32Value = 0;
                                this.cachedSize = -1;
                                return this;
                            }

                            /**
                             * Zero bytes when int32Value is 0; otherwise 1 tag byte plus the
                             * varint, so 5 gives 2.
                             */
                            protected int computeSerializedSize() {
                                int computeSerializedSize = super.computeSerializedSize();
                                if (this.int32Value == 0) {
                                    return computeSerializedSize;
                                }
                                return computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(1, this.int32Value);
                            }

                            public WrappedInt32 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                                while (true) {
                                    int tag = input.readTag();
                                    if (tag == 0) {
                                        return this;
                                    }
                                    // Only tag 8, field 1 as a varint, is recognised. Any other
                                    // tag goes to parseUnknownField.
                                    if (tag != 8) {
                                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                                            break;
                                        }
                                    } else {
                                        this.int32Value = input.readInt32();
                                    }
                                }
                                return this;
                            }

                            /**
                             * Uses the same zero test as computeSerializedSize.
                             */
                            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                                if (this.int32Value != 0) {
                                    output.writeInt32(1, this.int32Value);
                                }
                                super.writeTo(output);
                            }
                        }

                        public NoteKeyRecord() {
                            clear();
                        }

                        public static NoteKeyRecord[] emptyArray() {
                            NoteKeyRecord[] array = _emptyArray;
                            synchronized (InternalNano.LAZY_INIT_LOCK) {
                                if (_emptyArray == null) {
                                    _emptyArray = new NoteKeyRecord[0];
                                }
                                array = _emptyArray;
                            }
                            return array;
                        }

                        public static NoteKeyRecord parseFrom(CodedInputByteBufferNano input) throws IOException {
                            return new NoteKeyRecord().mergeFrom(input);
                        }

                        public static NoteKeyRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                            return MessageNano.mergeFrom(new NoteKeyRecord(), data);
                        }

                        /**
                         * keyBytes starts as WireFormatNano.EMPTY_BYTES, the value that the size and write methods treat
                         * as unset.
                         */
                        public NoteKeyRecord clear() {
                            this.keyBytes = WireFormatNano.EMPTY_BYTES;
                            this.wrappedInt = null;
                            this.cachedSize = -1;
                            return this;
                        }

                        protected int computeSerializedSize() {
                            int computeSerializedSize = super.computeSerializedSize();
                            // Arrays.equals compares contents, so any array whose bytes equal
                            // WireFormatNano.EMPTY_BYTES's counts as unset and is not written.
                            if (!Arrays.equals(this.keyBytes, WireFormatNano.EMPTY_BYTES)) {
                                // Bytes cost the tag, a varint length and the data: 16 key bytes
                                // at field 1 give 1 + 1 + 16 = 18.
                                computeSerializedSize += CodedOutputByteBufferNano.computeBytesSize(1, this.keyBytes);
                            }
                            if (this.wrappedInt == null) {
                                return computeSerializedSize;
                            }
                            return computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.wrappedInt);
                        }

                        /**
                         * Tag 10 is field 1 (bytes) and tag 18 is field 2 (message). A later field
                         * 1 replaces keyBytes with the newly read array, while a later field 2
                         * merges into the existing wrapper.
                         */
                        public NoteKeyRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    return this;
                                }
                                if (tag != 10) {
                                    if (tag != 18) {
                                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                                            break;
                                        }
                                    } else {
                                        if (this.wrappedInt == null) {
                                            this.wrappedInt = new WrappedInt32();
                                        }
                                        input.readMessage(this.wrappedInt);
                                    }
                                } else {
                                    this.keyBytes = input.readBytes();
                                }
                            }
                            return this;
                        }

                        /**
                         * Same order and same tests as computeSerializedSize.
                         */
                        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                            if (!Arrays.equals(this.keyBytes, WireFormatNano.EMPTY_BYTES)) {
                                output.writeBytes(1, this.keyBytes);
                            }
                            if (this.wrappedInt != null) {
                                output.writeMessage(2, this.wrappedInt);
                            }
                            super.writeTo(output);
                        }
                    }

                    public NoteKeys() {
                        clear();
                    }

                    public static NoteKeys[] emptyArray() {
                        NoteKeys[] array = _emptyArray;
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new NoteKeys[0];
                            }
                            array = _emptyArray;
                        }
                        return array;
                    }

                    public static NoteKeys parseFrom(CodedInputByteBufferNano input) throws IOException {
                        return new NoteKeys().mergeFrom(input);
                    }

                    public static NoteKeys parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                        return MessageNano.mergeFrom(new NoteKeys(), data);
                    }

                    /**
                     * The shared zero-length array is never written into, because mergeFrom always
                     * builds a new array and copies the old entries into it. Instances that share
                     * it therefore stay independent.
                     */
                    public NoteKeys clear() {
                        this.noteKeyRecord = NoteKeyRecord.emptyArray();
                        this.cachedSize = -1;
                        return this;
                    }

                    /**
                     * Each record is a separate length-delimited entry with its own tag, not a
                     * packed list. Example: three records with 18 bytes of content each cost 3 ×
                     * (1 + 1 + 18) = 60.
                     */
                    protected int computeSerializedSize() {
                        int computeSerializedSize = super.computeSerializedSize();
                        if (this.noteKeyRecord != null && this.noteKeyRecord.length > 0) {
                            for (int i = 0; i < this.noteKeyRecord.length; i++) {
                                NoteKeyRecord noteKeyRecord = this.noteKeyRecord[i];
                                if (noteKeyRecord != null) {
                                    computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, noteKeyRecord);
                                }
                            }
                        }
                        return computeSerializedSize;
                    }

                    public NoteKeys mergeFrom(CodedInputByteBufferNano input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return this;
                            }
                            // Tag 10 is field 1 length-delimited. Every other tag goes to parseUnknownField.
                            if (tag != 10) {
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    break;
                                }
                            } else {
                                // Append this and the directly following entries of the repeated field
                                int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                                // Entries kept from earlier runs stay at the front, so a second
                                // run of tag 10 after some other field appends to the list instead
                                // of replacing it.
                                int length = this.noteKeyRecord == null ? 0 : this.noteKeyRecord.length;
                                // getRepeatedFieldArrayLength counts the run of consecutive tag-10
                                // entries that starts with the one whose tag was just read, then
                                // rewinds the input. count is therefore at least 1, and the array
                                // holds the old entries plus the run.
                                NoteKeyRecord[] noteKeyRecordArr = new NoteKeyRecord[(count + length)];
                                if (length != 0) {
                                    System.arraycopy(this.noteKeyRecord, 0, noteKeyRecordArr, 0, length);
                                }
                                // Every entry except the last is read here, and after each one
                                // input.readTag() is called again. That is the same call the outer loop
                                // uses to fetch a tag, so the tag in front of the next entry is
                                // consumed here. Example: 2 kept entries and a count of 3 give an
                                // array of 5, with slots 2 and 3 filled in this loop and slot 4
                                // below.
                                while (length < noteKeyRecordArr.length - 1) {
                                    noteKeyRecordArr[length] = new NoteKeyRecord();
                                    input.readMessage(noteKeyRecordArr[length]);
                                    input.readTag();
                                    length++;
                                }
                                // The last entry is read without the extra input.readTag() call, so the
                                // tag that follows the run is left for the outer loop to dispatch.
                                noteKeyRecordArr[length] = new NoteKeyRecord();
                                input.readMessage(noteKeyRecordArr[length]);
                                // The field is set only after every entry of the run has been
                                // read; if a read throws, noteKeyRecord still holds the earlier
                                // array.
                                this.noteKeyRecord = noteKeyRecordArr;
                            }
                        }
                        return this;
                    }

                    /**
                     * Writes each non-null record under field 1 in array order, which is the order
                     * a later parse rebuilds.
                     */
                    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                        if (this.noteKeyRecord != null && this.noteKeyRecord.length > 0) {
                            for (int i = 0; i < this.noteKeyRecord.length; i++) {
                                NoteKeyRecord noteKeyRecord = this.noteKeyRecord[i];
                                if (noteKeyRecord != null) {
                                    output.writeMessage(1, noteKeyRecord);
                                }
                            }
                        }
                        super.writeTo(output);
                    }
                }

                public NoteData() {
                    clear();
                }

                public static NoteData[] emptyArray() {
                    NoteData[] array = _emptyArray;
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NoteData[0];
                        }
                        array = _emptyArray;
                    }
                    return array;
                }

                public static NoteData parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new NoteData().mergeFrom(input);
                }

                public static NoteData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new NoteData(), data);
                }

                /**
                 * The arrays go back to the shared empty arrays and noteKeys to null, the state
                 * that serializes to zero bytes.
                 */
                public NoteData clear() {
                    this.name = "";
                    this.history = NoteHistory.emptyArray();
                    this.noteKeys = null;
                    this.moreNoteInfo = MoreNoteInfo.emptyArray();
                    this.cachedSize = -1;
                    return this;
                }

                /**
                 * Counts the fields in the order name, history, noteKeys, moreNoteInfo (fields 2
                 * to 5), the same sequence writeTo emits.
                 */
                protected int computeSerializedSize() {
                    int computeSerializedSize = super.computeSerializedSize();
                    if (!this.name.equals("")) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.name);
                    }
                    // Each non-null history element is counted with its own tag 26 and length
                    // prefix, so n entries add n tags and n prefixes on top of their content.
                    if (this.history != null && this.history.length > 0) {
                        for (int i = 0; i < this.history.length; i++) {
                            NoteHistory noteHistory = this.history[i];
                            if (noteHistory != null) {
                                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, noteHistory);
                            }
                        }
                    }
                    if (this.noteKeys != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, this.noteKeys);
                    }
                    // The early return skips the moreNoteInfo loop when the array is null or
                    // empty. It is the last field, so nothing is left to count.
                    if (this.moreNoteInfo == null || this.moreNoteInfo.length <= 0) {
                        return computeSerializedSize;
                    }
                    for (int i2 = 0; i2 < this.moreNoteInfo.length; i2++) {
                        MoreNoteInfo moreNoteInfo = this.moreNoteInfo[i2];
                        if (moreNoteInfo != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(5, moreNoteInfo);
                        }
                    }
                    return computeSerializedSize;
                }

                /**
                 * Tag 18 is the name (field 2), 26 a history entry (field 3), 34 the NoteKeys
                 * (field 4) and 42 a MoreNoteInfo entry (field 5); all are length-delimited.
                 */
                public NoteData mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag != 18) {
                            if (tag != 26) {
                                if (tag == 34) {
                                    // An existing NoteKeys is merged into, and because its own
                                    // mergeFrom appends records, a second field 4 adds its records
                                    // to those of the first.
                                    if (this.noteKeys == null) {
                                        this.noteKeys = new NoteKeys();
                                    }
                                    input.readMessage(this.noteKeys);
                                } else if (tag == 42) {
                                    // Same run-reading scheme as in NoteKeys: count covers this
                                    // tag-42 entry and the entries right after it, and earlier
                                    // entries are copied to the front.
                                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                                    int length = this.moreNoteInfo == null ? 0 : this.moreNoteInfo.length;
                                    MoreNoteInfo[] moreNoteInfoArr = new MoreNoteInfo[(count + length)];
                                    if (length != 0) {
                                        System.arraycopy(this.moreNoteInfo, 0, moreNoteInfoArr, 0, length);
                                    }
                                    // Fills every new slot but the last, calling input.readTag() after
                                    // each so the next entry's tag is not seen by the outer loop.
                                    while (length < moreNoteInfoArr.length - 1) {
                                        moreNoteInfoArr[length] = new MoreNoteInfo();
                                        input.readMessage(moreNoteInfoArr[length]);
                                        input.readTag();
                                        length++;
                                    }
                                    moreNoteInfoArr[length] = new MoreNoteInfo();
                                    input.readMessage(moreNoteInfoArr[length]);
                                    this.moreNoteInfo = moreNoteInfoArr;
                                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    break;
                                }
                            } else {
                                // Example for history: with nothing kept and a run of one entry,
                                // count is 1 and the array has one slot, so the while loop is
                                // skipped and slot 0 is read by the final readMessage.
                                int count = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                                int length2 = this.history == null ? 0 : this.history.length;
                                NoteHistory[] noteHistoryArr = new NoteHistory[(count + length2)];
                                if (length2 != 0) {
                                    System.arraycopy(this.history, 0, noteHistoryArr, 0, length2);
                                }
                                while (length2 < noteHistoryArr.length - 1) {
                                    noteHistoryArr[length2] = new NoteHistory();
                                    input.readMessage(noteHistoryArr[length2]);
                                    input.readTag();
                                    length2++;
                                }
                                noteHistoryArr[length2] = new NoteHistory();
                                input.readMessage(noteHistoryArr[length2]);
                                // Assigned only after the whole run has been read, so a failure
                                // part-way leaves the earlier array in place.
                                this.history = noteHistoryArr;
                            }
                        } else {
                            this.name = input.readString();
                        }
                    }
                    return this;
                }

                /**
                 * Writes fields 2 to 5 in the same order as computeSerializedSize, skipping null
                 * array elements.
                 */
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (!this.name.equals("")) {
                        output.writeString(2, this.name);
                    }
                    if (this.history != null && this.history.length > 0) {
                        for (int i = 0; i < this.history.length; i++) {
                            NoteHistory noteHistory = this.history[i];
                            if (noteHistory != null) {
                                output.writeMessage(3, noteHistory);
                            }
                        }
                    }
                    if (this.noteKeys != null) {
                        output.writeMessage(4, this.noteKeys);
                    }
                    if (this.moreNoteInfo != null && this.moreNoteInfo.length > 0) {
                        for (int i2 = 0; i2 < this.moreNoteInfo.length; i2++) {
                            MoreNoteInfo moreNoteInfo = this.moreNoteInfo[i2];
                            if (moreNoteInfo != null) {
                                output.writeMessage(5, moreNoteInfo);
                            }
                        }
                    }
                    super.writeTo(output);
                }
            }

            public Note() {
                clear();
            }

            public static Note[] emptyArray() {
                Note[] array = _emptyArray;
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Note[0];
                    }
                    array = _emptyArray;
                }
                return array;
            }

            public static Note parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Note().mergeFrom(input);
            }

            public static Note parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Note(), data);
            }

            /**
             * Zeroes both ints and drops noteData, the state that serializes to zero bytes.
             */
            public Note clear() {
                this.unknownInt1 = 0;
                this.unknownInt2 = 0;
                this.noteData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Counts fields 1, 2 and 3 in the order writeTo uses; noteData adds its tag, a length
             * varint and its own size.
             */
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                if (this.unknownInt1 != 0) {
                    computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.unknownInt1);
                }
                if (this.unknownInt2 != 0) {
                    computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.unknownInt2);
                }
                if (this.noteData == null) {
                    return computeSerializedSize;
                }
                return computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(3, this.noteData);
            }

            /**
             * Unlike the other mergeFrom methods, this one logs exceptions from parseUnknownField for
             * unrecognised tags before passing them on. Tags 8, 16 and 26 are handled outside the try, so failures while
             * reading those still propagate to the caller.
             */
            public Note mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // The tag is logged before the zero check, so the end of the message is logged
                    // as tag 0.
                    Log.i("test", "Note mergeFrom, readTag:" + tag);
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 and tag 16 is field 2, both varints; tag 26 is field 3,
                    // length-delimited.
                    if (tag == 8) {
                        this.unknownInt1 = input.readInt32();
                    } else {
                        if (tag != 16) {
                            if (tag == 26) {
                                // Reused if already set, so a repeated field 3 merges into one
                                // NoteData.
                                if (this.noteData == null) {
                                    this.noteData = new NoteData();
                                }
                                input.readMessage(this.noteData);
                            } else {
                                // Failures while skipping unknown fields are logged and passed to the caller
                                try {
                                    if (WireFormatNano.parseUnknownField(input, tag)) {
                                        continue;
                                    }
                                } catch (Exception ex) {
                                    Log.w("test", ex.toString());
                                    // Rethrowing ex, declared as Exception, still fits the
                                    // method's throws IOException, because Java treats a rethrown
                                    // catch parameter as only what the try can throw: IOException
                                    // or unchecked exceptions.
                                    throw ex;
                                }
                                // A false result from parseUnknownField still ends parsing, and the fields read
                                // so far are kept.
                                return this;
                            }
                        } else {
                            this.unknownInt2 = input.readInt32();
                        }
                    }
                }
            }

            /**
             * Same order and same tests as computeSerializedSize.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.unknownInt1 != 0) {
                    output.writeInt32(1, this.unknownInt1);
                }
                if (this.unknownInt2 != 0) {
                    output.writeInt32(2, this.unknownInt2);
                }
                if (this.noteData != null) {
                    output.writeMessage(3, this.noteData);
                }
                super.writeTo(output);
            }
        }

        public NotesRecord() {
            clear();
        }

        public static NotesRecord[] emptyArray() {
            NotesRecord[] array = _emptyArray;
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new NotesRecord[0];
                }
                array = _emptyArray;
            }
            return array;
        }

        /**
         * Entry points for reading a whole record. Both build a new NotesRecord, whose constructor
         * has already cleared it, and then merge the input into it.
         */
        public static NotesRecord parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new NotesRecord().mergeFrom(input);
        }

        public static NotesRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotesRecord(), data);
        }

        /**
         * Sets cachedSize to -1 along with the field resets, so a size cached before clearing is
         * not reused.
         */
        public NotesRecord clear() {
            this.unknownInt1 = 0;
            this.note = null;
            this.cachedSize = -1;
            this.createdDate = 0;
            this.modifiedDate = 0;
            return this;
        }

        /**
         * Only fields 1 and 2 are counted. Example: unknownInt1 = 3 and a Note of 20 bytes give 2
         * + (1 + 1 + 20) = 24.
         */
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (this.unknownInt1 != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.unknownInt1);
            }
            if (this.note == null) {
                return computeSerializedSize;
            }
            return computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.note);
        }

        /**
         * Tag 8 is field 1 as a varint (1 << 3 | 0), and tag 18 is field 2 length-delimited (2 <<
         * 3 | 2). The loop ends on tag 0 or when parseUnknownField returns false.
         */
        public NotesRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Logs every tag at info level, including the final 0.
                Log.i("test", "NotesRecord mergeFrom, readTag:" + tag);
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.unknownInt1 = input.readInt32();
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    // A second field 2 merges into the same Note instead of replacing it.
                    if (this.note == null) {
                        this.note = new Note();
                    }
                    input.readMessage(this.note);
                }
            }
            return this;
        }

        /**
         * Writes field 1 then field 2, under the same tests as computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.unknownInt1 != 0) {
                output.writeInt32(1, this.unknownInt1);
            }
            if (this.note != null) {
                output.writeMessage(2, this.note);
            }
            super.writeTo(output);
        }
    }
}
