/*
 * Writes a device and everything under it to the debug log. The device's identity fields are
 * printed first, then each service with its actions and their arguments, and finally the service's
 * property definitions with their data types.
 */
package rensafen.typedef.device;

import android.util.Log;

import java.util.Map;

import rensafen.typedef.property.PropertyDefinition;

public class PrintLog
{
    private static String TAG = "PrintLog";

    /**
     * Each line is a separate Log.d call, so output from two threads printing at the same time can
     * interleave.
     */
    public static void printDevice(Device device)
    {
        Log.d(TAG, String.format("name: %s", device.getName()));
        Log.d(TAG, String.format("type: %s", device.getType()));
        // The device ID is printed under the label "udn".
        Log.d(TAG, String.format("udn: %s", device.getDeviceId()));
        Log.d(TAG, String.format("modelName: %s", device.getModelName()));
        Log.d(TAG, String.format("modelNumber: %s", device.getModelNumber()));
        Log.d(TAG, String.format("modelDescription: %s", device.getModelDescription()));
        Log.d(TAG, String.format("manufacturer: %s", device.getManufacturer()));
        Log.d(TAG, String.format("manufacturerUrl: %s", device.getManufacturerUrl()));

        // For each service, the action count is printed before the actions and the property count
        // before the properties.
        for (Service service : device.getServices().values()) {
            Log.d(TAG, String.format("  type: %s", service.getType()));
            Log.d(TAG, String.format("ActionList is %d", service.getActions().size()));
            for (Map.Entry<String, Action> item : service.getActions().entrySet()) {
                String name = item.getKey();
                Action action = item.getValue();
                Log.d(TAG, String.format("    Action Name: %s", name));
                for (Argument arg : action.getArguments()) {
                    // toString() is called directly on the direction, so every argument must have
                    // a non-null direction or this throws NullPointerException.
                    Log.d(TAG, String.format("      arg: %s (%s) (%s)", arg.getName(), arg.getDirection().toString(), arg.getRelatedProperty()));
                }
            }
            Log.d(TAG, String.format("PropertyList is %d", service.getPropertyDefinitions().size()));
            for (PropertyDefinition propertyDefine : service.getPropertyDefinitions().values()) {
                String name = propertyDefine.getName();
                Log.d(TAG, String.format("    Property Name: %s", name));
                // The data type is printed through getStringType(), not through the Java class.
                Log.d(TAG, String.format("      type: %s", propertyDefine.getDataType().getStringType()));
            }
        }
    }
}
