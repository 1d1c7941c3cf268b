/*
 * Presses the demo activity's first button and checks which Facebook app events FacebookAcademic
 * sends, by seeding its login-time preferences and reading the events appended to
 * AppEventsLogger.events after a saved index. A retention event depends on the stored times, and
 * each one goes out on a single press: further presses with the same times log only activateApp.
 * One test clears FacebookAcademic's static logger by reflection to check that an event sent
 * before any other is still logged. Another pins differentDays to calendar days across year and
 * leap-year boundaries.
 */
package com.valderex.fbacademic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.appevents.AppEventsLogger;
import com.vellanor.VellaNor;

import java.lang.reflect.Field;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** The demo screen's button, FacebookAcademic's retention events and its day count. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Joins every event logged at or after index from, each followed by ';', with its u_id entry
     * removed so the result does not depend on the user id; a single activation gives
     * "activateApp;".
     */
    private static String eventsSince(int from) {
        StringBuilder types = new StringBuilder();
        for (String event : AppEventsLogger.events.subList(from, AppEventsLogger.events.size())) {
            types.append(event.replaceAll(", u_id=[^}]*", "")).append(';');
        }
        return types.toString();
    }

    /**
     * Clicks the first child of the content root's first child, the login button, then runs the
     * main looper's pending work so the events it causes are logged before the caller reads them.
     */
    private static void press(Activity activity) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        SdkHost.idle(0);
    }

    @Test
    public void theLoginButtonStartsFacebookAndEachRetentionEventIsSentOnce() {
        int start = AppEventsLogger.events.size();
        Activity activity = SdkHost.demoScreen();
        Button button = (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("登录", button.getText().toString());
        // Opening the screen on its own logs one activateApp.
        assertEquals("activateApp;", eventsSince(start));

        // Three days after the first launch, having played the day before.
        long now = System.currentTimeMillis();
        // Puts the first launch three days back and the last play one day back, with one straight
        // day recorded; the press turns these into day4, login_1day and logincontinue_3day.
        activity.getSharedPreferences("facebook_file", 0).edit().putLong("facebook_login_time", now - 3 * DAY).commit();
        activity.getSharedPreferences("user_login_files", 0).edit()
                .putLong("user_first_login_time", now - 3 * DAY).putLong("user_last_login_time", now - DAY).commit();
        activity.getSharedPreferences("user_logincontinue_files", 0).edit()
                .putLong("user_last_logincontinue_time", now - DAY).putInt("logincontinue_day_key", 1).commit();
        int from = AppEventsLogger.events.size();
        press(activity);
        assertEquals("activateApp;active_user {type=day4};login_log {type=login_1day};"
                + "logincontinue_log {type=logincontinue_3day};", eventsSince(from));

        // A second press with the same stored times logs only activateApp, so each retention event
        // is sent once.
        from = AppEventsLogger.events.size();
        press(activity);
        assertEquals("activateApp;", eventsSince(from));

        // Past the first week, once.
        activity.getSharedPreferences("facebook_file", 0).edit().putLong("facebook_login_time", now - 10 * DAY).commit();
        // Ten days back is past the first week: the first of these presses adds day7+ and the
        // second only activateApp.
        press(activity);
        press(activity);
        // Starting one past from skips the activateApp of the previous press, which was already
        // checked.
        assertEquals("activateApp;active_user {type=day7+};activateApp;", eventsSince(from + 1));
    }

    @Test
    public void aGameLogSentBeforeAnyOtherEventIsLogged() throws Exception {
        // A fresh process: no event has made the logger yet.
        Field logger = FacebookAcademic.class.getDeclaredField("logger");
        logger.setAccessible(true);
        // A null static field acts as a fresh process in which no event has created the logger
        // yet.
        logger.set(null, null);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        int from = AppEventsLogger.events.size();
        // Sent straight after the click, before the looper runs, so the game log must create the
        // logger itself and be the first event logged.
        VellaNor.sendGameMenuCallBack();
        assertTrue(eventsSince(from), eventsSince(from).startsWith("game_menu_time {menu_time="));
        // Runs the work the click left queued.
        SdkHost.idle(0);
    }

    /**
     * month takes Calendar's zero-based constants, and the date is built in the default time zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTime();
    }

    @Test
    public void differentDaysCountsCalendarDaysAcrossYearsAndLeapYears() {
        // Two minutes apart but on different dates gives 1, so the count goes by calendar date and
        // not by 24-hour spans.
        assertEquals(1, FacebookAcademic.differentDays(at(2023, Calendar.DECEMBER, 31, 23, 59), at(2024, Calendar.JANUARY, 1, 0, 1)));
        assertEquals(3, FacebookAcademic.differentDays(at(2023, Calendar.DECEMBER, 30, 12, 0), at(2024, Calendar.JANUARY, 2, 8, 0)));
        // 1 March 2024 to 1 March 2025 is 365 days because February 2024 is already past, and one
        // day more makes 366.
        assertEquals(366, FacebookAcademic.differentDays(at(2024, Calendar.MARCH, 1, 0, 0), at(2025, Calendar.MARCH, 2, 0, 0)));
        // 2000 divides by 400, so it is a leap year with 366 days; 2100 divides by 100 but not by
        // 400, so it has 365.
        assertEquals(366, FacebookAcademic.differentDays(at(2000, Calendar.JANUARY, 1, 0, 0), at(2001, Calendar.JANUARY, 1, 0, 0)));
        assertEquals(365, FacebookAcademic.differentDays(at(2100, Calendar.JANUARY, 1, 0, 0), at(2101, Calendar.JANUARY, 1, 0, 0)));
        // The arguments are not put in order: a later first date gives a negative count.
        assertEquals(-1, FacebookAcademic.differentDays(at(2024, Calendar.JANUARY, 2, 0, 0), at(2024, Calendar.JANUARY, 1, 23, 0)));
    }
}
