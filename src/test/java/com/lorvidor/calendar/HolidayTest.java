/*
 * Checks the holiday marks the calendar grid reads from data/holiday.json. Setup writes an older
 * file that marks 2026-10-01 as 班 and confirms MonthView reads it. Each test then opens the main
 * screen against StubServer, whose config either leads to a fresh download or, with holidayVersion
 * set to 0, to deleting the file. The AdConfig downloaded flag is reset first, so waiting on it
 * ends only after this test's download.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.ad.AdConfig;
import com.lorvidor.calendar.ui.MonthView;
import com.lorvidor.calendar.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.StubServer;

/** holiday.json from the served config, the grid's 休/班 marks, and the rule that deletes it. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {
    /**
     * Started before each test and stopped after it, so every test gets its own served config and
     * files.
     */
    private StubServer server;
    /**
     * The app's holiday file, written by setup and later replaced or deleted by the app.
     */
    private File file;

    /** An earlier holiday file, already read by the calendar grid: 2026-10-01 is a work day in it. */
    @Before
    public void oldHolidayFile() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AdConfig.init(context);
        AdConfig.setHolidayNewDownloaded(false);
        file = FileUtil.getFile(context, "data/holiday.json");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"2026-10-01\": \"班\"}");
        }
        // Without this, the check below could pass on holiday data MonthView kept from an earlier
        // test rather than on the file just written.
        MonthView.clearHolidays();
        // Months are zero-based as in Calendar, so (2026, 9, 1) is 2026-10-01.
        assertEquals("班", new MonthView(context, null).getHolidayMark(2026, 9, 1));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newHolidayFileIsDownloadedAndTheGridReadsItAnew() throws Exception {
        MainActivity main = AppRun.mainScreen();
        AppRun.until(AdConfig::isHolidayNewDownloaded);
        // The saved file must equal the served file exactly, with both read as UTF-8 text.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/holiday.json")), "UTF-8"),
                FileUtil.readText(file));
        MonthView grid = main.findViewById(R.id.mvMonth);
        // The same day now reads 休, so the grid dropped the old data. 2026-10-10 reads 班, and
        // 2026-10-09 (8 + 1) has no mark at all.
        assertEquals("休", grid.getHolidayMark(2026, 9, 1));
        assertEquals("班", grid.getHolidayMark(2026, 9, 10));
        assertNull(grid.getHolidayMark(2026, 9, 8 + 1));
    }

    @Test
    public void holidayDataOlderThanTheAppIsDeleted() throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/config.json")), "UTF-8"));
        // With holidayVersion 0 the served data counts as older than the app, so the file is
        // deleted; the test waits for it to vanish, then expects no download flag and no mark.
        server.override("config.json", config.put("holidayVersion", 0).toString());
        MainActivity main = AppRun.mainScreen();
        AppRun.until(() -> !file.exists());
        assertFalse(AdConfig.isHolidayNewDownloaded());
        assertNull(((MonthView) main.findViewById(R.id.mvMonth)).getHolidayMark(2026, 9, 1));
    }
}
