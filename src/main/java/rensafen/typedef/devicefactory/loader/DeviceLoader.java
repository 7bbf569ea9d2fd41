/*
 * Loads a Device from a file path or a stream by passing a new Device to DddParser. The Device is
 * returned only when parsing succeeds; otherwise the result is null.
 */
package rensafen.typedef.devicefactory.loader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import rensafen.typedef.device.Device;

public class DeviceLoader {

	@SuppressWarnings("unused")
	private static final String TAG = "DeviceLoader";

	/**
	 * A null path or a missing file gives null. The file is closed in finally even if parsing
	 * throws.
	 */
	public static Device load(String path) {
		if (path != null) {
			FileInputStream fs;
			try {
				fs = new FileInputStream(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			try {
				return load(fs);
			} finally {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static Device load(InputStream stream) {
		Device device = null;
		if (stream != null) {
			Device d = new Device();
			DddParser parser = new DddParser();
			if (parser.parse(d, stream)) {
				device = d;
			}
		}

		return device;
	}
}
