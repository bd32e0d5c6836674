/*
 * Tests of dynamic updates, version comparison, the database manager and file copying. A file
 * update first asks for the total size of what differs, then downloads it under update in the
 * files directory. A zip update does the same with a resource package and saves its version in a
 * .ver file. A size of 0 on the second check shows that what was fetched is not fetched again.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteException;

import com.ixnevio.gamecenter.DB.DatabaseManager;
import com.ixnevio.gamecenter.utl.FileUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends GameCenterTestBase {

	private File updateFile(String name) {
		return new File(activity.getFilesDir(), "update/" + name);
	}

	@Test
	public void fileUpdateFetchesWhatDiffersAndClearingForgetsIt() throws Exception {
		// At first, files.json lists 42 bytes that differ.
		activity.getDynamicUpdate("files.json");
		assertEquals("42", await("get_dynamic_update_total_size"));
		activity.downDynamicUpdate();
		// The first progress message is skipped; because await consumes messages in order, the
		// next one must be 100.
		await("get_dynamic_update_per");
		assertEquals("100", await("get_dynamic_update_per"));
		await("get_dynamic_update_success");
		assertEquals("Welcome to the game", new String(Files.readAllBytes(updateFile("res/text/welcome.txt").toPath()), "UTF-8"));
		activity.getDynamicUpdate("files.json");
		assertEquals("0", await("get_dynamic_update_total_size"));

		// Clearing the cache removes the whole update directory, so the same list again gives 42.
		activity.clearUpdateCache();
		assertFalse(updateFile("").exists());
		activity.getDynamicUpdate("files.json");
		assertEquals("42", await("get_dynamic_update_total_size"));
	}

	@Test
	public void zipUpdateUnpacksTheNewerPackageOnce() throws Exception {
		click("dynamicupdate");
		assertTrue(Integer.parseInt(await("get_dynamic_update_total_size_zip")) > 0);
		click("updatedown");
		assertEquals("1.0.1", await("get_dynamic_update_success_zip"));
		assertTrue(updateFile("GameRes/ui/title.txt").isFile());
		// The unpacked package's version 1.0.1 is saved, so the next check finds nothing newer.
		assertEquals("1.0.1", FileUtil.readSaveVer(updateFile("GameRes.ver").getPath()));
		click("dynamicupdate");
		assertEquals("0", await("get_dynamic_update_total_size_zip"));
	}

	@Test
	public void missingFilesOnTheServerFail() throws Exception {
		activity.getDynamicUpdate("nosuch.json");
		await("get_dynamic_update_failed");
		activity.getDynamicUpdateZip("NoSuchRes");
		await("get_dynamic_update_failed_zip");
		activity.downDynamicUpdateZip();
		await("get_dynamic_update_failed_zip");
	}

	@Test
	public void versionsCompareByNumberPartByPart() {
		// Parts compare as numbers, so 10 beats 9; a missing part counts as 0, so 1.2 equals
		// 1.2.0, and an empty version is older than 1.0.1.
		assertEquals(1, FileUtil.compareVersion("1.2.10", "1.2.9"));
		assertEquals(-1, FileUtil.compareVersion("1.2", "1.2.1"));
		assertEquals(0, FileUtil.compareVersion("1.2", "1.2.0"));
		assertEquals(1, FileUtil.compareVersion("1.0.1", ""));
	}

	@Test
	public void closedDatabaseReopensAndDroppedListStaysDropped() {
		// getIntence must give a working manager after the last one was closed; after dropTable,
		// SelectAll must throw rather than recreate the table.
		DatabaseManager.getIntence(activity).close();
		DatabaseManager db = DatabaseManager.getIntence(activity);
		assertEquals(0, db.SelectAll().length());
		db.dropTable();
		assertThrows(SQLiteException.class, db::SelectAll);
		db.close();
	}

	@Test
	public void copyKeepsAnExistingTargetUnlessToldToCover() throws Exception {
		File from = new File(activity.getFilesDir(), "new.txt");
		File to = new File(activity.getFilesDir(), "old.txt");
		Files.write(from.toPath(), "new".getBytes("UTF-8"));
		Files.write(to.toPath(), "old".getBytes("UTF-8"));
		// With cover false an existing target is kept and false is returned; with true it is
		// overwritten.
		assertFalse(FileUtil.copyFile(from.getPath(), to.getPath(), false));
		assertEquals("old", new String(Files.readAllBytes(to.toPath()), "UTF-8"));
		assertTrue(FileUtil.copyFile(from.getPath(), to.getPath(), true));
		assertEquals("new", new String(Files.readAllBytes(to.toPath()), "UTF-8"));
	}
}
