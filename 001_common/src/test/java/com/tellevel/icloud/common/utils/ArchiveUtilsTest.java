package com.tellevel.icloud.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void zipThenUnzipCallsTheListenerForEachFile() throws Exception {
		File source = folder.newFolder("source");
		FileUtils.write(new File(source, "a.txt"), "a", "UTF-8");
		FileUtils.write(new File(source, "sub/b.txt"), "b", "UTF-8");
		FileUtils.write(new File(source, "empty.txt"), "", "UTF-8");
		File zip = new File(folder.getRoot(), "source.zip");
		ZipUtils.zip(source, zip);

		File dest = folder.newFolder("dest");
		final List<String> written = new ArrayList<String>();
		ZipUtils.unzip(zip, dest, file -> written.add(file.getName()));
		assertEquals("a", FileUtils.readFileToString(new File(dest, "a.txt"), "UTF-8"));
		assertEquals("b", FileUtils.readFileToString(new File(dest, "sub/b.txt"), "UTF-8"));
		assertTrue(new File(dest, "empty.txt").isFile());
		Collections.sort(written);
		assertEquals(Arrays.asList("a.txt", "b.txt"), written);
	}

	@Test
	public void unzipDoesNotWriteAnEntryLeavingTheTarget() throws Exception {
		File zip = new File(folder.getRoot(), "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write("evil".getBytes("UTF-8"));
		zos.close();

		ZipUtils.unzip(zip, folder.newFolder("dest"));
		assertFalse(new File(folder.getRoot(), "evil.txt").exists());
	}

	@Test
	public void dearchiveWritesTheFilesAndReturnsTheirTopNames() throws Exception {
		File tarGz = new File(folder.getRoot(), "files.tar.gz");
		TarArchiveOutputStream tos = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(tarGz)));
		for (String name : new String[]{"top/inner.txt", "single.txt"}) {
			TarArchiveEntry entry = new TarArchiveEntry(name);
			entry.setSize(name.length());
			tos.putArchiveEntry(entry);
			tos.write(name.getBytes("UTF-8"));
			tos.closeArchiveEntry();
		}
		tos.close();

		File dest = folder.newFolder("dest");
		String[] topNames = TarGzUtils.dearchive(tarGz, dest);
		Arrays.sort(topNames);
		assertArrayEquals(new String[]{"single.txt", "top"}, topNames);
		assertEquals("top/inner.txt", FileUtils.readFileToString(new File(dest, "top/inner.txt"), "UTF-8"));
	}
}
