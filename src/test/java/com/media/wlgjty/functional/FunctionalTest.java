/*
 * Pins down static helpers in Functional and related classes. They cover decimal arithmetic on
 * strings, rounding and number display, date strings, user settings read from SharedPreferences,
 * edition checks from the account database, and pinyin initials. Most tests are plain calls. The
 * settings test writes "userconfig" preferences first. The edition test creates the database under
 * VersionsParameters' path and calls clearBanben() after writing the table and again at the end,
 * around the reads that must see the new value.
 */
package com.media.wlgjty.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.media.wlgjty.main.MainActivity;

import com.media.wlgjty.AppSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/** The shared rules that bill totals, reports, settings and edition menus rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunctionalTest {

	@Test
	public void arithmeticIsDecimalAndTreatsBlankAsZero() {
		// 3 × 0.1 must equal 0.3 with a zero delta, which plain double multiplication
		// (0.30000000000000004) would not give, so the helpers compute in decimal.
		assertEquals(0.3, Functional.CHENG("3", 0.1), 0);
		// null and a blank string both count as 0: 1.1 + 2.2 + 0 + 0 = 3.3.
		assertEquals(3.3, Functional.JIA("1.1", 2.2, null, " "), 0);
		// The first argument is the minuend and each later one is subtracted from it: 10 − 3 − 2.5
		// = 4.5.
		assertEquals(4.5, Functional.JIAN("10", "3", "2.5"), 0);
		assertEquals(2.0, Functional.CHU("24", "12"), 0);
		// Dividing by an empty string yields 0 instead of throwing.
		assertEquals(0.0, Functional.CHU("5", ""), 0);
		try {
			// "*" is not blank, so it gets parsed and throws NumberFormatException.
			Functional.JIA("0", "*");
			fail("a masked value is not a number");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void roundingAndDisplayForms() {
		// 2.675 must come out as 2.68, the half-up result on its decimal text, and null shows as
		// 0.00.
		assertEquals("2.68", Functional.SETDOUBLE(2.675));
		assertEquals("0.00", Functional.SETDOUBLE(null));
		// baoliu keeps the given number of places: 12.34567 with 4 becomes 12.3457, with the fifth
		// digit rounding up.
		assertEquals("12.3457", Functional.baoliu("12.34567", 4));
		// SETPRICE drops trailing zeros, so 1.50000 becomes 1.5.
		assertEquals("1.5", Functional.SETPRICE("1.50000"));
		assertEquals("5.5", Functional.deleteDouble0(new StringBuffer("5.50")));
		// When only zeros follow the dot, subZeroAndDot drops the dot too, while the zeros of 100
		// stay because there is no dot.
		assertEquals("5", Functional.subZeroAndDot("5.00"));
		assertEquals("100", Functional.subZeroAndDot("100"));
		// typed input: anything that is not a number counts as 0
		assertEquals(0, Functional.SETINT("abc"));
		// 2.9 becomes 2: the fraction is cut off, not rounded.
		assertEquals(2, Functional.SETINT("2.9"));
		// A lone dot counts as 0, like any other non-number.
		assertEquals(0.0, Functional.SetDouble("."), 0);
		assertTrue(Functional.isNumeric("1.5"));
		// A comma as the decimal separator is not accepted.
		assertFalse(Functional.isNumeric("1,5"));
	}

	@Test
	public void dates() {
		// The month in the array is zero-based, as in Calendar, so 0 is written as 01.
		assertEquals("2024-01-05", Functional.SETDATE(new int[] { 2024, 0, 5 }));
		Calendar c = Calendar.getInstance();
		// The expected text is built from Calendar at run time, so this holds on any day: the
		// first of the current month.
		assertEquals(String.format("%04d-%02d-01", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1),
				Functional.getMonthTime());
		// The 2nd "." in 8.5.1 sits at index 3, and asking for an occurrence that does not exist
		// gives -1.
		assertEquals(3, Functional.strlookindex("8.5.1", ".", 2));
		assertEquals(-1, Functional.strlookindex("8", ".", 1));
	}

	@Test
	public void userConfigGivesStoredValuesAsTextAndCallerDefaultsOtherwise() {
		Application app = RuntimeEnvironment.getApplication();
		// Before anything is stored, the caller's default comes back.
		assertEquals("0", Functional.getUserConfig(app).get("barcode_lastnum", "0"));
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("etypename", "张三");
		Functional.setAllIF(app, "userconfig", login);
		Functional.setUserConfig(app, "isBigUnit", "true");
		app.getSharedPreferences("userconfig", 0).edit().putInt("PRICEINDEX", 3).commit();

		MyHashMap<String, String> config = Functional.getUserConfig(app);
		assertEquals("张三", config.get("etypename", ""));
		assertEquals("true", config.get("isBigUnit", "false"));
		// An int stored directly in the preferences still comes back as the text "3".
		assertEquals("3", config.get("PRICEINDEX"));
		// A key that was never stored yields the caller's default.
		assertEquals("false", config.get("count_price", "false"));
	}

	@Test
	public void editionComesFromTheAccountDatabase() {
		// After a fresh process reset no account database exists yet, so isNewest() returns null
		// rather than a Boolean.
		AppSession.newProcess();
		assertNull("no database: version unknown", Functional.isNewest());

		File db = new File(VersionsParameters.getVersions().getDbPath(), MainActivity.maindatadb);
		// mkdirs creates the database directory, which a fresh test environment may lack.
		db.getParentFile().mkdirs();
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
		d.execSQL("create table Woolinte_Sysdata (TypeName text, TypeValues text)");
		// Version is stored as a TypeName/TypeValues row, and every edition check below derives
		// from this one value.
		d.execSQL("insert into Woolinte_Sysdata values (?, ?)", new Object[] { "Version", "HH2" });
		d.close();
		Functional.clearBanben();

		assertEquals("HH2", Functional.getVer());
		assertFalse(Functional.isNewest());
		assertTrue(Functional.isSupported_Version());
		assertFalse(Functional.isSupported_Version3());
		assertTrue(Functional.NoSupportSerial());
		// equalses matches HH2 against the first entry of xianjinfeiyong but not the second.
		assertTrue(Functional.equalses(Functional.getVer(), VersionsParameters.xianjinfeiyong[0]));
		assertFalse(Functional.equalses(Functional.getVer(), VersionsParameters.xianjinfeiyong[1]));
		Functional.clearBanben();
	}

	@Test
	public void pinyinInitials() {
		// Chinese characters become upper-case initials, Latin letters are upper-cased and digits
		// pass through: 商品a1 → SPA1.
		assertEquals("SPA1", ChinaInitial.getPYIndexStr("商品a1", true));
		// Pinyin gives lower-case initials.
		assertEquals("zs", Pinyin.getPinYinHeadChar("张三"));
	}
}
