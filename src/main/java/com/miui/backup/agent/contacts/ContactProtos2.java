/*
 * Decodes, encodes and assembles immutable protocol buffer messages for an address book and the
 * rows of each contact. Bytes enter through a type's static PARSER, whose private constructor
 * reads tags until the input ends and fills the fields, handing each nested record to that record
 * type's own PARSER. Code that produces data instead fills a Builder and calls build. Optional
 * scalars record their presence in a bit mask so that writeTo and getSerializedSize emit only
 * fields that were read or set, while repeated fields are lists written element by element. Across
 * instances the only shared state is each class's static default instance and parser. writeTo
 * calls getSerializedSize first, so every nested size is computed and cached before any length
 * prefix is written.
 */
package com.miui.backup.agent.contacts;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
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
 * Address book messages of the contacts backup (protobuf 2.5 lite): an AddressBook holds the
 * contacts and groups, a Contact its raw contact fields and one list per kind of data row.
 */
public final class ContactProtos2 {
    /**
     * The outer class only groups the message types, and its private constructor prevents
     * instances.
     */
    private ContactProtos2() {
    }

    /**
     * Top-level record: field 1 repeats Contact and field 2 repeats Group, both as
     * length-delimited nested messages. With no scalar fields it keeps no presence mask, only two
     * lists and a cached size.
     */
    public static final class AddressBook extends GeneratedMessageLite {
        /**
         * Decoding entry point: parsePartialFrom passes the stream to the private parsing
         * constructor, and the parse helpers that AbstractParser supplies are built on this one
         * method. Contact decodes its rows the same way, through the PARSER of each row type.
         */
        public static Parser<AddressBook> PARSER = new AbstractParser<AddressBook>() {
            public AddressBook parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AddressBook(input, extensionRegistry);
            }
        };
        /**
         * Shared empty instance made by the constructor that reads nothing. Both of its lists stay
         * Collections.emptyList(), so it encodes to zero bytes, and builders compare against it by
         * identity to skip a merge.
         */
        private static final AddressBook defaultInstance = new AddressBook(true);
        private static final long serialVersionUID = 0;
        /**
         * Read-only once the object is constructed. The parser and buildPartial install only the
         * shared empty list, an unmodifiable wrapper, or a list adopted from another message, so
         * callers of getContactList cannot change it.
         */
        private List<Contact> contact_ = Collections.emptyList();
        private List<Group> group_ = Collections.emptyList();
        /**
         * Cached encoded length, where -1 means not yet computed. A real size is never negative,
         * and because the message does not change after construction, the first computed value
         * stays valid.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Used only by buildPartial, which assigns the two lists directly into the new object
         * afterwards.
         */
        private AddressBook(Builder builder) {
            super(builder);
        }

        /**
         * Creates the default instance without reading input, so its state comes from the field
         * initializers alone.
         */
        private AddressBook(boolean noInit) {
        }

        /**
         * Reads one tag at a time and switches on the whole tag value, which is the field number
         * shifted left three bits plus the wire type. Bit 1 of the local mutable_bitField0_
         * records that contact_ has been replaced by a fresh ArrayList, and bit 2 does the same
         * for group_, so each list is allocated once and only if its field appears.
         */
        private AddressBook(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of the input, or at the limit set for an
                        // enclosing nested message, so this case ends the loop normally.
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (1 << 3 = 8, plus 2): one Contact.
                        // Each occurrence appends, so three such records produce a list of three
                        // in input order.
                        case 10:
                            // The first Contact swaps the shared empty list for a private
                            // ArrayList, and later Contacts reuse that list.
                            if ((mutable_bitField0_ & 1) != 1) {
                                contact_ = new ArrayList<Contact>();
                                mutable_bitField0_ |= 1;
                            }
                            // readMessage reads the length prefix, limits the stream to that many
                            // bytes and runs Contact.PARSER inside the limit, so the nested loop
                            // sees tag 0 where the sub-message ends.
                            contact_.add(input.readMessage(Contact.PARSER, extensionRegistry));
                            break;
                        // Tag 18 is field 2 with wire type 2 (2 << 3 = 16, plus 2): one Group,
                        // appended in input order.
                        case 18:
                            if ((mutable_bitField0_ & 2) != 2) {
                                group_ = new ArrayList<Group>();
                                mutable_bitField0_ |= 2;
                            }
                            group_.add(input.readMessage(Group.PARSER, extensionRegistry));
                            break;
                        // Every other tag lands here, including a known field number arriving with
                        // an unexpected wire type. parseUnknownField skips the payload, and
                        // because the value is kept in no field, writeTo will not reproduce it. A
                        // false return, given for an end-group tag, stops the loop.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // A decoding error is rethrown with this half-filled object attached, so
                // Builder.mergeFrom can recover whatever was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is converted to InvalidProtocolBufferException carrying
                // the same partial object, so callers handle a single exception type.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike. Lists allocated during this parse are
                // sealed as unmodifiable, so even the partial message exposed through an exception
                // is read-only, while lists never allocated remain the shared empty list.
                if ((mutable_bitField0_ & 1) == 1) {
                    contact_ = Collections.unmodifiableList(contact_);
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    group_ = Collections.unmodifiableList(group_);
                }
                // Called last, after the lists are sealed, whatever the outcome of the parse.
                makeExtensionsImmutable();
            }
        }

        public static AddressBook getDefaultInstance() { return defaultInstance; }
        public AddressBook getDefaultInstanceForType() { return defaultInstance; }
        public Parser<AddressBook> getParserForType() { return PARSER; }
        /**
         * Returns the stored list itself rather than a copy, and the list is never null. Because
         * the list is read-only, adding contacts means going through toBuilder.
         */
        public List<Contact> getContactList() { return contact_; }
        public List<Group> getGroupList() { return group_; }
        /**
         * No field is required, so the message reports itself complete in every state, and the
         * checks in build and in the parse helpers never reject it.
         */
        public final boolean isInitialized() { return true; }

        /**
         * Writes every contact before any group, each as tag, length and body. Records that were
         * interleaved in the input come out grouped by field, but order within each list is kept.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fills the size cache of this message and, through computeMessageSize, of every
            // nested Contact and Group, so the length prefixes written below come from cached
            // values.
            getSerializedSize();
            for (Contact value : contact_) output.writeMessage(1, value);
            for (Group value : group_) output.writeMessage(2, value);
        }

        /**
         * For each element, adds the tag size, the varint length prefix and the nested body size.
         * For example, one Contact whose body is 20 bytes adds 1 + 1 + 20 = 22, because both tag
         * 10 and the length 20 fit in one byte each.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Every call after the first returns the cached value without walking the lists.
            if (size != -1) return size;
            size = 0;
            for (Contact value : contact_) size += CodedOutputStream.computeMessageSize(1, value);
            for (Group value : group_) size += CodedOutputStream.computeMessageSize(2, value);
            // Stored because neither list can change after construction.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization writes whatever the superclass's writeReplace returns in place of
         * this object.
         */
        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from an empty builder and merges the prototype, so the builder begins with the
         * prototype's own read-only lists and copies one only when a first element is added to it.
         */
        public static Builder newBuilder(AddressBook prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Mutable assembly area for an AddressBook. Here bitField0_ tracks ownership, not
         * presence: bit 1 says contact_ is a private ArrayList of this builder, and bit 2 says the
         * same of group_. While a bit is clear, the list may be shared with a built message and
         * must be copied before any add.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AddressBook, Builder> {
            private int bitField0_;
            /**
             * Starts as the shared empty list with bit 1 clear, so the first addContact allocates
             * through ensureContactIsMutable.
             */
            private List<Contact> contact_ = Collections.emptyList();
            private List<Group> group_ = Collections.emptyList();

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public AddressBook getDefaultInstanceForType() { return AddressBook.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            /**
             * isInitialized returns true, so the check never throws and build returns exactly what
             * buildPartial produced.
             */
            public AddressBook build() {
                AddressBook result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Hands the builder's lists to the new message. An owned list is first wrapped as
             * unmodifiable and its bit cleared, so the builder's next add copies it instead of
             * changing the built message. Example: two addContact calls, buildPartial, then a
             * third addContact leaves the first message with two contacts and the builder with a
             * new list of three.
             */
            public AddressBook buildPartial() {
                AddressBook result = new AddressBook(this);
                if ((bitField0_ & 1) == 1) {
                    contact_ = Collections.unmodifiableList(contact_);
                    bitField0_ &= ~1;
                }
                // The message and the builder now refer to the same read-only list, which is why
                // the ownership bit had to be cleared first.
                result.contact_ = contact_;
                if ((bitField0_ & 2) == 2) {
                    group_ = Collections.unmodifiableList(group_);
                    bitField0_ &= ~2;
                }
                result.group_ = group_;
                return result;
            }

            /**
             * Appends the other message's contacts and groups after this builder's. When this
             * side's list is empty, the other list is adopted by reference with the ownership bit
             * cleared, avoiding a copy; otherwise the list is made private and addAll appends the
             * other elements in their order.
             */
            public Builder mergeFrom(AddressBook other) {
                // The check is by identity only. A distinct AddressBook with empty lists falls
                // through and changes nothing, because both isEmpty tests skip it.
                if (other == AddressBook.getDefaultInstance()) return this;
                if (!other.contact_.isEmpty()) {
                    if (contact_.isEmpty()) {
                        contact_ = other.contact_;
                        bitField0_ &= ~1;
                    } else {
                        ensureContactIsMutable();
                        contact_.addAll(other.contact_);
                    }
                }
                if (!other.group_.isEmpty()) {
                    if (group_.isEmpty()) {
                        group_ = other.group_;
                        bitField0_ &= ~2;
                    } else {
                        ensureGroupIsMutable();
                        group_.addAll(other.group_);
                    }
                }
                return this;
            }

            /**
             * Parses a whole AddressBook from the stream and merges it in. On a decoding error,
             * the finally block merges the partial message carried by the exception before the
             * exception propagates, so the builder keeps every record read before the failure.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AddressBook parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The cast holds because the parsing constructor attaches itself, an
                    // AddressBook, to every exception it throws.
                    parsedMessage = (AddressBook) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // parsedMessage stays null when the parse failed without a partial message,
                    // and then nothing is merged.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Copy-on-write: if the builder does not own contact_, replaces it with a new
             * ArrayList of the same elements and claims it. A list shared with a built message or
             * adopted in a merge is therefore never modified in place.
             */
            private void ensureContactIsMutable() {
                if ((bitField0_ & 1) != 1) {
                    contact_ = new ArrayList<Contact>(contact_);
                    bitField0_ |= 1;
                }
            }

            /**
             * Null is rejected before the list is touched, so a failed call leaves the builder
             * unchanged.
             */
            public Builder addContact(Contact value) {
                if (value == null) throw new NullPointerException();
                ensureContactIsMutable();
                contact_.add(value);
                return this;
            }

            private void ensureGroupIsMutable() {
                if ((bitField0_ & 2) != 2) {
                    group_ = new ArrayList<Group>(group_);
                    bitField0_ |= 2;
                }
            }

            /**
             * Same guard and copy-on-write path as addContact, using bit 2 for group_.
             */
            public Builder addGroup(Group value) {
                if (value == null) throw new NullPointerException();
                ensureGroupIsMutable();
                group_.add(value);
                return this;
            }
        }
    }

    /**
     * One contact with five optional scalars under field numbers 1 to 5 and twelve repeated row
     * lists under 6 to 17. The parser fills it from an AddressBook's field 1; otherwise a Builder
     * assembles it.
     */
    public static final class Contact extends GeneratedMessageLite {
        /**
         * Called by AddressBook's parsing constructor through readMessage, once per contact
         * record.
         */
        public static Parser<Contact> PARSER = new AbstractParser<Contact>() {
            public Contact parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Contact(input, extensionRegistry);
            }
        };
        /**
         * Empty contact: no presence bits set and all twelve lists are the shared empty list.
         */
        private static final Contact defaultInstance = new Contact(true);
        private static final long serialVersionUID = 0;
        /**
         * Presence mask for the scalars only: 1 luid_, 2 version_, 4 deleted_, 8 starred_, 16
         * lunarBirthday_. The lists need no bits, because an empty list is simply not written.
         */
        private int bitField0_;
        /**
         * When the field is absent, the getter returns this initial value, and only hasLuid
         * distinguishes absence from a value that was set.
         */
        private String luid_ = "";
        private int version_;
        private int deleted_;
        private boolean starred_;
        private String lunarBirthday_ = "";
        /**
         * Each list is either the shared empty list or a read-only list filled by the parser or
         * handed over by buildPartial.
         */
        private List<Name> name_ = Collections.emptyList();
        private List<Nickname> nickname_ = Collections.emptyList();
        private List<Phone> phone_ = Collections.emptyList();
        private List<Email> email_ = Collections.emptyList();
        private List<Im> im_ = Collections.emptyList();
        private List<Photo> photo_ = Collections.emptyList();
        private List<Organization> organization_ = Collections.emptyList();
        private List<Postal> postal_ = Collections.emptyList();
        private List<Event> event_ = Collections.emptyList();
        private List<Note> note_ = Collections.emptyList();
        private List<Website> website_ = Collections.emptyList();
        private List<GroupMembership> groupMembership_ = Collections.emptyList();
        /**
         * Cached size, -1 until getSerializedSize first runs.
         */
        private int memoizedSerializedSize = -1;

        private Contact(Builder builder) {
            super(builder);
        }

        private Contact(boolean noInit) {
        }

        /**
         * Scalar cases set their presence bit and overwrite the field, so when a scalar tag
         * repeats, the last value wins. List cases allocate on first use, tracked by the local
         * mutable_bitField0_, whose bits 1 through 2048 stand for name_ through groupMembership_
         * in field order.
         */
        private Contact(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 ends this contact, either at the end of input or at the length
                        // limit set by the enclosing readMessage.
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1, length-delimited, decoded by readString.
                        case 10:
                            bitField0_ |= 1;
                            luid_ = input.readString();
                            break;
                        // Tag 16 is field 2 with wire type 0 (2 << 3 = 16): a varint read as
                        // int32.
                        case 16:
                            bitField0_ |= 2;
                            version_ = input.readInt32();
                            break;
                        // Tag 24 is field 3 as a varint (3 << 3 = 24).
                        case 24:
                            bitField0_ |= 4;
                            deleted_ = input.readInt32();
                            break;
                        // Tag 32 is field 4 as a varint, and readBool treats any nonzero value as
                        // true.
                        case 32:
                            bitField0_ |= 8;
                            starred_ = input.readBool();
                            break;
                        // Tag 42 is field 5 (5 << 3 = 40, plus wire type 2).
                        case 42:
                            bitField0_ |= 16;
                            lunarBirthday_ = input.readString();
                            break;
                        // The lists start at tag 50: field 6 (6 << 3 = 48, plus 2). Each list case
                        // down to tag 138 allocates once and appends each nested message in input
                        // order.
                        case 50:
                            if ((mutable_bitField0_ & 1) != 1) {
                                name_ = new ArrayList<Name>();
                                mutable_bitField0_ |= 1;
                            }
                            // Each element is decoded by Name.PARSER within the bounds of its
                            // length prefix.
                            name_.add(input.readMessage(Name.PARSER, extensionRegistry));
                            break;
                        case 58:
                            if ((mutable_bitField0_ & 2) != 2) {
                                nickname_ = new ArrayList<Nickname>();
                                mutable_bitField0_ |= 2;
                            }
                            nickname_.add(input.readMessage(Nickname.PARSER, extensionRegistry));
                            break;
                        // Tag 66 is field 8: one phone row. Two phone records produce a list of
                        // two, in the order they were read.
                        case 66:
                            if ((mutable_bitField0_ & 4) != 4) {
                                phone_ = new ArrayList<Phone>();
                                mutable_bitField0_ |= 4;
                            }
                            phone_.add(input.readMessage(Phone.PARSER, extensionRegistry));
                            break;
                        case 74:
                            if ((mutable_bitField0_ & 8) != 8) {
                                email_ = new ArrayList<Email>();
                                mutable_bitField0_ |= 8;
                            }
                            email_.add(input.readMessage(Email.PARSER, extensionRegistry));
                            break;
                        case 82:
                            if ((mutable_bitField0_ & 16) != 16) {
                                im_ = new ArrayList<Im>();
                                mutable_bitField0_ |= 16;
                            }
                            im_.add(input.readMessage(Im.PARSER, extensionRegistry));
                            break;
                        case 90:
                            if ((mutable_bitField0_ & 32) != 32) {
                                photo_ = new ArrayList<Photo>();
                                mutable_bitField0_ |= 32;
                            }
                            photo_.add(input.readMessage(Photo.PARSER, extensionRegistry));
                            break;
                        case 98:
                            if ((mutable_bitField0_ & 64) != 64) {
                                organization_ = new ArrayList<Organization>();
                                mutable_bitField0_ |= 64;
                            }
                            organization_.add(input.readMessage(Organization.PARSER, extensionRegistry));
                            break;
                        case 106:
                            if ((mutable_bitField0_ & 128) != 128) {
                                postal_ = new ArrayList<Postal>();
                                mutable_bitField0_ |= 128;
                            }
                            postal_.add(input.readMessage(Postal.PARSER, extensionRegistry));
                            break;
                        case 114:
                            if ((mutable_bitField0_ & 256) != 256) {
                                event_ = new ArrayList<Event>();
                                mutable_bitField0_ |= 256;
                            }
                            event_.add(input.readMessage(Event.PARSER, extensionRegistry));
                            break;
                        case 122:
                            if ((mutable_bitField0_ & 512) != 512) {
                                note_ = new ArrayList<Note>();
                                mutable_bitField0_ |= 512;
                            }
                            note_.add(input.readMessage(Note.PARSER, extensionRegistry));
                            break;
                        // Field 16 needs a two-byte tag: 16 << 3 = 128, plus 2 gives 130, which
                        // exceeds the 127 that one varint byte can hold. readTag still returns the
                        // full value, so the switch matches 130.
                        case 130:
                            if ((mutable_bitField0_ & 1024) != 1024) {
                                website_ = new ArrayList<Website>();
                                mutable_bitField0_ |= 1024;
                            }
                            website_.add(input.readMessage(Website.PARSER, extensionRegistry));
                            break;
                        // Field 17 gives 17 << 3 = 136, plus 2 = 138, also a two-byte tag.
                        case 138:
                            if ((mutable_bitField0_ & 2048) != 2048) {
                                groupMembership_ = new ArrayList<GroupMembership>();
                                mutable_bitField0_ |= 2048;
                            }
                            groupMembership_.add(input.readMessage(GroupMembership.PARSER, extensionRegistry));
                            break;
                        // Unmatched tags are skipped. A scalar arriving with the wrong wire type
                        // also lands here and leaves its presence bit clear.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial contact goes out with the exception. When the contact is nested,
                // AddressBook's catch then replaces the attached object with the AddressBook.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Seals every list allocated during this parse, whether the loop finished or
                // threw. The twelve checks use the same local bits that the cases above set.
                if ((mutable_bitField0_ & 1) == 1) {
                    name_ = Collections.unmodifiableList(name_);
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    nickname_ = Collections.unmodifiableList(nickname_);
                }
                if ((mutable_bitField0_ & 4) == 4) {
                    phone_ = Collections.unmodifiableList(phone_);
                }
                if ((mutable_bitField0_ & 8) == 8) {
                    email_ = Collections.unmodifiableList(email_);
                }
                if ((mutable_bitField0_ & 16) == 16) {
                    im_ = Collections.unmodifiableList(im_);
                }
                if ((mutable_bitField0_ & 32) == 32) {
                    photo_ = Collections.unmodifiableList(photo_);
                }
                if ((mutable_bitField0_ & 64) == 64) {
                    organization_ = Collections.unmodifiableList(organization_);
                }
                if ((mutable_bitField0_ & 128) == 128) {
                    postal_ = Collections.unmodifiableList(postal_);
                }
                if ((mutable_bitField0_ & 256) == 256) {
                    event_ = Collections.unmodifiableList(event_);
                }
                if ((mutable_bitField0_ & 512) == 512) {
                    note_ = Collections.unmodifiableList(note_);
                }
                if ((mutable_bitField0_ & 1024) == 1024) {
                    website_ = Collections.unmodifiableList(website_);
                }
                if ((mutable_bitField0_ & 2048) == 2048) {
                    groupMembership_ = Collections.unmodifiableList(groupMembership_);
                }
                makeExtensionsImmutable();
            }
        }

        public static Contact getDefaultInstance() { return defaultInstance; }
        public Contact getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Contact> getParserForType() { return PARSER; }
        /**
         * Reads bitField0_ as set by the parser or buildPartial. A value equal to its initial
         * value still reports true if it was read or set.
         */
        public boolean hasLuid() { return (bitField0_ & 1) == 1; }
        public String getLuid() { return luid_; }
        /**
         * Field 2 presence; hasVersion true with getVersion 0 means a zero was actually present.
         */
        public boolean hasVersion() { return (bitField0_ & 2) == 2; }
        public int getVersion() { return version_; }
        public boolean hasDeleted() { return (bitField0_ & 4) == 4; }
        public int getDeleted() { return deleted_; }
        public boolean hasStarred() { return (bitField0_ & 8) == 8; }
        public boolean getStarred() { return starred_; }
        public boolean hasLunarBirthday() { return (bitField0_ & 16) == 16; }
        public String getLunarBirthday() { return lunarBirthday_; }
        /**
         * Returns the stored read-only list, where empty means the field never appeared or nothing
         * was added.
         */
        public List<Name> getNameList() { return name_; }
        public List<Nickname> getNicknameList() { return nickname_; }
        public List<Phone> getPhoneList() { return phone_; }
        public List<Email> getEmailList() { return email_; }
        public List<Im> getImList() { return im_; }
        public List<Photo> getPhotoList() { return photo_; }
        public List<Organization> getOrganizationList() { return organization_; }
        public List<Postal> getPostalList() { return postal_; }
        public List<Event> getEventList() { return event_; }
        public List<Note> getNoteList() { return note_; }
        public List<Website> getWebsiteList() { return website_; }
        public List<GroupMembership> getGroupMembershipList() { return groupMembership_; }
        /**
         * No required fields, so the result is true for any contents.
         */
        public final boolean isInitialized() { return true; }

        /**
         * Emits set scalars in field order 1 to 5, then each list in field order 6 to 17. An unset
         * scalar writes nothing, so a round trip preserves absence, and elements keep their order
         * within each list.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches the sizes of this contact and all of its rows before writing.
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, luid_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, version_);
            if ((bitField0_ & 4) == 4) output.writeInt32(3, deleted_);
            if ((bitField0_ & 8) == 8) output.writeBool(4, starred_);
            if ((bitField0_ & 16) == 16) output.writeString(5, lunarBirthday_);
            // Each writeMessage emits tag, length prefix and nested body, using the row's cached
            // size.
            for (Name value : name_) output.writeMessage(6, value);
            for (Nickname value : nickname_) output.writeMessage(7, value);
            for (Phone value : phone_) output.writeMessage(8, value);
            for (Email value : email_) output.writeMessage(9, value);
            for (Im value : im_) output.writeMessage(10, value);
            for (Photo value : photo_) output.writeMessage(11, value);
            for (Organization value : organization_) output.writeMessage(12, value);
            for (Postal value : postal_) output.writeMessage(13, value);
            for (Event value : event_) output.writeMessage(14, value);
            for (Note value : note_) output.writeMessage(15, value);
            for (Website value : website_) output.writeMessage(16, value);
            for (GroupMembership value : groupMembership_) output.writeMessage(17, value);
        }

        /**
         * Adds one term per set scalar and one per list element. With only version 3 set, the
         * total is 2: one tag byte for 16 and one varint byte for 3.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // A string costs its tag byte, a varint length and its UTF-8 bytes: a luid of "abc"
            // adds 1 + 1 + 3 = 5.
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, luid_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, version_);
            // A negative int32 is sign-extended to ten varint bytes, so deleted = -1 adds 1 + 10 =
            // 11.
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeInt32Size(3, deleted_);
            // A bool costs two bytes: one tag byte (32) and one value byte.
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeBoolSize(4, starred_);
            if ((bitField0_ & 16) == 16) size += CodedOutputStream.computeStringSize(5, lunarBirthday_);
            // Each Name adds its tag, its length prefix and its own size, which it caches as a
            // side effect.
            for (Name value : name_) size += CodedOutputStream.computeMessageSize(6, value);
            for (Nickname value : nickname_) size += CodedOutputStream.computeMessageSize(7, value);
            for (Phone value : phone_) size += CodedOutputStream.computeMessageSize(8, value);
            for (Email value : email_) size += CodedOutputStream.computeMessageSize(9, value);
            for (Im value : im_) size += CodedOutputStream.computeMessageSize(10, value);
            for (Photo value : photo_) size += CodedOutputStream.computeMessageSize(11, value);
            for (Organization value : organization_) size += CodedOutputStream.computeMessageSize(12, value);
            for (Postal value : postal_) size += CodedOutputStream.computeMessageSize(13, value);
            for (Event value : event_) size += CodedOutputStream.computeMessageSize(14, value);
            for (Note value : note_) size += CodedOutputStream.computeMessageSize(15, value);
            for (Website value : website_) size += CodedOutputStream.computeMessageSize(16, value);
            // Tag 138 needs two bytes, so each membership row adds 2 bytes of tag, plus its length
            // prefix and body.
            for (GroupMembership value : groupMembership_) size += CodedOutputStream.computeMessageSize(17, value);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's set scalars with their bits and adopts its lists by reference,
         * unowned, until the first add on each list.
         */
        public static Builder newBuilder(Contact prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Builder for Contact. Its bitField0_ mixes two meanings: bits 1 to 16 mark which scalars
         * were set, and bits 32 to 65536 mark which of the twelve lists this builder owns as a
         * private ArrayList. A list's bit here differs from the one the parsing constructor used
         * for the same list.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Contact, Builder> {
            private int bitField0_;
            /**
             * Starts at the same initial value as the message field, with presence bit 1 clear.
             */
            private String luid_ = "";
            private int version_;
            private int deleted_;
            private boolean starred_;
            private String lunarBirthday_ = "";
            /**
             * Every list starts as the shared empty list and unowned, so the first add of each
             * kind allocates.
             */
            private List<Name> name_ = Collections.emptyList();
            private List<Nickname> nickname_ = Collections.emptyList();
            private List<Phone> phone_ = Collections.emptyList();
            private List<Email> email_ = Collections.emptyList();
            private List<Im> im_ = Collections.emptyList();
            private List<Photo> photo_ = Collections.emptyList();
            private List<Organization> organization_ = Collections.emptyList();
            private List<Postal> postal_ = Collections.emptyList();
            private List<Event> event_ = Collections.emptyList();
            private List<Note> note_ = Collections.emptyList();
            private List<Website> website_ = Collections.emptyList();
            private List<GroupMembership> groupMembership_ = Collections.emptyList();

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Contact getDefaultInstanceForType() { return Contact.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            /**
             * The completeness check cannot fail, so build equals buildPartial.
             */
            public Contact build() {
                Contact result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Copies the five scalars unconditionally, set or not, then transfers each list the
             * same way AddressBook's builder does: an owned list is wrapped read-only and its bit
             * cleared, then shared with the message.
             */
            public Contact buildPartial() {
                Contact result = new Contact(this);
                result.luid_ = luid_;
                result.version_ = version_;
                result.deleted_ = deleted_;
                result.starred_ = starred_;
                result.lunarBirthday_ = lunarBirthday_;
                // Bit 32 is the builder's ownership bit for name_. Clearing it means a later
                // addName copies instead of altering the contact just built.
                if ((bitField0_ & 32) == 32) {
                    name_ = Collections.unmodifiableList(name_);
                    bitField0_ &= ~32;
                }
                result.name_ = name_;
                if ((bitField0_ & 64) == 64) {
                    nickname_ = Collections.unmodifiableList(nickname_);
                    bitField0_ &= ~64;
                }
                result.nickname_ = nickname_;
                if ((bitField0_ & 128) == 128) {
                    phone_ = Collections.unmodifiableList(phone_);
                    bitField0_ &= ~128;
                }
                result.phone_ = phone_;
                if ((bitField0_ & 256) == 256) {
                    email_ = Collections.unmodifiableList(email_);
                    bitField0_ &= ~256;
                }
                result.email_ = email_;
                if ((bitField0_ & 512) == 512) {
                    im_ = Collections.unmodifiableList(im_);
                    bitField0_ &= ~512;
                }
                result.im_ = im_;
                if ((bitField0_ & 1024) == 1024) {
                    photo_ = Collections.unmodifiableList(photo_);
                    bitField0_ &= ~1024;
                }
                result.photo_ = photo_;
                if ((bitField0_ & 2048) == 2048) {
                    organization_ = Collections.unmodifiableList(organization_);
                    bitField0_ &= ~2048;
                }
                result.organization_ = organization_;
                if ((bitField0_ & 4096) == 4096) {
                    postal_ = Collections.unmodifiableList(postal_);
                    bitField0_ &= ~4096;
                }
                result.postal_ = postal_;
                if ((bitField0_ & 8192) == 8192) {
                    event_ = Collections.unmodifiableList(event_);
                    bitField0_ &= ~8192;
                }
                result.event_ = event_;
                if ((bitField0_ & 16384) == 16384) {
                    note_ = Collections.unmodifiableList(note_);
                    bitField0_ &= ~16384;
                }
                result.note_ = note_;
                if ((bitField0_ & 32768) == 32768) {
                    website_ = Collections.unmodifiableList(website_);
                    bitField0_ &= ~32768;
                }
                result.website_ = website_;
                // Bit 65536 is the highest ownership bit, covering groupMembership_.
                if ((bitField0_ & 65536) == 65536) {
                    groupMembership_ = Collections.unmodifiableList(groupMembership_);
                    bitField0_ &= ~65536;
                }
                result.groupMembership_ = groupMembership_;
                // The mask 31 (binary 11111) admits only the five scalar presence bits. All
                // ownership bits have already been cleared above, so a builder that set luid (1)
                // and starred (8) and added names (32) reaches this line holding 9, and the
                // message reports hasLuid and hasStarred.
                result.bitField0_ = bitField0_ & 31;
                return result;
            }

            /**
             * Scalars present in other overwrite this builder's values and set their bits; scalars
             * absent in other leave the builder's values alone. Lists are appended, or adopted
             * when this side is empty. Example: with version 2 and one phone here, merging a
             * contact with version 5 and two phones gives version 5 and three phones, this
             * builder's first.
             */
            public Builder mergeFrom(Contact other) {
                // Identity check only. A distinct empty contact walks every branch but changes
                // nothing.
                if (other == Contact.getDefaultInstance()) return this;
                // setLuid rejects null, but a message's luid is never null, so this cannot throw.
                if (other.hasLuid()) setLuid(other.getLuid());
                if (other.hasVersion()) setVersion(other.getVersion());
                if (other.hasDeleted()) setDeleted(other.getDeleted());
                if (other.hasStarred()) setStarred(other.getStarred());
                if (other.hasLunarBirthday()) setLunarBirthday(other.getLunarBirthday());
                // An empty list on this side is replaced by other's read-only list and marked
                // unowned, so a later addName copies before writing.
                if (!other.name_.isEmpty()) {
                    if (name_.isEmpty()) {
                        name_ = other.name_;
                        bitField0_ &= ~32;
                    } else {
                        // Both sides have names: the builder takes ownership, copying if needed,
                        // and appends other's names after its own.
                        ensureNameIsMutable();
                        name_.addAll(other.name_);
                    }
                }
                if (!other.nickname_.isEmpty()) {
                    if (nickname_.isEmpty()) {
                        nickname_ = other.nickname_;
                        bitField0_ &= ~64;
                    } else {
                        ensureNicknameIsMutable();
                        nickname_.addAll(other.nickname_);
                    }
                }
                if (!other.phone_.isEmpty()) {
                    if (phone_.isEmpty()) {
                        phone_ = other.phone_;
                        bitField0_ &= ~128;
                    } else {
                        ensurePhoneIsMutable();
                        phone_.addAll(other.phone_);
                    }
                }
                if (!other.email_.isEmpty()) {
                    if (email_.isEmpty()) {
                        email_ = other.email_;
                        bitField0_ &= ~256;
                    } else {
                        ensureEmailIsMutable();
                        email_.addAll(other.email_);
                    }
                }
                if (!other.im_.isEmpty()) {
                    if (im_.isEmpty()) {
                        im_ = other.im_;
                        bitField0_ &= ~512;
                    } else {
                        ensureImIsMutable();
                        im_.addAll(other.im_);
                    }
                }
                if (!other.photo_.isEmpty()) {
                    if (photo_.isEmpty()) {
                        photo_ = other.photo_;
                        bitField0_ &= ~1024;
                    } else {
                        ensurePhotoIsMutable();
                        photo_.addAll(other.photo_);
                    }
                }
                if (!other.organization_.isEmpty()) {
                    if (organization_.isEmpty()) {
                        organization_ = other.organization_;
                        bitField0_ &= ~2048;
                    } else {
                        ensureOrganizationIsMutable();
                        organization_.addAll(other.organization_);
                    }
                }
                if (!other.postal_.isEmpty()) {
                    if (postal_.isEmpty()) {
                        postal_ = other.postal_;
                        bitField0_ &= ~4096;
                    } else {
                        ensurePostalIsMutable();
                        postal_.addAll(other.postal_);
                    }
                }
                if (!other.event_.isEmpty()) {
                    if (event_.isEmpty()) {
                        event_ = other.event_;
                        bitField0_ &= ~8192;
                    } else {
                        ensureEventIsMutable();
                        event_.addAll(other.event_);
                    }
                }
                if (!other.note_.isEmpty()) {
                    if (note_.isEmpty()) {
                        note_ = other.note_;
                        bitField0_ &= ~16384;
                    } else {
                        ensureNoteIsMutable();
                        note_.addAll(other.note_);
                    }
                }
                if (!other.website_.isEmpty()) {
                    if (website_.isEmpty()) {
                        website_ = other.website_;
                        bitField0_ &= ~32768;
                    } else {
                        ensureWebsiteIsMutable();
                        website_.addAll(other.website_);
                    }
                }
                if (!other.groupMembership_.isEmpty()) {
                    if (groupMembership_.isEmpty()) {
                        groupMembership_ = other.groupMembership_;
                        bitField0_ &= ~65536;
                    } else {
                        ensureGroupMembershipIsMutable();
                        groupMembership_.addAll(other.groupMembership_);
                    }
                }
                return this;
            }

            /**
             * Same recovery as AddressBook's builder: a partial contact from a failed parse is
             * merged before the exception leaves.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Contact parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The parsing constructor attaches a Contact, which makes this cast valid.
                    parsedMessage = (Contact) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Only luid has a builder getter. It returns the initial value until setLuid or a
             * merge sets it.
             */
            public String getLuid() { return luid_; }
            /**
             * Null is rejected before the presence bit is set, so a failed call changes nothing.
             */
            public Builder setLuid(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                luid_ = value;
                return this;
            }

            /**
             * Sets bit 2 even for 0, so the zero is written by the built contact instead of being
             * treated as absent.
             */
            public Builder setVersion(int value) {
                bitField0_ |= 2;
                version_ = value;
                return this;
            }

            /**
             * Any int is accepted, with no range check. Negatives are written as ten-byte varints.
             */
            public Builder setDeleted(int value) {
                bitField0_ |= 4;
                deleted_ = value;
                return this;
            }

            /**
             * Sets bit 8 for false as well, so an explicit false survives encoding.
             */
            public Builder setStarred(boolean value) {
                bitField0_ |= 8;
                starred_ = value;
                return this;
            }

            /**
             * Same null guard as setLuid, then bit 16 marks the field present.
             */
            public Builder setLunarBirthday(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 16;
                lunarBirthday_ = value;
                return this;
            }

            /**
             * Bit 32 marks ownership of name_. Without it, the list may be held by a built contact
             * or a merged message and is copied first.
             */
            private void ensureNameIsMutable() {
                if ((bitField0_ & 32) != 32) {
                    name_ = new ArrayList<Name>(name_);
                    bitField0_ |= 32;
                }
            }

            /**
             * The null check comes before the copy-on-write step, so nothing is allocated for a
             * rejected value.
             */
            public Builder addName(Name value) {
                if (value == null) throw new NullPointerException();
                ensureNameIsMutable();
                name_.add(value);
                return this;
            }

            /**
             * Builds the given builder immediately, so later changes to that builder do not reach
             * this contact.
             */
            public Builder addName(Name.Builder builderForValue) { return addName(builderForValue.build()); }

            /**
             * Bit 64 guards nickname_ the same way bit 32 guards name_.
             */
            private void ensureNicknameIsMutable() {
                if ((bitField0_ & 64) != 64) {
                    nickname_ = new ArrayList<Nickname>(nickname_);
                    bitField0_ |= 64;
                }
            }

            public Builder addNickname(Nickname value) {
                if (value == null) throw new NullPointerException();
                ensureNicknameIsMutable();
                nickname_.add(value);
                return this;
            }

            public Builder addNickname(Nickname.Builder builderForValue) { return addNickname(builderForValue.build()); }

            /**
             * Bit 128 is phone_'s ownership bit. The parser's local mask used 4 for the same list.
             */
            private void ensurePhoneIsMutable() {
                if ((bitField0_ & 128) != 128) {
                    phone_ = new ArrayList<Phone>(phone_);
                    bitField0_ |= 128;
                }
            }

            /**
             * Appends at the end, so phones are written in the order they were added, after any
             * adopted from a merge.
             */
            public Builder addPhone(Phone value) {
                if (value == null) throw new NullPointerException();
                ensurePhoneIsMutable();
                phone_.add(value);
                return this;
            }

            public Builder addPhone(Phone.Builder builderForValue) { return addPhone(builderForValue.build()); }

            /**
             * Bit 256 guards email_.
             */
            private void ensureEmailIsMutable() {
                if ((bitField0_ & 256) != 256) {
                    email_ = new ArrayList<Email>(email_);
                    bitField0_ |= 256;
                }
            }

            public Builder addEmail(Email value) {
                if (value == null) throw new NullPointerException();
                ensureEmailIsMutable();
                email_.add(value);
                return this;
            }

            public Builder addEmail(Email.Builder builderForValue) { return addEmail(builderForValue.build()); }

            /**
             * Bit 512 guards im_.
             */
            private void ensureImIsMutable() {
                if ((bitField0_ & 512) != 512) {
                    im_ = new ArrayList<Im>(im_);
                    bitField0_ |= 512;
                }
            }

            public Builder addIm(Im value) {
                if (value == null) throw new NullPointerException();
                ensureImIsMutable();
                im_.add(value);
                return this;
            }

            public Builder addIm(Im.Builder builderForValue) { return addIm(builderForValue.build()); }

            /**
             * Bit 1024 guards photo_. Copying the list copies references only, so the photo bytes
             * are not duplicated.
             */
            private void ensurePhotoIsMutable() {
                if ((bitField0_ & 1024) != 1024) {
                    photo_ = new ArrayList<Photo>(photo_);
                    bitField0_ |= 1024;
                }
            }

            public Builder addPhoto(Photo value) {
                if (value == null) throw new NullPointerException();
                ensurePhotoIsMutable();
                photo_.add(value);
                return this;
            }

            public Builder addPhoto(Photo.Builder builderForValue) { return addPhoto(builderForValue.build()); }

            /**
             * Bit 2048 guards organization_.
             */
            private void ensureOrganizationIsMutable() {
                if ((bitField0_ & 2048) != 2048) {
                    organization_ = new ArrayList<Organization>(organization_);
                    bitField0_ |= 2048;
                }
            }

            public Builder addOrganization(Organization value) {
                if (value == null) throw new NullPointerException();
                ensureOrganizationIsMutable();
                organization_.add(value);
                return this;
            }

            public Builder addOrganization(Organization.Builder builderForValue) { return addOrganization(builderForValue.build()); }

            /**
             * Bit 4096 guards postal_.
             */
            private void ensurePostalIsMutable() {
                if ((bitField0_ & 4096) != 4096) {
                    postal_ = new ArrayList<Postal>(postal_);
                    bitField0_ |= 4096;
                }
            }

            public Builder addPostal(Postal value) {
                if (value == null) throw new NullPointerException();
                ensurePostalIsMutable();
                postal_.add(value);
                return this;
            }

            public Builder addPostal(Postal.Builder builderForValue) { return addPostal(builderForValue.build()); }

            /**
             * Bit 8192 guards event_.
             */
            private void ensureEventIsMutable() {
                if ((bitField0_ & 8192) != 8192) {
                    event_ = new ArrayList<Event>(event_);
                    bitField0_ |= 8192;
                }
            }

            public Builder addEvent(Event value) {
                if (value == null) throw new NullPointerException();
                ensureEventIsMutable();
                event_.add(value);
                return this;
            }

            public Builder addEvent(Event.Builder builderForValue) { return addEvent(builderForValue.build()); }

            /**
             * Bit 16384 guards note_.
             */
            private void ensureNoteIsMutable() {
                if ((bitField0_ & 16384) != 16384) {
                    note_ = new ArrayList<Note>(note_);
                    bitField0_ |= 16384;
                }
            }

            public Builder addNote(Note value) {
                if (value == null) throw new NullPointerException();
                ensureNoteIsMutable();
                note_.add(value);
                return this;
            }

            public Builder addNote(Note.Builder builderForValue) { return addNote(builderForValue.build()); }

            /**
             * Bit 32768 guards website_.
             */
            private void ensureWebsiteIsMutable() {
                if ((bitField0_ & 32768) != 32768) {
                    website_ = new ArrayList<Website>(website_);
                    bitField0_ |= 32768;
                }
            }

            public Builder addWebsite(Website value) {
                if (value == null) throw new NullPointerException();
                ensureWebsiteIsMutable();
                website_.add(value);
                return this;
            }

            public Builder addWebsite(Website.Builder builderForValue) { return addWebsite(builderForValue.build()); }

            /**
             * Bit 65536 guards groupMembership_, the last list.
             */
            private void ensureGroupMembershipIsMutable() {
                if ((bitField0_ & 65536) != 65536) {
                    groupMembership_ = new ArrayList<GroupMembership>(groupMembership_);
                    bitField0_ |= 65536;
                }
            }

            /**
             * Rejects null before touching the list. A membership added here is written under
             * field 17 of the built contact.
             */
            public Builder addGroupMembership(GroupMembership value) {
                if (value == null) throw new NullPointerException();
                ensureGroupMembershipIsMutable();
                groupMembership_.add(value);
                return this;
            }

            /**
             * Builds the membership first, so the contact holds an immutable snapshot of it.
             */
            public Builder addGroupMembership(GroupMembership.Builder builderForValue) { return addGroupMembership(builderForValue.build()); }
        }
    }

    /**
     * Email row with three optional fields: value (field 1, string), type (field 2, int32) and
     * label (field 3, string), whose presence bits are 1, 2 and 4. The Event, Nickname, Phone and
     * Website classes use the same three fields, tags and bits.
     */
    public static final class Email extends GeneratedMessageLite {
        /**
         * Used by Contact's parser for each tag-74 record.
         */
        public static Parser<Email> PARSER = new AbstractParser<Email>() {
            public Email parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Email(input, extensionRegistry);
            }
        };
        /**
         * Empty email: no bits set, so it encodes to zero bytes.
         */
        private static final Email defaultInstance = new Email(true);
        private static final long serialVersionUID = 0;
        /**
         * Presence mask: 1 value_, 2 type_, 4 label_.
         */
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private int memoizedSerializedSize = -1;

        private Email(Builder builder) {
            super(builder);
        }

        private Email(boolean noInit) {
        }

        /**
         * With no lists, there is no local mutability mask. Each known tag sets one presence bit
         * and overwrites the value, so if tag 16 appears twice, the second type wins.
         */
        private Email(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 as a string, 16 is field 2 as a varint, and 26 is
                        // field 3 as a string (3 << 3 = 24, plus 2).
                        case 10:
                            bitField0_ |= 1;
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        // Unknown or mistyped tags are skipped and not retained.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial email is attached, and the enclosing parse then replaces it with its
                // own partial object.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Email getDefaultInstance() { return defaultInstance; }
        public Email getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Email> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        /**
         * True only when a type was read or set, so getType 0 with hasType false means no type at
         * all.
         */
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes only the fields whose presence bits are set, in field order.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
        }

        /**
         * Example: with value set to a 10-character ASCII string and nothing else, the size is 1
         * tag byte + 1 length byte + 10 bytes = 12.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Email prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Email, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Email getDefaultInstanceForType() { return Email.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Email build() {
                Email result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Copies all three values whether set or not, and masks the bits with 7, the three
             * presence bits. Unset values are carried but never written because their bits stay
             * clear.
             */
            public Email buildPartial() {
                Email result = new Email(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Copies only the fields present in other, each overwriting this builder's value.
             */
            public Builder mergeFrom(Email other) {
                if (other == Email.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                return this;
            }

            /**
             * Parses an email and merges it in, merging any partial result before rethrowing a
             * decoding error.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Email parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Email) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Null is rejected, so a message's value is never null.
             */
            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            /**
             * No range check: any int, including a negative one, is stored and written as a
             * varint.
             */
            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            /**
             * Same null guard as setValue, then bit 4 marks the label present.
             */
            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }
        }
    }

    /**
     * Event row with the same value, type and label layout as Email. Contact's parser fills it
     * from tag 114, field 14.
     */
    public static final class Event extends GeneratedMessageLite {
        public static Parser<Event> PARSER = new AbstractParser<Event>() {
            public Event parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Event(input, extensionRegistry);
            }
        };
        /**
         * Empty event with no presence bits set.
         */
        private static final Event defaultInstance = new Event(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private int memoizedSerializedSize = -1;

        private Event(Builder builder) {
            super(builder);
        }

        private Event(boolean noInit) {
        }

        /**
         * Reads tags 10, 16 and 26 into value, type and label, setting bits 1, 2 and 4. Any other
         * tag is skipped.
         */
        private Event(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial event travels with the exception up to the enclosing contact's
                // parse.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Event getDefaultInstance() { return defaultInstance; }
        public Event getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Event> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public final boolean isInitialized() { return true; }

        /**
         * An event with no fields set writes nothing, yet Contact still writes its tag and a zero
         * length for it.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
        }

        /**
         * Example: type 1 and a 4-byte ASCII label give (1 + 1) + (1 + 1 + 4) = 8.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Event prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Event, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Event getDefaultInstanceForType() { return Event.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Event build() {
                Event result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Masks with 7 so only the three presence bits reach the message.
             */
            public Event buildPartial() {
                Event result = new Event(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Fields present in other overwrite, and absent ones leave this builder's values as
             * they are.
             */
            public Builder mergeFrom(Event other) {
                if (other == Event.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                return this;
            }

            /**
             * A partial event from a failed parse is merged before the exception propagates.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Event parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Event) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            /**
             * Stores any int, with bit 2 marking it present even when the value is 0.
             */
            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }
        }
    }

    /**
     * Group record with eight optional scalars: strings guid, luid, title, notes and systemId, and
     * ints version, deleted and groupVisible. Presence bits run from 1 to 128 in field order.
     * AddressBook's parser fills it from field 2.
     */
    public static final class Group extends GeneratedMessageLite {
        public static Parser<Group> PARSER = new AbstractParser<Group>() {
            public Group parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Group(input, extensionRegistry);
            }
        };
        /**
         * Empty group: all eight presence bits clear, encodes to zero bytes.
         */
        private static final Group defaultInstance = new Group(true);
        private static final long serialVersionUID = 0;
        /**
         * Presence mask: 1 guid_, 2 luid_, 4 version_, 8 deleted_, 16 title_, 32 notes_, 64
         * systemId_, 128 groupVisible_.
         */
        private int bitField0_;
        private String guid_ = "";
        private String luid_ = "";
        private int version_;
        private int deleted_;
        private String title_ = "";
        private String notes_ = "";
        private String systemId_ = "";
        private int groupVisible_;
        private int memoizedSerializedSize = -1;

        private Group(Builder builder) {
            super(builder);
        }

        private Group(boolean noInit) {
        }

        /**
         * Strings arrive on tags ending in wire type 2 (10, 18, 42, 50, 58) and ints on wire type
         * 0 (24, 32, 64). A repeated tag overwrites the earlier value.
         */
        private Group(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            guid_ = input.readString();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            luid_ = input.readString();
                            break;
                        // Tag 24 is field 3 as a varint (3 << 3 = 24).
                        case 24:
                            bitField0_ |= 4;
                            version_ = input.readInt32();
                            break;
                        case 32:
                            bitField0_ |= 8;
                            deleted_ = input.readInt32();
                            break;
                        case 42:
                            bitField0_ |= 16;
                            title_ = input.readString();
                            break;
                        case 50:
                            bitField0_ |= 32;
                            notes_ = input.readString();
                            break;
                        case 58:
                            bitField0_ |= 64;
                            systemId_ = input.readString();
                            break;
                        // Tag 64 is field 8 as a varint (8 << 3 = 64).
                        case 64:
                            bitField0_ |= 128;
                            groupVisible_ = input.readInt32();
                            break;
                        // Unknown or mistyped tags are skipped, leaving the related bit clear.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial group is attached, and AddressBook's catch then substitutes itself.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Group getDefaultInstance() { return defaultInstance; }
        public Group getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Group> getParserForType() { return PARSER; }
        public boolean hasGuid() { return (bitField0_ & 1) == 1; }
        public String getGuid() { return guid_; }
        public boolean hasLuid() { return (bitField0_ & 2) == 2; }
        public String getLuid() { return luid_; }
        public boolean hasVersion() { return (bitField0_ & 4) == 4; }
        public int getVersion() { return version_; }
        public boolean hasDeleted() { return (bitField0_ & 8) == 8; }
        public int getDeleted() { return deleted_; }
        public boolean hasTitle() { return (bitField0_ & 16) == 16; }
        public String getTitle() { return title_; }
        public boolean hasNotes() { return (bitField0_ & 32) == 32; }
        public String getNotes() { return notes_; }
        public boolean hasSystemId() { return (bitField0_ & 64) == 64; }
        public String getSystemId() { return systemId_; }
        public boolean hasGroupVisible() { return (bitField0_ & 128) == 128; }
        public int getGroupVisible() { return groupVisible_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes the set fields in field order from 1 to 8.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, guid_);
            if ((bitField0_ & 2) == 2) output.writeString(2, luid_);
            if ((bitField0_ & 4) == 4) output.writeInt32(3, version_);
            if ((bitField0_ & 8) == 8) output.writeInt32(4, deleted_);
            if ((bitField0_ & 16) == 16) output.writeString(5, title_);
            if ((bitField0_ & 32) == 32) output.writeString(6, notes_);
            if ((bitField0_ & 64) == 64) output.writeString(7, systemId_);
            if ((bitField0_ & 128) == 128) output.writeInt32(8, groupVisible_);
        }

        /**
         * Example: guid of 36 ASCII characters plus version 1 gives (1 + 1 + 36) + (1 + 1) = 40.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, guid_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeStringSize(2, luid_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeInt32Size(3, version_);
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeInt32Size(4, deleted_);
            if ((bitField0_ & 16) == 16) size += CodedOutputStream.computeStringSize(5, title_);
            if ((bitField0_ & 32) == 32) size += CodedOutputStream.computeStringSize(6, notes_);
            if ((bitField0_ & 64) == 64) size += CodedOutputStream.computeStringSize(7, systemId_);
            if ((bitField0_ & 128) == 128) size += CodedOutputStream.computeInt32Size(8, groupVisible_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Group prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Group, Builder> {
            private int bitField0_;
            private String guid_ = "";
            private String luid_ = "";
            private int version_;
            private int deleted_;
            private String title_ = "";
            private String notes_ = "";
            private String systemId_ = "";
            private int groupVisible_;

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Group getDefaultInstanceForType() { return Group.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Group build() {
                Group result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Copies all eight values and keeps their bits with mask 255 (binary 11111111).
             */
            public Group buildPartial() {
                Group result = new Group(this);
                result.guid_ = guid_;
                result.luid_ = luid_;
                result.version_ = version_;
                result.deleted_ = deleted_;
                result.title_ = title_;
                result.notes_ = notes_;
                result.systemId_ = systemId_;
                result.groupVisible_ = groupVisible_;
                result.bitField0_ = bitField0_ & 255;
                return result;
            }

            /**
             * Each field present in other overwrites this builder's value and sets its bit.
             */
            public Builder mergeFrom(Group other) {
                if (other == Group.getDefaultInstance()) return this;
                if (other.hasGuid()) setGuid(other.getGuid());
                if (other.hasLuid()) setLuid(other.getLuid());
                if (other.hasVersion()) setVersion(other.getVersion());
                if (other.hasDeleted()) setDeleted(other.getDeleted());
                if (other.hasTitle()) setTitle(other.getTitle());
                if (other.hasNotes()) setNotes(other.getNotes());
                if (other.hasSystemId()) setSystemId(other.getSystemId());
                if (other.hasGroupVisible()) setGroupVisible(other.getGroupVisible());
                return this;
            }

            /**
             * Parses a group and merges it in, keeping any partial result on a decoding error.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Group parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Group) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Every string setter rejects null before setting its bit, so a failed call changes
             * nothing.
             */
            public Builder setGuid(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                guid_ = value;
                return this;
            }

            public Builder setLuid(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 2;
                luid_ = value;
                return this;
            }

            /**
             * Any int is stored, with bit 4 marking presence.
             */
            public Builder setVersion(int value) {
                bitField0_ |= 4;
                version_ = value;
                return this;
            }

            public Builder setDeleted(int value) {
                bitField0_ |= 8;
                deleted_ = value;
                return this;
            }

            public Builder setTitle(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 16;
                title_ = value;
                return this;
            }

            public Builder setNotes(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 32;
                notes_ = value;
                return this;
            }

            public Builder setSystemId(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 64;
                systemId_ = value;
                return this;
            }

            /**
             * Bit 128 is the highest presence bit, matching mask 255 in buildPartial.
             */
            public Builder setGroupVisible(int value) {
                bitField0_ |= 128;
                groupVisible_ = value;
                return this;
            }
        }
    }

    /**
     * A contact's link to a group as three optional strings: groupGUID, groupLUID and groupTitle,
     * under fields 1 to 3 and bits 1, 2 and 4. Nothing in these classes checks the values against
     * the Group list of the AddressBook.
     */
    public static final class GroupMembership extends GeneratedMessageLite {
        public static Parser<GroupMembership> PARSER = new AbstractParser<GroupMembership>() {
            public GroupMembership parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new GroupMembership(input, extensionRegistry);
            }
        };
        /**
         * Empty membership with no presence bits set.
         */
        private static final GroupMembership defaultInstance = new GroupMembership(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String groupGUID_ = "";
        private String groupLUID_ = "";
        private String groupTitle_ = "";
        private int memoizedSerializedSize = -1;

        private GroupMembership(Builder builder) {
            super(builder);
        }

        private GroupMembership(boolean noInit) {
        }

        /**
         * All three fields are length-delimited, so the tags are 10, 18 and 26. Each overwrites on
         * repeat.
         */
        private GroupMembership(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            groupGUID_ = input.readString();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            groupLUID_ = input.readString();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            groupTitle_ = input.readString();
                            break;
                        // Unknown tags are skipped and not retained.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial membership is attached, and the enclosing contact's parse then
                // replaces it with itself.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static GroupMembership getDefaultInstance() { return defaultInstance; }
        public GroupMembership getDefaultInstanceForType() { return defaultInstance; }
        public Parser<GroupMembership> getParserForType() { return PARSER; }
        public boolean hasGroupGUID() { return (bitField0_ & 1) == 1; }
        public String getGroupGUID() { return groupGUID_; }
        public boolean hasGroupLUID() { return (bitField0_ & 2) == 2; }
        public String getGroupLUID() { return groupLUID_; }
        public boolean hasGroupTitle() { return (bitField0_ & 4) == 4; }
        public String getGroupTitle() { return groupTitle_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes only the set strings, in field order.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, groupGUID_);
            if ((bitField0_ & 2) == 2) output.writeString(2, groupLUID_);
            if ((bitField0_ & 4) == 4) output.writeString(3, groupTitle_);
        }

        /**
         * Example: a groupTitle of 6 ASCII characters and nothing else gives 1 + 1 + 6 = 8.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, groupGUID_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeStringSize(2, groupLUID_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, groupTitle_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(GroupMembership prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<GroupMembership, Builder> {
            private int bitField0_;
            private String groupGUID_ = "";
            private String groupLUID_ = "";
            private String groupTitle_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public GroupMembership getDefaultInstanceForType() { return GroupMembership.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public GroupMembership build() {
                GroupMembership result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 7 keeps the three presence bits.
             */
            public GroupMembership buildPartial() {
                GroupMembership result = new GroupMembership(this);
                result.groupGUID_ = groupGUID_;
                result.groupLUID_ = groupLUID_;
                result.groupTitle_ = groupTitle_;
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Fields present in other overwrite, and absent ones are left alone.
             */
            public Builder mergeFrom(GroupMembership other) {
                if (other == GroupMembership.getDefaultInstance()) return this;
                if (other.hasGroupGUID()) setGroupGUID(other.getGroupGUID());
                if (other.hasGroupLUID()) setGroupLUID(other.getGroupLUID());
                if (other.hasGroupTitle()) setGroupTitle(other.getGroupTitle());
                return this;
            }

            /**
             * Parses a membership and merges it, including any partial result from a failed parse.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                GroupMembership parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GroupMembership) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Null is rejected before bit 1 is set.
             */
            public Builder setGroupGUID(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                groupGUID_ = value;
                return this;
            }

            public Builder setGroupLUID(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 2;
                groupLUID_ = value;
                return this;
            }

            public Builder setGroupTitle(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                groupTitle_ = value;
                return this;
            }
        }
    }

    /**
     * IM row with five optional fields: value, type and label as in Email, plus protocol (int32,
     * field 4) and customProtocol (string, field 5). The presence bits are 1 to 16.
     */
    public static final class Im extends GeneratedMessageLite {
        public static Parser<Im> PARSER = new AbstractParser<Im>() {
            public Im parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Im(input, extensionRegistry);
            }
        };
        /**
         * Empty IM: no bits set.
         */
        private static final Im defaultInstance = new Im(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private int protocol_;
        private String customProtocol_ = "";
        private int memoizedSerializedSize = -1;

        private Im(Builder builder) {
            super(builder);
        }

        private Im(boolean noInit) {
        }

        /**
         * Tags 10, 16 and 26 read value, type and label. Tag 32 (4 << 3) reads protocol as a
         * varint, and tag 42 (5 << 3 + 2) reads customProtocol as a string.
         */
        private Im(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        case 32:
                            bitField0_ |= 8;
                            protocol_ = input.readInt32();
                            break;
                        case 42:
                            bitField0_ |= 16;
                            customProtocol_ = input.readString();
                            break;
                        // Other tags are skipped.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial IM travels with the exception to the enclosing contact's parse.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Im getDefaultInstance() { return defaultInstance; }
        public Im getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Im> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public boolean hasProtocol() { return (bitField0_ & 8) == 8; }
        public int getProtocol() { return protocol_; }
        public boolean hasCustomProtocol() { return (bitField0_ & 16) == 16; }
        public String getCustomProtocol() { return customProtocol_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes the set fields in field order 1 to 5.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
            if ((bitField0_ & 8) == 8) output.writeInt32(4, protocol_);
            if ((bitField0_ & 16) == 16) output.writeString(5, customProtocol_);
        }

        /**
         * Example: protocol 5 alone gives 1 tag byte + 1 varint byte = 2.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeInt32Size(4, protocol_);
            if ((bitField0_ & 16) == 16) size += CodedOutputStream.computeStringSize(5, customProtocol_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Im prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Im, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";
            private int protocol_;
            private String customProtocol_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Im getDefaultInstanceForType() { return Im.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Im build() {
                Im result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 31 keeps the five presence bits.
             */
            public Im buildPartial() {
                Im result = new Im(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.protocol_ = protocol_;
                result.customProtocol_ = customProtocol_;
                result.bitField0_ = bitField0_ & 31;
                return result;
            }

            /**
             * Each field present in other overwrites this builder's value.
             */
            public Builder mergeFrom(Im other) {
                if (other == Im.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                if (other.hasProtocol()) setProtocol(other.getProtocol());
                if (other.hasCustomProtocol()) setCustomProtocol(other.getCustomProtocol());
                return this;
            }

            /**
             * Same partial-merge behaviour on decoding errors as the other row builders.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Im parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Im) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }

            /**
             * No range check on protocol; bit 8 is set for any value, including 0.
             */
            public Builder setProtocol(int value) {
                bitField0_ |= 8;
                protocol_ = value;
                return this;
            }

            /**
             * Null is rejected before bit 16 is set.
             */
            public Builder setCustomProtocol(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 16;
                customProtocol_ = value;
                return this;
            }
        }
    }

    /**
     * Name row with four optional strings: displayName, givenName, middleName and familyName,
     * fields 1 to 4. Contact's parser fills it from tag 50.
     */
    public static final class Name extends GeneratedMessageLite {
        public static Parser<Name> PARSER = new AbstractParser<Name>() {
            public Name parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Name(input, extensionRegistry);
            }
        };
        /**
         * Empty name: no bits set, zero bytes when encoded.
         */
        private static final Name defaultInstance = new Name(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String displayName_ = "";
        private String givenName_ = "";
        private String middleName_ = "";
        private String familyName_ = "";
        private int memoizedSerializedSize = -1;

        private Name(Builder builder) {
            super(builder);
        }

        private Name(boolean noInit) {
        }

        /**
         * All four fields are length-delimited, so their tags are 10, 18, 26 and 34 (4 << 3 = 32,
         * plus 2). A repeated tag overwrites.
         */
        private Name(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            displayName_ = input.readString();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            givenName_ = input.readString();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            middleName_ = input.readString();
                            break;
                        case 34:
                            bitField0_ |= 8;
                            familyName_ = input.readString();
                            break;
                        // Unknown tags are skipped.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial name goes out with the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Name getDefaultInstance() { return defaultInstance; }
        public Name getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Name> getParserForType() { return PARSER; }
        public boolean hasDisplayName() { return (bitField0_ & 1) == 1; }
        public String getDisplayName() { return displayName_; }
        public boolean hasGivenName() { return (bitField0_ & 2) == 2; }
        public String getGivenName() { return givenName_; }
        public boolean hasMiddleName() { return (bitField0_ & 4) == 4; }
        public String getMiddleName() { return middleName_; }
        public boolean hasFamilyName() { return (bitField0_ & 8) == 8; }
        public String getFamilyName() { return familyName_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes only the parts that were set, so an absent middle name emits nothing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, displayName_);
            if ((bitField0_ & 2) == 2) output.writeString(2, givenName_);
            if ((bitField0_ & 4) == 4) output.writeString(3, middleName_);
            if ((bitField0_ & 8) == 8) output.writeString(4, familyName_);
        }

        /**
         * Example: a givenName of 3 ASCII characters and a familyName of 5 give (1 + 1 + 3) + (1 +
         * 1 + 5) = 12.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, displayName_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeStringSize(2, givenName_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, middleName_);
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeStringSize(4, familyName_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Name prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Name, Builder> {
            private int bitField0_;
            private String displayName_ = "";
            private String givenName_ = "";
            private String middleName_ = "";
            private String familyName_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Name getDefaultInstanceForType() { return Name.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Name build() {
                Name result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 15 (binary 1111) keeps the four presence bits.
             */
            public Name buildPartial() {
                Name result = new Name(this);
                result.displayName_ = displayName_;
                result.givenName_ = givenName_;
                result.middleName_ = middleName_;
                result.familyName_ = familyName_;
                result.bitField0_ = bitField0_ & 15;
                return result;
            }

            /**
             * Each part present in other overwrites this builder's value and sets its bit.
             */
            public Builder mergeFrom(Name other) {
                if (other == Name.getDefaultInstance()) return this;
                if (other.hasDisplayName()) setDisplayName(other.getDisplayName());
                if (other.hasGivenName()) setGivenName(other.getGivenName());
                if (other.hasMiddleName()) setMiddleName(other.getMiddleName());
                if (other.hasFamilyName()) setFamilyName(other.getFamilyName());
                return this;
            }

            /**
             * Parses a name and merges it, partial data included on error.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Name parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Name) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Each name setter rejects null before setting its bit.
             */
            public Builder setDisplayName(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                displayName_ = value;
                return this;
            }

            public Builder setGivenName(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 2;
                givenName_ = value;
                return this;
            }

            public Builder setMiddleName(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                middleName_ = value;
                return this;
            }

            public Builder setFamilyName(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 8;
                familyName_ = value;
                return this;
            }
        }
    }

    /**
     * Nickname row with the same value, type and label layout as Email, filled from Contact's tag
     * 58.
     */
    public static final class Nickname extends GeneratedMessageLite {
        public static Parser<Nickname> PARSER = new AbstractParser<Nickname>() {
            public Nickname parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Nickname(input, extensionRegistry);
            }
        };
        /**
         * Empty nickname: no bits set.
         */
        private static final Nickname defaultInstance = new Nickname(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private int memoizedSerializedSize = -1;

        private Nickname(Builder builder) {
            super(builder);
        }

        private Nickname(boolean noInit) {
        }

        /**
         * Reads tags 10, 16 and 26 into value, type and label; other tags are skipped.
         */
        private Nickname(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial nickname is attached to the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Nickname getDefaultInstance() { return defaultInstance; }
        public Nickname getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Nickname> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public final boolean isInitialized() { return true; }

        /**
         * Only fields with their bit set are written.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
        }

        /**
         * Example: value of 2 ASCII characters alone gives 1 + 1 + 2 = 4.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Nickname prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Nickname, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Nickname getDefaultInstanceForType() { return Nickname.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Nickname build() {
                Nickname result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 7 keeps the three presence bits.
             */
            public Nickname buildPartial() {
                Nickname result = new Nickname(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Fields present in other overwrite; absent ones are kept.
             */
            public Builder mergeFrom(Nickname other) {
                if (other == Nickname.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                return this;
            }

            /**
             * Merges the parsed or partial nickname before returning or rethrowing.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Nickname parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Nickname) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            /**
             * Any int is stored, and bit 2 marks it present.
             */
            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }
        }
    }

    /**
     * Note row with a single optional string value under field 1 and presence bit 1. Contact's
     * parser fills it from tag 122.
     */
    public static final class Note extends GeneratedMessageLite {
        public static Parser<Note> PARSER = new AbstractParser<Note>() {
            public Note parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Note(input, extensionRegistry);
            }
        };
        /**
         * Empty note: hasValue false, encodes to zero bytes.
         */
        private static final Note defaultInstance = new Note(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int memoizedSerializedSize = -1;

        private Note(Builder builder) {
            super(builder);
        }

        private Note(boolean noInit) {
        }

        /**
         * Only tag 10 is recognised, and everything else is skipped.
         */
        private Note(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial note is attached to the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Note getDefaultInstance() { return defaultInstance; }
        public Note getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Note> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes the value only when bit 1 is set.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
        }

        /**
         * A 100-character ASCII note costs 1 tag byte + 1 length byte + 100 = 102, since 100 fits
         * in one varint byte.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Note prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Note, Builder> {
            private int bitField0_;
            private String value_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Note getDefaultInstanceForType() { return Note.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Note build() {
                Note result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 1 keeps the single presence bit.
             */
            public Note buildPartial() {
                Note result = new Note(this);
                result.value_ = value_;
                result.bitField0_ = bitField0_ & 1;
                return result;
            }

            /**
             * The other note's value replaces this one only if present.
             */
            public Builder mergeFrom(Note other) {
                if (other == Note.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                return this;
            }

            /**
             * Merges the parsed or partial note before returning or rethrowing.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Note parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Note) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Null is rejected before bit 1 is set.
             */
            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }
        }
    }

    /**
     * Organization row with eight optional fields: value, type and label as in Email, then title,
     * department, jobDescription, symbol and officeLocation as strings under fields 4 to 8. The
     * presence bits run from 1 to 128.
     */
    public static final class Organization extends GeneratedMessageLite {
        public static Parser<Organization> PARSER = new AbstractParser<Organization>() {
            public Organization parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Organization(input, extensionRegistry);
            }
        };
        /**
         * Empty organization: no bits set.
         */
        private static final Organization defaultInstance = new Organization(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private String title_ = "";
        private String department_ = "";
        private String jobDescription_ = "";
        private String symbol_ = "";
        private String officeLocation_ = "";
        private int memoizedSerializedSize = -1;

        private Organization(Builder builder) {
            super(builder);
        }

        private Organization(boolean noInit) {
        }

        /**
         * Type (tag 16) is the only varint field. Strings use tags 10, 26, 34, 42, 50, 58 and 66,
         * each field number shifted left three bits plus 2.
         */
        private Organization(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        case 34:
                            bitField0_ |= 8;
                            title_ = input.readString();
                            break;
                        case 42:
                            bitField0_ |= 16;
                            department_ = input.readString();
                            break;
                        case 50:
                            bitField0_ |= 32;
                            jobDescription_ = input.readString();
                            break;
                        case 58:
                            bitField0_ |= 64;
                            symbol_ = input.readString();
                            break;
                        // Tag 66 is field 8 (8 << 3 = 64, plus 2). Inside this message it means
                        // officeLocation, although in Contact the same tag value selects phone
                        // rows.
                        case 66:
                            bitField0_ |= 128;
                            officeLocation_ = input.readString();
                            break;
                        // Unknown tags are skipped.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial organization is attached.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Organization getDefaultInstance() { return defaultInstance; }
        public Organization getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Organization> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public boolean hasTitle() { return (bitField0_ & 8) == 8; }
        public String getTitle() { return title_; }
        public boolean hasDepartment() { return (bitField0_ & 16) == 16; }
        public String getDepartment() { return department_; }
        public boolean hasJobDescription() { return (bitField0_ & 32) == 32; }
        public String getJobDescription() { return jobDescription_; }
        public boolean hasSymbol() { return (bitField0_ & 64) == 64; }
        public String getSymbol() { return symbol_; }
        public boolean hasOfficeLocation() { return (bitField0_ & 128) == 128; }
        public String getOfficeLocation() { return officeLocation_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes the set fields in field order 1 to 8.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
            if ((bitField0_ & 8) == 8) output.writeString(4, title_);
            if ((bitField0_ & 16) == 16) output.writeString(5, department_);
            if ((bitField0_ & 32) == 32) output.writeString(6, jobDescription_);
            if ((bitField0_ & 64) == 64) output.writeString(7, symbol_);
            if ((bitField0_ & 128) == 128) output.writeString(8, officeLocation_);
        }

        /**
         * Example: value of 4 ASCII characters and title of 7 give (1 + 1 + 4) + (1 + 1 + 7) = 15.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeStringSize(4, title_);
            if ((bitField0_ & 16) == 16) size += CodedOutputStream.computeStringSize(5, department_);
            if ((bitField0_ & 32) == 32) size += CodedOutputStream.computeStringSize(6, jobDescription_);
            if ((bitField0_ & 64) == 64) size += CodedOutputStream.computeStringSize(7, symbol_);
            if ((bitField0_ & 128) == 128) size += CodedOutputStream.computeStringSize(8, officeLocation_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Organization prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Organization, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";
            private String title_ = "";
            private String department_ = "";
            private String jobDescription_ = "";
            private String symbol_ = "";
            private String officeLocation_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Organization getDefaultInstanceForType() { return Organization.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Organization build() {
                Organization result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 255 keeps the eight presence bits.
             */
            public Organization buildPartial() {
                Organization result = new Organization(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.title_ = title_;
                result.department_ = department_;
                result.jobDescription_ = jobDescription_;
                result.symbol_ = symbol_;
                result.officeLocation_ = officeLocation_;
                result.bitField0_ = bitField0_ & 255;
                return result;
            }

            /**
             * Each field present in other overwrites this builder's value.
             */
            public Builder mergeFrom(Organization other) {
                if (other == Organization.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                if (other.hasTitle()) setTitle(other.getTitle());
                if (other.hasDepartment()) setDepartment(other.getDepartment());
                if (other.hasJobDescription()) setJobDescription(other.getJobDescription());
                if (other.hasSymbol()) setSymbol(other.getSymbol());
                if (other.hasOfficeLocation()) setOfficeLocation(other.getOfficeLocation());
                return this;
            }

            /**
             * Same partial-merge recovery as the other builders.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Organization parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Organization) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            /**
             * The only int setter here, with no range check.
             */
            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }

            public Builder setTitle(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 8;
                title_ = value;
                return this;
            }

            public Builder setDepartment(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 16;
                department_ = value;
                return this;
            }

            public Builder setJobDescription(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 32;
                jobDescription_ = value;
                return this;
            }

            public Builder setSymbol(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 64;
                symbol_ = value;
                return this;
            }

            /**
             * Bit 128 is the highest presence bit, matching the mask 255.
             */
            public Builder setOfficeLocation(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 128;
                officeLocation_ = value;
                return this;
            }
        }
    }

    /**
     * Phone row with the same value, type and label layout as Email, filled from Contact's tag 66.
     */
    public static final class Phone extends GeneratedMessageLite {
        public static Parser<Phone> PARSER = new AbstractParser<Phone>() {
            public Phone parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Phone(input, extensionRegistry);
            }
        };
        /**
         * Empty phone: no bits set.
         */
        private static final Phone defaultInstance = new Phone(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private int memoizedSerializedSize = -1;

        private Phone(Builder builder) {
            super(builder);
        }

        private Phone(boolean noInit) {
        }

        /**
         * Reads tags 10, 16 and 26; a repeated tag overwrites and others are skipped.
         */
        private Phone(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial phone goes out with the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Phone getDefaultInstance() { return defaultInstance; }
        public Phone getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Phone> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes only the set fields, in field order.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
        }

        /**
         * Example: value of 11 ASCII digits and type 2 give (1 + 1 + 11) + (1 + 1) = 15.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Phone prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Phone, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Phone getDefaultInstanceForType() { return Phone.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Phone build() {
                Phone result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 7 keeps the three presence bits.
             */
            public Phone buildPartial() {
                Phone result = new Phone(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Fields present in other overwrite; absent ones are left alone.
             */
            public Builder mergeFrom(Phone other) {
                if (other == Phone.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                return this;
            }

            /**
             * Merges the parsed or partial phone before returning or rethrowing.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Phone parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Phone) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            /**
             * Any int is stored; bit 2 marks it present even for 0.
             */
            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }
        }
    }

    /**
     * Photo row with one optional bytes field, image, under field 1 and bit 1. Contact's parser
     * fills it from tag 90.
     */
    public static final class Photo extends GeneratedMessageLite {
        public static Parser<Photo> PARSER = new AbstractParser<Photo>() {
            public Photo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Photo(input, extensionRegistry);
            }
        };
        /**
         * Empty photo: image is ByteString.EMPTY and hasImage is false.
         */
        private static final Photo defaultInstance = new Photo(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        /**
         * Held as an immutable ByteString, so the message and any builder can share it without
         * copying.
         */
        private ByteString image_ = ByteString.EMPTY;
        private int memoizedSerializedSize = -1;

        private Photo(Builder builder) {
            super(builder);
        }

        private Photo(boolean noInit) {
        }

        /**
         * Only tag 10 is recognised, read with readBytes as a length-delimited byte string.
         * Everything else is skipped.
         */
        private Photo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            image_ = input.readBytes();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial photo is attached to the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Photo getDefaultInstance() { return defaultInstance; }
        public Photo getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Photo> getParserForType() { return PARSER; }
        public boolean hasImage() { return (bitField0_ & 1) == 1; }
        public ByteString getImage() { return image_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes the bytes only when bit 1 is set, so an image set to empty bytes still emits a
         * tag and a zero length.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeBytes(1, image_);
        }

        /**
         * Example: a 200-byte image gives 1 tag byte + 2 length bytes (200 needs two varint bytes)
         * + 200 = 203.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeBytesSize(1, image_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Photo prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Photo, Builder> {
            private int bitField0_;
            private ByteString image_ = ByteString.EMPTY;

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Photo getDefaultInstanceForType() { return Photo.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Photo build() {
                Photo result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 1 keeps the single presence bit, and the ByteString is shared by reference.
             */
            public Photo buildPartial() {
                Photo result = new Photo(this);
                result.image_ = image_;
                result.bitField0_ = bitField0_ & 1;
                return result;
            }

            /**
             * The other photo's image replaces this one only if present.
             */
            public Builder mergeFrom(Photo other) {
                if (other == Photo.getDefaultInstance()) return this;
                if (other.hasImage()) setImage(other.getImage());
                return this;
            }

            /**
             * Merges the parsed or partial photo before returning or rethrowing.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Photo parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Photo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Null is rejected before bit 1 is set.
             */
            public Builder setImage(ByteString value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                image_ = value;
                return this;
            }
        }
    }

    /**
     * Postal row with ten optional fields: value, type and label as in Email, then street, pobox,
     * neighborhood, city, region, postcode and country as strings under fields 4 to 10. The
     * presence bits run from 1 to 512.
     */
    public static final class Postal extends GeneratedMessageLite {
        public static Parser<Postal> PARSER = new AbstractParser<Postal>() {
            public Postal parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Postal(input, extensionRegistry);
            }
        };
        /**
         * Empty postal row: all ten bits clear.
         */
        private static final Postal defaultInstance = new Postal(true);
        private static final long serialVersionUID = 0;
        /**
         * Presence mask, one bit per field in field order, from 1 for value_ to 512 for country_.
         */
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private String street_ = "";
        private String pobox_ = "";
        private String neighborhood_ = "";
        private String city_ = "";
        private String region_ = "";
        private String postcode_ = "";
        private String country_ = "";
        private int memoizedSerializedSize = -1;

        private Postal(Builder builder) {
            super(builder);
        }

        private Postal(boolean noInit) {
        }

        /**
         * Type (tag 16) is the only varint. The nine string fields use tags 10, 26, 34, 42, 50,
         * 58, 66, 74 and 82.
         */
        private Postal(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        case 34:
                            bitField0_ |= 8;
                            street_ = input.readString();
                            break;
                        case 42:
                            bitField0_ |= 16;
                            pobox_ = input.readString();
                            break;
                        case 50:
                            bitField0_ |= 32;
                            neighborhood_ = input.readString();
                            break;
                        case 58:
                            bitField0_ |= 64;
                            city_ = input.readString();
                            break;
                        case 66:
                            bitField0_ |= 128;
                            region_ = input.readString();
                            break;
                        case 74:
                            bitField0_ |= 256;
                            postcode_ = input.readString();
                            break;
                        // Tag 82 is field 10 (10 << 3 = 80, plus 2), which still fits in one byte.
                        case 82:
                            bitField0_ |= 512;
                            country_ = input.readString();
                            break;
                        // Unknown tags are skipped.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial postal row is attached.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Postal getDefaultInstance() { return defaultInstance; }
        public Postal getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Postal> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public boolean hasStreet() { return (bitField0_ & 8) == 8; }
        public String getStreet() { return street_; }
        public boolean hasPobox() { return (bitField0_ & 16) == 16; }
        public String getPobox() { return pobox_; }
        public boolean hasNeighborhood() { return (bitField0_ & 32) == 32; }
        public String getNeighborhood() { return neighborhood_; }
        public boolean hasCity() { return (bitField0_ & 64) == 64; }
        public String getCity() { return city_; }
        public boolean hasRegion() { return (bitField0_ & 128) == 128; }
        public String getRegion() { return region_; }
        public boolean hasPostcode() { return (bitField0_ & 256) == 256; }
        public String getPostcode() { return postcode_; }
        public boolean hasCountry() { return (bitField0_ & 512) == 512; }
        public String getCountry() { return country_; }
        public final boolean isInitialized() { return true; }

        /**
         * Writes the set fields in field order 1 to 10, skipping any whose bit is clear.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
            if ((bitField0_ & 8) == 8) output.writeString(4, street_);
            if ((bitField0_ & 16) == 16) output.writeString(5, pobox_);
            if ((bitField0_ & 32) == 32) output.writeString(6, neighborhood_);
            if ((bitField0_ & 64) == 64) output.writeString(7, city_);
            if ((bitField0_ & 128) == 128) output.writeString(8, region_);
            if ((bitField0_ & 256) == 256) output.writeString(9, postcode_);
            if ((bitField0_ & 512) == 512) output.writeString(10, country_);
        }

        /**
         * Example: city of 5 ASCII characters and postcode of 6 give (1 + 1 + 5) + (1 + 1 + 6) =
         * 15.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            if ((bitField0_ & 8) == 8) size += CodedOutputStream.computeStringSize(4, street_);
            if ((bitField0_ & 16) == 16) size += CodedOutputStream.computeStringSize(5, pobox_);
            if ((bitField0_ & 32) == 32) size += CodedOutputStream.computeStringSize(6, neighborhood_);
            if ((bitField0_ & 64) == 64) size += CodedOutputStream.computeStringSize(7, city_);
            if ((bitField0_ & 128) == 128) size += CodedOutputStream.computeStringSize(8, region_);
            if ((bitField0_ & 256) == 256) size += CodedOutputStream.computeStringSize(9, postcode_);
            if ((bitField0_ & 512) == 512) size += CodedOutputStream.computeStringSize(10, country_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Postal prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Postal, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";
            private String street_ = "";
            private String pobox_ = "";
            private String neighborhood_ = "";
            private String city_ = "";
            private String region_ = "";
            private String postcode_ = "";
            private String country_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Postal getDefaultInstanceForType() { return Postal.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Postal build() {
                Postal result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Copies all ten values, then masks the bits with 1023 (ten one bits), the full
             * presence range.
             */
            public Postal buildPartial() {
                Postal result = new Postal(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.street_ = street_;
                result.pobox_ = pobox_;
                result.neighborhood_ = neighborhood_;
                result.city_ = city_;
                result.region_ = region_;
                result.postcode_ = postcode_;
                result.country_ = country_;
                result.bitField0_ = bitField0_ & 1023;
                return result;
            }

            /**
             * Each field present in other overwrites this builder's value, so merging two partial
             * addresses combines their parts, with other's parts winning.
             */
            public Builder mergeFrom(Postal other) {
                if (other == Postal.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                if (other.hasStreet()) setStreet(other.getStreet());
                if (other.hasPobox()) setPobox(other.getPobox());
                if (other.hasNeighborhood()) setNeighborhood(other.getNeighborhood());
                if (other.hasCity()) setCity(other.getCity());
                if (other.hasRegion()) setRegion(other.getRegion());
                if (other.hasPostcode()) setPostcode(other.getPostcode());
                if (other.hasCountry()) setCountry(other.getCountry());
                return this;
            }

            /**
             * Merges the parsed or partial row before returning or rethrowing.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Postal parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Postal) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            /**
             * No range check on type; bit 2 is set for any value.
             */
            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }

            public Builder setStreet(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 8;
                street_ = value;
                return this;
            }

            public Builder setPobox(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 16;
                pobox_ = value;
                return this;
            }

            public Builder setNeighborhood(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 32;
                neighborhood_ = value;
                return this;
            }

            public Builder setCity(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 64;
                city_ = value;
                return this;
            }

            public Builder setRegion(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 128;
                region_ = value;
                return this;
            }

            public Builder setPostcode(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 256;
                postcode_ = value;
                return this;
            }

            /**
             * Bit 512 is the highest presence bit, matching the mask 1023.
             */
            public Builder setCountry(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 512;
                country_ = value;
                return this;
            }
        }
    }

    /**
     * Website row with the same value, type and label layout as Email. Contact reads it from the
     * two-byte tag 130.
     */
    public static final class Website extends GeneratedMessageLite {
        public static Parser<Website> PARSER = new AbstractParser<Website>() {
            public Website parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Website(input, extensionRegistry);
            }
        };
        /**
         * Empty website: no bits set.
         */
        private static final Website defaultInstance = new Website(true);
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private String value_ = "";
        private int type_;
        private String label_ = "";
        private int memoizedSerializedSize = -1;

        private Website(Builder builder) {
            super(builder);
        }

        private Website(boolean noInit) {
        }

        /**
         * Inside this message the tags are the one-byte 10, 16 and 26; other tags are skipped.
         */
        private Website(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                            value_ = input.readString();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            type_ = input.readInt32();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            label_ = input.readString();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial website is attached to the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static Website getDefaultInstance() { return defaultInstance; }
        public Website getDefaultInstanceForType() { return defaultInstance; }
        public Parser<Website> getParserForType() { return PARSER; }
        public boolean hasValue() { return (bitField0_ & 1) == 1; }
        public String getValue() { return value_; }
        public boolean hasType() { return (bitField0_ & 2) == 2; }
        public int getType() { return type_; }
        public boolean hasLabel() { return (bitField0_ & 4) == 4; }
        public String getLabel() { return label_; }
        public final boolean isInitialized() { return true; }

        /**
         * Only fields with their bit set are written.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) output.writeString(1, value_);
            if ((bitField0_ & 2) == 2) output.writeInt32(2, type_);
            if ((bitField0_ & 4) == 4) output.writeString(3, label_);
        }

        /**
         * Example: value of 15 ASCII characters alone gives 1 + 1 + 15 = 17.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if ((bitField0_ & 1) == 1) size += CodedOutputStream.computeStringSize(1, value_);
            if ((bitField0_ & 2) == 2) size += CodedOutputStream.computeInt32Size(2, type_);
            if ((bitField0_ & 4) == 4) size += CodedOutputStream.computeStringSize(3, label_);
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException { return super.writeReplace(); }
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(Website prototype) { return newBuilder().mergeFrom(prototype); }
        public Builder toBuilder() { return newBuilder(this); }

        public static final class Builder extends GeneratedMessageLite.Builder<Website, Builder> {
            private int bitField0_;
            private String value_ = "";
            private int type_;
            private String label_ = "";

            private Builder() { }
            private static Builder create() { return new Builder(); }

            public Website getDefaultInstanceForType() { return Website.getDefaultInstance(); }
            public final boolean isInitialized() { return true; }

            public Website build() {
                Website result = buildPartial();
                if (!result.isInitialized()) throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Mask 7 keeps the three presence bits.
             */
            public Website buildPartial() {
                Website result = new Website(this);
                result.value_ = value_;
                result.type_ = type_;
                result.label_ = label_;
                result.bitField0_ = bitField0_ & 7;
                return result;
            }

            /**
             * Fields present in other overwrite; absent ones are kept.
             */
            public Builder mergeFrom(Website other) {
                if (other == Website.getDefaultInstance()) return this;
                if (other.hasValue()) setValue(other.getValue());
                if (other.hasType()) setType(other.getType());
                if (other.hasLabel()) setLabel(other.getLabel());
                return this;
            }

            /**
             * Merges the parsed or partial website before returning or rethrowing.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Website parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Website) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setValue(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 1;
                value_ = value;
                return this;
            }

            public Builder setType(int value) {
                bitField0_ |= 2;
                type_ = value;
                return this;
            }

            /**
             * Null is rejected before bit 4 is set.
             */
            public Builder setLabel(String value) {
                if (value == null) throw new NullPointerException();
                bitField0_ |= 4;
                label_ = value;
                return this;
            }
        }
    }
}
