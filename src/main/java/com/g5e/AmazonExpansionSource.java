/*
 * Joins a base URL, read once from meta-data when the source is created, with the expansion file
 * name.
 */
package com.g5e;

import java.io.IOException;
import java.net.URL;

/**
 * Amazon builds fetch their expansion files below the base URL of the KD_EXPANSION_URL setting.
 */
class AmazonExpansionSource implements ExpansionSource
{
	private final String baseUrl;

	AmazonExpansionSource(ExpansionLoaderHost host)
	{
		baseUrl = KDUtils.getMetaDataString(host.getContext(), "KD_EXPANSION_URL");
	}

	@Override
	public URL getUrl(String name) throws IOException
	{
		if (baseUrl == null)
			throw new Failure(Strings.text_error_download);
		// A slash is added only when missing: base "x/files" or "x/files/" with name "a.obb" both
		// give "x/files/a.obb".
		return new URL(baseUrl.endsWith("/") ? baseUrl + name : baseUrl + "/" + name);
	}
}
