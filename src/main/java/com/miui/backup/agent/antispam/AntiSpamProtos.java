/*
 * Encodes and decodes the anti-spam backup: AntiSpam carries an int32 mode choice as field 1 and
 * repeated ModeEntry, BlacklistEntry, WhitelistEntry and KeywordEntry messages as fields 2 to 5.
 * Each message type is read by a private constructor that loops over wire tags, written by writeTo
 * after getSerializedSize has cached its length, and assembled by a Builder whose buildPartial
 * hands its values to a new message. Presence of each singular field is tracked in bitField0_, so
 * an absent field reads as 0 or an empty string while its has method tells it apart from a default
 * that was set.
 */
package com.miui.backup.agent.antispam;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Anti-spam backup messages (protobuf 2.5 lite): the chosen mode, the mode rows, the blacklist,
 * the whitelist and the keywords.
 */
public final class AntiSpamProtos {
    /**
     * Holder only; no instance is made, and the message types are its nested classes.
     */
    private AntiSpamProtos() {
    }

    /**
     * Top-level message. Its lists are unmodifiable once parsing or buildPartial finishes, and
     * nothing changes its fields after that, which is what lets getSerializedSize cache its
     * result.
     */
    public static final class AntiSpam extends GeneratedMessageLite {
        /**
         * parsePartialFrom runs the tag-loop constructor below, and AbstractParser's parseFrom
         * variants build on it; unreadable input surfaces as InvalidProtocolBufferException
         * carrying the partly read message.
         */
        public static Parser<AntiSpam> PARSER = new AbstractParser<AntiSpam>() {
            public AntiSpam parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AntiSpam(input, extensionRegistry);
            }
        };
        /**
         * Empty message built without parsing: whichMode unset and every list empty.
         * getDefaultInstance returns it, and mergeFrom compares against it by identity to skip
         * work.
         */
        private static final AntiSpam defaultInstance = new AntiSpam(true);
        private static final long serialVersionUID = 0;
        /**
         * Only bit 1 is used here: it is set when whichMode was read or set, so hasWhichMode can
         * tell a stored 0 from an absent field.
         */
        private int bitField0_;
        private int whichMode_;
        /**
         * Each list starts as the shared immutable empty list; parsing or building replaces a list
         * with an unmodifiable one, so callers of the getters cannot change a message.
         */
        private List<ModeEntry> mode_ = Collections.emptyList();
        private List<BlacklistEntry> blacklist_ = Collections.emptyList();
        private List<WhitelistEntry> whitelist_ = Collections.emptyList();
        private List<KeywordEntry> keyword_ = Collections.emptyList();
        /**
         * -1 means not computed yet; getSerializedSize fills it on the first call and returns it
         * afterwards.
         */
        private int memoizedSerializedSize = -1;

        private AntiSpam(Builder builder) {
            super(builder);
        }

        private AntiSpam(boolean noInit) {
        }

        private AntiSpam(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Marks which repeated fields already got their own ArrayList during this parse: 1
            // mode, 2 blacklist, 4 whitelist, 8 keyword. This layout differs from the Builder's,
            // where whichMode takes bit 1 and the lists use 2 to 16.
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // A tag is the field number times 8 plus the wire type: 8 is field 1 as a
                    // varint, and 18, 26, 34 and 42 are fields 2 to 5 as length-delimited
                    // messages. readTag returns 0 at the end of input, which ends the loop.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // If field 1 appears more than once, each occurrence overwrites the last,
                        // so the final value on the wire wins.
                        case 8:
                            bitField0_ |= 1;
                            whichMode_ = input.readInt32();
                            break;
                        case 18:
                            // The first mode record swaps the shared empty list for a new
                            // ArrayList, and later ones append to it in wire order. Example: three
                            // field-2 records give a mode_ list of three entries in the order they
                            // were read.
                            if ((mutable_bitField0_ & 1) != 1) {
                                mode_ = new ArrayList<ModeEntry>();
                                mutable_bitField0_ |= 1;
                            }
                            // readMessage reads the length prefix and lets ModeEntry's parser
                            // consume exactly that many bytes, so a nested record cannot run into
                            // the next field.
                            mode_.add(input.readMessage(ModeEntry.PARSER, extensionRegistry));
                            break;
                        case 26:
                            if ((mutable_bitField0_ & 2) != 2) {
                                blacklist_ = new ArrayList<BlacklistEntry>();
                                mutable_bitField0_ |= 2;
                            }
                            // The blacklist, whitelist and keyword cases below follow the same
                            // first-record-creates-the-list pattern, each under its own bit.
                            blacklist_.add(input.readMessage(BlacklistEntry.PARSER, extensionRegistry));
                            break;
                        case 34:
                            if ((mutable_bitField0_ & 4) != 4) {
                                whitelist_ = new ArrayList<WhitelistEntry>();
                                mutable_bitField0_ |= 4;
                            }
                            whitelist_.add(input.readMessage(WhitelistEntry.PARSER, extensionRegistry));
                            break;
                        case 42:
                            if ((mutable_bitField0_ & 8) != 8) {
                                keyword_ = new ArrayList<KeywordEntry>();
                                mutable_bitField0_ |= 8;
                            }
                            keyword_.add(input.readMessage(KeywordEntry.PARSER, extensionRegistry));
                            break;
                        // Tags not listed above are skipped by parseUnknownField; it returns false
                        // on an end-group tag, which also stops the loop.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the fields read so far, so Builder.mergeFrom can still merge the
                // partial message before the error propagates.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped into InvalidProtocolBufferException, the only
                // checked exception this constructor declares, with the partial message attached
                // the same way.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even a partial message handed out with an
                // exception holds read-only lists; lists that were never touched stay the shared
                // empty list.
                if ((mutable_bitField0_ & 1) == 1) {
                    mode_ = Collections.unmodifiableList(mode_);
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    blacklist_ = Collections.unmodifiableList(blacklist_);
                }
                if ((mutable_bitField0_ & 4) == 4) {
                    whitelist_ = Collections.unmodifiableList(whitelist_);
                }
                if ((mutable_bitField0_ & 8) == 8) {
                    keyword_ = Collections.unmodifiableList(keyword_);
                }
                makeExtensionsImmutable();
            }
        }

        public static AntiSpam getDefaultInstance() { return defaultInstance; }
        public AntiSpam getDefaultInstanceForType() { return defaultInstance; }
        public Parser<AntiSpam> getParserForType() { return PARSER; }
        public boolean hasWhichMode() { return (bitField0_ & 1) == 1; }
        public int getWhichMode() { return whichMode_; }
        /**
         * Returns the stored list itself; it is unmodifiable or the shared empty list, so adding
         * to it throws.
         */
        public List<ModeEntry> getModeList() { return mode_; }
        public List<BlacklistEntry> getBlacklistList() { return blacklist_; }
        public List<WhitelistEntry> getWhitelistList() { return whitelist_; }
        public List<KeywordEntry> getKeywordList() { return keyword_; }
        /**
         * Always true because no field is required, so build never throws for missing fields and
         * an empty message is valid.
         */
        public final boolean isInitialized() { return true; }

        /**
         * Fields go out in number order and only when present; a whichMode explicitly set to 0 is
         * still written, while an unset one is left out.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Called for its side effect: it caches this message's size and, through
            // computeMessageSize, the size of every nested entry, which writeMessage then reuses
            // for the length prefixes.
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeInt32(1, whichMode_);
            for (ModeEntry value : mode_) output.writeMessage(2, value);
            for (BlacklistEntry value : blacklist_) output.writeMessage(3, value);
            for (WhitelistEntry value : whitelist_) output.writeMessage(4, value);
            for (KeywordEntry value : keyword_) output.writeMessage(5, value);
        }

        /**
         * Sums tag and payload bytes of every present field. Example: whichMode 2 with no entries
         * gives one tag byte plus one varint byte, so 2.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // A negative whichMode is encoded sign-extended and takes ten payload bytes under
            // protobuf's varint rules.
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeInt32Size(1, whichMode_);
            // Each nested entry costs its tag, a varint length prefix and its own serialized size.
            for (ModeEntry value : mode_) size += CodedOutputStream.computeMessageSize(2, value);
            for (BlacklistEntry value : blacklist_) size += CodedOutputStream.computeMessageSize(3, value);
            for (WhitelistEntry value : whitelist_) size += CodedOutputStream.computeMessageSize(4, value);
            for (KeywordEntry value : keyword_) size += CodedOutputStream.computeMessageSize(5, value);
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Hands Java serialization over to GeneratedMessageLite instead of writing these fields
         * directly.
         */
        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from an empty builder and merges the prototype, so the builder shares the
         * prototype's lists until it first adds to them.
         */
        public static Builder newBuilder(AntiSpam prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Collects values before an AntiSpam is made; it can be built more than once, and each
         * build sees the values held at that moment.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AntiSpam, Builder> {
            /**
             * Bit 1 marks whichMode as set; bits 2, 4, 8 and 16 mark mode_, blacklist_, whitelist_
             * and keyword_ as ArrayLists this builder owns and may add to directly. A cleared list
             * bit means the list may be shared with a built or merged message and must be copied
             * before any change.
             */
            private int bitField0_;
            private int whichMode_;
            private List<ModeEntry> mode_ = Collections.emptyList();
            private List<BlacklistEntry> blacklist_ = Collections.emptyList();
            private List<WhitelistEntry> whitelist_ = Collections.emptyList();
            private List<KeywordEntry> keyword_ = Collections.emptyList();

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public AntiSpam getDefaultInstanceForType() { return AntiSpam.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            /**
             * Identical to buildPartial here, since isInitialized is always true.
             */
            public AntiSpam build() {
                AntiSpam result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            public AntiSpam buildPartial() {
                AntiSpam result = new AntiSpam(this);
                // Copied even when unset; the presence bit masked in below decides whether it
                // counts.
                result.whichMode_ = whichMode_;
                // An owned list is frozen, handed to the message and its bit cleared, so the next
                // add copies it instead of changing the message just built. Example: add two
                // modes, build, add a third: the first message keeps two and the builder's new
                // copy holds three.
                if ((bitField0_ & 2) == 2) {
                    mode_ = Collections.unmodifiableList(mode_);
                    bitField0_ &= ~2;
                }
                result.mode_ = mode_;
                if ((bitField0_ & 4) == 4) {
                    blacklist_ = Collections.unmodifiableList(blacklist_);
                    bitField0_ &= ~4;
                }
                result.blacklist_ = blacklist_;
                if ((bitField0_ & 8) == 8) {
                    whitelist_ = Collections.unmodifiableList(whitelist_);
                    bitField0_ &= ~8;
                }
                result.whitelist_ = whitelist_;
                if ((bitField0_ & 16) == 16) {
                    keyword_ = Collections.unmodifiableList(keyword_);
                    bitField0_ &= ~16;
                }
                result.keyword_ = keyword_;
                // Keeps only the whichMode presence bit; the list-ownership bits mean nothing to
                // the message.
                result.bitField0_ = bitField0_ & 1;
                return result;
            }

            public Builder mergeFrom(AntiSpam other) {
                // Merging the default instance changes nothing, so it returns right away.
                if (other == AntiSpam.getDefaultInstance()) return this;
                // A set whichMode in other replaces this builder's value; an unset one leaves it
                // alone.
                if (other.hasWhichMode()) setWhichMode(other.getWhichMode());
                // Repeated fields append. When this builder's list is empty it takes other's list
                // as is, since that list cannot change, and clears the ownership bit so a later
                // add copies it; otherwise it makes its own list writable and appends other's
                // entries after its own.
                if (!other.mode_.isEmpty()) {
                    if (mode_.isEmpty()) {
                        mode_ = other.mode_;
                        bitField0_ &= ~2;
                    } else {
                        ensureModeIsMutable();
                        mode_.addAll(other.mode_);
                    }
                }
                if (!other.blacklist_.isEmpty()) {
                    if (blacklist_.isEmpty()) {
                        blacklist_ = other.blacklist_;
                        bitField0_ &= ~4;
                    } else {
                        ensureBlacklistIsMutable();
                        blacklist_.addAll(other.blacklist_);
                    }
                }
                if (!other.whitelist_.isEmpty()) {
                    if (whitelist_.isEmpty()) {
                        whitelist_ = other.whitelist_;
                        bitField0_ &= ~8;
                    } else {
                        ensureWhitelistIsMutable();
                        whitelist_.addAll(other.whitelist_);
                    }
                }
                if (!other.keyword_.isEmpty()) {
                    if (keyword_.isEmpty()) {
                        keyword_ = other.keyword_;
                        bitField0_ &= ~16;
                    } else {
                        ensureKeywordIsMutable();
                        keyword_.addAll(other.keyword_);
                    }
                }
                return this;
            }

            /**
             * Parses a whole AntiSpam and merges it in. On a parse error the partial message is
             * still merged in the finally block before the exception is rethrown, so the builder
             * keeps every field read up to the failure.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AntiSpam parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AntiSpam) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Marks whichMode present, so it is written even when value is 0.
             */
            public Builder setWhichMode(int value) {
                bitField0_ |= 1;
                whichMode_ = value;
                return this;
            }

            /**
             * Copy-on-write: replaces a shared or empty list with a private ArrayList holding the
             * same entries, at most once until buildPartial clears the bit again.
             */
            private void ensureModeIsMutable() {
                if ((bitField0_ & 2) != 2) {
                    mode_ = new ArrayList<ModeEntry>(mode_);
                    bitField0_ |= 2;
                }
            }

            public Builder addMode(ModeEntry value) {
                // Null entries are refused with NullPointerException here, at the point of adding.
                if (value == null) throw new NullPointerException();
                ensureModeIsMutable();
                mode_.add(value);
                return this;
            }

            /**
             * Same copy-on-write step for the blacklist, guarded by bit 4.
             */
            private void ensureBlacklistIsMutable() {
                if ((bitField0_ & 4) != 4) {
                    blacklist_ = new ArrayList<BlacklistEntry>(blacklist_);
                    bitField0_ |= 4;
                }
            }

            public Builder addBlacklist(BlacklistEntry value) {
                if (value == null) throw new NullPointerException();
                ensureBlacklistIsMutable();
                blacklist_.add(value);
                return this;
            }

            /**
             * Same copy-on-write step for the whitelist, guarded by bit 8.
             */
            private void ensureWhitelistIsMutable() {
                if ((bitField0_ & 8) != 8) {
                    whitelist_ = new ArrayList<WhitelistEntry>(whitelist_);
                    bitField0_ |= 8;
                }
            }

            public Builder addWhitelist(WhitelistEntry value) {
                if (value == null) throw new NullPointerException();
                ensureWhitelistIsMutable();
                whitelist_.add(value);
                return this;
            }

            /**
             * Same copy-on-write step for the keywords, guarded by bit 16.
             */
            private void ensureKeywordIsMutable() {
                if ((bitField0_ & 16) != 16) {
                    keyword_ = new ArrayList<KeywordEntry>(keyword_);
                    bitField0_ |= 16;
                }
            }

            public Builder addKeyword(KeywordEntry value) {
                if (value == null) throw new NullPointerException();
                ensureKeywordIsMutable();
                keyword_.add(value);
                return this;
            }
        }
    }

    /**
     * Blacklist record: string id (field 1), string notes (field 2) and int32 state (field 3),
     * with presence bits 1, 2 and 4.
     */
    public static final class BlacklistEntry extends GeneratedMessageLite {
        public static Parser<BlacklistEntry> PARSER = new AbstractParser<BlacklistEntry>() {
            public BlacklistEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new BlacklistEntry(input, extensionRegistry);
            }
        };
        /**
         * Empty record used by getDefaultInstance and by the identity check in mergeFrom.
         */
        private static final BlacklistEntry defaultInstance = new BlacklistEntry(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String id_ = "";
        private String notes_ = "";
        private int state_;
        private int memoizedSerializedSize = -1;

        private BlacklistEntry(Builder builder) {
            super(builder);
        }

        private BlacklistEntry(boolean noInit) {
        }

        private BlacklistEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // Tags 10 and 18 are fields 1 and 2 as length-delimited strings and 24 is
                    // field 3 as a varint; a field seen twice keeps its last value.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bitField0_ |= 1;
                            id_ = input.readString();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            notes_ = input.readString();
                            break;
                        case 24:
                            bitField0_ |= 4;
                            state_ = input.readInt32();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // There are no lists to freeze, so the finally block only calls
                // makeExtensionsImmutable.
                makeExtensionsImmutable();
            }
        }

        public static BlacklistEntry getDefaultInstance() { return defaultInstance; }
        public BlacklistEntry getDefaultInstanceForType() { return defaultInstance; }
        public Parser<BlacklistEntry> getParserForType() { return PARSER; }
        public boolean hasId() { return (bitField0_ & 1) == 1; }
        public String getId() { return id_; }
        public boolean hasNotes() { return (bitField0_ & 2) == 2; }
        public String getNotes() { return notes_; }
        public boolean hasState() { return (bitField0_ & 4) == 4; }
        public int getState() { return state_; }
        public final boolean isInitialized() { return true; }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            // An id set to the empty string is still written, because presence comes from the bit
            // and not from the value.
            if ((bitField0_ & 1) == 1) output.writeString(1, id_);
            if ((bitField0_ & 2) == 2) output.writeString(2, notes_);
            if ((bitField0_ & 4) == 4) output.writeInt32(3, state_);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: id "abc" with nothing else set costs one tag byte, one length byte and
            // three characters, so 5.
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, id_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeStringSize(2, notes_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeInt32Size(3, state_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(BlacklistEntry prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<BlacklistEntry, Builder> {
            private int bitField0_;
            private String id_ = "";
            private String notes_ = "";
            private int state_;

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public BlacklistEntry getDefaultInstanceForType() { return BlacklistEntry.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public BlacklistEntry build() {
                BlacklistEntry result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            public BlacklistEntry buildPartial() {
                BlacklistEntry result = new BlacklistEntry(this);
                result.id_ = id_;
                result.notes_ = notes_;
                result.state_ = state_;
                // Mask 7 keeps the three presence bits for id, notes and state.
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Copies only fields present in other; fields absent there keep this builder's values.
             */
            public Builder mergeFrom(BlacklistEntry other) {
                if (other == BlacklistEntry.getDefaultInstance()) return this;
                if (other.hasId()) setId(other.getId());
                if (other.hasNotes()) setNotes(other.getNotes());
                if (other.hasState()) setState(other.getState());
                return this;
            }

            /**
             * On a parse error the partial record is merged before the exception is rethrown.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                BlacklistEntry parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (BlacklistEntry) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Null is refused; an empty string is accepted and still counts as present.
             */
            public Builder setId(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                id_ = value;
                return this;
            }

            public Builder setNotes(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 2;
                notes_ = value;
                return this;
            }

            /**
             * Setting 0 still marks state present, so it is written.
             */
            public Builder setState(int value) {
                bitField0_ |= 4;
                state_ = value;
                return this;
            }
        }
    }

    /**
     * Keyword record holding one string, field 1, with presence bit 1.
     */
    public static final class KeywordEntry extends GeneratedMessageLite {
        public static Parser<KeywordEntry> PARSER = new AbstractParser<KeywordEntry>() {
            public KeywordEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new KeywordEntry(input, extensionRegistry);
            }
        };
        private static final KeywordEntry defaultInstance = new KeywordEntry(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String keyword_ = "";
        private int memoizedSerializedSize = -1;

        private KeywordEntry(Builder builder) {
            super(builder);
        }

        private KeywordEntry(boolean noInit) {
        }

        private KeywordEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 as a length-delimited string; any other tag is skipped
                        // as unknown.
                        case 10:
                            bitField0_ |= 1;
                            keyword_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static KeywordEntry getDefaultInstance() { return defaultInstance; }
        public KeywordEntry getDefaultInstanceForType() { return defaultInstance; }
        public Parser<KeywordEntry> getParserForType() { return PARSER; }
        public boolean hasKeyword() { return (bitField0_ & 1) == 1; }
        public String getKeyword() { return keyword_; }
        public final boolean isInitialized() { return true; }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, keyword_);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: a four-character ASCII keyword costs one tag byte, one length byte and four
            // bytes of text, so 6.
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, keyword_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(KeywordEntry prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<KeywordEntry, Builder> {
            private int bitField0_;
            private String keyword_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public KeywordEntry getDefaultInstanceForType() { return KeywordEntry.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public KeywordEntry build() {
                KeywordEntry result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            public KeywordEntry buildPartial() {
                KeywordEntry result = new KeywordEntry(this);
                result.keyword_ = keyword_;
                // Mask 1 keeps the single presence bit for keyword.
                result.bitField0_ = bitField0_ & 1;
                return result;
            }

            public Builder mergeFrom(KeywordEntry other) {
                if (other == KeywordEntry.getDefaultInstance()) return this;
                // Only a present keyword overwrites this builder's value.
                if (other.hasKeyword()) setKeyword(other.getKeyword());
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                KeywordEntry parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (KeywordEntry) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setKeyword(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                keyword_ = value;
                return this;
            }
        }
    }

    /**
     * Mode row: int64 id (field 1), string name (field 2) and string state (field 3), with
     * presence bits 1, 2 and 4; state is text here, unlike the int32 state of the list records.
     */
    public static final class ModeEntry extends GeneratedMessageLite {
        public static Parser<ModeEntry> PARSER = new AbstractParser<ModeEntry>() {
            public ModeEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ModeEntry(input, extensionRegistry);
            }
        };
        private static final ModeEntry defaultInstance = new ModeEntry(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private long id_;
        private String name_ = "";
        private String state_ = "";
        private int memoizedSerializedSize = -1;

        private ModeEntry(Builder builder) {
            super(builder);
        }

        private ModeEntry(boolean noInit) {
        }

        private ModeEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 reads id as a 64-bit varint; tags 18 and 26 read name and state as
                        // strings.
                        case 8:
                            bitField0_ |= 1;
                            id_ = input.readInt64();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            name_ = input.readString();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            state_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static ModeEntry getDefaultInstance() { return defaultInstance; }
        public ModeEntry getDefaultInstanceForType() { return defaultInstance; }
        public Parser<ModeEntry> getParserForType() { return PARSER; }
        public boolean hasId() { return (bitField0_ & 1) == 1; }
        public long getId() { return id_; }
        public boolean hasName() { return (bitField0_ & 2) == 2; }
        public String getName() { return name_; }
        public boolean hasState() { return (bitField0_ & 4) == 4; }
        public String getState() { return state_; }
        public final boolean isInitialized() { return true; }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeInt64(1, id_);
            if ((bitField0_ & 2) == 2) output.writeString(2, name_);
            if ((bitField0_ & 4) == 4) output.writeString(3, state_);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Counts the varint bytes of id: for example id 300 takes two bytes plus one tag byte.
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeInt64Size(1, id_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeStringSize(2, name_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, state_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(ModeEntry prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<ModeEntry, Builder> {
            private int bitField0_;
            private long id_;
            private String name_ = "";
            private String state_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public ModeEntry getDefaultInstanceForType() { return ModeEntry.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public ModeEntry build() {
                ModeEntry result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            public ModeEntry buildPartial() {
                ModeEntry result = new ModeEntry(this);
                result.id_ = id_;
                result.name_ = name_;
                result.state_ = state_;
                // Mask 7 keeps the presence bits for id, name and state.
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            public Builder mergeFrom(ModeEntry other) {
                // Merging the default record changes nothing; otherwise each present field of
                // other overwrites this builder's value.
                if (other == ModeEntry.getDefaultInstance()) return this;
                if (other.hasId()) setId(other.getId());
                if (other.hasName()) setName(other.getName());
                if (other.hasState()) setState(other.getState());
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ModeEntry parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ModeEntry) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * A long cannot be null, so there is no check; setting 0 still marks id present.
             */
            public Builder setId(long value) {
                bitField0_ |= 1;
                id_ = value;
                return this;
            }

            public Builder setName(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 2;
                name_ = value;
                return this;
            }

            public Builder setState(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                state_ = value;
                return this;
            }
        }
    }

    /**
     * Whitelist record: the same id, notes and state as BlacklistEntry, plus an int32 isdisplay as
     * field 4 with presence bit 8.
     */
    public static final class WhitelistEntry extends GeneratedMessageLite {
        public static Parser<WhitelistEntry> PARSER = new AbstractParser<WhitelistEntry>() {
            public WhitelistEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new WhitelistEntry(input, extensionRegistry);
            }
        };
        private static final WhitelistEntry defaultInstance = new WhitelistEntry(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String id_ = "";
        private String notes_ = "";
        private int state_;
        private int isdisplay_;
        private int memoizedSerializedSize = -1;

        private WhitelistEntry(Builder builder) {
            super(builder);
        }

        private WhitelistEntry(boolean noInit) {
        }

        private WhitelistEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bitField0_ |= 1;
                            id_ = input.readString();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            notes_ = input.readString();
                            break;
                        case 24:
                            bitField0_ |= 4;
                            state_ = input.readInt32();
                            break;
                        // Tag 32 is field 4 as a varint.
                        case 32:
                            bitField0_ |= 8;
                            isdisplay_ = input.readInt32();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static WhitelistEntry getDefaultInstance() { return defaultInstance; }
        public WhitelistEntry getDefaultInstanceForType() { return defaultInstance; }
        public Parser<WhitelistEntry> getParserForType() { return PARSER; }
        public boolean hasId() { return (bitField0_ & 1) == 1; }
        public String getId() { return id_; }
        public boolean hasNotes() { return (bitField0_ & 2) == 2; }
        public String getNotes() { return notes_; }
        public boolean hasState() { return (bitField0_ & 4) == 4; }
        public int getState() { return state_; }
        public boolean hasIsdisplay() { return (bitField0_ & 8) == 8; }
        public int getIsdisplay() { return isdisplay_; }
        public final boolean isInitialized() { return true; }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, id_);
            if ((bitField0_ & 2) == 2) output.writeString(2, notes_);
            if ((bitField0_ & 4) == 4) output.writeInt32(3, state_);
            // Written last, after state, following field-number order.
            if ((bitField0_ & 8) == 8) output.writeInt32(4, isdisplay_);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, id_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeStringSize(2, notes_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeInt32Size(3, state_);
            // Each present int32 adds one tag byte plus its varint length: for example isdisplay 1
            // adds 2.
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeInt32Size(4, isdisplay_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(WhitelistEntry prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<WhitelistEntry, Builder> {
            private int bitField0_;
            private String id_ = "";
            private String notes_ = "";
            private int state_;
            private int isdisplay_;

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public WhitelistEntry getDefaultInstanceForType() { return WhitelistEntry.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public WhitelistEntry build() {
                WhitelistEntry result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            public WhitelistEntry buildPartial() {
                WhitelistEntry result = new WhitelistEntry(this);
                result.id_ = id_;
                result.notes_ = notes_;
                result.state_ = state_;
                result.isdisplay_ = isdisplay_;
                // Mask 15 keeps all four presence bits: 1 id, 2 notes, 4 state, 8 isdisplay.
                result.bitField0_ = bitField0_ & 15;
                return result;
            }

            public Builder mergeFrom(WhitelistEntry other) {
                if (other == WhitelistEntry.getDefaultInstance()) return this;
                if (other.hasId()) setId(other.getId());
                if (other.hasNotes()) setNotes(other.getNotes());
                if (other.hasState()) setState(other.getState());
                // An isdisplay present in other replaces this builder's value, including a present
                // 0.
                if (other.hasIsdisplay()) setIsdisplay(other.getIsdisplay());
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                WhitelistEntry parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (WhitelistEntry) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setId(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                id_ = value;
                return this;
            }

            public Builder setNotes(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 2;
                notes_ = value;
                return this;
            }

            public Builder setState(int value) {
                bitField0_ |= 4;
                state_ = value;
                return this;
            }

            /**
             * Marks isdisplay present, so even 0 is written.
             */
            public Builder setIsdisplay(int value) {
                bitField0_ |= 8;
                isdisplay_ = value;
                return this;
            }
        }
    }
}
