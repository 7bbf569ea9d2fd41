package rensafen.api.transmitter.device.xiaomi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import rensafen.api.transmitter.DeviceManipulator;
import rensafen.api.transmitter.TransmitterManager;
import rensafen.api.transmitter.device.AbstractDevice;
import rensafen.api.transmitter.device.AbstractService;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.Service;
import rensafen.typedef.device.invocation.ActionInfo;
import rensafen.typedef.device.invocation.ActionInfoFactory;
import rensafen.typedef.device.invocation.PropertyInfo;
import rensafen.typedef.device.invocation.PropertyInfoFactory;
import rensafen.typedef.property.Property;
import rensafen.typedef.property.PropertyDefinition;
import rensafen.typedef.property.PropertyList;

/**
 * The Class FileReceiver .
 */
public class FileReceiver extends AbstractDevice {

	/** The Constant TAG. */
	private static final String TAG = "FileReceiver";

	/** The Constant DEVICE_CLASS_TYPE. */
	private static final String DEVICE_CLASS_TYPE = "receiver";

	/** The Constant DEVICE_SUB_TYPE. */
	private static final String DEVICE_SUB_TYPE = "FileReceiver";

	/** The Constant SERVICE_RECEIVER. */
	private static final String SERVICE_RECEIVER = "urn:schemas-mi-com:service:general:Receiver:1";

	/** The Constant classLock. */
	private static Object classLock = FileReceiver.class;

	/**
	 * Unparcelling goes through the private Parcel constructor, not create, so no type check or
	 * service lookup happens there.
	 */
	public static final Parcelable.Creator<FileReceiver> CREATOR = new Parcelable.Creator<FileReceiver>() {
		@Override
		public FileReceiver createFromParcel(Parcel source) {
			return new FileReceiver(source);
		}

		@Override
		public FileReceiver[] newArray(int size) {
			return new FileReceiver[size];
		}

	};

	/** The my receiver. */
	public Receiver myReceiver = new Receiver();

	/** The m receive data. */
	private ReceiveData mReceiveData = new ReceiveData();

	/**
	 * Instantiates a new file receiver.
	 */
	private FileReceiver() {
	}

	/**
	 * Instantiates a new file receiver.
	 *
	 * @param source
	 *            the source
	 */
	private FileReceiver(Parcel source) {
		// The field initializers run before this, so the default receiver and receive data are
		// created and then replaced by what the parcel holds.
		this.readFromParcel(source);
	}

	/**
	 * Creates a file receiver for the device.
	 *
	 * @param device
	 *            the device
	 * @return the file receiver, or null if the device is not a file receiver
	 */
	public static FileReceiver create(Device device) {
		// Creation is serialized on the class object.
		synchronized (classLock) {
			// The class type is checked first, and the sub type is read only when it matches. Both
			// reads need a non-null device and type, since they run before init's null check.
			boolean bdevice_ClassType = device.getType().getClassType().equals(DEVICE_CLASS_TYPE);
			boolean bdevice_SubType = bdevice_ClassType && device.getType().getSubType().equals(DEVICE_SUB_TYPE);

			FileReceiver my = null;
			// Returns null unless both types match and init finds the receiver service.
			if (bdevice_ClassType && bdevice_SubType) {
				my = new FileReceiver();
				if (!my.init(device)) {
					my = null;
				}
			}

			return my;
		}
	}

	/**
	 * Inits the.
	 *
	 * @param device
	 *            the device
	 * @return true, if successful
	 */
	private boolean init(Device device) {
		if (null != device) {
			// The device is recorded only after the receiver service is found, so a failed init
			// leaves this instance without a device, and create then discards it.
			Service sr = device.getService(SERVICE_RECEIVER);
			if (sr != null) {
				myReceiver.setService(sr);
			} else {
				return false;
			}
			super.setDevice(device);
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets the receive data.
	 *
	 * @return the receive data
	 */
	public ReceiveData getReceiveData() {
		return mReceiveData;
	}

	/**
	 * Read from parcel.
	 *
	 * @param in
	 *            the in
	 */
	public void readFromParcel(Parcel in) {
		// Reads in the same order writeToParcel writes: device, receive data, receiver. Changing
		// either side alone misaligns the parcel. Each field comes back null if it was written as
		// null, replacing the defaults set at construction.
		super.setDevice(in.<Device> readParcelable(Device.class.getClassLoader()));
		mReceiveData = in.<ReceiveData> readParcelable(ReceiveData.class.getClassLoader());
		myReceiver = in.<Receiver> readParcelable(Receiver.class.getClassLoader());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match readFromParcel.
		dest.writeParcelable(getDevice(), flags);
		dest.writeParcelable(mReceiveData, flags);
		dest.writeParcelable(myReceiver, flags);
	}

	/**
	 * The Class Receiver .
	 */
	public static class Receiver extends AbstractService implements Parcelable {

		/** The Constant TAG. */
		private static final String TAG = "BpReceiver";

		/** The properties. */
		private PropertyList properties = null;

		/** The Constant PROPERTY_Message. */
		private static final String PROPERTY_Message = "Message";

		/** The Constant PROPERTY_ConnectionStatus. */
		private static final String PROPERTY_ConnectionStatus = "ConnectionStatus";

		/** The Constant PROPERTY_ReceptionStatus. */
		private static final String PROPERTY_ReceptionStatus = "ReceptionStatus";

		/** The Constant PROPERTY_DownloadStatus. */
		private static final String PROPERTY_DownloadStatus = "DownloadStatus";

		/** The Constant PROPERTY_Status. */
		private static final String PROPERTY_Status = "Status";

		/** The Constant ACTION_connect. */
		private static final String ACTION_connect = "connect";

		/** The Constant ACTION_send. */
		private static final String ACTION_send = "send";

		/** The Constant ACTION_disconnect. */
		private static final String ACTION_disconnect = "disconnect";

		/** The Constant ACTION_getStatus. */
		private static final String ACTION_getStatus = "getStatus";

		/** The Constant CREATOR. */
		public static final Parcelable.Creator<Receiver> CREATOR = new Parcelable.Creator<Receiver>() {
			@Override
			public Receiver createFromParcel(Parcel source) {
				return new Receiver(source);
			}

			@Override
			public Receiver[] newArray(int size) {
				return new Receiver[size];
			}
		};

		/**
		 * Instantiates a new receiver.
		 */
		public Receiver() {
			initProperty();
		}

		/**
		 * Instantiates a new receiver.
		 *
		 * @param source
		 *            the source
		 */
		private Receiver(Parcel source) {
			this.readFromParcel(source);
		}

		/**
		 * Connect .
		 *
		 * @param onCompletionHandler
		 *            the on completion handler
		 * @return the int
		 */
		public int connect(final connect_CompletedHandler onCompletionHandler) {
			// Returns 6 without invoking when the service has no connect action, and the handler
			// is then never called. Otherwise the return value comes from the manipulator.
			ActionInfo actionInfo = ActionInfoFactory.create(this.getService(), ACTION_connect);
			if (actionInfo == null) {
				return 6;
			}

			int ret = TransmitterManager.getManipulator().invoke(actionInfo,
					new DeviceManipulator.InvokeCompletionHandler() {

				// The local connection status is updated before the caller's handler runs, so
				// isConnected already reflects the result inside it. The handler must not be null,
				// since both callbacks call it.
				@Override
				public void onFailed(int errorCode, String errorMsg) {
					setConnectionStatus(ConnectionStatus.V_ConnectFailed);
					onCompletionHandler.onFailed(errorCode, errorMsg);
				}

				@Override
				public void onSucceed(PropertyList output) {
					setConnectionStatus(ConnectionStatus.V_Connected);
					onCompletionHandler.onSucceed();
				}

			});

			return ret;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.os.Parcelable#describeContents()
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Disconnect.
		 *
		 * @param onCompletionHandler
		 *            the on completion handler
		 * @return the int
		 */
		public int disconnect(final disconnect_CompletedHandler onCompletionHandler) {
			ActionInfo actionInfo = ActionInfoFactory.create(this.getService(), ACTION_disconnect);
			if (actionInfo == null) {
				return 6;
			}

			int ret = TransmitterManager.getManipulator().invoke(actionInfo,
					new DeviceManipulator.InvokeCompletionHandler() {

				// A failed disconnect leaves the local connection status unchanged.
				@Override
				public void onFailed(int errorCode, String errorMsg) {
					onCompletionHandler.onFailed(errorCode, errorMsg);
				}

				@Override
				public void onSucceed(PropertyList output) {
					setConnectionStatus(ConnectionStatus.V_Disconnected);
					onCompletionHandler.onSucceed();
				}

			});

			return ret;
		}

		/**
		 * Gets the connection status.
		 *
		 * @return the connection status
		 */
		public ConnectionStatus getConnectionStatus() {
			Property property = properties.getProperty(PROPERTY_ConnectionStatus);
			String value = (String) property.getCurrentValue();
			ConnectionStatus eConnectionStatus = ConnectionStatus.retrieveType(value);
			return eConnectionStatus;
		}

		/**
		 * Gets the download status.
		 *
		 * @return the download status
		 */
		public DownloadStatus getDownloadStatus() {
			Property property = properties.getProperty(PROPERTY_DownloadStatus);
			String value = (String) property.getCurrentValue();
			DownloadStatus eDownloadStatus = DownloadStatus.retrieveType(value);
			return eDownloadStatus;
		}

		/**
		 * Gets the message.
		 *
		 * @return the message
		 */
		public String getMessage() {
			Property property = properties.getProperty(PROPERTY_Message);
			// Null until setMessage is called; send does not store its argument here.
			String message = (String) property.getCurrentValue();
			return message;
		}

		/**
		 * Gets the reception status.
		 *
		 * @return the reception status
		 */
		public ReceptionStatus getReceptionStatus() {
			Property property = properties.getProperty(PROPERTY_ReceptionStatus);
			String value = (String) property.getCurrentValue();
			ReceptionStatus eReceptionStatus = ReceptionStatus.retrieveType(value);
			return eReceptionStatus;
		}

		/**
		 * Gets the status.
		 *
		 * @param onCompletionHandler
		 *            the on completion handler
		 * @return the status
		 */
		public int getStatus(final getStatus_CompletedHandler onCompletionHandler) {
			ActionInfo actionInfo = ActionInfoFactory.create(this.getService(), ACTION_getStatus);
			if (actionInfo == null) {
				return 6;
			}

			int ret = TransmitterManager.getManipulator().invoke(actionInfo,
					new DeviceManipulator.InvokeCompletionHandler() {

				@Override
				public void onFailed(int errorCode, String errorMsg) {
					onCompletionHandler.onFailed(errorCode, errorMsg);
				}

				@Override
				public void onSucceed(PropertyList output) {

					// The result comes from the output's Status property. Strings other than
					// "Ready" or "Busy" give undefined.
					String value = (String) output.getPropertyDataValue(PROPERTY_Status);
					onCompletionHandler.onSucceed(Status.retrieveType(value));
				}

			});

			return ret;
		}

		/**
		 * Inits the property.
		 */
		public void initProperty() {
			// Builds a fresh list, dropping any earlier values. Message starts as null, and the
			// three statuses start as the string "undefined", so their getters return undefined
			// before any update. Status is not kept here; getStatus reports it only through its
			// handler.
			properties = new PropertyList();

			PropertyDefinition propertyDef = null;

			// Message
			propertyDef = new PropertyDefinition(PROPERTY_Message, String.class);
			properties.initProperty(propertyDef, null);

			// ConnectionStatus
			propertyDef = new PropertyDefinition(PROPERTY_ConnectionStatus, String.class);
			properties.initProperty(propertyDef, ConnectionStatus.undefined.getValue());

			// ReceptionStatus
			propertyDef = new PropertyDefinition(PROPERTY_ReceptionStatus, String.class);
			properties.initProperty(propertyDef, ReceptionStatus.undefined.getValue());

			// DownloadStatus
			propertyDef = new PropertyDefinition(PROPERTY_DownloadStatus, String.class);
			properties.initProperty(propertyDef, DownloadStatus.undefined.getValue());
		}

		/**
		 * Checks if is connected.
		 *
		 * @return true, if is connected
		 */
		public boolean isConnected() {
			// Reads the locally stored status, not the remote device; it changes only through
			// connect, disconnect or a parcel.
			return ConnectionStatus.V_Connected.equals(getConnectionStatus());
		}

		/**
		 * Checks if is downloading.
		 *
		 * @return true, if is downloading
		 */
		public boolean isDownloading() {
			// Reads the local download status, which follows DownloadStatusChanged notifications
			// once subscribed, or a parcel.
			return DownloadStatus.V_Downloading.equals(getDownloadStatus());
		}

		/**
		 * Read from parcel.
		 *
		 * @param in
		 *            the in
		 */
		public void readFromParcel(Parcel in) {

			// The parcel constructor does not run the no-arg constructor, so the property list
			// must be built here before the setters look properties up.
			initProperty();

			// Three strings in the order connection, reception, download, matching writeToParcel.
			// Only these travel: the message resets to null, and the service stays null until
			// setService is called.
			setConnectionStatus(ConnectionStatus.retrieveType(in.readString()));
			setReceptionStatus(ReceptionStatus.retrieveType(in.readString()));
			setDownloadStatus(DownloadStatus.retrieveType(in.readString()));
		}

		/**
		 * Send.
		 *
		 * @param arg0
		 *            the arg0
		 * @param onCompletionHandler
		 *            the on completion handler
		 * @return the int
		 */
		public int send(String arg0, final send_CompletedHandler onCompletionHandler) {
			ActionInfo actionInfo = ActionInfoFactory.create(this.getService(), ACTION_send);
			if (actionInfo == null) {
				return 6;
			}
			// The argument is named "Message". If it cannot be set the call returns 7 and nothing
			// is invoked.
			if (!actionInfo.setArgumentValue("Message", arg0)) {
				return 7;
			}

			int ret = TransmitterManager.getManipulator().invoke(actionInfo,
					new DeviceManipulator.InvokeCompletionHandler() {

				@Override
				public void onFailed(int errorCode, String errorMsg) {
					onCompletionHandler.onFailed(errorCode, errorMsg);
				}

				// Success updates no local state, and the sent message is not stored.
				@Override
				public void onSucceed(PropertyList output) {
					onCompletionHandler.onSucceed();
				}

			});

			return ret;
		}

		/**
		 * Sets the connection status.
		 *
		 * @param eConnectionStatus
		 *            the new connection status
		 */
		public void setConnectionStatus(ConnectionStatus eConnectionStatus) {
			// The property exists once initProperty has run. The enum's string is stored, never
			// the enum itself.
			Property property = properties.getProperty(PROPERTY_ConnectionStatus);
			properties.setPropertyDataValue(property.getDefinition(), eConnectionStatus.getValue());
		}

		/**
		 * Sets the download status.
		 *
		 * @param eDownloadStatus
		 *            the new download status
		 */
		public void setDownloadStatus(DownloadStatus eDownloadStatus) {
			Property property = properties.getProperty(PROPERTY_DownloadStatus);
			properties.setPropertyDataValue(property.getDefinition(), eDownloadStatus.getValue());
		}

		/**
		 * Sets the message.
		 *
		 * @param message
		 *            the new message
		 */
		public void setMessage(String message) {
			Property property = properties.getProperty(PROPERTY_Message);
			properties.setPropertyDataValue(property.getDefinition(), message);
		}

		/**
		 * Sets the reception status.
		 *
		 * @param eReceptionStatus
		 *            the new reception status
		 */
		public void setReceptionStatus(ReceptionStatus eReceptionStatus) {
			Property property = properties.getProperty(PROPERTY_ReceptionStatus);
			properties.setPropertyDataValue(property.getDefinition(), eReceptionStatus.getValue());
		}

		/**
		 * Subscribe notifications.
		 *
		 * @param notificationTypeList
		 *            the notification type list
		 * @param onCompletionHandler
		 *            the on completion handler
		 * @param onPropertyNotificationListener
		 *            the on property notification listener
		 * @return the int
		 */
		public int subscribeNotifications(List<NotificationType> notificationTypeList,
				final CompletionHandler onCompletionHandler,
				final PropertyNotificationListener onPropertyNotificationListener) {

			// Returns 1 and registers nothing when the list or the completion handler is null. The
			// property listener may be null.
			if ((notificationTypeList == null) || (onCompletionHandler == null)) {
				return 1;
			}

			PropertyInfo propertyInfo = PropertyInfoFactory.create(this.getService());
			// Types without a property name, such as Unknown, are logged and skipped, as are names
			// the service does not define. The listener is still added through the manipulator
			// even if no property remains.
			for (NotificationType notificationType : notificationTypeList) {
				String propertyName = notificationType.toPropertyName();
				if (propertyName == null) {
					RensaFenLog.e(TAG, "property is not found");
					continue;
				}

				PropertyDefinition propertyDefinition = this.getService().getPropertyDefinition(propertyName);
				if (propertyDefinition == null) {
					RensaFenLog.d(TAG, String.format("PropertyDefinition not found: %s", propertyName));
					continue;
				}

				propertyInfo.getPropertyList().initProperty(propertyDefinition, null);
			}

			int ret = TransmitterManager.getManipulator().addPropertyChangedListener(propertyInfo,
					new DeviceManipulator.CompletionHandler() {

						@Override
						public void onFailed(int errorCode, String errorMsg) {
							onCompletionHandler.onFailed(errorCode, errorMsg);
						}

						@Override
						public void onSucceed() {
							onCompletionHandler.onSucceed();
						}
					}, new DeviceManipulator.PropertyChangedListener() {

						@Override
						public void onPropertyChanged(Property argument) {
							// The changed property's friendly name picks the branch, and Unknown
							// falls to default and is ignored. For example a "ReceptionStatus"
							// change from "Ready" to "Accept" stores "Accept" and reports V_Ready
							// to V_Accept.
							NotificationType notificationType = NotificationType
									.retrieveType(argument.getDefinition().getFriendlyName());
							switch (notificationType) {
							// Connection changes are only reported, not stored, so
							// getConnectionStatus keeps the value set by connect, disconnect or a
							// parcel.
							case ConnectionStatusChanged: {
								String valueOldString = (String) argument.getOldValue();
								String valueCurrentString = (String) argument.getCurrentValue();
								ConnectionStatus eConnectionStatusOld = ConnectionStatus.retrieveType(valueOldString);
								ConnectionStatus eConnectionStatusCurrent = ConnectionStatus
										.retrieveType(valueCurrentString);
								if (onPropertyNotificationListener != null) {
									onPropertyNotificationListener.onConnectionStatusChanged(eConnectionStatusOld,
											eConnectionStatusCurrent);
								}
							}
								break;
							case ReceptionStatusChanged: {
								String valueOldString = (String) argument.getOldValue();
								String valueCurrentString = (String) argument.getCurrentValue();
								ReceptionStatus eReceptionStatusOld = ReceptionStatus.retrieveType(valueOldString);
								ReceptionStatus eReceptionStatusCurrent = ReceptionStatus.retrieveType(valueCurrentString);
								// The new value is stored before the listener runs, so
								// getReceptionStatus already returns it inside the callback.
								// Unknown strings are stored as "undefined".
								properties.setPropertyDataValue(argument.getDefinition(), eReceptionStatusCurrent.getValue());
								if (onPropertyNotificationListener != null) {
									onPropertyNotificationListener.onReceptionStatusChanged(eReceptionStatusOld,
											eReceptionStatusCurrent);
								}
							}
								break;
							case DownloadStatusChanged: {
								String valueOldString = (String) argument.getOldValue();
								String valueCurrentString = (String) argument.getCurrentValue();
								DownloadStatus eDownloadStatusOld = DownloadStatus.retrieveType(valueOldString);
								DownloadStatus eDownloadStatusCurrent = DownloadStatus.retrieveType(valueCurrentString);
								properties.setPropertyDataValue(argument.getDefinition(), eDownloadStatusCurrent.getValue());
								if (onPropertyNotificationListener != null) {
									onPropertyNotificationListener.onDownloadStatusChanged(eDownloadStatusOld,
											eDownloadStatusCurrent);
								}
							}
								break;
							default:
								break;
							}

						}

					});

			return ret;
		}

		/**
		 * Unsubscribe notifications.
		 *
		 * @param notificationTypeList
		 *            the notification type list
		 * @param onCompletionHandler
		 *            the on completion handler
		 * @return the int
		 */
		public int unsubscribeNotifications(List<NotificationType> notificationTypeList,
				final CompletionHandler onCompletionHandler) {
			if ((notificationTypeList == null) || (onCompletionHandler == null)) {
				return 1;
			}

			// Unlike subscribe, types without a property name are skipped without a log.
			PropertyInfo propertyInfo = PropertyInfoFactory.create(this.getService());
			for (NotificationType notificationType : notificationTypeList) {
				String propertyName = notificationType.toPropertyName();
				if (propertyName == null) {
					continue;
				}

				PropertyDefinition propertyDefinition = this.getService().getPropertyDefinition(propertyName);
				if (propertyDefinition == null) {
					RensaFenLog.d(TAG, String.format("PropertyDefinition not found: %s", propertyName));
					continue;
				}

				propertyInfo.getPropertyList().initProperty(propertyDefinition, null);
			}

			int ret = TransmitterManager.getManipulator().removePropertyChangedListener(propertyInfo,
					new DeviceManipulator.CompletionHandler() {

						@Override
						public void onFailed(int errorCode, String errorMsg) {
							if (onCompletionHandler != null) {
								onCompletionHandler.onFailed(errorCode, errorMsg);
							}
						}

						@Override
						public void onSucceed() {
							if (onCompletionHandler != null) {
								onCompletionHandler.onSucceed();
							}
						}
					});

			return ret;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Each status is written as its string, falling back to the undefined string, so
			// exactly three strings are always written and readFromParcel stays aligned. For
			// example V_Accept is written as "Accept" and reads back as V_Accept.
			String connectionStatus = getConnectionStatus().getValue();
			String receptionStatus = getReceptionStatus().getValue();
			String downloadStatus = getDownloadStatus().getValue();

			dest.writeString(connectionStatus == null ? ConnectionStatus.undefined.getValue() : connectionStatus);
			dest.writeString(receptionStatus == null ? ReceptionStatus.undefined.getValue() : receptionStatus);
			dest.writeString(downloadStatus == null ? DownloadStatus.undefined.getValue() : downloadStatus);
		}

		/**
		 * Callback for the result of the send action.
		 */
		public interface send_CompletedHandler {

			/**
			 * On failed.
			 *
			 * @param errorCode
			 *            the error code
			 * @param errorMsg
			 *            the error msg
			 */
			public void onFailed(int errorCode, String errorMsg);

			/**
			 * On succeed.
			 */
			public void onSucceed();
		}

		/**
		 * Callback for the result of the disconnect action.
		 */
		public interface disconnect_CompletedHandler {

			/**
			 * On failed.
			 *
			 * @param errorCode
			 *            the error code
			 * @param errorMsg
			 *            the error msg
			 */
			public void onFailed(int errorCode, String errorMsg);

			/**
			 * On succeed.
			 */
			public void onSucceed();
		}

		/**
		 * Callback for the result of the connect action.
		 */
		public interface connect_CompletedHandler {

			/**
			 * On failed.
			 *
			 * @param errorCode
			 *            the error code
			 * @param errorMsg
			 *            the error msg
			 */
			public void onFailed(int errorCode, String errorMsg);

			/**
			 * On succeed.
			 */
			public void onSucceed();
		}

		/**
		 * Callback for the result of the getStatus action.
		 */
		public interface getStatus_CompletedHandler {

			/**
			 * On failed.
			 *
			 * @param errorCode
			 *            the error code
			 * @param errorMsg
			 *            the error msg
			 */
			public void onFailed(int errorCode, String errorMsg);

			/**
			 * On succeed.
			 *
			 * @param result
			 *            the result
			 */
			public void onSucceed(Status result);
		}

		/**
		 * Listener for changes of the subscribed receiver properties.
		 */
		public interface PropertyNotificationListener {

			/**
			 * On connection status changed.
			 *
			 * @param oldStatus
			 *            the old status
			 * @param currentStatus
			 *            the current status
			 */
			public void onConnectionStatusChanged(ConnectionStatus oldStatus, ConnectionStatus currentStatus);

			/**
			 * On reception status changed.
			 *
			 * @param oldStatus
			 *            the old status
			 * @param currentStatus
			 *            the current status
			 */
			public void onReceptionStatusChanged(ReceptionStatus oldStatus, ReceptionStatus currentStatus);

			/**
			 * On download status changed.
			 *
			 * @param oldStatus
			 *            the old status
			 * @param currentStatus
			 *            the current status
			 */
			public void onDownloadStatusChanged(DownloadStatus oldStatus, DownloadStatus currentStatus);
		}

		/**
		 * The Interface CompletionHandler.
		 */
		public interface CompletionHandler {

			/**
			 * On failed.
			 *
			 * @param errorCode
			 *            the error code
			 * @param errorMsg
			 *            the error msg
			 */
			public void onFailed(int errorCode, String errorMsg);

			/**
			 * On succeed.
			 */
			public void onSucceed();
		}

		/**
		 * The Enum NotificationType .
		 */
		public enum NotificationType {

			/** The Unknown. */
			Unknown,

			/** The Connection status changed. */
			ConnectionStatusChanged,

			/** The Reception status changed. */
			ReceptionStatusChanged,

			/** The Download status changed. */
			DownloadStatusChanged;

			/**
			 * Retrieve type.
			 *
			 * @param name
			 *            the name
			 * @return the notification type
			 */
			public static NotificationType retrieveType(String name) {
				// Matching is exact and case sensitive, and the name must not be null. Any other
				// name gives Unknown.
				if (name.equals(PROPERTY_ConnectionStatus)) {
					return ConnectionStatusChanged;
				} else if (name.equals(PROPERTY_ReceptionStatus)) {
					return ReceptionStatusChanged;
				} else if (name.equals(PROPERTY_DownloadStatus)) {
					return DownloadStatusChanged;
				} else {
					return Unknown;
				}
			}

			/**
			 * To property name.
			 *
			 * @return the string
			 */
			public String toPropertyName() {
				// Unknown has no property and returns null, which both subscription loops skip.
				if (this == ConnectionStatusChanged) {
					return PROPERTY_ConnectionStatus;
				} else if (this == ReceptionStatusChanged) {
					return PROPERTY_ReceptionStatus;
				} else if (this == DownloadStatusChanged) {
					return PROPERTY_DownloadStatus;
				} else {
					return null;
				}
			}
		}

		/**
		 * The Enum Status .
		 */
		public enum Status {

			/** The undefined. */
			undefined,

			/** The V_ ready. */
			V_Ready,

			/** The V_ busy. */
			V_Busy;

			/** The Constant CONST_undefined. */
			private static final String CONST_undefined = "undefined";

			/** The Constant CONST_Ready. */
			private static final String CONST_Ready = "Ready";

			/** The Constant CONST_Busy. */
			private static final String CONST_Busy = "Busy";

			/**
			 * Retrieve type.
			 *
			 * @param name
			 *            the name
			 * @return the status
			 */
			public static Status retrieveType(String name) {
				// Any string other than "Ready" or "Busy", including "undefined", maps to
				// undefined, and undefined writes back as "undefined".
				if (name.equals(CONST_Ready)) {
					return V_Ready;
				} else if (name.equals(CONST_Busy)) {
					return V_Busy;
				} else {
					return undefined;
				}
			}

			/**
			 * Gets the value.
			 *
			 * @return the value
			 */
			public String getValue() {
				switch (this) {
				case V_Ready:
					return CONST_Ready;
				case V_Busy:
					return CONST_Busy;
				case undefined:
				default:
					return CONST_undefined;
				}
			}
		}

		/**
		 * The Enum ConnectionStatus .
		 */
		public enum ConnectionStatus {

			/** The undefined. */
			undefined,

			/** The V_ in wait queue. */
			V_InWaitQueue,

			/** The V_ wait connect. */
			V_WaitConnect,

			/** The V_ connected. */
			V_Connected,

			/** The V_ connect failed. */
			V_ConnectFailed,

			/** The V_ disconnected. */
			V_Disconnected;

			/** The Constant CONST_undefined. */
			private static final String CONST_undefined = "undefined";

			/** The Constant CONST_IN_WAIT_QUEUE. */
			private static final String CONST_IN_WAIT_QUEUE = "InWaitQueue";

			/** The Constant CONST_WAIT_CONNECT. */
			private static final String CONST_WAIT_CONNECT = "WaitConnect";

			/** The Constant CONST_Connected. */
			private static final String CONST_Connected = "Connected";

			/** The Constant CONST_ConnectFailed. */
			private static final String CONST_ConnectFailed = "ConnectFailed";

			/** The Constant CONST_Disconnected. */
			private static final String CONST_Disconnected = "Disconnected";

			/**
			 * Retrieve type.
			 *
			 * @param name
			 *            the name
			 * @return the connection status
			 */
			public static ConnectionStatus retrieveType(String name) {
				// Exact, case-sensitive match on the stored strings; the name must not be null.
				// Unmatched strings, for example "connected" in lower case, give undefined.
				if (name.equals(CONST_Connected)) {
					return V_Connected;
				} else if (name.equals(CONST_IN_WAIT_QUEUE)) {
					return V_InWaitQueue;
				} else if (name.equals(CONST_WAIT_CONNECT)) {
					return V_WaitConnect;
				} else if (name.equals(CONST_ConnectFailed)) {
					return V_ConnectFailed;
				} else if (name.equals(CONST_Disconnected)) {
					return V_Disconnected;
				} else {
					return undefined;
				}
			}

			/**
			 * Gets the value.
			 *
			 * @return the value
			 */
			public String getValue() {
				// Keep getValue and retrieveType in step when adding a value, or the new value
				// reads back as undefined.
				switch (this) {
				case V_InWaitQueue:
					return CONST_IN_WAIT_QUEUE;
				case V_WaitConnect:
					return CONST_WAIT_CONNECT;
				case V_Connected:
					return CONST_Connected;
				case V_ConnectFailed:
					return CONST_ConnectFailed;
				case V_Disconnected:
					return CONST_Disconnected;
				case undefined:
				default:
					return CONST_undefined;
				}
			}
		}

		/**
		 * The Enum ReceptionStatus .
		 */
		public enum ReceptionStatus {

			/** The undefined. */
			undefined,

			/** The V_ ready. */
			V_Ready,

			/** The V_ accept. */
			V_Accept,

			/** The V_ switching5 g. */
			V_Switching5G,

			/** The V_ switched5 g. */
			V_Switched5G,

			/** The V_ reject. */
			V_Reject,

			/** The V_ reject kick off. */
			V_RejectKickOff,

			/** The V_ insufficient storage. */
			V_InsufficientStorage;

			/** The Constant CONST_undefined. */
			private static final String CONST_undefined = "undefined";

			/** The Constant CONST_Ready. */
			private static final String CONST_Ready = "Ready";

			/** The Constant CONST_Accept. */
			private static final String CONST_Accept = "Accept";

			/** The Constant CONST_Switching5G. */
			private static final String CONST_Switching5G = "Switching5G";

			/** The Constant CONST_Switched5G. */
			private static final String CONST_Switched5G = "Switched5G";

			/** The Constant CONST_Reject. */
			private static final String CONST_Reject = "Reject";

			/** The Constant CONST_RejectKickOff. */
			private static final String CONST_RejectKickOff = "RejectKickOff";

			/** The Constant CONST_InsufficientStorage. */
			private static final String CONST_InsufficientStorage = "InsufficientStorage";

			/**
			 * Retrieve type.
			 *
			 * @param name
			 *            the name
			 * @return the reception status
			 */
			public static ReceptionStatus retrieveType(String name) {
				// Each value maps to its own string and back, and anything unmatched falls to
				// undefined.
				if (name.equals(CONST_Ready)) {
					return V_Ready;
				} else if (name.equals(CONST_Accept)) {
					return V_Accept;
				} else if (name.equals(CONST_Switching5G)) {
					return V_Switching5G;
				} else if (name.equals(CONST_Switched5G)) {
					return V_Switched5G;
				} else if (name.equals(CONST_Reject)) {
					return V_Reject;
				} else if (name.equals(CONST_RejectKickOff)) {
					return V_RejectKickOff;
				} else if (name.equals(CONST_InsufficientStorage)) {
					return V_InsufficientStorage;
				} else {
					return undefined;
				}
			}

			/**
			 * Gets the value.
			 *
			 * @return the value
			 */
			public String getValue() {
				switch (this) {
				case V_Ready:
					return CONST_Ready;
				case V_Accept:
					return CONST_Accept;
				case V_Switching5G:
					return CONST_Switching5G;
				case V_Switched5G:
					return CONST_Switched5G;
				case V_Reject:
					return CONST_Reject;
				case V_RejectKickOff:
					return CONST_RejectKickOff;
				case V_InsufficientStorage:
					return CONST_InsufficientStorage;
				case undefined:
				default:
					return CONST_undefined;
				}
			}
		}

		/**
		 * The Enum DownloadStatus .
		 */
		public enum DownloadStatus {

			/** The undefined. */
			undefined,

			/** The V_ ready. */
			V_Ready,

			/** The V_ downloading. */
			V_Downloading,

			/** The V_ download per file finished. */
			V_DownloadPerFileFinished,

			/** The V_ download finished. */
			V_DownloadFinished,

			/** The V_ download failed. */
			V_DownloadFailed,

			/** The V_ download cancelled. */
			V_DownloadCancelled;

			/** The Constant CONST_undefined. */
			private static final String CONST_undefined = "undefined";

			/** The Constant CONST_Ready. */
			private static final String CONST_Ready = "Ready";

			/** The Constant CONST_Downloading. */
			private static final String CONST_Downloading = "Downloading";

			/** The Constant CONST_DownloadPerFileFinished. */
			private static final String CONST_DownloadPerFileFinished = "DownloadPerFileFinished";

			/** The Constant CONST_DownloadFinished. */
			private static final String CONST_DownloadFinished = "DownloadFinished";

			/** The Constant CONST_DownloadFailed. */
			private static final String CONST_DownloadFailed = "DownloadFailed";

			/** The Constant CONST_DownloadCancelled. */
			private static final String CONST_DownloadCancelled = "DownloadCancelled";

			/**
			 * Retrieve type.
			 *
			 * @param name
			 *            the name
			 * @return the download status
			 */
			public static DownloadStatus retrieveType(String name) {
				// The tests are exact equals, so checking "DownloadFinished" before
				// "DownloadPerFileFinished" has no effect on the result.
				if (name.equals(CONST_Ready)) {
					return V_Ready;
				} else if (name.equals(CONST_Downloading)) {
					return V_Downloading;
				} else if (name.equals(CONST_DownloadFinished)) {
					return V_DownloadFinished;
				} else if (name.equals(CONST_DownloadPerFileFinished)) {
					return V_DownloadPerFileFinished;
				} else if (name.equals(CONST_DownloadFailed)) {
					return V_DownloadFailed;
				} else if (name.equals(CONST_DownloadCancelled)) {
					return V_DownloadCancelled;
				} else {
					return undefined;
				}
			}

			/**
			 * Gets the value.
			 *
			 * @return the value
			 */
			public String getValue() {
				switch (this) {
				case V_Ready:
					return CONST_Ready;
				case V_Downloading:
					return CONST_Downloading;
				case V_DownloadFinished:
					return CONST_DownloadFinished;
				case V_DownloadPerFileFinished:
					return CONST_DownloadPerFileFinished;
				case V_DownloadFailed:
					return CONST_DownloadFailed;
				case V_DownloadCancelled:
					return CONST_DownloadCancelled;
				case undefined:
				default:
					return CONST_undefined;
				}
			}
		}
	}
}
