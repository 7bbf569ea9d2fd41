/*
 * Builds EventInfo objects from a device model, either directly from an Event or by first finding
 * the service by type and the event by name. It returns null when a lookup fails.
 */
package rensafen.typedef.device.invocation;

import android.util.Log;

import rensafen.typedef.device.Argument;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.Event;
import rensafen.typedef.device.Service;
import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyDefinition;

public class EventInfoFactory {
	
	private static final String TAG = "EventInfoFactory";
	
	public static EventInfo create(Device device, ServiceType type, String eventInternalName) {
		Service service = device.getService(type);
		if (null == service) {
			Log.d(TAG, String.format("Service not found: %s", type));
			return null;
		}
		
		return EventInfoFactory.create(service, eventInternalName);
	}
	
	public static EventInfo create(Event event) {
		if (null == event) {
			Log.d(TAG, "event is null");
			return null;
		}
		
		Service service = event.getService();
		Device device = service.getDevice();
		
		EventInfo eventInfo = new EventInfo();
		{
			eventInfo.setFriendlyName(event.getFriendlyName());
			eventInfo.setInternalName(event.getInternalName());
			eventInfo.setDescription(event.getDescription());
			// The ServiceType is passed as an object, and EventInfo stores its string form.
			eventInfo.setServiceType(service.getType());
			eventInfo.setServiceInternalName(service.getInternalName());
			eventInfo.setDeviceId(device.getDeviceId());

			// Every argument is added as a null-valued input entry whatever its direction; a
			// direction other than IN is only logged, unlike ActionInfoFactory, which sorts inputs
			// and outputs.
			for (Argument arg : event.getArguments()) {
				PropertyDefinition property = service.getPropertyDefinition(arg.getRelatedProperty());

				if (arg.getDirection() != Argument.Direction.IN) {
					Log.e(TAG, "Argument direction is not IN !!!");
				}
				
				eventInfo.initArgument(property, null);
			}
		}
		
		return eventInfo;
	}
	
	public static EventInfo create(Service service, String eventInternalName) {
		// Looks the event up in the service's events map by internal name; a name that is not
		// there yields null.
		Event event = service.getEvents().get(eventInternalName);
		if (null == event) {
			Log.d(TAG, String.format("Event not found: %s", eventInternalName));
			return null;
		}
		
		return EventInfoFactory.create(event);
	}
}
