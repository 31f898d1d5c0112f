/*
 * Reads the bundled fsExtra.manifest, deletes each listed file of the wrong size, and sums the
 * sizes of the files then missing from the OBB directory. It then fetches each missing file
 * through the host's ExpansionSource and checks its size again. Progress is counted over all
 * missing files together. A Failure's status goes to the host as is, and any other I/O error
 * becomes text_error_download.
 */
package com.g5e;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Downloads the expansion files of the asset manifest that are missing, reporting progress and
 * status to its host. It ends with text_status_completed, or with an error status; interrupting
 * it stops the download.
 */
class ExpansionLoader extends Thread
{
	private final ExpansionLoaderHost host;

	ExpansionLoader(ExpansionLoaderHost host)
	{
		this.host = host;
	}

	static String getExpansionDir(Context context)
	{
		return context.getObbDir().getAbsolutePath();
	}

	// True when the file is there with exactly the given size; a file of another size is deleted
	// when deleteOnMismatch is set.
	static boolean isFilePresent(Context context, String name, long size, boolean deleteOnMismatch)
	{
		File file = new File(getExpansionDir(context), name);
		// A missing file has length 0 but is not a file, so even a manifest size of 0 is never
		// taken as present.
		if (file.length() == size && file.isFile())
			return true;
		if (deleteOnMismatch)
			file.delete();
		return false;
	}

	@Override
	public void run()
	{
		Context context = host.getContext();
		try
		{
			host.onStatusChanged(Strings.text_status_checking);
			Collection expansionFiles = new ArrayList();
			InputStreamReader reader = new InputStreamReader(context.getAssets().open("fsExtra.manifest"));
			KDLauncherActivity.readManifest(expansionFiles, reader);
			reader.close();

			Collection missing = new ArrayList();
			long total = 0;
			for (Iterator i = expansionFiles.iterator(); i.hasNext();)
			{
				ExpansionFile zipFile = (ExpansionFile)i.next();
				if (!isFilePresent(context, zipFile.file.toString(), zipFile.size, true))
				{
					missing.add(zipFile);
					total += zipFile.size;
				}
			}

			// The source is created even when nothing is missing; then the loop below never runs,
			// getUrl is never called and the status goes straight to completed.
			ExpansionSource source = host.createExpansionSource();
			host.onStatusChanged(Strings.text_status_downloading);
			long done = 0;
			for (Iterator i = missing.iterator(); i.hasNext();)
			{
				ExpansionFile zipFile = (ExpansionFile)i.next();
				String name = zipFile.file.toString();
				// done carries over between files, so with two missing files of 30 and 70 bytes
				// the progress runs 0..30 and then 30..100 against a total of 100.
				done = download(source.getUrl(name), new File(getExpansionDir(context), name), done, total);
				if (!isFilePresent(context, name, zipFile.size, true))
				{
					host.onStatusChanged(Strings.text_error_size);
					return;
				}
			}
			host.onStatusChanged(Strings.text_status_completed);
		}
		catch (InterruptedException | InterruptedIOException ex)
		{
			// The host went away.
		}
		catch (ExpansionSource.Failure ex)
		{
			// Failure extends IOException, so this catch has to stay ahead of the generic one.
			host.onStatusChanged(ex.status);
		}
		catch (IOException ex)
		{
			System.err.println(ex);
			host.onStatusChanged(Strings.text_error_download);
		}
	}

	private long download(URL url, File file, long done, long total) throws IOException
	{
		file.getParentFile().mkdirs();
		File partial = new File(file.getPath() + ".part");
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		try
		{
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(url + ": HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			try
			{
				byte[] buffer = new byte[65536];
				for (int n; (n = in.read(buffer)) > 0;)
				{
					// Checked once per chunk, after a read returns, so the thread stops only
					// between reads.
					if (isInterrupted())
						throw new InterruptedIOException();
					out.write(buffer, 0, n);
					done += n;
					host.onProgressChanged(done, total);
				}
			}
			finally
			{
				out.close();
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
		// Writing to a .part file and renaming it at the end keeps a half-written download from
		// ever having the final name.
		if (!partial.renameTo(file))
			throw new IOException("cannot rename " + partial);
		return done;
	}
}
