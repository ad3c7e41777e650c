/*
 * Creates zip archives from a file or directory tree and extracts zip archives into a directory,
 * using the Ant zip classes. zip walks directories recursively, adding an entry for each
 * subdirectory and entries for files with paths relative to the source root, and it skips the
 * destination file if it lies inside the tree. unzip checks each entry's path with newEntryFile,
 * creates directories as needed and calls an optional listener for each non-empty file. After
 * arguments are validated, IO failures in either direction are logged and not thrown.
 */
package com.tellevel.icloud.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public final class ZipUtils {
	private final static Log log = LogFactory.getLog(ZipUtils.class);

	private ZipUtils() {
	}

	public static void zip(File sourceFile, File destFile) {
		if (destFile == null) {
			throw new IllegalArgumentException("destFile is null!");
		}

		if (sourceFile == null || !sourceFile.exists()) {
			throw new IllegalArgumentException("sourceFile is null or not exists!");
		}
		OutputStream os = null;
		ZipOutputStream zos = null;
		try {
			os = new FileOutputStream(destFile);
			zos = new ZipOutputStream(os);
			// Relative paths start empty, so a source directory "logs" holding a.txt and old/b.txt
			// yields the entries "a.txt", "old/" and "old/b.txt" without "logs/". A single source
			// file yields one entry with its own name.
			zip(zos, sourceFile, destFile, "");
		} catch (IOException e) {
			log.error("zip failed!", e);
		} finally {
			IOUtils.closeQuietly(zos);
			IOUtils.closeQuietly(os);
		}
	}

	private static void zip(ZipOutputStream zos, File sourceFile, File destFile, String relativePath) throws IOException {
		if (sourceFile.isDirectory()) {
			File[] files = sourceFile.listFiles();
			for (File file : files) {
				// Keeps the archive from adding itself when it is written inside the directory
				// being zipped.
				if (file.isFile() && file.equals(destFile)) {
					continue;
				}
				if (file.isDirectory()) {
					// The trailing slash marks the entry as a directory, and children of this
					// directory are named under this path.
					String newRelativePath = relativePath + file.getName() + "/";
					createZipNode(zos, newRelativePath);
					zip(zos, file, destFile, newRelativePath);
				} else {
					zipFile(zos, file, relativePath);
				}
			}
		} else {
			zipFile(zos, sourceFile, relativePath);
		}
	}

	private static void zipFile(ZipOutputStream zos, File file, String relativePath) throws IOException {
		ZipEntry entry = new ZipEntry(relativePath + file.getName());
		// An entry must be opened before its bytes are written and closed before the next entry
		// starts.
		zos.putNextEntry(entry);
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			IOUtils.copy(is, zos);
			zos.flush();
			zos.closeEntry();
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * An entry with no data, so empty directories also appear in the archive.
	 */
	private static void createZipNode(ZipOutputStream zos, String relativePath) throws IOException {
		ZipEntry zipEntry = new ZipEntry(relativePath);
		zos.putNextEntry(zipEntry);
		zos.closeEntry();
	}

	public static void unzip(File sourceFile, File destDirectory) {
		unzip(sourceFile, destDirectory, null);
	}

	/**
	 * Same containment check as TarGzUtils: with directory /data/out, the entry "../x" resolves
	 * outside it and throws, which ends unzip in its catch.
	 */
	private static File newEntryFile(File directory, String entryName) throws IOException {
		File file = new File(directory, entryName);
		String dirPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
			throw new IOException("entry is outside of the target directory: " + entryName);
		}
		return file;
	}

	public static void unzip(File sourceFile, File destDirectory, ZipActionListener actionListener) {
		if (sourceFile == null || !sourceFile.isFile()) {
			throw new IllegalArgumentException("sourceFile is null or not file!");
		}
		if (destDirectory == null || !destDirectory.isDirectory()) {
			throw new IllegalArgumentException("destDirectory is null or not directory!");
		}
		OutputStream os = null;
		InputStream is = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceFile);
			Enumeration<ZipEntry> entryEnum = zipFile.getEntries();
			// Both directory and file entries are checked with newEntryFile before anything is
			// created.
			if (entryEnum != null) {
				ZipEntry zipEntry = null;
				while (entryEnum.hasMoreElements()) {
					zipEntry = entryEnum.nextElement();
					if (zipEntry.isDirectory()) {
						File dir = newEntryFile(destDirectory, zipEntry.getName());
						if (!dir.exists()) {
							dir.mkdirs();
						}
						continue;
					}
					File targetFile = newEntryFile(destDirectory, zipEntry.getName());
					// Parent directories are created here because an archive need not list
					// directory entries before the files in them.
					if (!targetFile.getParentFile().exists()) {
						targetFile.getParentFile().mkdirs();
					}
					// An entry whose size is zero or unknown (-1) is written as an empty file, and
					// the listener is not called.
					if (zipEntry.getSize() > 0) {
						os = new FileOutputStream(targetFile);
						is = zipFile.getInputStream(zipEntry);
						IOUtils.copy(is, os);
						os.flush();
						// Both streams are closed for each entry, and the finally block only
						// closes ones left open by a failure.
						os.close();
						is.close();
						if (actionListener != null) {
							actionListener.action(targetFile);
						}
					} else {
						new FileOutputStream(targetFile).close();
					}
				}
			}
		} catch (IOException e) {
			log.error("unzip failed!", e);
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
			// Closing the ZipFile releases the archive file, and a close failure is only logged.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					log.warn("zipFile close failed!", e);
				} finally {
					zipFile = null;
				}
			}
		}
	}
}
