/*
 * Builds ActionInfo objects from a device model. The Action overload copies the action's names and
 * description, the service's type and internal name, and the device id, then sorts each argument
 * into the inputs or the outputs. The other two overloads first look up the service and the action
 * by name and then hand off to it, returning null when either lookup fails.
 */
package rensafen.typedef.device.invocation;

import android.util.Log;

import rensafen.typedef.device.Action;
import rensafen.typedef.device.Argument;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.Service;
import rensafen.typedef.property.PropertyDefinition;

public class ActionInfoFactory {
	
	private static final String TAG = "ActionInfoFactory";
	
	public static ActionInfo create(Action action) {
		if (null == action) {
			Log.d(TAG, "action is null");
			return null;
		}
		
		Service service = action.getService();
		Device device = service.getDevice();
		
		ActionInfo actionInfo = new ActionInfo();
		{
			actionInfo.setFriendlyName(action.getFriendlyName());
			actionInfo.setInternalName(action.getInternalName());
			actionInfo.setDescription(action.getDescription());
			actionInfo.setServiceType(service.getType().toString());
			actionInfo.setServiceInternalName(service.getInternalName());
			actionInfo.setDeviceId(device.getDeviceId());

			// Each argument's related property name is resolved in the service; an argument whose
			// definition is not found is logged and skipped, and the remaining arguments still go
			// in.
			for (Argument arg : action.getArguments()) {
				PropertyDefinition property = service.getPropertyDefinition(arg.getRelatedProperty());
				if (null == property) {
					Log.e(TAG, String.format("PropertyDefinition is null: %s", arg.getRelatedProperty()));
					continue;
				}
				
				// IN arguments become input entries and OUT arguments become result entries, both
				// starting as null; any other direction ends the loop, so later arguments are left
				// out of the returned info.
				if (arg.getDirection() == Argument.Direction.IN) {
					actionInfo.initArgument(property, null);
				} else if (arg.getDirection() == Argument.Direction.OUT) {
					actionInfo.initResult(property, null);	
				} else {
					Log.e(TAG, "Argument direction is invalid!!!");
					break;
				}
			}
		}
		
		return actionInfo;
	}
	
	public static ActionInfo create(Device device, String serviceInternalName, String actionInternalName) {
		Service service = device.getService(serviceInternalName);
		if (null == service) {
			Log.d(TAG, String.format("Service not found: %s", serviceInternalName));
			return null;
		}
				
		Action action = service.getActions().get(actionInternalName);
		if (null == action) {
			Log.d(TAG, String.format("Action not found: %s", actionInternalName));
			return null;
		}
		
		return ActionInfoFactory.create(action);
	}
	
	public static ActionInfo create(Service service, String actionInternalName) {
		Action action = service.getActions().get(actionInternalName);
		if (null == action) {
			Log.d(TAG, String.format("Action not found: %s", actionInternalName));
			return null;
		}
		
		return ActionInfoFactory.create(action);
	}
}
