/*
 * Checks CheckMd5 through an ApkDownloadContent pointed at a temporary file holding "abc". The
 * expected digest matches in either letter case, a digest one digit off fails, an empty Md5
 * passes, and a missing file fails.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUpdateDownloadContentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void checkMd5ComparesTheFileWithTheServersMd5() throws Exception {
		File file = folder.newFile("update.pak");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		FileUpdateDownloadContent content = new ApkDownloadContent();
		content.LocalPath = file.getPath();

		content.Md5 = "900150983CD24FB0D6963F7D28E17F72";
		assertTrue(content.CheckMd5());

		content.Md5 = "900150983cd24fb0d6963f7d28e17f73";
		assertFalse(content.CheckMd5());

		// An empty expected digest counts as nothing to check.
		content.Md5 = "";
		assertTrue(content.CheckMd5());

		content.Md5 = "900150983cd24fb0d6963f7d28e17f72";
		content.LocalPath = file.getPath() + ".missing";
		assertFalse(content.CheckMd5());
	}
}
