/*
 * Describes one subscription target (a caller, a device and a service) plus the listener
 * registered for each Property of that service. equals and hashCode use only caller name, device
 * id and service type, so instances that differ only in internal name or listeners count as equal.
 * Name lookups scan the listener map and compare each key's definition name.
 */
package rensafen.service.transmitter.manipulator.worker.job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rensafen.api.transmitter.IPropertyChangedListener;
import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.Property;

public class PropertySubscriptionInfo {

    private String callerName;
    private String deviceId;
    private ServiceType serviceType;
    private String serviceInternalName;
    private Map<Property, IPropertyChangedListener> listeners = new HashMap<Property, IPropertyChangedListener>();
    
    /**
     * Compares callerName, deviceId and serviceType, with null equal to null. serviceInternalName
     * and listeners are ignored, which matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        PropertySubscriptionInfo other = (PropertySubscriptionInfo)obj;
        if (callerName == null) {
            if (other.callerName != null) {
                return false;
            }
        }
        else if (!callerName.equals(other.callerName)) {
            return false;
        }
        
        if (deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        }
        else if (!deviceId.equals(other.deviceId)) {
            return false;
        }
        
        if (serviceType == null) {
            if (other.serviceType != null) {
                return false;
            }
        }
        else if (!serviceType.equals(other.serviceType)) {
            return false;
        }
        
        return true;
    }
    
    public String getCallerName() {
        return callerName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Linear scan by definition name. If two keys share a name, HashMap iteration order decides
     * which listener is returned. Returns null when no key has that name.
     */
    public IPropertyChangedListener getListener(String propertyName) {
        for (Map.Entry<Property, IPropertyChangedListener> entry : listeners.entrySet()) {
            if (entry.getKey().getDefinition().getName().equals(propertyName)) {
                return entry.getValue();
            }
        }
        
        return null;
    }

    /**
     * Returns the live map, not a copy, so callers can add or remove entries and bypass
     * setListener's check.
     */
    public Map<Property, IPropertyChangedListener> getListeners() {
        return listeners;
    }

    /**
     * Builds a new list of the keys on each call, in HashMap iteration order. Editing the list
     * leaves the map untouched.
     */
    public List<Property> getProperties() {
        List<Property> property = new ArrayList<Property>();
        for (Property param : listeners.keySet()) {
            property.add(param);
        }
        
        return property;
    }

    public Property getProperty(String propertyName) {
        for (Map.Entry<Property, IPropertyChangedListener> entry : listeners.entrySet()) {
            Property property = entry.getKey();
            if (property.getDefinition().getName().equals(propertyName)) {
                return property;
            }
        }
        
        return null;
    }

    public String getServiceInternalName() {
        return serviceInternalName;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((callerName == null) ? 0 : callerName.hashCode());
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((serviceType == null) ? 0 : serviceType.hashCode());
        return result;
    }

    public void setCallerName(String param) {
        callerName = param;
    }

    public void setDeviceId(String param) {
        deviceId = param;
    }

    /**
     * Returns false and keeps the entry when a non-null listener is already stored for the
     * property. Otherwise it stores the pair and returns true, replacing a null value if one was
     * there.
     */
    public boolean setListener(Property property, IPropertyChangedListener listener) {
        // Listener has been set already.
        if (listeners.get(property) != null) {
            return false;
        }
        
        listeners.put(property, listener);
        
        return true;
    }

    public void setServiceInternalName(String param) {
        serviceInternalName = param;
    }

    public void setServiceType(ServiceType param) {
        serviceType = param;
    }

}
