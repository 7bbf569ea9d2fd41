/*
 * Describes a service event: three string properties (friendly name, internal name, description)
 * held in a PropertyList, plus an ordered list of arguments, and can be parcelled between
 * processes. The parcel carries the properties and each argument as three strings but not the
 * owning service, so a rebuilt Event has a null service until setService is called.
 */
package rensafen.typedef.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import rensafen.typedef.property.PropertyList;

public class Event implements Parcelable {
    public static final Creator<Event> CREATOR;
    /**
     * Kept in insertion order; duplicates are allowed because addArgument does no checking.
     */
    private List<Argument> arguments;
    private PropertyList fields;
    /**
     * Back-reference to the owning service; it is never written to the parcel.
     */
    private Service service;

    public int describeContents() {
        return 0;
    }

    static {
        CREATOR = new Creator<Event>() {
            public Event createFromParcel(Parcel parcel) {
                return new Event(parcel);
            }

            public Event[] newArray(int i) {
                return new Event[i];
            }
        };
    }

    public Event() {
        this.fields = new PropertyList();
        this.arguments = new ArrayList();
        initialize();
    }

    /**
     * Starts with an empty argument list, then readFromParcel swaps in the parcelled PropertyList
     * and appends the arguments. The result holds only parcelled arguments.
     */
    public Event(Parcel parcel) {
        this.fields = new PropertyList();
        this.arguments = new ArrayList();
        initialize();
        readFromParcel(parcel);
    }

    private void initialize() {
        this.fields.initProperty(EventDefinition.FriendlyName, null);
        this.fields.initProperty(EventDefinition.InternalName, null);
        this.fields.initProperty(EventDefinition.Description, null);
    }

    public void addArgument(Argument argument) {
        this.arguments.add(argument);
    }

    public List<Argument> getArguments() {
        return this.arguments;
    }

    public String getDescription() {
        return (String) this.fields.getPropertyDataValue(EventDefinition.Description);
    }

    public String getFriendlyName() {
        return (String) this.fields.getPropertyDataValue(EventDefinition.FriendlyName);
    }

    public String getInternalName() {
        return (String) this.fields.getPropertyDataValue(EventDefinition.InternalName);
    }

    public Service getService() {
        return this.service;
    }

    public boolean setDescription(String str) {
        return this.fields.setPropertyDataValue(EventDefinition.Description, str);
    }

    public boolean setFriendlyName(String str) {
        return this.fields.setPropertyDataValue(EventDefinition.FriendlyName, str);
    }

    public boolean setInternalName(String str) {
        return this.fields.setPropertyDataValue(EventDefinition.InternalName, str);
    }

    public void setService(Service service) {
        this.service = service;
    }

    /**
     * Flattens each argument to name, direction string and related property, in that order. This
     * matches the three-string Argument constructor that readFromParcel calls.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.fields, i);
        parcel.writeInt(this.arguments.size());
        for (Argument argument : this.arguments) {
            parcel.writeString(argument.getName());
            parcel.writeString(argument.getDirection().toString());
            parcel.writeString(argument.getRelatedProperty());
        }
    }

    /**
     * Java evaluates constructor arguments left to right, so the three readString calls receive
     * name, direction and related property in the order they were written.
     */
    public void readFromParcel(Parcel parcel) {
        this.fields = (PropertyList) parcel.readParcelable(PropertyList.class.getClassLoader());
        int readInt = parcel.readInt();
        for (int i = 0; i < readInt; i++) {
            addArgument(new Argument(parcel.readString(), parcel.readString(), parcel.readString()));
        }
    }
}
