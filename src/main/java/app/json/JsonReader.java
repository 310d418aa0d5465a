/*
 * Loads JSON text from a raw resource or a private app file and turns it into an object of a given
 * class with Gson. loadJsonResource and loadJsonFile both read the whole text first and then pass
 * it to parseJson. A read or parse failure is logged or printed and ends as a null result rather
 * than an exception.
 */
package app.json;

import android.content.Context;
import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonReader
{
	public static final String TAG = "a";

	public static <T> T loadJsonResource(Resources resources, int id, Class<T> type)
	{
		String serializedObject;

		InputStream jsonFileStream = resources.openRawResource(id);
		BufferedReader reader = new BufferedReader(new InputStreamReader(jsonFileStream), 8192);

		try
		{
			// available() counts bytes, so the text may take fewer chars; reads go on to the end
			// and only the chars read are kept.
			int size = jsonFileStream.available();
			char[] buffer = new char[size];
			int length = 0;
			int read;
			while (length < size && (read = reader.read(buffer, length, size - length)) > 0)
			{
				length += read;
			}
			serializedObject = new String(buffer, 0, length);
		}
		catch (IOException ex)
		{
			Crashlytics.logException(ex);

			serializedObject = null;
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (Exception ex)
			{
				Crashlytics.logException(ex);
			}
		}

		// If reading failed, serializedObject is null here, and Gson returns null for null text.
		return parseJson(serializedObject, type);
	}

	public static <T> T parseJson(String serializedObject, Class<T> type)
	{
		Gson serializer = new Gson();

		try
		{
			return serializer.fromJson(serializedObject, type);
		}
		catch (JsonSyntaxException ex)
		{
			Crashlytics.logException(ex);
		}

		// Reached only after malformed JSON, so callers must treat null as no data.
		return null;
	}

	public static <T> T loadJsonFile(Context context, String filename, Class<T> type)
	{
		String serializedObject = readFileText(context, filename);
		return parseJson(serializedObject, type);
	}

	public static String readFileText(Context context, String filename)
	{
		String serializedObject = null;

		try (FileInputStream jsonFileStream = context.openFileInput(filename))
		{
			// The buffer is sized by available() and filled by a single read, and the bytes are
			// decoded with the platform default charset. A missing file or a read error leaves the
			// result null, which saveJsonFile treats like an empty file.
			int size = jsonFileStream.available();
			byte[] buffer = new byte[size];
			jsonFileStream.read(buffer, 0, buffer.length);

			serializedObject = new String(buffer);
		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		return serializedObject;
	}
}
