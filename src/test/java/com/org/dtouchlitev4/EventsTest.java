/*
 * Tests event handling against data that MySynchronizer loads from the server: adding, editing and
 * deleting events through their screens, the sync status rows carry, overlap and date checks, time
 * sorting and day counting. Helpers fill the tables, drive AddEvents and the Events list as a user
 * would, and read rows back by comment through EventTableSQL. Tests calling synced() rely on the
 * synced lunch of tomorrow, 12:00 to 13:00, type Dejeuner, comment Dejeuner client, and on a visit
 * today that covers 09:30.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.org.dtouchlitev4.models.ReportModel;
import com.org.dtouchlitev4.supportclasses.Datecalc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class EventsTest extends AppTestBase {

	/** Fills the local tables from the server as Visite's sync does: visits, events and event types. */
	private void synced() {
		loggedIn();
		// The event table is emptied first, so the load starts from an empty table.
		EventTableSQL events = new EventTableSQL(app);
		events.Open();
		events.ClearDB();
		events.close();
		new MySynchronizer(app).AllClass();
	}

	private static String day(int daysFromToday) {
		// Offsets count calendar days from now and are formatted dd/MM/yyyy, the form the event
		// screens are given.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
	}

	private ArrayList<ReportModel> storedEvents() {
		EventTableSQL events = new EventTableSQL(app);
		events.Open();
		ArrayList<ReportModel> stored = events.getAllEventsAsReportModel();
		events.close();
		return stored;
	}

	/** getAllEventsAsReportModel hands a row's sync status in the server id's place. */
	private String status(String comment) {
		return stored(comment).getEventServerID();
	}

	private ReportModel stored(String comment) {
		// Returns the first row whose comment matches exactly, or null when none does; tests use
		// the null to prove a row was never stored or was deleted.
		for (ReportModel event : storedEvents()) {
			if (comment.equals(event.getEventComments())) {
				return event;
			}
		}
		return null;
	}

	private AddEvents addForm(String date, String start, String end, String comment, ArrayList<String> takenDays) {
		// takenDays reach the screen as the dates extra, and a date among them is refused.
		Intent intent = new Intent(app, AddEvents.class).putStringArrayListExtra("dates", takenDays);
		AddEvents add = Robolectric.buildActivity(AddEvents.class, intent).setup().get();
		((TextView) add.findViewById(R.id.event_date)).setText(date);
		// A null start keeps the form's full-day default; otherwise fullHalfDay is clicked first
		// so that the start and end fields apply.
		if (start != null) {
			add.findViewById(R.id.fullHalfDay).performClick();
			((TextView) add.findViewById(R.id.start_from)).setText(start);
			((TextView) add.findViewById(R.id.endAt)).setText(end);
		}
		((EditText) add.findViewById(R.id.commentEditTxt)).setText(comment);
		add.findViewById(R.id.createBtn).performClick();
		// Callers read isFinishing: true means the form accepted and saved the event, and false
		// means it refused it.
		return add;
	}

	/** Opens the Events screen and clicks the event or visit row whose text starts so. */
	private Intent clickRow(String text) {
		Events screen = open(Events.class);
		ExpandableListView list = screen.findViewById(R.id.eventsListView);
		// The adapter appears only after loading, so the search waits until it has at least two
		// groups.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);
		Events.ExpandableListAdapter adapter = screen.expandableListAdapter;
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				ReportModel row = adapter.getChild(group, child);
				// Rows without an event id are skipped. The text compared is "start - end | type",
				// for example 12:00:00 - 13:00:00 | Dejeuner for the synced lunch.
				if (row.getEventID() != null && (row.getEventStartDate() + " - " + row.getEventEndDate() + " | " + row.getEventType()).startsWith(text)) {
					// performItemClick takes the child's flat position in the list, not its group
					// and child indexes.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
					list.performItemClick(null, flat, 0);
					return shadowOf(screen).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void addedEventIsSentOnExitAndComesBackFromTheServer() {
		synced();
		AddEvents add = addForm(day(2), null, null, "Salon", new ArrayList<String>());
		assertTrue(add.isFinishing());
		// A full-day event is stored with start 00:00:00, and its end comes back as 23:59:59 after
		// the server round trip.
		assertEquals("00:00:00", stored("Salon").getEventStartDate());

		Events screen = open(Events.class);
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back asks for confirmation, and only the positive answer finishes Events.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// Status 0 marks a row the server has taken, after which the unsent count is 0.
		waitFor(() -> "0".equals(status("Salon")));
		EventTableSQL events = new EventTableSQL(app);
		events.Open();
		assertEquals(0, events.getUnsentCount(""));
		events.close();

		synced();
		ReportModel back = stored("Salon");
		assertEquals(day(2), back.getEventDate());
		assertEquals("23:59:59", back.getEventEndDate());
	}

	@Test
	public void eventIsEditedThenDeletedFromTheList() {
		synced();
		Intent edit = clickRow("12:00:00 - 13:00:00 | Dejeuner");
		assertEquals(EditEvents.class.getName(), edit.getComponent().getClassName());
		assertEquals("Dejeuner client", edit.getStringExtra("EVENT_COMMENTS"));
		EditEvents form = Robolectric.buildActivity(EditEvents.class, edit).setup().get();
		((TextView) form.findViewById(R.id.start_from)).setText("14:00:00");
		((TextView) form.findViewById(R.id.endAt)).setText("15:00:00");
		form.findViewById(R.id.createBtn).performClick();
		assertTrue(form.isFinishing());
		assertEquals("14:00:00", stored("Dejeuner client").getEventStartDate());
		// An edit marks the row U.
		assertEquals("U", status("Dejeuner client"));

		EditEvents again = Robolectric.buildActivity(EditEvents.class, clickRow("14:00:00 - 15:00:00")).setup().get();
		again.findViewById(R.id.deleteBtn).performClick();
		assertTrue(again.isFinishing());
		// Deleting from the edit form makes the row disappear from getAllEventsAsReportModel.
		assertNull(stored("Dejeuner client"));
	}

	@Test
	public void editKeepsTheTypeAndPartDayAndTakesNoon() {
		synced();
		// The new times straddle noon, 11:30 to 12:30. The type, its id LUN and the part-day flag
		// must survive the edit.
		EditEvents form = Robolectric.buildActivity(EditEvents.class, clickRow("12:00:00 - 13:00:00 | Dejeuner")).setup().get();
		((TextView) form.findViewById(R.id.start_from)).setText("11:30:00");
		((TextView) form.findViewById(R.id.endAt)).setText("12:30:00");
		form.findViewById(R.id.createBtn).performClick();
		assertTrue(form.isFinishing());
		ReportModel edited = stored("Dejeuner client");
		assertEquals("11:30:00", edited.getEventStartDate());
		assertEquals("Dejeuner", edited.getEventType());
		assertEquals("LUN", edited.getEventTypeID());
		assertEquals("false", edited.getIsFullDay());
	}

	@Test
	public void refusedEventsStayUnsent() {
		synced();
		EventTableSQL events = new EventTableSQL(app);
		events.Open();
		// Inserted directly with status I; after ExitSynchronize reports its pass, the status must
		// still be I.
		events.createEntry("Salon", "false", day(3), "10:00:00", "11:00:00", "SAL", "I", "Salon pro");
		events.close();
		new ExitSynchronize(app).StartSyncProcess();
		// The toast text is matched exactly, double space included.
		waitFor(() -> ShadowToast.showedToast("EnvoyerEvents  un succ\u00e8s"));
		assertEquals("I", status("Salon pro"));
	}

	@Test
	public void startsSortWithinTheHourAndDaysCountAcrossTheSpringClockChange() {
		EventTable table = new EventTable(app).open();
		table.insertTitle("1", "Dejeuner", "false", day(1), "08:45:00", "09:00:00", "LUN");
		// Both starts fall in the 08 hour, and the 08:15 row must come first, so the sort uses the
		// minutes and not only the hour.
		table.insertTitle("2", "Formation", "false", day(1), "08:15:00", "08:30:00", "TRN");
		Cursor sorted = table.getAllEvents("");
		sorted.moveToFirst();
		assertEquals("08:15:00", sorted.getString(4));
		sorted.close();
		table.close();

		ReportModel noSeconds = new ReportModel();
		noSeconds.setVisiteDate(day(0) + " 00:00:00");
		noSeconds.setVisiteStart("09:00");
		// A start without seconds, such as 09:00, yields Long.MAX_VALUE.
		assertEquals(Long.MAX_VALUE, (long) noSeconds.getStartTimeInt());

		TimeZone zone = TimeZone.getDefault();
		ZoneId paris = ZoneId.of("Europe/Paris");
		// The default zone is switched to Paris so that Calendar.getInstance and Datecalc run in a
		// zone with a spring gap.
		TimeZone.setDefault(TimeZone.getTimeZone(paris));
		try {
			ZoneOffsetTransition spring = paris.getRules().nextTransition(Instant.now());
			// Skips transitions until a gap: the spring change, when clocks jump forward and the
			// day has 23 hours.
			while (!spring.isGap()) {
				spring = paris.getRules().nextTransition(spring.getInstant());
			}
			LocalDate after = spring.getDateTimeAfter().toLocalDate().plusDays(1);
			// The days from today to the day after the gap must equal the calendar-day count, so a
			// 23-hour day still counts as one.
			assertEquals(ChronoUnit.DAYS.between(LocalDate.now(paris), after),
					Datecalc.getDateDifference(Calendar.getInstance(), after.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
		} finally {
			// Restoring the zone in finally keeps the change out of later tests, even when the
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void overlappingTimesAreRefused() throws Exception {
		synced();
		// 12:30 to 12:45 lies inside the synced 12:00 to 13:00 lunch, and 09:30 lies inside
		// today's synced visit, so both forms stay open.
		AddEvents clash = addForm(day(1), "12:30:00", "12:45:00", "Clash", new ArrayList<String>());
		assertFalse(clash.isFinishing());
		AddEvents duringVisit = addForm(day(0), "09:30:00", "09:45:00", "Visit clash", new ArrayList<String>());
		assertFalse(duringVisit.isFinishing());
		// Starting at 13:00, exactly when lunch ends, does not count as an overlap.
		AddEvents afterLunch = addForm(day(1), "13:00:00", "13:30:00", "After lunch", new ArrayList<String>());
		assertTrue(afterLunch.isFinishing());

		EventTableSQL events = new EventTableSQL(app);
		events.Open();
		String lunch = stored("Dejeuner client").getEventID();
		// true means the time falls inside a stored event other than the given id. With lunch
		// excluded, 12:30 finds nothing, while 13:10 lands in After lunch, 13:00 to 13:30.
		assertFalse(events.checkEventOperlabforEdit(day(1), "12:30", lunch));
		assertTrue(events.checkEventOperlabforEdit(day(1), "13:10", lunch));
		// Moving lunch to 15:00 to 16:00 moves its overlap with it: 15:30 now clashes and 12:30 no
		// longer does.
		events.updateEntry(lunch, "Dejeuner", "false", day(1), "15:00:00", "16:00:00", "LUN", "U");
		assertTrue(events.checkEventOperlab(day(1), "15:30"));
		assertFalse(events.checkEventOperlab(day(1), "12:30"));
		// Back at 12:00 to 13:00 but with status D, lunch no longer blocks 12:30, so rows with
		// status D are left out of the check.
		events.updateEntry(lunch, "Dejeuner", "false", day(1), "12:00:00", "13:00:00", "LUN", "D");
		assertFalse(events.checkEventOperlab(day(1), "12:30"));
		events.close();
	}

	@Test
	public void addRefusesOldDatesTakenDaysAndReversedTimes() {
		synced();
		ArrayList<String> taken = new ArrayList<String>();
		taken.add(day(5));
		assertFalse(addForm(day(5), null, null, "Taken", taken).isFinishing());
		// Three days back is refused, while two days back, in the last form, is accepted; an end
		// before its start is refused too.
		assertFalse(addForm(day(-3), "08:00:00", "09:00:00", "Too old", taken).isFinishing());
		assertFalse(addForm(day(6), "11:00:00", "10:00:00", "Reversed", taken).isFinishing());
		assertTrue(addForm(day(-2), "08:00:00", "09:00:00", "Recent", taken).isFinishing());
		assertNull(stored("Taken"));
		assertNull(stored("Too old"));
		assertNull(stored("Reversed"));
	}
}
