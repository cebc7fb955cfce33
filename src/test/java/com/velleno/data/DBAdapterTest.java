/*
 * Robolectric tests of DBAdapter against a fresh database. One checks that creation loaded one
 * quote for each day of a 365-day year, in Id order. The other checks that checkidExitsorNot binds
 * values literally and that deleteFavourite removes only the row with the given _id.
 */
package com.velleno.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void dailyQuotesHoldOneTipForEachDayFromFirstOfJanuaryInOrder() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getQuote();
		assertEquals(365, c.getCount());
		Set<String> days = new HashSet<String>();
		while (c.moveToNext()) {
			// Position 0 must hold Id 1, so the Ids run from 1 to 365 with no gaps.
			assertEquals(c.getPosition() + 1, c.getInt(c.getColumnIndex("Id")));
			assertFalse(c.getString(c.getColumnIndex("QUATE_DES")).isEmpty());
			days.add(c.getString(c.getColumnIndex("favdate")));
		}
		c.moveToFirst();
		assertEquals("01/Jan", c.getString(c.getColumnIndex("favdate")));
		c.moveToLast();
		assertEquals("31/Dec", c.getString(c.getColumnIndex("favdate")));
		// A set of 365 distinct favdate strings shows that no day repeats.
		assertEquals(365, days.size());
		assertFalse(days.contains("29/Feb"));
		c.close();
		db.close();
	}

	@Test
	public void valuesWithQuotesAreMatchedAsTheyAreAndDeleteTakesOnlyItsRow() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertFavourite("12", "Me", "Don't skip breakfast.", "Mon, Jan 12, 2026");
		long second = db.insertFavourite("13", "Me", "Walk.", "Tue, Jan 13, 2026");
		assertTrue(db.checkidExitsorNot("Favourite", "QUATE_DES", "Don't skip breakfast."));
		// The SQL-escaped spelling of the same text must not match, which shows the value is bound
		// and not spliced into the query.
		assertFalse(db.checkidExitsorNot("Favourite", "QUATE_DES", "'Don''t skip breakfast.'"));
		// insertFavourite returns the new _id, which deleteFavourite takes. Only the second row
		// goes, and the first must survive.
		db.deleteFavourite((int) second);
		assertTrue(db.checkidExitsorNot("Favourite", "Id", "12"));
		assertFalse(db.checkidExitsorNot("Favourite", "Id", "13"));
		db.close();
	}
}
