/*
 * Describes one service of a device and carries it across a Parcel. Names sit in a PropertyList,
 * the type is parsed from a URN string by setType, and property definitions, actions and events
 * sit in insertion-ordered maps. writeToParcel writes the fields, the type string and then three
 * counted sections. readFromParcel reads them in the same order and routes each action and event
 * through addAction or addEvent, which sets the back-reference and keys the entry by its internal
 * name.
 */
package rensafen.typedef.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyDefinition;
import rensafen.typedef.property.PropertyList;

/**
 * Parcelable service description: names in a PropertyList, the service type, its property
 * definitions keyed by name, and its actions and events keyed by internal name. Actions and events
 * added here point back to this service; the device back-reference is not parceled.
 */
public class Service implements Parcelable {
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        public Service createFromParcel(Parcel parcel) {
            return new Service(parcel);
        }

        public Service[] newArray(int i) {
            return new Service[i];
        }
    };
    private PropertyList fields = new PropertyList();
    /**
     * Stays null until setType accepts a string, and writeToParcel then writes a null string for
     * it.
     */
    private ServiceType type;
    /**
     * Set only through setDevice and not written to the parcel, so an unparceled service has no
     * device until a caller sets one.
     */
    private Device device;
    /**
     * LinkedHashMap keeps insertion order, which is also the order these entries are written to
     * and read from the parcel.
     */
    private Map<String, PropertyDefinition> propertyDefinitions = new LinkedHashMap<>();
    private Map<String, Action> actions = new LinkedHashMap<>();
    private Map<String, Event> events = new LinkedHashMap<>();

    public Service() {
        initialize();
    }

    public Service(Parcel parcel) {
        initialize();
        readFromParcel(parcel);
    }

    private void initialize() {
        this.fields.initProperty(ServiceDefinition.FriendlyName, null);
        this.fields.initProperty(ServiceDefinition.InternalName, null);
        this.fields.initProperty(ServiceDefinition.Description, null);
    }

    public int describeContents() {
        return 0;
    }

    public void addAction(Action action) {
        // The back-reference is set before the put. Adding an action whose internal name is
        // already present replaces the earlier one, so the map holds at most one action per name,
        // and an action whose internal name is still null goes under the null key.
        action.setService(this);
        this.actions.put(action.getInternalName(), action);
    }

    public void addEvent(Event event) {
        event.setService(this);
        this.events.put(event.getInternalName(), event);
    }

    public void addPropertyDefinition(PropertyDefinition definition) {
        // Keyed by definition name; a later definition of the same name replaces the earlier one.
        this.propertyDefinitions.put(definition.getName(), definition);
    }

    public Map<String, Action> getActions() {
        // The live map, not a copy; actions put into it directly skip addAction and so get no
        // back-reference.
        return this.actions;
    }

    public Device getDevice() {
        return this.device;
    }

    public Map<String, Event> getEvents() {
        return this.events;
    }

    public String getFriendlyName() {
        return (String) this.fields.getPropertyDataValue(ServiceDefinition.FriendlyName);
    }

    public String getInternalName() {
        return (String) this.fields.getPropertyDataValue(ServiceDefinition.InternalName);
    }

    public PropertyDefinition getPropertyDefinition(String name) {
        // Returns null when no definition of that name was added.
        return this.propertyDefinitions.get(name);
    }

    public Map<String, PropertyDefinition> getPropertyDefinitions() {
        return this.propertyDefinitions;
    }

    public ServiceType getType() {
        return this.type;
    }

    public boolean setDescription(String str) {
        return this.fields.setPropertyDataValue(ServiceDefinition.Description, str);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean setFriendlyName(String str) {
        return this.fields.setPropertyDataValue(ServiceDefinition.FriendlyName, str);
    }

    public boolean setInternalName(String str) {
        return this.fields.setPropertyDataValue(ServiceDefinition.InternalName, str);
    }

    /**
     * Returns false and keeps the current type when the string is not a valid URN.
     */
    public boolean setType(String str) {
        ServiceType serviceType = ServiceType.create(str);
        if (serviceType == null) {
            return false;
        }
        this.type = serviceType;
        return true;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.fields, i);
        parcel.writeString(this.type == null ? null : this.type.toString());
        // Each section is a count followed by that many parcelables, and readFromParcel depends on
        // this exact order: fields, type, definitions, actions, events.
        parcel.writeInt(this.propertyDefinitions.size());
        for (PropertyDefinition definition : this.propertyDefinitions.values()) {
            parcel.writeParcelable(definition, i);
        }
        parcel.writeInt(this.actions.size());
        for (Action action : this.actions.values()) {
            parcel.writeParcelable(action, i);
        }
        parcel.writeInt(this.events.size());
        for (Event event : this.events.values()) {
            parcel.writeParcelable(event, i);
        }
    }

    public void readFromParcel(Parcel parcel) {
        // Replaces the field list that initialize registered with the parceled one.
        this.fields = (PropertyList) parcel.readParcelable(PropertyList.class.getClassLoader());
        // The result is ignored, so a string that does not parse leaves the type at its initial
        // null.
        setType(parcel.readString());
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            addPropertyDefinition((PropertyDefinition) parcel.readParcelable(PropertyDefinition.class.getClassLoader()));
        }
        count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            // Going through addAction links each action back to this service, because the
            // back-reference is not in the parcel. It also rebuilds the map key from each action's
            // internal name.
            addAction((Action) parcel.readParcelable(Action.class.getClassLoader()));
        }
        count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            addEvent((Event) parcel.readParcelable(Event.class.getClassLoader()));
        }
    }
}
