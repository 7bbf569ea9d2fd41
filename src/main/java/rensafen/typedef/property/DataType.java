package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data type
 */
public class DataType implements Parcelable {
    /**
     * The parcel constructor skips the private one. If the parceled string is not recognized, this
     * INTEGER value stays, and strType and javaDataType stay null.
     */
    private Type type = Type.INTEGER;
    private String strType = null;

    /**
     * The corresponding Java data type
     */
    private Class<?> javaDataType = null;

    /**
     * Instances start UNDEFINED. The create methods return null rather than hand out one that
     * stays UNDEFINED.
     */
    private DataType() {
        type = Type.UNDEFINED;
    }

    public DataType(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Create a Data type
     *
     * @param dataType The desired data type
     * @return The created data type if {@code dataType} is in our support list. Otherwise
     *          {@code null}.
     */
    public static DataType create(Class<?> dataType) {
        DataType type = new DataType();
        if (!type.setType(dataType)) {
            return null;
        }
        return type;
    }

    /**
     * Create a data type
     *
     * @param strType The string representation of the data type
     * @return The created data type if {@code strType} is available. Otherwise {@code null}
     */
    public static DataType create(String strType) {
        DataType type = new DataType();
        if (!type.setType(strType)) {
            return null;
        }
        return type;
    }

    /**
     * Create a data type
     *
     * @param type The {@link Type data type}
     * @return The created data type if {@code type} is available. Otherwise {@code null}
     */
    public static DataType create(Type type) {
        DataType dType = new DataType();
        if (!dType.setType(type)) {
            return null;
        }
        return dType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Set a Java data type
     *
     * @param classType The Java data type
     * @return {@code true} if {@code classType} is in our support list. Otherwise {@code false}
     */
    private boolean setType(Class<?> classType) {
        Type tempType = Type.retrieveType(classType);
        if (tempType == Type.UNDEFINED) {
            return false;
        }

        type = tempType;
        javaDataType = classType;
        // Stores the canonical name rather than one supplied by the caller, e.g. Long.class gives
        // "long".
        strType = type.toString();
        return true;
    }

    /**
     * Set the string representation of the data type
     *
     * @param strType The string representation of the data type
     * @return {@code true} if {@code strType} is in our support list. Otherwise {@code false}.
     */
    private boolean setType(String strType) {
        Type tempType = Type.retrieveType(strType);
        if (tempType == Type.UNDEFINED) {
            return false;
        }

        type = tempType;
        javaDataType = type.toJavaDataType();
        // Keeps the alias as given. For example, create("ui4") has type LONG and Java class Long
        // but writes "ui4" to a parcel, and reading that back gives LONG again.
        this.strType = strType;
        return true;
    }

    /**
     * Set the data type
     *
     * @param type The {@link Type data type}
     * @return {@code true} if {@code type} is available. Otherwise {@code false}.
     */
    private boolean setType(Type type) {
        if (type == Type.UNDEFINED) {
            return false;
        }

        this.type = type;
        javaDataType = this.type.toJavaDataType();
        strType = this.type.toString();
        return true;
    }

    /**
     * Get the Java data type
     *
     * @return The Java data type
     */
    public Class<?> getJavaDataType() {
        return javaDataType;
    }

    /**
     * Get the string representation of the data type
     *
     * @return The string representation of the data type
     */
    public String getStringType() {
        return strType;
    }

    /**
     * Get the data type
     *
     * @return The data type
     */
    public Type getType() {
        return type;
    }

    /**
     * Only the type string is parceled. Type and Java class are rebuilt from it, so this must read
     * exactly what writeToParcel writes.
     */
    public void readFromParcel(Parcel in) {
        setType(in.readString());
    }

    /**
     * Data type
     */
    public enum Type {
        UNDEFINED,
        BYTE,
        SHORT,
        INTEGER,
        LONG,
        FLOAT,
        DOUBLE,
        STRING,
        BOOLEAN,
        BYTES;

        private static final String STR_undefined = "undefined";
        private static final String STR_boolean = "boolean";
        private static final String STR_byte = "byte";
        private static final String STR_bytes = "bytes";
        private static final String STR_double = "double";
        private static final String STR_float = "float";
        private static final String STR_integer = "integer";
        private static final String STR_long = "long";
        private static final String STR_short = "short";
        private static final String STR_string = "string";

        /**
         * Retrieve the {@link Type data type} of specified {@code class}
         *
         * @param classType The Java class
         * @return Recognized data type
         * @see #toJavaDataType
         */
        public static Type retrieveType(Class<?> classType) {
            // Checks run in this order and the first match wins. Only the boxed classes and byte[]
            // are recognized. Primitive classes such as int.class give UNDEFINED, and a null class
            // throws NullPointerException.
            if (classType.isAssignableFrom(Byte.class)) {
                return BYTE;
            } else if (classType.isAssignableFrom(Short.class)) {
                return SHORT;
            } else if (classType.isAssignableFrom(Integer.class)) {
                return INTEGER;
            } else if (classType.isAssignableFrom(Long.class)) {
                return LONG;
            } else if (classType.isAssignableFrom(Float.class)) {
                return FLOAT;
            } else if (classType.isAssignableFrom(Double.class)) {
                return DOUBLE;
            } else if (classType.isAssignableFrom(String.class)) {
                return STRING;
            } else if (classType.isAssignableFrom(Boolean.class)) {
                return BOOLEAN;
            } else if (classType.isAssignableFrom(byte[].class)) {
                return BYTES;
            } else {
                return UNDEFINED;
            }
        }

        /**
         * Retrieve the {@link Type data type} from specified {@code strType}
         *
         * @param strType The string representation of the expected data type
         * @return Recognized data type
         * @see #toString
         */
        public static Type retrieveType(String strType) {
            // Matching is exact and case-sensitive, and a null string throws NullPointerException.
            // "undefined" is recognized but still gives UNDEFINED, so create("undefined") returns
            // null like any unknown name.
            if (strType.equals(STR_undefined)) {
                return UNDEFINED;
            } else if (strType.equals(STR_byte)) {
                return BYTE;
            } else if (strType.equals(STR_short)) {
                return SHORT;
            } else if (strType.equals("integer")
                || strType.equals("ui1")
                || strType.equals("ui2")
                || strType.equals("i1")
                || strType.equals("i2")
                || strType.equals("i4")
                || strType.equals("int")) {
                return INTEGER;
            } else if (strType.equals("long") || strType.equals("ui4")
                    || strType.equals("time") || strType.equals("time.tz")) {
                return LONG;
            } else if (strType.equals("float") || strType.equals("r4")) {
                return FLOAT;
            } else if (strType.equals("double")
                    || strType.equals("r8")
                    || strType.equals("number")
                    || strType.equals("fixed.14.4")) {
                return DOUBLE;
            } else if (strType.equals("string")
                    || strType.equals(STR_string)
                    || strType.equals("uri")
                    || strType.equals("uuid")) {
                return STRING;
            } else if (strType.equals(STR_boolean)) {
                return BOOLEAN;
            } else if (strType.equals(STR_bytes)
                    || strType.equals("bin.base64")
                    || strType.equals("bin.hex")){
                return BYTES;
            } else {
                return UNDEFINED;
            }
        }

        /**
         * Convert to the corresponding Java data type
         *
         * @return The corresponding Java data type
         * @see #retrieveType(Class)
         */
        public Class<?> toJavaDataType() {
            // UNDEFINED maps to null. Every other constant maps to the boxed class or byte[] that
            // retrieveType(Class) maps back to it.
            Class<?> dataType = null;
            switch (this) {
                case BOOLEAN:
                    dataType = Boolean.class;
                    break;

                case BYTE:
                    dataType = Byte.class;
                    break;

                case BYTES:
                    dataType = byte[].class;
                    break;

                case DOUBLE:
                    dataType = Double.class;
                    break;

                case FLOAT:
                    dataType = Float.class;
                    break;

                case INTEGER:
                    dataType = Integer.class;
                    break;

                case LONG:
                    dataType = Long.class;
                    break;

                case SHORT:
                    dataType = Short.class;
                    break;

                case STRING:
                    dataType = String.class;
                    break;

                case UNDEFINED:
                    dataType = null;
                    break;
            }
            return dataType;
        }

        /**
         * Convert to the string representation of the corresponding data type
         *
         * @return The corresponding string representation of the data type
         * @see #retrieveType(String)
         */
        @Override
        public String toString() {
            // This is the name that setType(Class) and setType(Type) store, and so the one written
            // to parcels.
            String str = null;
            switch (this) {
                case BOOLEAN:
                    str = STR_boolean;
                    break;

                case BYTE:
                    str = STR_byte;
                    break;

                case SHORT:
                    str = STR_short;
                    break;

                case BYTES:
                    str = STR_bytes;
                    break;

                case DOUBLE:
                    str = STR_double;
                    break;

                case FLOAT:
                    str = STR_float;
                    break;

                case INTEGER:
                    str = STR_integer;
                    break;

                case LONG:
                    str = STR_long;
                    break;

                case STRING:
                    str = STR_string;
                    break;

                case UNDEFINED:
                    str = STR_undefined;
                    break;
            }
            return str;
        }
    }

    public static final Creator<DataType> CREATOR = new Creator<DataType>() {
        @Override
        public DataType[] newArray(int size) {
            return new DataType[size];
        }

        @Override
        public DataType createFromParcel(Parcel in) {
            return new DataType(in);
        }
    };

    /**
     * Parses str according to type. A NumberFormatException is printed and gives null, including
     * out-of-range input such as "300" for BYTE. UNDEFINED also gives null. Example: INTEGER gives
     * 42 for "42" and null for "4.2".
     */
    public Object valueOf(String str) {
        Object value = null;
        try {
            switch (type) {
                case BOOLEAN:
                    // Never throws. Anything but "true", ignoring case, becomes false, and so does
                    // null.
                    value = Boolean.valueOf(str);
                    break;
                case BYTE:
                    value = Byte.valueOf(str);
                    break;
                case BYTES:
                    // Encodes with the platform default charset. A null str throws
                    // NullPointerException, which is not caught here.
                    value = str.getBytes();
                    break;
                case DOUBLE:
                    value = Double.valueOf(str);
                    break;
                case FLOAT:
                    value = Float.valueOf(str);
                    break;
                case INTEGER:
                    value = Integer.valueOf(str);
                    break;
                case LONG:
                    value = Long.valueOf(str);
                    break;
                case SHORT:
                    value = Short.valueOf(str);
                    break;
                case STRING:
                    value = str;
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the type string, which readFromParcel turns back into the type.
        dest.writeString(strType);
    }
}
