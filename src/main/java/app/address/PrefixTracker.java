package app.address;

import app.device.model.Light;

import java.util.List;

/**
 * Keeps the highest prefix value over all lights; stays 0 when the list is empty or every address
 * is null.
 */
public class PrefixTracker
{
	public static final String TAG = "a";

	public int maxPrefixValue = 0;

	public PrefixTracker(List<Light> lightsList)
	{
		for (Light light : lightsList)
		{
			// Null addresses are skipped; any other address must start with two hex digits, or
			// parsing throws out of the constructor.
			if (light.address == null)
			{
				continue;
			}
			// the first byte of the address tells the kind of device
			int prefix = Integer.parseInt(light.address.substring(0, 2), 16);

			int prefixValue;
			if (prefix == 0x78)
			{
				// brain master
				prefixValue = 1;
			}
			else if (prefix == 0x90)
			{
				// brain slave
				prefixValue = 1;
			}
			else
			{
				// unknown device
				prefixValue = 128;
			}

			if (maxPrefixValue < prefixValue)
			{
				maxPrefixValue = prefixValue;
			}
		}
	}
}
