/*
 * A plain record filled from the manifest; a file counts as present only at exactly this size.
 */
package com.g5e;

import java.io.File;

/**
 * One expansion file of the asset manifest: its path below the expansion dir and its size.
 */
class ExpansionFile
{
	long size;
	File file;

	@Override
	public String toString()
	{
		return file + " (" + size + " bytes)";
	}
}
