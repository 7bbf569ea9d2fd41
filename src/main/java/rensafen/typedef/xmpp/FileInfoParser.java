/*
 * Converts FileInfo lists to and from a JSON object that holds them in an array under "list". Each
 * item carries a name, type, size, preview, uri and file path. Both directions use the same keys,
 * so the output of toString parses back.
 */
package rensafen.typedef.xmpp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileInfoParser {

	private static final String FIELD_LIST = "list";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_TYPE = "type";
	/**
	 * The size key is "sze" on both sides, and a peer must use that exact key.
	 */
	private static final String FIELD_SIZE = "sze";
	private static final String FIELD_PREVIEW = "preview";
	private static final String FIELD_URI = "uri";
	private static final String FIELD_FILE_PATH = "file_path";

	public static ArrayList<FileInfo> parse(String fileInfo) {
		ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();

		// Any JSONException, such as bad JSON or a missing key, ends parsing, and only the items
		// already read are returned.
		try {
			JSONObject jsonList = new JSONObject(fileInfo);
			JSONArray jsonArray = jsonList.getJSONArray(FIELD_LIST);
			if (jsonArray != null) {
				JSONObject item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.getJSONObject(i);
					if (item == null) {
						break;
					}

					FileInfo info = new FileInfo();
					info.setName(item.getString(FIELD_NAME));
					info.setType(item.getString(FIELD_TYPE));
					// getLong reads the size, so a size written as a number or as a numeric string
					// both parse.
					info.setSize(item.getLong(FIELD_SIZE));
					info.setPreview(item.getString(FIELD_PREVIEW));
					info.setUri(item.getString(FIELD_URI));
					info.setFilePath(item.getString(FIELD_FILE_PATH));
					fileInfos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fileInfos;
	}

	public static String toString(List<FileInfo> fileInfos) {
		JSONObject jsonList = new JSONObject();
		JSONArray array = new JSONArray();
		for (FileInfo f : fileInfos) {
			JSONObject jf = new JSONObject();
			try {
				// The type is stored through its toString form, and parse reads it back as a
				// string.
				jf.put(FIELD_TYPE, f.getType().toString());
				jf.put(FIELD_NAME, f.getName());
				jf.put(FIELD_SIZE, f.getSize());
				jf.put(FIELD_URI, f.getUri());
				jf.put(FIELD_PREVIEW, f.getPreview());
				jf.put(FIELD_FILE_PATH, f.getFilePath());
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
			array.put(jf);
		}

		try {
			jsonList.put(FIELD_LIST, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With an empty input list the result is an object whose "list" array is empty.
		return jsonList.toString();
	}
}
