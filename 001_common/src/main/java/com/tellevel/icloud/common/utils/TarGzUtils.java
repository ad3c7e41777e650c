/*
 * Extracts a gzip-compressed tar archive into a directory by streaming the file through gunzip and
 * a tar reader and writing out each entry in turn. newEntryFile checks each entry's path against
 * the target directory before anything is created. The two-argument form returns the distinct
 * top-level names in the archive, and the one-argument form extracts next to the archive and
 * discards them. Extraction errors are logged, not thrown, so after a partial extraction the names
 * gathered so far are returned.
 */
package com.tellevel.icloud.common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TarGzUtils {

	static Log log = LogFactory.getLog(TarGzUtils.class);

	private TarGzUtils() {
	}

	public static void dearchive(File srcFile) {
		dearchive(srcFile, srcFile.getParentFile());
	}

	public static String[] dearchive(File srcFile, File directory) {
		// Argument problems are the only failures thrown to the caller.
		if (srcFile == null || directory == null || !srcFile.isFile() || !directory.isDirectory()) {
			throw new IllegalArgumentException("invalid srcFile or directory!");
		}
		InputStream bis = null;
		InputStream fis = null;
		InputStream gis = null;
		ArchiveInputStream ais = null;
		OutputStream bos = null;
		// A set, so entries "app/" and "app/bin/run.sh" both add a single "app".
		Set<String> topNameSet = new HashSet<String>();
		try {
			fis = new FileInputStream(srcFile);
			gis = new GZIPInputStream(new BufferedInputStream(fis));
			ais = new ArchiveStreamFactory().createArchiveInputStream("tar", gis);
			// The tar stream reports end of stream at the end of each entry, so copying from bis
			// reads only the current entry's bytes.
			bis = new BufferedInputStream(ais);
			for (ArchiveEntry entry = ais.getNextEntry(); entry != null; entry = ais.getNextEntry()) {
				String entryName = entry.getName();
				File file = newEntryFile(directory, entryName);
				// A name without "/" is kept whole, so "readme.txt" yields "readme.txt".
				String topName = StringUtils.substringBefore(entryName, "/");
				topNameSet.add(topName);
				// A trailing slash marks a directory entry.
				if (StringUtils.endsWith(entryName, "/")) {
					file.mkdirs();
				} else {
					File parentFile = file.getParentFile();
					if (!parentFile.exists() || !parentFile.isDirectory()) {
						parentFile.mkdirs();
					}
					file.createNewFile();
					// A new stream is opened and closed for each file entry; the finally block
					// only catches one left open by a failure.
					bos = new BufferedOutputStream(new FileOutputStream(file));
					IOUtils.copy(bis, bos);
					bos.flush();
					bos.close();
				}
			}
		} catch (Exception e) {
			log.error("dearchive failed! srcFile: " + srcFile.getAbsolutePath() + ", directory: " + directory.getAbsolutePath(), e);
		} finally {
			IOUtils.closeQuietly(bos);
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(ais);
			IOUtils.closeQuietly(gis);
			IOUtils.closeQuietly(fis);
		}
		return topNameSet.toArray(new String[0]);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. With directory /data/out, the entry
	 * "../etc/x" resolves to /data/etc/x, which lacks the prefix "/data/out/", so an IOException
	 * is thrown and extraction stops in the caller's catch.
	 */
	private static File newEntryFile(File directory, String entryName) throws IOException {
		File file = new File(directory, entryName);
		String dirPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator in the prefix keeps a sibling such as /data/output from passing for
		// /data/out.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
			throw new IOException("entry is outside of the target directory: " + entryName);
		}
		return file;
	}
}
