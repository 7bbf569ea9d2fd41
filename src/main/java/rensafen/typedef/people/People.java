package rensafen.typedef.people;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rensafen.typedef.property.PropertyDefinition;
import rensafen.typedef.property.PropertyList;
import rensafen.typedef.property.PropertyValue;

/**
 * User class
 */
public class People implements Parcelable {
    /** MIOT token name: xiaomiio */
    public static final String TOKEN_MIOT = "xiaomiio";

    /**
     * A parcel read replaces this whole list, and setFieldValue only updates properties already in
     * it.
     */
    private PropertyList fields = new PropertyList();

    /**
     * Keyed by each token's Name field, so at most one token per name is held.
     */
    private Map<String, Token> tokens = new HashMap<>();

    /**
     * Seeds the only five properties a new instance holds: IsSystemAccount starts false, the rest
     * null.
     */
    public People() {
        fields.initProperty(PeopleDefinition.Name, null);
        fields.initProperty(PeopleDefinition.UserId, null);
        fields.initProperty(PeopleDefinition.IsSystemAccount, false);
        fields.initProperty(PeopleDefinition.CaptchaUrl, null);
        fields.initProperty(PeopleDefinition.PassToken, null);
    }

    /**
     * Skips the seeding above, so the field list comes entirely from the parcel.
     */
    public People(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Add a token
     *
     * @param token {@link Token}
     */
    public void addToken(Token token) {
        // A later token with the same name replaces the earlier one.
        String name = (String) token.getFieldValue(TokenDefinition.Name);
        tokens.remove(name);
        tokens.put(name, token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getFieldValue(PropertyDefinition definition) {
        PropertyValue value = fields.getPropertyValue(definition);
        if (value != null) {
            return value.getValue();
        }
        return null;
    }

    /**
     * Get service security
     *
     * @param name The name of the {@link Token}
     * @return Service security if {@link Token} exists. Otherwise {@code null}.
     */
    public String getServiceSecurity(String name) {
        Token token = getToken(name);
        if (token != null) {
            return (String)token.getFieldValue(TokenDefinition.ServiceSecurity);
        }
        return null;
    }

    /**
     * Get service token
     *
     * @param name The name of the {@link Token}
     * @return Service token if {@link Token} exists. Otherwise {@code null}.
     */
    public String getServiceToken(String name) {
        Token token = getToken(name);
        if (token != null) {
            return (String)token.getFieldValue(TokenDefinition.ServiceToken);
        }
        return null;
    }

    public long getTimeDiffWithServer(String name) {
        Token token = getToken(name);
        if (token != null) {
            // A missing token gives 0. A token whose TimeDiff is null makes this unboxing cast
            // throw NullPointerException.
            return (long)token.getFieldValue(TokenDefinition.TimeDiff);
        }
        return 0L;
    }

    /**
     * Get token by token name
     * @param name Token name. This name is used as a key in {@link #tokens} variable.
     * @return The {@link Token} if it is available. Otherwise {@code null}.
     */
    public Token getToken(String name) {
        return tokens.get(name);
    }

    /**
     * Reads in the order writeToParcel writes: field list, token count, then tokens. Tokens
     * already held stay unless a read one has the same name.
     */
    public void readFromParcel(Parcel in) {
        fields = in.readParcelable(PropertyList.class.getClassLoader());

        int tokenSize = in.readInt();
        for (int index = 0; index < tokenSize; ++index) {
            Token token = in.readParcelable(Token.class.getClassLoader());
            String name = (String) token.getFieldValue(TokenDefinition.Name);
            tokens.put(name, token);
        }
    }

    public void setFieldValue(PropertyDefinition definition, Object value) {
        PropertyValue pValue = fields.getPropertyValue(definition);
        if (pValue != null) {
            pValue.update(value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fields, flags);

        dest.writeInt(tokens.size());

        // Keys are not written; readFromParcel rebuilds them from each token's Name.
        Set<String> names = tokens.keySet();
        for (String name : names) {
            Token token = tokens.get(name);
            dest.writeParcelable(token, flags);
        }
    }

    public static final Creator<People> CREATOR = new Creator<People>() {
        @Override
        public People[] newArray(int size) {
            return new People[size];
        }

        @Override
        public People createFromParcel(Parcel in) {
            return new People(in);
        }
    };
}
