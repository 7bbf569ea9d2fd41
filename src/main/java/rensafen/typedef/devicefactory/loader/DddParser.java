/*
 * Builds a Device from a device-description XML document by walking the DOM from the root element
 * down. parse checks the root tag, a fixed namespace URN and spec version 1.0. parseDevice then
 * fills the device's fields, and parseServiceList adds each service, whose properties and actions
 * are parsed in turn. Each level logs to the debug log and passes failure upward by returning
 * false or null, and most callers stop at the first failure. The caller passes in the Device and
 * it is filled in place, so a failed parse can leave it partly filled.
 */
package rensafen.typedef.devicefactory.loader;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import rensafen.typedef.device.Action;
import rensafen.typedef.device.Argument;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.Event;
import rensafen.typedef.device.Service;
import rensafen.typedef.property.AllowedValueList;
import rensafen.typedef.property.AllowedValueRange;
import rensafen.typedef.property.DataType;
import rensafen.typedef.property.PropertyDefinition;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DddParser {

	private static final String TAG = "DddParser";

	/**
	 * Only spec version MAJOR.MINOR, that is 1.0, is accepted by parseSpecVersion.
	 */
	private static final int MAJOR = 1;
	private static final int MINOR = 0;

	/**
	 * Returns null when there is no name and either friendlyName or internalName is absent. A
	 * failing argument does not reject the action.
	 */
	private Action parseAction(Element element) {
		Action action = new Action();

		action.setDescription(XmlExt.getValue(element, "description"));

		// A <name> element takes precedence and fills both names; only without it are friendlyName
		// and internalName each required.
		String name = XmlExt.getValue(element, "name");
		if (name != null) {
			action.setFriendlyName(name);
			action.setInternalName(name);
		} else {
			// friendlyName
			name = XmlExt.getValue(element, "friendlyName");
			if (name != null) {
				action.setFriendlyName(name);
			} else {
				Log.d(TAG, String.format("<%s> not found", "friendlyName"));
				return null;
			}
			// internalName
			name = XmlExt.getValue(element, "internalName");
			if (name != null) {
				action.setInternalName(name);
			} else {
				Log.d(TAG, String.format("<%s> not found", "friendlyName"));
				return null;
			}
		}

		// A missing argumentList is allowed and leaves the action with no arguments.
		Element argumentList = XmlExt.getChild(element, "argumentList");
		if (argumentList != null) {
			// getElementsByTagName matches descendants at any depth in document order, not only
			// direct children of argumentList.
			NodeList argumentNodes = argumentList.getElementsByTagName("argument");
			for (int i = 0; i < argumentNodes.getLength(); i++) {
				Argument argument = parseArgument((Element) argumentNodes.item(i));
				if (argument != null) {
					action.addArgument(argument);
				} else {
					// the action is kept with the arguments parsed so far
					Log.d(TAG, "parseArgument failed");
					break;
				}
			}
		}

		return action;
	}

	/**
	 * Unlike argumentList, actionList is mandatory, so without it the whole service fails. The
	 * first action that fails stops the loop, and actions added before it stay on the service.
	 */
	private boolean parseActions(Service service, Element actionsElement) {
		Element actionList = XmlExt.getChild(actionsElement, "actionList");
		if (actionList != null) {
			NodeList actionNodes = actionList.getElementsByTagName("action");
			for (int i = 0; i < actionNodes.getLength(); i++) {
				Action action = parseAction((Element) actionNodes.item(i));
				if (action != null) {
					service.addAction(action);
				} else {
					Log.d(TAG, "parseAction failed");
					return false;
				}
			}
			// An empty actionList still counts as success.
			return true;
		} else {
			Log.d(TAG, String.format("<%s> not found", "actionList"));
			return false;
		}
	}

	/**
	 * Each allowedValue's text is converted with the given data type and appended in document
	 * order; with no allowedValue elements the list is returned empty.
	 */
	private AllowedValueList parseAllowedValueList(DataType dataType, Element allowedValueListElement) {
		AllowedValueList allowedValueList = new AllowedValueList(dataType);
		NodeList allowedValueNodes = allowedValueListElement.getElementsByTagName("allowedValue");
		for (int j = 0; j < allowedValueNodes.getLength(); j++) {
			Element allowedValueElement = (Element) allowedValueNodes.item(j);
			allowedValueList.appendAllowedValue(dataType.valueOf(allowedValueElement.getTextContent()));
		}
		return allowedValueList;
	}

	private AllowedValueRange parseAllowedValueRange(DataType dataType, Element allowedValueRangeElement) {
		String minimum = XmlExt.getValue(allowedValueRangeElement, "minimum");
		String maximum = XmlExt.getValue(allowedValueRangeElement, "maximum");
		// Both bounds are required; if either is absent null is returned, and
		// parsePropertyDefinition stores that null as the property's range.
		if (minimum != null && maximum != null) {
			return AllowedValueRange.create(dataType, dataType.valueOf(minimum), dataType.valueOf(maximum));
		}
		return null;
	}

	/**
	 * direction defaults to IN when absent, while name and relatedProperty are both required, so
	 * lacking either returns null.
	 */
	private Argument parseArgument(Element element) {
		Argument argument = new Argument();

		String direction = XmlExt.getValue(element, "direction");
		if (direction != null)
			argument.setDirection(direction);
		else
			argument.setDirection(Argument.Direction.IN);

		String name = XmlExt.getValue(element, "name");
		if (name != null)
			argument.setName(name);
		else {
			Log.d(TAG, String.format("<%s> is null", "name"));
			return null;
		}

		String relatedProperty = XmlExt.getValue(element, "relatedProperty");
		if (relatedProperty != null)
			argument.setRelatedProperty(relatedProperty);
		else {
			Log.d(TAG, String.format("<%s> is null", "relatedProperty"));
			return null;
		}

		return argument;
	}

	/**
	 * Uses the same name rules as parseAction, but a failing argument rejects the whole event
	 * instead of keeping the arguments read so far.
	 */
	private Event parseEvent(Element element) {
		Event event = new Event();

		// description
		event.setDescription(XmlExt.getValue(element, "description"));

		String name = XmlExt.getValue(element, "name");
		if (name != null) {
			event.setFriendlyName(name);
			event.setInternalName(name);
		} else {
			// friendlyName
			String friendlyName = XmlExt.getValue(element, "friendlyName");
			if (friendlyName != null)
				event.setFriendlyName(friendlyName);
			else {
				Log.d(TAG, String.format("<%s> not found", "friendlyName"));
				return null;
			}

			// internalName
			String internalName = XmlExt.getValue(element, "internalName");
			if (internalName != null)
				event.setInternalName(internalName);
			else {
				Log.d(TAG, String.format("<%s> not found", "friendlyName"));
				return null;
			}
		}

		Element argumentList = XmlExt.getChild(element, "argumentList");
		if (argumentList != null) {
			NodeList argumentNodes = argumentList.getElementsByTagName("argument");
			for (int i = 0; i < argumentNodes.getLength(); i++) {
				Argument argument = parseArgument((Element) argumentNodes.item(i));
				if (argument != null) {
					event.addArgument(argument);
				} else {
					Log.d(TAG, "parseArgument failed");
					return null;
				}
			}
		}

		return event;
	}

	/**
	 * Follows the pattern of parseActions for eventList: a missing list or the first failing event
	 * returns false, with earlier events already added to the service.
	 */
	private boolean parseEvents(Service service, Element element) {
		Element eventList = XmlExt.getChild(element, "eventList");
		if (eventList != null) {
			NodeList eventNodes = eventList.getElementsByTagName("event");
			for (int i = 0; i < eventNodes.getLength(); i++) {
				Event event = parseEvent((Element) eventNodes.item(i));
				if (event != null) {
					service.addEvent(event);
				} else {
					Log.d(TAG, "parseEvent failed");
					return false;
				}
			}
			return true;
		} else {
			Log.d(TAG, String.format("<%s> not found", "eventList"));
			return false;
		}
	}

	/**
	 * Returns null only when dataType is absent or DataType.create rejects it; missing names or
	 * description leave those fields unset.
	 */
	private PropertyDefinition parsePropertyDefinition(Element element) {
		PropertyDefinition property = new PropertyDefinition();

		// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
		// false.
		String gettable = element.getAttribute("gettable");
		if (gettable != null)
			property.setGettable(Boolean.valueOf(gettable));

		String settable = element.getAttribute("settable");
		if (settable != null)
			property.setSettable(Boolean.valueOf(settable));

		String notifiable = element.getAttribute("notifiable");
		if (notifiable != null)
			property.setNotifiable(Boolean.valueOf(notifiable));

		String name = XmlExt.getValue(element, "name");
		if (name != null) {
			property.setFriendlyName(name);
			property.setInternalName(name);
		} else {
			// friendlyName
			name = XmlExt.getValue(element, "friendlyName");
			if (name != null)
				property.setFriendlyName(name);
			// internalName
			name = XmlExt.getValue(element, "internalName");
			if (name != null)
				property.setInternalName(name);
		}

		String description = XmlExt.getValue(element, "description");
		if (description != null)
			property.setDescription(description);

		// dataType must be resolved before the range and list below, because their values are
		// converted with dt.
		String dataType = XmlExt.getValue(element, "dataType");
		if (dataType == null) {
			Log.d(TAG, String.format("<%s> is null", "dataType"));
			return null;
		}

		DataType dt = DataType.create(dataType);
		if (dt != null) {
			property.setDataType(dt);
		} else {
			Log.d(TAG, String.format("dataType: %s is invalid", dataType));
			return null;
		}

		// Range and list are read independently, so a property may carry both, either or neither.
		Element allowedValueRange = XmlExt.getChild(element, "allowedValueRange");
		if (allowedValueRange != null) {
			property.setAllowedValueRange(parseAllowedValueRange(dt, allowedValueRange));
		}

		Element allowedValueList = XmlExt.getChild(element, "allowedValueList");
		if (allowedValueList != null) {
			property.setAllowedValueList(parseAllowedValueList(dt, allowedValueList));
		}

		return property;
	}

	/**
	 * A missing propertyList fails the service. The first failing property returns false, leaving
	 * earlier properties already added.
	 */
	private boolean parsePropertyDefinitions(Service service, Element element) {
		Element propertyList = XmlExt.getChild(element, "propertyList");
		if (propertyList != null) {
			NodeList propertyNodes = propertyList.getElementsByTagName("property");
			for (int i = 0; i < propertyNodes.getLength(); i++) {
				PropertyDefinition property = parsePropertyDefinition((Element) propertyNodes.item(i));
				if (property != null) {
					service.addPropertyDefinition(property);
				} else {
					Log.d(TAG, "parsePropertyDefinition failed");
					return false;
				}
			}

			return true;
		} else {
			Log.d(TAG, String.format("<%s> not found", "propertyList"));
			return false;
		}
	}

	/**
	 * Each service element anywhere under serviceList is parsed in document order; the first
	 * failure returns false with earlier services already added to the device.
	 */
	private boolean parseServiceList(Device device, Element element) {
		Element serviceList = XmlExt.getChild(element, "serviceList");
		if (serviceList != null) {
			NodeList serviceElements = serviceList.getElementsByTagName("service");
			for (int i = 0; i < serviceElements.getLength(); i++) {
				Service service = parseService((Element) serviceElements.item(i));
				if (service != null) {
					device.addService(service);
				} else {
					Log.d(TAG, "parseService failed");
					return false;
				}
			}

			return true;
		} else {
			Log.d(TAG, String.format("<%s> not found", "serviceList"));
			return false;
		}
	}

	/**
	 * Checks run in order: root tag name (compared ignoring case), exact namespace, spec version,
	 * then device content; the first failed check stops parsing.
	 */
	private boolean parseXml(Device device, Element element) {
		if (!element.getTagName().equalsIgnoreCase("root")) {
			Log.d(TAG, String.format("<%s> not found", "root"));
			return false;
		}

		String xmlns = element.getAttribute("xmlns");
		if (xmlns != null) {
			// The namespace must match the fixed URN exactly, case included.
			if (xmlns.equals("urn:schemas-mi-com:device-1-0") == false) {
				Log.d(TAG, String.format("xmlns=%s not found", xmlns));
				return false;
			}
		} else {
			Log.d(TAG, "xmlns not found");
			return false;
		}

		if (!parseSpecVersion(element)) {
			Log.d(TAG, "parseXmlSpecVersion failed");
			return false;
		}

		if (!parseDevice(device, element)) {
			Log.d(TAG, "parseXmlDevice failed");
			return false;
		}

		return true;
	}

	/**
	 * Returns true only if the XML parses and parseXml accepts it. A null stream gives false, and
	 * so do configuration, SAX, DOM and I/O errors, which are printed, not rethrown. The stream is
	 * not closed here.
	 */
	public boolean parse(Device device, InputStream stream) {
		boolean success = false;
		if (stream != null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				// external entities are never resolved
				db.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Each external entity reference is read as empty text, so DTDs and other
						// referenced resources are not fetched.
						return new InputSource(new StringReader(""));
					}
				});
				Document ddd = db.parse(stream);
				Element root = ddd.getDocumentElement();
				if (root != null) {
					success = parseXml(device, root);
				} else {
					Log.d(TAG, "<root> not found");
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (DOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Fields are set in a fixed order, and the first setter that returns false ends the parse.
	 * Because the setters act on the given device, fields set earlier stay set after a failure.
	 */
	public boolean parseDevice(Device device, Element element) {
		Element deviceElement = XmlExt.getChild(element, "device");
		if (deviceElement == null) {
			Log.d(TAG, String.format("<%s> not found", "device"));
			return false;
		}

		if (!device.setType(XmlExt.getValue(deviceElement, "type"))) {
			Log.d(TAG, String.format("<%s>: invalid", "type"));
			return false;
		}

		if (!device.setName(XmlExt.getValue(deviceElement, "friendlyName"))) {
			Log.d(TAG, String.format("<%s>: invalid", "friendlyName"));
			return false;
		}

		if (!device.setModelName(XmlExt.getValue(deviceElement, "modelName"))) {
			Log.d(TAG, String.format("<%s>: invalid", "modelName"));
			return false;
		}

		if (!device.setModelNumber(XmlExt.getValue(deviceElement, "modelNumber"))) {
			Log.d(TAG, String.format("<%s>: invalid", "modelNumber"));
			return false;
		}

		if (!device.setModelDescription(XmlExt.getValue(deviceElement, "modelDescription"))) {
			Log.d(TAG, String.format("<%s>: invalid", "modelDescription"));
			return false;
		}

		if (!device.setManufacturer(XmlExt.getValue(deviceElement, "manufacturer"))) {
			Log.d(TAG, String.format("<%s>: invalid", "manufacturer"));
			return false;
		}

		if (!device.setManufacturerUrl(XmlExt.getValue(deviceElement, "manufacturerURL"))) {
			Log.d(TAG, String.format("<%s>: invalid", "manufacturerURL"));
			return false;
		}

		if (!parseServiceList(device, deviceElement)) {
			Log.d(TAG, "parseXmlServiceList failed");
			return false;
		}

		return true;
	}

	/**
	 * type must be accepted by setType, and names and description are optional. propertyList and
	 * actionList must both parse, properties first, or null is returned.
	 */
	public Service parseService(Element element) {
		Service service = new Service();

		if (!service.setType(XmlExt.getValue(element, "type"))) {
			Log.d(TAG, String.format("<%s>: invalid", "type"));
			return null;
		}

		String name = XmlExt.getValue(element, "name");
		if (name != null) {
			service.setFriendlyName(name);
			service.setInternalName(name);
		} else {
			// friendlyName
			name = XmlExt.getValue(element, "friendlyName");
			if (name != null)
				service.setFriendlyName(name);
			// internalName
			name = XmlExt.getValue(element, "internalName");
			if (name != null)
				service.setInternalName(name);
		}

		// description
		String description = XmlExt.getValue(element, "description");
		if (description != null)
			service.setDescription(description);

		if (!parsePropertyDefinitions(service, element)) {
			Log.d(TAG, "parseXmlServicePropertyDefinitions failed");
			return null;
		}

		if (!parseActions(service, element)) {
			Log.d(TAG, "parseXmlServiceActions failed");
			return null;
		}

		return service;
	}

	/**
	 * Example: major " 1 " and minor "0" trim to 1 and 0 and pass; major 1 with minor 1 fails.
	 * Major "1.0" throws NumberFormatException, which is printed and falls through to false.
	 */
	public boolean parseSpecVersion(Element element) {
		Element specVersion = XmlExt.getChild(element, "specVersion");
		if (specVersion != null) {
			String major = XmlExt.getValue(specVersion, "major");
			String minor = XmlExt.getValue(specVersion, "minor");
			if (major != null && minor != null) {
				try {
					int majorVal = Integer.valueOf(major.trim());
					int minorVal = Integer.valueOf(minor.trim());
					if (!(majorVal == MAJOR && minorVal == MINOR)) {
						Log.d(TAG, String.format("%s=%d %s=%d", "major", majorVal, "minor", minorVal));
						return false;
					}
					return true;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, String.format("<%s> or <%s> is null", "major", "minor"));
			}
		} else {
			Log.d(TAG, String.format("<%s> not found", "specVersion"));
		}

		return false;
	}
}
