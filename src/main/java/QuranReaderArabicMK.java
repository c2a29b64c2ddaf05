/*
 * Sets up a MIDlet that shows a ReaderCanvas and routes its menu commands to it. The constructor
 * builds every Command, stores the running instance in a static field and calls createUi, which
 * gets the Display, creates the canvas and registers this object as its listener. startApp shows
 * the canvas and opens the first chapter. commandAction then maps each command to a canvas method
 * or to a notice. The static exitApp reaches the MIDlet only through the stored instance, so it
 * needs the constructor to have run.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class QuranReaderArabicMK extends MIDlet
	implements CommandListener
{
	/**
	 * Set in the constructor and cleared by exitApp, which is static and has no other way to reach
	 * the MIDlet.
	 */
	static QuranReaderArabicMK instance;
	/**
	 * Stays null until createUi assigns it, which is why commandAction checks it before handling
	 * any command other than Exit.
	 */
	public ReaderCanvas reader;
	public Display display;
	/**
	 * The final commands must each be assigned exactly once, which the constructor does before
	 * calling createUi.
	 */
	public final Command saveBookmarkCommand;
	public final Command verseCommand;
	public final Command gotoBookmarkCommand;
	public final Command gotoEndCommand;
	public final Command gotoStartCommand;
	private Command aboutCommand;
	private Command exitCommand;
	private Command indexCommand;
	public Command findInChapterCommand;
	public Command jumpToChapterCommand;
	public Command findInAllCommand;
	public Command showLastResultsCommand;
	public Command searchOptionsCommand;
	public Command zoomInCommand;
	public Command zoomOutCommand;
	public final Command readTafsirCommand;
	public final Command translationSettingsCommand;

	public QuranReaderArabicMK()
	{
		// A lower priority number is placed
		// earlier in the menu, so Exit at 99 comes last.
		saveBookmarkCommand = new Command("Save Bookmark", Command.SCREEN, 1);
		verseCommand = new Command("Verse..", Command.SCREEN, 2);
		// Index has type BACK rather than SCREEN, so the device may map it to its back key instead
		// of listing it in the menu.
		indexCommand = new Command("Index", Command.BACK, 3);
		gotoBookmarkCommand = new Command("Goto Bookmark", Command.SCREEN, 4);
		gotoEndCommand = new Command("Goto End", Command.SCREEN, 5);
		gotoStartCommand = new Command("Goto Start", Command.SCREEN, 6);
		aboutCommand = new Command("About", Command.SCREEN, 30);
		exitCommand = new Command("Exit", Command.SCREEN, 99);
		findInChapterCommand = new Command("Find in Chapter...", Command.SCREEN, 10);
		jumpToChapterCommand = new Command("Jump to Chapter", Command.SCREEN, 14);
		findInAllCommand = new Command("Find in All Chapters", Command.SCREEN, 11);
		showLastResultsCommand = new Command("Show Last Results", Command.SCREEN, 12);
		searchOptionsCommand = new Command("Search Options...", Command.SCREEN, 13);
		zoomInCommand = new Command("Zoom In", Command.SCREEN, 15);
		zoomOutCommand = new Command("Zoom Out", Command.SCREEN, 16);
		readTafsirCommand = new Command("Read Tafsir", Command.SCREEN, 20);
		translationSettingsCommand = new Command("Translation Settings", Command.SCREEN, 21);
		instance = this;
		reader = null;
		createUi();
	}

	/**
	 * Only Index, About and Exit are attached to the canvas here; this class adds none of the
	 * other commands, which stay as public fields.
	 */
	private final void createUi()
	{
		display = Display.getDisplay(this);
		reader = new ReaderCanvas(display, this);
		reader.addCommand(indexCommand);
		reader.addCommand(aboutCommand);
		reader.addCommand(exitCommand);
		reader.setCommandListener(this);
	}

	public final void startApp()
	{
		// The reader is made current before openFirstChapter runs on it.
		display.setCurrent(reader);
		reader.openFirstChapter();
	}


	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
	}

	/**
	 * Commands are matched by reference, so only the exact objects made in the constructor are
	 * recognised, and an unknown command does nothing. Exit is tested first so it works even when
	 * reader is null, and its MIDletStateChangeException is ignored.
	 */
	public final void commandAction(Command c, Displayable s)
	{
		if(c == exitCommand)
			try {exitApp();}
			catch(MIDletStateChangeException e) {}
		else
		if(reader != null)
		{
			// Find, jump, search, tafsir and zoom commands all show the same notice with the same
			// arguments instead of performing an action.
			if(c == indexCommand)
				reader.showIndex();
			else
			if(c == gotoStartCommand)
				reader.gotoStart();
			else
			if(c == gotoEndCommand)
				reader.gotoEnd();
			else
			if(c == gotoBookmarkCommand)
				reader.gotoBookmark();
			else
			if(c == saveBookmarkCommand)
				reader.saveBookmark();
			else
			if(c == aboutCommand)
				reader.showAbout();
			else
			if(c == verseCommand)
				reader.askVerse();
			else
			if(c == findInChapterCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
			else
			if(c == jumpToChapterCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
			else
			if(c == findInAllCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
			else
			if(c == showLastResultsCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);	
			else
			if(c == readTafsirCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
			else
			if(c == translationSettingsCommand)
				reader.showTranslationSettings();
			else
			if(c == searchOptionsCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
			else
			if(c == zoomInCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
			else
			if(c == zoomOutCommand)
				reader.showNotice("This feature is only available in QuranReader Pro\n Download from www.download-site.example", "Feature not available", 2);
		}
	}

	/**
	 * notifyDestroyed does not call destroyApp, so destroyApp(true) is called first to run the
	 * shutdown step before the platform is told the MIDlet has ended.
	 */
	public static void exitApp()
		throws MIDletStateChangeException
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}



}
