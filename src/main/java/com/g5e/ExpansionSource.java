/*
 * ExpansionLoader asks for one URL per missing file; a Failure's status id reaches the host
 * unchanged, in place of the generic download error.
 */
package com.g5e;

import java.io.IOException;
import java.net.URL;

/**
 * Where the expansion files of a store are downloaded from.
 */
interface ExpansionSource
{
	// Blocks until the URL is known; a Failure names the status text that tells why there is none.
	URL getUrl(String name) throws IOException, InterruptedException;

	class Failure extends IOException
	{
		final int status;

		Failure(int status)
		{
			super("expansion source failure " + status);
			this.status = status;
		}
	}
}
