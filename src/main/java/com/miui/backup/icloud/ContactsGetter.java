/*
 * Downloads contacts from a remote contacts service and writes them into the Android contacts
 * provider. getDataFromICloud calls the startup endpoint to get prefToken, syncToken and any first
 * batch of contacts. getNextPage then fetches further pages of up to 200 into mContactsDataArray,
 * using the list's size as the next offset. writeDataToAndroid walks that list in order, and
 * addContact turns each contact JSON object into one batch: a raw-contact insert followed by
 * data-row inserts from the parse*Field methods, which map the service's string labels to
 * ContactsContract type constants. Progress and cancellation go through mICloudListener between
 * pages and between contacts.
 */
package com.miui.backup.icloud;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import com.miui.backup.AccountUtils;
import com.miui.backup.BackupLog;
import com.miui.support.provider.BatchOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited mServiceRoot, mNetworker, mICloudListener and mContext fields that the
 * BaseDataGetter constructor sets up.
 */
public class ContactsGetter extends BaseDataGetter {
    private static final String TAG = "icloud:ContactsGetter";
    /**
     * Untyped list of contact JSON objects gathered from the startup response and every page.
     * writeDataToAndroid casts each element to JSONObject, and getNextPage uses the list's size as
     * the request offset, so anything else added here shifts both.
     */
    private ArrayList mContactsDataArray = new ArrayList();
    private String endPoint = null;
    private String contactsUrl = null;
    private String startUpUrl = null;
    private String changesetUrl = null;
    /**
     * Created by getDataFromICloud, then reused and extended by getNextPage. It stays null until
     * getDataFromICloud runs, so getNextPage cannot be called first.
     */
    private Map<String, String> mContactParams;
    /**
     * Both tokens come from the startup response and are sent back on every page request.
     * optString leaves them as empty strings when the response lacks them.
     */
    private String prefToken = null;
    private String syncToken = null;

    /**
     * Turns one element of a labelled JSON array into a (field, label) pair. Every parse*Field
     * method that reads an array goes through this converter, so pair.first is the value and
     * pair.second is the label that the parse*Type methods map.
     */
    private ICloudUtils.JSONConverter mValueConvert = new ICloudUtils.JSONConverter() {
        @Override
        public Pair<String, String> convert(Object o) {
            if(o instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) o;
                // optString gives an empty string for a missing key, so an element without a label
                // falls to each type parser's default.
                String field = jsonObject.optString("field");
                String label = jsonObject.optString("label");
                return new Pair<String, String>(field, label);
            }
            // Elements that are not objects produce null; ICloudUtils.JSONArrayToPairList decides
            // what happens to them.
            return null;
        }
    };

    public ContactsGetter(Context context, ICloudNetworker cloudnetworker, ICloudListener cloudlistener) {
        super(context, cloudnetworker, cloudlistener);
        // mServiceRoot is set by the base constructor, so these URLs can only be built after
        // super() returns.
        endPoint = mServiceRoot + "/co";
        startUpUrl = endPoint + "/startup";
        changesetUrl = endPoint + "/changeset";
        contactsUrl = endPoint + "/contacts";
    }

    /**
     * Builds and runs one batch per contact and returns whether execute produced a non-null Uri.
     * The account name and type are both null when writeDataToAndroid found no account.
     */
    private boolean addContact(ContentResolver contentresolver, String accountName, String accountType, JSONObject contactJSON) {
        boolean ok = false;
        BatchOperation batchOperation = new BatchOperation(contentresolver,
                ContactsContract.AUTHORITY);
        // The raw-contact insert must be the first operation. Every parse*Field call adds data
        // rows whose RAW_CONTACT_ID is a back reference to result index 0, so putting anything
        // ahead of this insert would point those rows at the wrong result.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT);
        ContentProviderOperation op = builder.build();
        batchOperation.add(op);
        // The order of these calls only decides row order in the batch. Each appends zero or more
        // data inserts, and none reads what another added.
        parseNameField(batchOperation, contactJSON);
        parsePhoneField(batchOperation, contactJSON);
        parseEmailField(batchOperation, contactJSON);
        parseNoteField(batchOperation, contactJSON);
        parseBirthdayField(batchOperation, contactJSON);
        parseDatesField(batchOperation, contactJSON);
        parseNickNameField(batchOperation, contactJSON);
        parseOrganizationField(batchOperation, contactJSON);
        parseAddressField(batchOperation, contactJSON);
        parseIMField(batchOperation, contactJSON);
        parseWebsiteField(batchOperation, contactJSON);
        parseRelationField(batchOperation, contactJSON);
        // Success depends only on the Uri returned by BatchOperation.execute.
        Uri uri = batchOperation.execute();
        BackupLog.d(TAG, "addContact, success.");
        if(uri != null) {
            ok = true;
        }
        return ok;
    }

    /**
     * Each street-address element carries its own JSON text in the field value, which is parsed
     * again here. Elements whose text does not parse to an object are skipped.
     */
    private void parseAddressField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray addressJSONArray = contactJSON.optJSONArray("streetAddresses");
        ArrayList<Pair<String, String>> streetAddresses = ICloudUtils.JSONArrayToPairList(addressJSONArray, mValueConvert);
        if(streetAddresses != null) {
            for(Pair<String, String> streetAddress : streetAddresses) {
                JSONObject addressJSON = ICloudUtils.stringToJSONObject(streetAddress.first);
                if(addressJSON != null) {
                    String country, state, city, subLocality, street, postalCode;
                    country = addressJSON.optString("country");
                    state = addressJSON.optString("state");
                    city = addressJSON.optString("city");
                    subLocality = addressJSON.optString("subLocality");
                    street = addressJSON.optString("street");
                    postalCode = addressJSON.optString("postalCode");
                    // The six parts are joined with no separator, from country to postal code, and
                    // missing keys add nothing because optString returns an empty string. Example:
                    // country US, state CA, city Springfield, street 1 Main St and postalCode
                    // 12345 give USCASpringfield1 Main St12345.
                    StringBuffer formattedAddress = new StringBuffer();
                    formattedAddress.append(country);
                    formattedAddress.append(state);
                    formattedAddress.append(city);
                    formattedAddress.append(subLocality);
                    formattedAddress.append(street);
                    formattedAddress.append(postalCode);
                    ContentValues contentValue = new ContentValues();
                    contentValue.put(ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                    // Only the joined string is stored; the individual parts are not written to
                    // their own StructuredPostal columns.
                    contentValue.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, formattedAddress.toString());
                    contentValue.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, parseAddressType(streetAddress.second));
                    // Back reference 0 ties this row to the raw contact inserted first in
                    // addContact's batch.
                    ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0)
                            .withValues(contentValue).build();
                    batchoperation.add(op);
                }
            }
        }
    }

    /**
     * Matches home, work or custom without regard to case. Anything else, including an empty or
     * null label, becomes TYPE_OTHER.
     */
    private int parseAddressType(String s) {
        int type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("home")) {
                type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
            } else if(s.equalsIgnoreCase("work")) {
                type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
            } else if(s.equalsIgnoreCase("custom")) {
                type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
            }
        }
        return type;
    }

    /**
     * Adds a birthday event only when the top-level birthday string is non-empty. The string is
     * stored unchanged as START_DATE, with no date parsing.
     */
    private void parseBirthdayField(BatchOperation batchoperation, JSONObject contactJSON) {
        String birthday = contactJSON.optString("birthday");
        if(!TextUtils.isEmpty(birthday)) {
            ContentValues contentValue = new ContentValues();
            contentValue.put(ContactsContract.CommonDataKinds.Event.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            contentValue.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            contentValue.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, 0)
                    .withValues(contentValue).build();
            batchoperation.add(op);
        }
    }

    /**
     * Maps anniversary and birthday without regard to case; every other label, empty or null,
     * becomes TYPE_OTHER.
     */
    private int parseDateType(String s) {
        int dateType = ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("anniversary")) {
                dateType = ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
            } else if(s.equalsIgnoreCase("birthday")) {
                dateType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
            }
        }
        return dateType;
    }

    /**
     * Every dates element becomes an event row, even one with an empty date value. A birthday
     * present both here and in the birthday field therefore yields two rows.
     */
    private void parseDatesField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray datesJSONArray = contactJSON.optJSONArray("dates");
        ArrayList<Pair<String, String>> dates = ICloudUtils.JSONArrayToPairList(datesJSONArray, mValueConvert);
        if(dates != null) {
            for(Pair<String, String> date : dates) {
                ContentValues contentValue = new ContentValues();
                contentValue.put(ContactsContract.CommonDataKinds.Event.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                contentValue.put(ContactsContract.CommonDataKinds.Event.TYPE, parseDateType(date.second));
                contentValue.put(ContactsContract.CommonDataKinds.Event.START_DATE, date.first);
                ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, 0)
                        .withValues(contentValue).build();
                batchoperation.add(op);
            }
        }
    }

    /**
     * Writes one email row per emailAddresses element; the address in pair.first is written even
     * when it is empty.
     */
    private void parseEmailField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray emailJSONArray = contactJSON.optJSONArray("emailAddresses");
        ArrayList<Pair<String, String>> emails = ICloudUtils.JSONArrayToPairList(emailJSONArray, mValueConvert);
        if(emails != null) {
            for(Pair<String, String> email : emails) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                contentvalues.put(ContactsContract.CommonDataKinds.Email.DATA, email.first);
                contentvalues.put(ContactsContract.CommonDataKinds.Email.TYPE, parseEmailType(email.second));
                ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValues(contentvalues).build();
                batchoperation.add(op);
            }
        }
    }

    /**
     * Matches home, work, custom and mobile without regard to case; unknown or empty labels give
     * TYPE_OTHER.
     */
    private int parseEmailType(String s) {
        int type = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("home")) {
                type = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
            } else if(s.equalsIgnoreCase("work")) {
                type = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
            } else if(s.equalsIgnoreCase("custom")) {
                type = ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
            } else if(s.equalsIgnoreCase("mobile")) {
                type = ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;
            }
        }
        return type;
    }

    /**
     * Matching ignores case, so googleTalk, GOOGLETALK and googletalk all give
     * PROTOCOL_GOOGLE_TALK.
     */
    private int parseImProtocol(String s) {
        // Unknown or empty services fall back to Skype
        int protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("aim")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM;
            } else if(s.equalsIgnoreCase("msn")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN;
            } else if(s.equalsIgnoreCase("qq")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ;
            } else if(s.equalsIgnoreCase("yahoo")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO;
            } else if(s.equalsIgnoreCase("custom")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM;
            } else if(s.equalsIgnoreCase("googleTalk")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
            } else if(s.equalsIgnoreCase("icq")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ;
            } else if(s.equalsIgnoreCase("jabber")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER ;
            } else if(s.equalsIgnoreCase("netmeeting")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING;
            } else if(s.equalsIgnoreCase("skype")) {
                protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE ;
            }
        }
        return protocol;
    }

    /**
     * Only home and work are recognised; any other label falls to TYPE_OTHER.
     */
    private int parseImType(String s) {
        int type = ContactsContract.CommonDataKinds.Im.TYPE_OTHER;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("home")) {
                type = ContactsContract.CommonDataKinds.Im.TYPE_HOME;
            } else if(s.equalsIgnoreCase("work")) {
                type = ContactsContract.CommonDataKinds.Im.TYPE_WORK;
            }
        }
        return type;
    }

    /**
     * Builds one StructuredName row from the top-level name fields. The row is skipped only when
     * all five parts are empty.
     */
    private void parseNameField(BatchOperation batchoperation, JSONObject contactJSON) {
        String prefix = contactJSON.optString("prefix");
        String lastName = contactJSON.optString("lastName");
        String firstName = contactJSON.optString("firstName");
        String middleName = contactJSON.optString("middleName");
        String suffix = contactJSON.optString("suffix");
        // The parts are joined without spaces in prefix, last, middle, first, suffix order. For
        // example, prefix Dr., lastName Lee and firstName Sam give Dr.LeeSam as the display name.
        String displayName = prefix + lastName + middleName + firstName +suffix;
        // These three reads have no effect because their results are discarded; the nickname is
        // written separately by parseNickNameField.
        contactJSON.optString("phoneticFirstName");
        contactJSON.optString("phoneticLastName");
        contactJSON.optString("nickName");
        if(!TextUtils.isEmpty(displayName)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
            // Each part is also stored in its own column, empty strings included.
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, prefix);
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, suffix);
            ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValues(contentValues).build();
            batchoperation.add(op);
        }
    }

    /**
     * Adds a Nickname row only when the top-level nickName is non-empty.
     */
    private void parseNickNameField(BatchOperation batchoperation, JSONObject contactJSON) {
        String nickName = contactJSON.optString("nickName");
        if(!TextUtils.isEmpty(nickName)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.CommonDataKinds.Nickname.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            contentValues.put(ContactsContract.CommonDataKinds.Nickname.NAME, nickName);
            ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, 0)
                    .withValues(contentValues).build();
            batchoperation.add(op);
        }
    }

    /**
     * Adds a Note row only when notes is non-empty.
     */
    private void parseNoteField(BatchOperation batchoperation, JSONObject contactJSON) {
        String notes = contactJSON.optString("notes");
        if(!TextUtils.isEmpty(notes)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.CommonDataKinds.Note.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            contentValues.put(ContactsContract.CommonDataKinds.Note.NOTE, notes);
            ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, 0)
                    .withValues(contentValues).build();
            batchoperation.add(op);
        }
    }

    /**
     * Writes at most one Organization row per contact, always typed as work.
     */
    private void parseOrganizationField(BatchOperation batchoperation, JSONObject contactJSON) {
        String companyName = contactJSON.optString("companyName");
        String phoneticCompanyName = contactJSON.optString("phoneticCompanyName");
        String department = contactJSON.optString("department");
        String jobTitle = contactJSON.optString("jobTitle");
        // phoneticCompanyName alone does not create a row; it is stored only when a company,
        // department or job title is present.
        if(!TextUtils.isEmpty(companyName) || !TextUtils.isEmpty(department) || !TextUtils.isEmpty(jobTitle)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.CommonDataKinds.Organization.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            contentValues.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
            contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, companyName);
            contentValues.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department);
            contentValues.put(ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle);
            contentValues.put(ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME, phoneticCompanyName);
            ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                    .withValues(contentValues).build();
            batchoperation.add(op);
        }
    }

    /**
     * Writes one Phone row per phones element, each with IS_PRIMARY set to 1, so a contact with
     * several numbers has all of them marked primary.
     */
    private void parsePhoneField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray phoneJSONArray = contactJSON.optJSONArray("phones");
        ArrayList<Pair<String, String>> phones = ICloudUtils.JSONArrayToPairList(phoneJSONArray, mValueConvert);
        if(phones != null) {
            for(Pair<String, String> phone : phones) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                contentvalues.put(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, 1);
                contentvalues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.first);
                contentvalues.put(ContactsContract.CommonDataKinds.Phone.TYPE, parsePhoneType(phone.second));
                ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValues(contentvalues).build();
                batchoperation.add(op);
            }
        }
    }

    /**
     * Trims the label before matching, which the other type parsers do not do. Matching ignores
     * case, so WorkFax and workfax both map to TYPE_FAX_WORK, and unknown or empty labels give
     * TYPE_OTHER.
     */
    private int parsePhoneType(String type) {
        int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        if(!TextUtils.isEmpty(type)) {
            type = type.trim();
            if(type.equalsIgnoreCase("mobile")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            } else if(type.equalsIgnoreCase("work")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
            } else if(type.equalsIgnoreCase("workMobile")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE;
            } else if(type.equalsIgnoreCase("workPager")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER;
            } else if(type.equalsIgnoreCase("WorkFax")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
            } else if(type.equalsIgnoreCase("home")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
            } else if(type.equalsIgnoreCase("homeFax")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
            } else if(type.equalsIgnoreCase("pager")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
            } else if(type.equalsIgnoreCase("callback")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK;
            } else if(type.equalsIgnoreCase("companyMain")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN;
            } else  if(type.equalsIgnoreCase("car")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_CAR;
            } else if(type.equalsIgnoreCase("isdn")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_ISDN;
            } else if(type.equalsIgnoreCase("main")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MAIN;
            } else if(type.equalsIgnoreCase("radio")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_RADIO;
            } else if(type.equalsIgnoreCase("telex")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_TELEX;
            } else if(type.equalsIgnoreCase("ttyTdd")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD;
            } else if(type.equalsIgnoreCase("assistant")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT;
            } else if(type.equalsIgnoreCase("mms")) {
                phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MMS;
            }
        }
        return phoneType;
    }

    /**
     * Skips elements with an empty name; the label goes through parseRelationType.
     */
    private void parseRelationField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray relatedNamesJSONArray = contactJSON.optJSONArray("relatedNames");
        ArrayList<Pair<String, String>> relations = ICloudUtils.JSONArrayToPairList(relatedNamesJSONArray, mValueConvert);
        if(relations != null) {
            for(Pair<String, String> relation : relations) {
                String name = relation.first;
                String type = relation.second;
                if(!TextUtils.isEmpty(name)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(ContactsContract.CommonDataKinds.Relation.MIMETYPE, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.Relation.NAME, name);
                    contentValues.put(ContactsContract.CommonDataKinds.Relation.TYPE, parseRelationType(type));
                    ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.Relation.RAW_CONTACT_ID, 0)
                            .withValues(contentValues).build();
                    batchoperation.add(op);
                }
            }
        }
    }

    /**
     * The default is TYPE_REFERRED_BY, so an empty or unrecognised label such as cousin becomes a
     * referred-by relation, not a custom one.
     */
    private int parseRelationType(String s) {
        int type = ContactsContract.CommonDataKinds.Relation.TYPE_REFERRED_BY;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("assistant")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_ASSISTANT;
            } else if(s.equalsIgnoreCase("brother")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_BROTHER;
            } else if(s.equalsIgnoreCase("child")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_CHILD;
            } else if(s.equalsIgnoreCase("domesticpartner")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER;
            } else if(s.equalsIgnoreCase("father")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_FATHER;
            } else if(s.equalsIgnoreCase("friend")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_FRIEND;
            } else if(s.equalsIgnoreCase("manager")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_MANAGER;
            } else if(s.equalsIgnoreCase("mother")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_MOTHER;
            } else if(s.equalsIgnoreCase("parent")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_PARENT;
            } else if(s.equalsIgnoreCase("partner")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_PARTNER;
            } else if(s.equalsIgnoreCase("relative")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_RELATIVE;
            } else if(s.equalsIgnoreCase("sister")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_SISTER;
            } else if(s.equalsIgnoreCase("spouse")) {
                type = ContactsContract.CommonDataKinds.Relation.TYPE_SPOUSE ;
            }
        }
        return type;
    }

    /**
     * Skips elements with an empty URL; the label goes through parseWebsiteType.
     */
    private void parseWebsiteField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray urlsJSONArray = contactJSON.optJSONArray("urls");
        ArrayList<Pair<String, String>> urls = ICloudUtils.JSONArrayToPairList(urlsJSONArray, mValueConvert);
        if(urls != null) {
            for(Pair<String, String> url : urls) {
                String name = url.first;
                String type = url.second;
                if(!TextUtils.isEmpty(name)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(ContactsContract.CommonDataKinds.Website.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.Website.URL, name);
                    contentValues.put(ContactsContract.CommonDataKinds.Website.TYPE, parseWebsiteType(type));
                    ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, 0)
                            .withValues(contentValues).build();
                    batchoperation.add(op);
                }
            }
        }
    }

    /**
     * Recognises custom, home, homePage, work, ftp and blog without regard to case; other labels
     * become TYPE_OTHER.
     */
    private int parseWebsiteType(String s) {
        int type = ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
        if(!TextUtils.isEmpty(s)) {
            if(s.equalsIgnoreCase("custom")) {
                type = ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM;
            } else if(s.equalsIgnoreCase("home")) {
                type = ContactsContract.CommonDataKinds.Website.TYPE_HOME;
            } else if(s.equalsIgnoreCase("homePage")) {
                type = ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE;
            } else if(s.equalsIgnoreCase("work")) {
                type = ContactsContract.CommonDataKinds.Website.TYPE_WORK;
            } else if(s.equalsIgnoreCase("ftp")) {
                type = ContactsContract.CommonDataKinds.Website.TYPE_FTP;
            } else if(s.equalsIgnoreCase("blog")) {
                type = ContactsContract.CommonDataKinds.Website.TYPE_BLOG;
            }
        }
        return type;
    }

    /**
     * Counts the contacts collected so far: zero before getDataFromICloud, then growing page by
     * page.
     */
    public int getDataCount() {
        return mContactsDataArray.size();
    }

    /**
     * Runs the startup request, seeds the list and tokens, then hands all paging to getNextPage.
     * Returns 1 when the startup request gives null or its JSON cannot be read; otherwise returns
     * whatever getNextPage returns.
     */
    protected int getDataFromICloud() {
        // Creates a fresh map on each run; getNextPage adds limit, offset and the tokens to this
        // same map.
        mContactParams = new HashMap<String, String>();
        mContactParams.put("locale", "zh_CN");
        mContactParams.put("order", "last,first");
        // A null result is treated as a failed request.
        JSONObject startupresult = mNetworker.get(startUpUrl, mContactParams, null);
        if(startupresult == null) {
            BackupLog.d(TAG, "getDataFromICloud, startupresult is null");
            return 1;
        }
        prefToken = startupresult.optString("prefToken");
        syncToken = startupresult.optString("syncToken");
        try {
            BackupLog.d(TAG, "getDataFromICloud, startupresult");
            // contactsOrder is only counted for the log; its ids are not used.
            if(startupresult.has("contactsOrder")) {
                JSONArray ids = startupresult.optJSONArray("contactsOrder");
                int contactCount = ids.length();
                BackupLog.d(TAG, "getDataFromICloud, contactCount:" + contactCount);
            }
            if(startupresult.has("contacts")) {
                // Contacts bundled in the startup response replace the list. The first page
                // request therefore starts at their count as its offset, not at 0.
                mContactsDataArray = ICloudUtils.JSONArrayToList(startupresult.getJSONArray("contacts"));
                // Reports the running total to the listener after the startup batch.
                mICloudListener.onDataLoadProgress(0, this, mContactsDataArray.size());
                return getNextPage();
            } else {
                BackupLog.d(TAG, "getDataFromICloud, startupresult not contains contacts");
                // Paging still runs when startup carried no contacts, and it starts at offset 0.
                return getNextPage();
            }
        } catch (JSONException jsonexception) {
            BackupLog.e(TAG, "failed to getDataFromICloud", jsonexception);
            return 1;
        }
    }

    public long getDataSize() {
        return 0;
    }

    public int getDataType() {
        return 1;
    }

    /**
     * Requests pages of up to 200 contacts until one comes back short. Example: startup gives 0
     * contacts and the service holds 450, so offsets 0, 200 and 400 return 200, 200 and 50, and
     * the short third page ends the loop with 450 collected. Returns 4 on cancel and 1 on a null
     * response, a response without contacts, or a JSON error.
     */
    protected int getNextPage() {
        int ret = 0;
        while(true) {
            BackupLog.i(TAG, "getDataFromICloud, get next page...");
            // Cancellation is checked before each request, so it takes effect between pages.
            // Contacts gathered before the cancel stay in the list.
            if(mICloudListener.isCancel()) {
                BackupLog.d(TAG, "getDataFromICloud, user cancel");
                return 4;
            }
            mContactParams.put("limit", String.valueOf(200));
            // The offset is the current list size, which includes the startup batch, so each page
            // continues where the earlier data ended.
            mContactParams.put("offset", String.valueOf(mContactsDataArray.size()));
            // Both tokens go on every request; put with an existing key overwrites the previous
            // page's value.
            mContactParams.put("prefToken", prefToken);
            mContactParams.put("syncToken", syncToken);
            JSONObject contactResult = mNetworker.get(contactsUrl, mContactParams, null);
            if (contactResult == null) {
                BackupLog.d(TAG, "getDataFromICloud, conatct result is null");
                return 1;
            }
            try {
                // When the total is an exact multiple of 200, one more request is made. It ends
                // the loop only if it returns a contacts array shorter than 200, such as an empty
                // one.
                if (contactResult.has("contacts")) {
                    BackupLog.i(TAG, "getDataFromICloud, get next page success");
                    JSONArray nextPage = contactResult.getJSONArray("contacts");
                    // Reports the cumulative count after each page.
                    mContactsDataArray.addAll(ICloudUtils.JSONArrayToList(nextPage));
                    mICloudListener.onDataLoadProgress(0, this, mContactsDataArray.size());
                    int pageSize = nextPage.length();
                    // A full page of exactly 200 keeps the loop going.
                    if(pageSize == 200) {
                        BackupLog.d(TAG, "getDataFromICloud, page size full, may be has next page.");
                    } else {
                        BackupLog.d(TAG, "getDataFromICloud, page size not full, finish:" + mContactsDataArray.size());
                        return ret;
                    }
                } else  {
                    // A response without contacts counts as failure even after earlier pages
                    // succeeded, and the contacts already collected are not cleared.
                    BackupLog.d(TAG, "getDataFromICloud, conatct result is null");
                    return 1;
                }
            } catch (JSONException jsonexception) {
                BackupLog.e(TAG, "failed to getNextPage", jsonexception);
                ret = 1;
                return ret;
            }
        }
    }

    protected String getServiceName() {
        return "contacts";
    }

    /**
     * Each IMs element's field value is itself JSON text holding IMService and userName. An
     * element is kept only if that text parses and both values are non-empty; the protocol comes
     * from IMService and the type from the element's label.
     */
    void parseIMField(BatchOperation batchoperation, JSONObject contactJSON) {
        JSONArray imsJSONArray = contactJSON.optJSONArray("IMs");
        ArrayList<Pair<String, String>> ims = ICloudUtils.JSONArrayToPairList(imsJSONArray, mValueConvert);
        if(ims != null) {
            for(Pair<String, String> im : ims) {
                JSONObject imJSON = ICloudUtils.stringToJSONObject(im.first);
                if(imJSON != null) {
                    String imService = imJSON.optString("IMService");
                    String userName = imJSON.optString("userName");
                    if(!TextUtils.isEmpty(imService) && !TextUtils.isEmpty(userName)) {
                        ContentValues contentValue = new ContentValues();
                        contentValue.put(ContactsContract.CommonDataKinds.Im.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                        contentValue.put(ContactsContract.CommonDataKinds.Im.DATA, userName);
                        contentValue.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, parseImProtocol(imService));
                        contentValue.put(ContactsContract.CommonDataKinds.Im.TYPE, parseImType(im.second));
                        ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID, 0)
                                .withValues(contentValue).build();
                        batchoperation.add(op);
                    }
                }
            }
        }

    }

    /**
     * Writes every downloaded contact, one batch each, in list order. Returns 4 on cancel, 0 if
     * every addContact succeeded, or 3 if any failed. A failure does not stop the loop, so later
     * contacts are still written.
     */
    protected int writeDataToAndroid() {
        // With no account found, name and type stay null and contacts are inserted with a null
        // account.
        Account xiaomiAccount = AccountUtils.getXiaomiAccount(mContext);
        String accountName = null;
        String accountType = null;
        if(xiaomiAccount != null) {
            accountName = xiaomiAccount.name;
            accountType = xiaomiAccount.type;
        }
        int progress = 0;
        boolean isSuccess = true;
        Iterator iterator = mContactsDataArray.iterator();

        int ret;
        do {
            // The loop exits here once the iterator is exhausted; an empty list exits at once and
            // returns 0.
            if(!iterator.hasNext())
                return isSuccess ? 0 : 3;
            Object o = iterator.next();
            // Checked before each contact, so contacts already written stay in the provider when
            // the user cancels.
            if (mICloudListener.isCancel()) {
                BackupLog.d(TAG, "writeDataToAndroid, user cancel");
                // The cancel report carries the number of contacts processed so far.
                mICloudListener.onDataSaveProgress(4, this, progress, 0L);
                return 4;
            }
            // Each element must be a JSONObject; any other element type would throw
            // ClassCastException here.
            JSONObject contactJSON = (JSONObject) o;
            boolean ok = addContact(mContext.getContentResolver(), accountName, accountType, contactJSON);
            ICloudListener icloudlistener = mICloudListener;
            boolean flag;
            if(ok) {
                ret = 0;
            } else {
                ret = 3;
            }
            // progress is the zero-based index of the contact just handled, so the first report
            // carries 0 and the last carries the list size minus 1.
            icloudlistener.onDataSaveProgress(ret, this, progress, 0L);
            progress = progress + 1;
            // isSuccess becomes false at the first failure and stays false for the rest of the
            // loop.
            if(!isSuccess || !ok)
                flag = false;
            else
                flag = true;
            isSuccess = flag;
        } while(true);
    }
}
