package cn.miletec.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.miletec.AppTest;
import cn.miletec.activity.OakBarrelWelcome;
import cn.miletec.database.DBService;
import cn.miletec.database.model.Statistics;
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
		List<Statistics> stored = DBService.getInstance().loadAllStatistics();
		assertTrue(stored.get(0).getLogInfoCommand().contains("\"eventId\":48"));
		while (stored.get(stored.size() - 1).getId() % 10 != 9) {
			StatisticsLog.getIntance().addLog(5).SubmitData();
			stored = DBService.getInstance().loadAllStatistics();
		}
		int before = stored.size();
		StatisticsLog.getIntance().addLog(5).putMap("product", "1001").SubmitData();
		waitFor(() -> DBService.getInstance().loadAllStatistics().isEmpty());
		assertEquals(1, backend.received("/log/").size());
		List<Object> logs = backend.list("logs");
		assertEquals(before + 1, logs.size());
		assertEquals("1", ((JSONObject) logs.get(1)).getJSONObject("params").getString("startApp"));
		assertEquals("1001", ((JSONObject) logs.get(before)).getJSONObject("params").getString("product"));
	}

	@Test
	public void anUncaughtExceptionIsRecorded() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		thread.start();
		thread.join();
		List<Statistics> stored = DBService.getInstance().loadAllStatistics();
		JSONObject entry = JSONObject.parseObject(stored.get(stored.size() - 1).getLogInfoCommand());
		assertEquals(0, entry.getIntValue("eventId"));
		assertEquals("java.lang.IllegalStateException: boom", entry.getString("message"));
		assertEquals("worker", entry.getJSONObject("params").getString("thread"));
	}
}
