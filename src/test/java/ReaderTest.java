/*
 * Launches the MIDlet in MicroEmulator's headless mode before each test, then drives it through
 * menu commands, key codes and pointer calls, and checks the reader's fields and whichever screen
 * is current. current() waits for the display's serial queue to drain, so screens set by
 * setCurrent are in place before a check. choose() finds a command by its label among the current
 * screen's commands and fires it as the emulator's menu would. select() stands in for picking an
 * entry of an implicit List by calling the reader's commandAction directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.DisplayAccess;
import org.microemu.device.ui.CommandUI;

/** Starts the MIDlet as MicroEmulator does and uses it through its menu, keys and pointer. */
public class ReaderTest
{
	QuranReaderArabicMK midlet;
	ReaderCanvas reader;

	@Before
	public void start() throws Exception
	{
		// The --rms memory option keeps record stores in memory rather than on disk, which the
		// bookmark tests rely on.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "QuranReaderArabicMK"});
		midlet = QuranReaderArabicMK.instance;
		reader = midlet.reader;
		assertSame(reader, current());
	}

	/** The current screen once the display's queue has run. */
	Displayable current() throws Exception
	{
		// The lock is taken before callSerially, so run() cannot notify until wait() has released
		// it; without this the notify could come first and the wait would run its full 5000 ms.
		final Object done = new Object();
		synchronized(done)
		{
			midlet.display.callSerially(new Runnable()
			{
				public void run()
				{
					synchronized(done) {done.notify();}
				}
			});
			done.wait(5000);
		}
		return midlet.display.getCurrent();
	}

	/** Chooses the command of that label; MicroEmulator's Menu makes the reader current before it passes one on. */
	Displayable choose(String label) throws Exception
	{
		Displayable screen = current();
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Every command whose label matches is fired, not only the first one.
		Vector menu = access.getCurrentUI().getCommandsUI();
		for(int i = 0; i < menu.size(); i++)
		{
			Command c = ((CommandUI)menu.elementAt(i)).getCommand();
			if(c.getLabel().equals(label))
			{
				// Only the reader needs to be made current first, since that is what the
				// emulator's menu does before passing on a command from it.
				if(screen == reader)
					access.setCurrent(reader);
				access.commandAction(c, screen);
			}
		}
		return current();
	}

	Displayable select(List list, int i) throws Exception
	{
		list.setSelectedIndex(i, true);
		// The reader tells the Index list from the Translation list by comparing it with its index
		// field, so the list passed here must be the one the reader built and choose() returned.
		reader.commandAction(List.SELECT_COMMAND, list);
		return current();
	}

	String notice(Displayable screen)
	{
		// Throws ClassCastException if the screen is not an Alert, which fails the test.
		Alert alert = (Alert)screen;
		return alert.getTitle() + ": " + alert.getString();
	}

	@Test
	public void startShowsChapterOneWithEveryCommand() throws Exception
	{
		assertEquals(1, reader.chapter);
		assertEquals("الفاتحة", reader.name);
		assertTrue(((String)reader.lines.elementAt(0)).startsWith("بِسۡمِ ٱللَّهِ"));
		assertTrue(((String)reader.lines.lastElement()).endsWith("(7)"));
		// Fourteen of these commands are the ones the reader's constructor adds.
		assertEquals(17, MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI().getCommandsUI().size());
	}

	@Test
	public void keysScrollOneLineWithinTheChapter() throws Exception
	{
		int down = reader.getKeyCode(Canvas.DOWN), up = reader.getKeyCode(Canvas.UP);
		reader.keyPressed(down);
		reader.keyPressed(down);
		assertEquals(2, reader.top);
		reader.keyPressed(up);
		reader.keyPressed(up);
		reader.keyPressed(up);
		assertEquals(0, reader.top);
		// Fifty presses is more than chapter 1's line count, so top ends clamped at the last line.
		for(int i = 0; i < 50; i++)
			reader.keyPressed(down);
		assertEquals(reader.lines.size() - 1, reader.top);
	}

	@Test
	public void pointerMovesByTheBarOnly() throws Exception
	{
		int x = reader.getWidth() - 1, y = reader.getHeight() / 2;
		// x 0 lies in the text area, so neither the press nor the drag moves the reader.
		reader.pointerPressed(0, y);
		reader.pointerDragged(0, y);
		assertEquals(0, reader.top);
		// y 2 lands on the thumb at position 1, so the press only starts a drag.
		reader.pointerPressed(x, 2);
		assertEquals(0, reader.top);
		reader.pointerDragged(x, y);
		assertTrue(reader.top > 0 && reader.top < reader.lines.size() - 1);
		// A press on the bar's bottom pixel, away from the thumb, maps to the last position, which
		// is the last line.
		reader.pointerPressed(x, reader.getHeight() - 1);
		assertEquals(reader.lines.size() - 1, reader.top);
	}

	@Test
	public void indexOpensTheChosenChapterAndBackKeepsTheReader() throws Exception
	{
		reader.keyPressed(reader.getKeyCode(Canvas.DOWN));
		List index = (List)choose("Index");
		assertEquals(114, index.size());
		assertEquals("2. البقرة", index.getString(1));
		// Back only makes the reader current again, so top is still 1.
		assertSame(reader, choose("Back"));
		assertEquals(1, reader.top);
		assertSame(reader, select((List)choose("Index"), 1));
		assertEquals(2, reader.chapter);
		assertEquals(0, reader.top);
	}

	@Test
	public void gotoEndShowsTheLastScreenfulAndGotoStartTheFirstLine() throws Exception
	{
		choose("Goto End");
		// The title takes one row. For example, with a height of 208 and a font height of 26, 8
		// rows fit and 7 hold text, so gotoEnd sets top to size minus 7.
		int rows = reader.getHeight() / reader.font.getHeight() - 1;
		assertEquals(reader.lines.size() - rows, reader.top);
		choose("Goto Start");
		assertEquals(0, reader.top);
	}

	@Test
	public void aboutNamesTheTextsSource() throws Exception
	{
		assertEquals("About: Quran Reader, Arabic\nText: quran-json 3.1.2, CC BY 4.0", notice(choose("About")));
	}

	@Test
	public void proItemsShowFeatureNotAvailable() throws Exception
	{
		assertTrue(notice(choose("Zoom In")).startsWith("Feature not available: This feature is only available"));
	}

	@Test
	public void exitEndsTheApp() throws Exception
	{
		choose("Exit");
		assertNull(QuranReaderArabicMK.instance);
	}

	@Test
	public void verseJumpPutsTheVerseAtTheTop() throws Exception
	{
		((TextBox)choose("Verse..")).setString("5");
		assertSame(reader, choose("OK"));
		assertEquals(reader.firstLine[4], reader.top);
	}

	@Test
	public void verseOutOfRangeOrEmptyGivesTheRange() throws Exception
	{
		((TextBox)choose("Verse..")).setString("8");
		assertEquals("Verse: Enter a verse from 1 to 7", notice(choose("OK")));
		assertSame(reader, choose("OK"));
		choose("Verse..");
		// An empty box makes parseInt throw, so the verse stays 0 and the same range notice
		// appears.
		assertEquals("Verse: Enter a verse from 1 to 7", notice(choose("OK")));
		assertEquals(0, reader.top);
	}

	@Test
	public void gotoBookmarkReturnsToTheSavedVerse() throws Exception
	{
		((TextBox)choose("Verse..")).setString("6");
		choose("OK");
		assertEquals("Save Bookmark: Bookmark saved at 1:6", notice(choose("Save Bookmark")));
		choose("OK");
		// Opening chapter 3 makes the jump back to the bookmark observable.
		select((List)choose("Index"), 2);
		choose("Goto Bookmark");
		assertEquals(1, reader.chapter);
		assertEquals(reader.firstLine[5], reader.top);
	}

	@Test
	public void gotoBookmarkWithNoneSavedSaysSo() throws Exception
	{
		reader.keyPressed(reader.getKeyCode(Canvas.DOWN));
		// openRecordStore with create false throws because no bookmark exists, and top is left
		// unchanged.
		assertEquals("Goto Bookmark: No bookmark saved", notice(choose("Goto Bookmark")));
		assertEquals(1, reader.top);
	}

	@Test
	public void translationShowsUnderItsVerseUntilNone() throws Exception
	{
		int arabic = reader.lines.size();
		List list = (List)choose("Translation Settings");
		assertEquals(0, list.getSelectedIndex());
		// Entry 2 is English. The owner -1 marks the translation line of verse 1.
		select(list, 2);
		int first = 0;
		while(((Integer)reader.owners.elementAt(first)).intValue() > 0)
			first++;
		assertEquals(-1, ((Integer)reader.owners.elementAt(first)).intValue());
		assertTrue(((String)reader.lines.elementAt(first)).startsWith("In the name of Allah,"));
		select((List)choose("Translation Settings"), 0);
		// Returning to None rewraps the same Arabic text at the same width, so the line count
		// matches the count taken before.
		assertEquals(arabic, reader.lines.size());
	}
}
