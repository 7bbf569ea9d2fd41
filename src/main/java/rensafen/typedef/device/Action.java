/*
 * Describes one action of a service and carries it across a Parcel. Its names and description sit
 * in a PropertyList whose three entries initialize registers before anything is read or set, and
 * its arguments are kept in the order they were added. writeToParcel writes the field list, then
 * an argument count, then three strings per argument. readFromParcel reads them back in exactly
 * that order, so the two must change together. The owning service is set from outside and is not
 * part of the parcel.
 */
package rensafen.typedef.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import rensafen.typedef.property.PropertyList;

/**
 * Parcelable action description: names and description in a PropertyList, an ordered list of
 * arguments, and a back-reference to the owning service. Laid out like Event.
 */
public class Action implements Parcelable {
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        public Action createFromParcel(Parcel parcel) {
            return new Action(parcel);
        }

        public Action[] newArray(int i) {
            return new Action[i];
        }
    };
    private List<Argument> arguments = new ArrayList<>();
    private PropertyList fields = new PropertyList();
    private Service service;

    public Action() {
        // Registers the three field entries so the setters below have something to update, since
        // PropertyList refuses a value for a name that was never registered.
        initialize();
    }

    public Action(Parcel parcel) {
        // initialize runs first, but readFromParcel then replaces the whole field list with the
        // parceled one, so these entries exist afterwards only if the sender's list held them.
        initialize();
        readFromParcel(parcel);
    }

    private void initialize() {
        this.fields.initProperty(ActionDefinition.FriendlyName, null);
        this.fields.initProperty(ActionDefinition.InternalName, null);
        this.fields.initProperty(ActionDefinition.Description, null);
    }

    public int describeContents() {
        return 0;
    }

    public void addArgument(Argument argument) {
        // Neither duplicates nor null are checked, and arguments keep the order they were added,
        // which is also the order they are parceled.
        this.arguments.add(argument);
    }

    /**
     * Returns the live list.
     */
    public List<Argument> getArguments() {
        return this.arguments;
    }

    public String getDescription() {
        return (String) this.fields.getPropertyDataValue(ActionDefinition.Description);
    }

    public String getFriendlyName() {
        return (String) this.fields.getPropertyDataValue(ActionDefinition.FriendlyName);
    }

    public String getInternalName() {
        return (String) this.fields.getPropertyDataValue(ActionDefinition.InternalName);
    }

    /**
     * Not parceled: an unparceled Action gets its service again from Service.addAction.
     */
    public Service getService() {
        return this.service;
    }

    public boolean setDescription(String str) {
        return this.fields.setPropertyDataValue(ActionDefinition.Description, str);
    }

    public boolean setFriendlyName(String str) {
        return this.fields.setPropertyDataValue(ActionDefinition.FriendlyName, str);
    }

    public boolean setInternalName(String str) {
        return this.fields.setPropertyDataValue(ActionDefinition.InternalName, str);
    }

    public void setService(Service service) {
        this.service = service;
    }

    /**
     * Each argument is flattened to three strings, as in Event.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.fields, i);
        parcel.writeInt(this.arguments.size());
        for (Argument argument : this.arguments) {
            parcel.writeString(argument.getName());
            // The direction travels as its lowercase text, for example OUT as "out", which
            // Argument's three-string constructor turns back into OUT through retrieveType.
            parcel.writeString(argument.getDirection().toString());
            parcel.writeString(argument.getRelatedProperty());
        }
    }

    public void readFromParcel(Parcel parcel) {
        this.fields = (PropertyList) parcel.readParcelable(PropertyList.class.getClassLoader());
        int readInt = parcel.readInt();
        // The count read just before is the one writeToParcel wrote, and each pass consumes
        // exactly three strings in name, direction, related-property order. Arguments are appended
        // to whatever the list already holds, and a count of zero leaves it unchanged.
        for (int i = 0; i < readInt; i++) {
            addArgument(new Argument(parcel.readString(), parcel.readString(), parcel.readString()));
        }
    }
}
