/*
 * Writes text files and reports success as a boolean, printing I/O failures instead of throwing
 * them. saveJsonFile serializes an object with Gson into a JSON array in the app's private
 * storage. When asked to append, it reads the existing array back through JsonReader.readFileText
 * and adds the new element to it. writeTextFile writes a UTF-8 string to a named file inside a
 * given directory.
 */
package app.json;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class JsonFileWriter
{
	public static final String TAG = "b";

	public static <T extends Object> boolean saveJsonFile(Context context, String fileName, T object, boolean append)
	{
		boolean isSuccess = false;

		Gson serializer = new Gson();
		String serializedObject = null;

		try
		{
			serializedObject = serializer.toJson(object);
		}
		catch (JsonSyntaxException exception)
		{
			Crashlytics.logException(exception);
		}

		String fileContent = serializedObject;
		// A non-array result is wrapped so that the stored text is an array, e.g. {"a":1} is
		// stored as [{"a":1}].
		if (!serializedObject.startsWith("[") && !serializedObject.equals(""))
		{
			fileContent = "[" + serializedObject + "]";
		}

		if (append)
		{
			String serializedExistingObject = JsonReader.readFileText(context, fileName);
			// A missing or empty file, or one holding "[]", keeps fileContent as the new array
			// alone. Otherwise the closing bracket is cut off and the unwrapped new text is
			// appended, e.g. [1,2] plus 3 becomes [1,2,3].
			if (serializedExistingObject != null && !serializedExistingObject.equals("") && !serializedExistingObject.equals("[]"))
			{
				// add the new object as the last element of the stored array
				serializedExistingObject = serializedExistingObject.substring(0, serializedExistingObject.length() - 1);
				fileContent = serializedExistingObject + "," + serializedObject + "]";
			}
		}

		// MODE_PRIVATE replaces the file's contents, so the append case depends on the full array
		// having been rebuilt above.
		try (FileOutputStream jsonFileStream = context.openFileOutput(fileName, Context.MODE_PRIVATE))
		{
			jsonFileStream.write(fileContent.getBytes());

			isSuccess = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}

	public static boolean writeTextFile(String path, String fileName, String content)
	{
		boolean isSuccess = false;
		File file = new File(path, fileName);

		try (FileOutputStream fileOutputStream = new FileOutputStream(file);
			 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8))
		{
			outputStreamWriter.write(content);

			isSuccess = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}
}
