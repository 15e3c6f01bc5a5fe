/*
 * Looks up strings by numeric id in a binary resource and caches each value found. The resource
 * holds an int count followed by that many UTF key and value pairs, scanned in order until a key
 * equals the id's decimal form.
 */
package app.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.BundleManager;

public class StringResources {

	private MIDlet midlet;
	private Hashtable cache = null;
	private String path;

	public StringResources(MIDlet midlet, String path) {

		this.path = path;
		this.midlet = midlet;

		cache = new Hashtable();

	}

	public String getString(int id) {

		final String key = String.valueOf(id);

		// Only found strings are cached, so a missing id rereads the whole resource on every call.
		if (cache.containsKey(key)) {

			return (String) cache.get(key);

		}

		final String value = readString(key);

		if (value != null) {

			cache.put(key, value);

		}

		return value;

	}
	
	public String readString(final String key)
	{
		String string = null;
		
		InputStream stream = null;

		DataInputStream dataStream = null;

		try {

			stream = midlet.getClass().getResourceAsStream(BundleManager.rewriteResource2(path));
			
			dataStream = new DataInputStream(stream);

			int count = dataStream.readInt();

			while (count > 0) {

				final String currentKey = dataStream.readUTF();
				final String value = dataStream.readUTF();

				if (currentKey.equals(key)) {

					string = value.trim();

					break;

				}

				count--;

			}

		} catch (Throwable e) {

			// Any failure, including reading through a null stream when the resource is absent,
			// makes the lookup return null.
			string = null;

		} finally {

			if (stream != null) {

				try {

					stream.close();

				} catch (Exception e) {

				}

			}

		}

		return string;
	}

}
