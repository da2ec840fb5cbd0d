/*
 * Tests the statistics log: entries added through StatisticsLog go into the greenDAO statistics
 * table. When an entry gets a row id that is a multiple of ten, the whole table is uploaded to the
 * StaticParametr.LOG URL. A successful upload empties the table, and a failed one keeps every row
 * for the next tenth entry. submitToTheTenth drives the table up to such an entry. The last test
 * checks that an uncaught exception on another thread is stored as an entry with eventId 0.
 */
package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelWelcome;
import cn.miletec.database.DBService;
import cn.miletec.database.model.Statistics;
import cn.miletec.request.StaticParametr;
import cn.miletec.statistics.StatisticsLog;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Statistics: entries stored through greenDAO, every tenth uploads the table to the log store. */
public class StatisticsTest extends AppTest {

	@Test
	public void theTenthEntryUploadsTheTableAndEmptiesIt() throws Exception {
		Robolectric.buildActivity(OakBarrelWelcome.class).setup();
		settle();
		int before = submitToTheTenth();
		waitFor(() -> DBService.getInstance().loadAllStatistics().isEmpty());
		// Exactly one upload request reaches the log path.
		assertEquals(1, backend.received("/log/").size());
		List<Object> logs = backend.list("logs");
		// The upload holds every row that was stored plus the tenth entry itself.
		assertEquals(before + 1, logs.size());
		// One uploaded entry has startApp "1", which the welcome screen's start is expected to
		// have logged.
		assertTrue(logs.stream().anyMatch(l -> "1".equals(((JSONObject) l).getJSONObject("params").getString("startApp"))));
	}

	/** Submits entries until the one whose row id is a multiple of ten; returns the table's size before it. */
	private static int submitToTheTenth() {
		List<Statistics> stored = DBService.getInstance().loadAllStatistics();
		// Stops once the last row id ends in 9, so the add after the loop gets an id ending in 0.
		// For example, with ids 1 to 7 stored the loop adds 8 and 9, and the final add gets id 10.
		// An empty table adds entries until id 9 exists.
		while (stored.isEmpty() || stored.get(stored.size() - 1).getId() % 10 != 9) {
			StatisticsLog.getIntance().addLog(5).SubmitData();
			stored = DBService.getInstance().loadAllStatistics();
		}
		StatisticsLog.getIntance().addLog(5).SubmitData();
		// The size is read before the final add, so callers add 1 to count the tenth entry.
		return stored.size();
	}

	@Test
	public void entriesStayWhenTheUploadFailsAndGoWithTheNext() throws Exception {
		// Points the upload at /down/, which this test treats as failing: after its one request
		// every row, the tenth included, is still stored.
		StaticParametr.LOG = backend.url() + "/down/";
		int kept = submitToTheTenth() + 1;
		waitFor(() -> backend.received("/down/").size() == 1);
		settle();
		assertEquals(kept, DBService.getInstance().loadAllStatistics().size());
		StaticParametr.LOG = backend.url() + "/log/";
		// The log path is restored, and the next tenth entry uploads both batches at once.
		int all = submitToTheTenth() + 1;
		waitFor(() -> DBService.getInstance().loadAllStatistics().isEmpty());
		assertEquals(all, backend.list("logs").size());
	}

	@Test
	public void anUncaughtExceptionIsRecorded() throws Exception {
		// Nothing catches the exception, so it reaches the thread's uncaught-exception handler.
		// join makes sure the entry is recorded before the table is read.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		thread.start();
		thread.join();
		List<Statistics> stored = DBService.getInstance().loadAllStatistics();
		// Each row's logInfoCommand holds the entry as a JSON string; the newest row is last.
		JSONObject entry = JSONObject.parseObject(stored.get(stored.size() - 1).getLogInfoCommand());
		assertEquals(0, entry.getIntValue("eventId"));
		assertEquals("java.lang.IllegalStateException: boom", entry.getString("message"));
		assertEquals("worker", entry.getJSONObject("params").getString("thread"));
	}
}
