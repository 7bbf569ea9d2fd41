/*
 * Declares the user properties that People stores in its PropertyList, each a string key paired
 * with the Java class its value should hold. People's constructor registers all five with starting
 * values, which setFieldValue needs, since it only updates a property that already exists.
 */
package rensafen.typedef.people;

import rensafen.typedef.property.PropertyDefinition;

public class PeopleDefinition {
    private static final String CAPTCHA_URL = "captchaUrl";
    private static final String IS_SYSTEM_ACCOUNT = "isSystemAccount";
    private static final String NAME = "name";
    private static final String PASSTOKEN = "passtoken";
    /**
     * UserId is stored under the key "id", not a name matching the field.
     */
    private static final String USER_ID = "id";

    /** user name */
    public  static PropertyDefinition Name =
            new PropertyDefinition(NAME, String.class);

    /** user id */
    public  static PropertyDefinition UserId =
            new PropertyDefinition(USER_ID, String.class);

    /** whether it is a system account */
    public  static PropertyDefinition IsSystemAccount =
            new PropertyDefinition(IS_SYSTEM_ACCOUNT, Boolean.class);

    /** Captcha URL */
    public  static PropertyDefinition CaptchaUrl =
            new PropertyDefinition(CAPTCHA_URL, String.class);

    /** PassToken */
    public  static PropertyDefinition PassToken =
            new PropertyDefinition(PASSTOKEN, String.class);
}
