import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The reader: the open chapter's verses wrapped into lines, drawn right-aligned, with a ScrollBar.
 * It also answers the Index, Verse and Translation screens that it opens.
 */
public class ReaderCanvas extends Canvas
	implements CommandListener
{
	/** The folders of quran-json's translations under /chapters, "" for the Arabic text alone. */
	static final String[] LANGS = {"", "bn/", "en/", "es/", "fr/", "id/", "ru/", "sv/", "tr/", "ur/", "zh/"};
	static final String[] LANGUAGES = {"None", "Bengali", "English", "Spanish", "French", "Indonesian", "Russian", "Swedish", "Turkish", "Urdu", "Chinese"};
	static final AlertType[] KINDS = {AlertType.ALARM, AlertType.CONFIRMATION, AlertType.INFO, AlertType.WARNING, AlertType.ERROR};
	Display display;
	QuranReaderArabicMK midlet;
	ScrollBar bar;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	Command okCommand = new Command("OK", Command.OK, 1);
	Command backCommand = new Command("Back", Command.BACK, 2);
	List index;
	/** The open chapter, its name, its verse count and the chosen entry of LANGS. */
	int chapter, verses, translation;
	String name;
	/** The wrapped lines, the verse of each (negative for a translation line) and each verse's first line. */
	Vector lines = new Vector(), owners = new Vector();
	int[] firstLine;
	/** The line at the top of the screen. */
	int top;
	boolean dragging;

	public ReaderCanvas(Display display, QuranReaderArabicMK midlet)
	{
		this.display = display;
		this.midlet = midlet;
		bar = new ScrollBar(getWidth(), getHeight());
		Command[] c = {midlet.saveBookmarkCommand, midlet.verseCommand, midlet.gotoBookmarkCommand, midlet.gotoEndCommand, midlet.gotoStartCommand,
			midlet.findInChapterCommand, midlet.jumpToChapterCommand, midlet.findInAllCommand, midlet.showLastResultsCommand,
			midlet.searchOptionsCommand, midlet.zoomInCommand, midlet.zoomOutCommand, midlet.readTafsirCommand, midlet.translationSettingsCommand};
		for(int i = 0; i < c.length; i++)
			addCommand(c[i]);
	}

	static String read(String path)
	{
		try
		{
			InputStream in = ReaderCanvas.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for(int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		}
		catch(Exception e)
		{
			throw new RuntimeException(path + ": " + e);
		}
	}

	/** Every string value that follows key, such as "text":", in the JSON text. */
	static Vector values(String json, String key)
	{
		Vector v = new Vector();
		for(int i = json.indexOf(key); i >= 0; i = json.indexOf(key, i))
		{
			StringBuffer b = new StringBuffer();
			for(i += key.length(); json.charAt(i) != '"'; i++)
			{
				if(json.charAt(i) == '\\')
					i++;
				b.append(json.charAt(i));
			}
			v.addElement(b.toString());
		}
		return v;
	}

	/** Opens chapter n with the given verse at the top; startApp runs it while the reader may be painted. */
	synchronized void open(int n, int verse)
	{
		String json = read("/chapters/" + LANGS[translation] + n + ".json");
		Vector texts = values(json, "\"text\":\""), translations = values(json, "\"translation\":\"");
		chapter = n;
		name = (String)values(json, "\"name\":\"").elementAt(0);
		verses = texts.size();
		firstLine = new int[verses];
		lines.removeAllElements();
		owners.removeAllElements();
		for(int i = 0; i < verses; i++)
		{
			firstLine[i] = lines.size();
			wrap(texts.elementAt(i) + " (" + (i + 1) + ")", i + 1);
			// A translated chapter has its own "translation" before those of its verses.
			if(translation > 0)
				wrap((String)translations.elementAt(i + translations.size() - verses), -i - 1);
		}
		bar.setItemCount(lines.size());
		setTop(firstLine[verse - 1]);
	}

	/** The width left for text beside the ScrollBar. */
	int textWidth()
	{
		return getWidth() - bar.getWidth() - 2;
	}

	void wrap(String text, int verse)
	{
		int width = textWidth();
		String line = null;
		text += " ";
		for(int i = 0, j; (j = text.indexOf(' ', i)) >= 0; i = j + 1)
		{
			String word = text.substring(i, j);
			if(line != null && font.stringWidth(line + " " + word) > width)
			{
				lines.addElement(line);
				owners.addElement(new Integer(verse));
				line = null;
			}
			line = line == null ? word : line + " " + word;
		}
		lines.addElement(line);
		owners.addElement(new Integer(verse));
	}

	int verseAt(int line)
	{
		return Math.abs(((Integer)owners.elementAt(line)).intValue());
	}

	void setTop(int line)
	{
		top = Math.max(0, Math.min(line, lines.size() - 1));
		bar.setPosition(top + 1);
		repaint();
	}

	protected synchronized void paint(Graphics g)
	{
		int width = textWidth(), height = font.getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The reader is current before openFirstChapter opens the first chapter.
		if(lines.isEmpty())
			return;
		g.setFont(font);
		g.setColor(0x005000);
		g.fillRect(0, 0, getWidth(), height);
		g.setColor(0xffffff);
		g.drawString(chapter + ". " + name, width, 0, Graphics.TOP | Graphics.RIGHT);
		g.setColor(0);
		for(int i = top, y = height; i < lines.size() && y < getHeight(); i++, y += height)
		{
			boolean arabic = ((Integer)owners.elementAt(i)).intValue() > 0;
			g.drawString((String)lines.elementAt(i), arabic ? width : 0, y, Graphics.TOP | (arabic ? Graphics.RIGHT : Graphics.LEFT));
		}
		bar.paint(g);
	}

	protected void keyPressed(int key)
	{
		int action = getGameAction(key);
		if(action == UP && top > 0)
		{
			top--;
			bar.decrement();
		}
		else
		if(action == DOWN && top < lines.size() - 1)
		{
			top++;
			bar.increment();
		}
		repaint();
	}

	protected void pointerPressed(int x, int y)
	{
		dragging = bar.hitsThumb(x, y);
		if(!dragging && bar.inBar(x, y))
			setTop(bar.positionFor(y) - 1);
	}

	protected void pointerDragged(int x, int y)
	{
		if(dragging)
			setTop(bar.positionFor(y) - 1);
	}

	public void commandAction(Command c, Displayable s)
	{
		display.setCurrent(this);
		if(c == okCommand)
		{
			int verse = 0;
			try {verse = Integer.parseInt(((TextBox)s).getString());}
			catch(NumberFormatException e) {}
			if(verse < 1 || verse > verses)
				showNotice("Enter a verse from 1 to " + verses, "Verse", 3);
			else
				setTop(firstLine[verse - 1]);
		}
		else
		if(c == List.SELECT_COMMAND && s == index)
			open(index.getSelectedIndex() + 1, 1);
		else
		if(c == List.SELECT_COMMAND)
		{
			translation = ((List)s).getSelectedIndex();
			open(chapter, verseAt(top));
		}
	}

	void show(Displayable s)
	{
		s.addCommand(backCommand);
		s.setCommandListener(this);
		display.setCurrent(s);
	}

	/** Opens chapter 1. */
	public void openFirstChapter()
	{
		open(1, 1);
	}

	/** Index: the list of chapters. */
	public void showIndex()
	{
		index = new List("Index", List.IMPLICIT);
		Vector names = values(read("/chapters/index.json"), "\"name\":\"");
		for(int i = 0; i < names.size(); i++)
			index.append((i + 1) + ". " + names.elementAt(i), null);
		show(index);
	}

	/** Goto Start. */
	public void gotoStart()
	{
		setTop(0);
	}

	/** Goto End: the last screenful. */
	public void gotoEnd()
	{
		setTop(lines.size() - getHeight() / font.getHeight() + 1);
	}

	/** Save Bookmark: the open chapter and the verse at the top. */
	public void saveBookmark()
	{
		String bookmark = chapter + ":" + verseAt(top);
		try
		{
			RecordStore store = RecordStore.openRecordStore("bookmark", true);
			byte[] b = bookmark.getBytes();
			if(store.getNumRecords() == 0)
				store.addRecord(b, 0, b.length);
			else
				store.setRecord(1, b, 0, b.length);
			store.closeRecordStore();
			showNotice("Bookmark saved at " + bookmark, "Save Bookmark", 1);
		}
		catch(Exception e)
		{
			showNotice(e.toString(), "Save Bookmark", 4);
		}
	}

	/** Goto Bookmark. */
	public void gotoBookmark()
	{
		String bookmark;
		try
		{
			RecordStore store = RecordStore.openRecordStore("bookmark", false);
			bookmark = new String(store.getRecord(1));
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			showNotice("No bookmark saved", "Goto Bookmark", 2);
			return;
		}
		int i = bookmark.indexOf(':');
		open(Integer.parseInt(bookmark.substring(0, i)), Integer.parseInt(bookmark.substring(i + 1)));
	}

	/** About. */
	public void showAbout()
	{
		showNotice("Quran Reader, Arabic\nText: quran-json 3.1.2, CC BY 4.0", "About", 2);
	}

	/** Verse..: asks for a verse of the open chapter. */
	public void askVerse()
	{
		TextBox box = new TextBox("Verse", "", 3, TextField.NUMERIC);
		box.addCommand(okCommand);
		show(box);
	}

	/**
	 * Shows a notice of the given kind, an index into KINDS. It is queued after the reader is
	 * made current, so it returns to the reader when dismissed.
	 */
	public void showNotice(String text, String title, int kind)
	{
		Alert alert = new Alert(title, text, null, KINDS[kind]);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	/** Translation Settings: None or one of quran-json's translations. */
	public void showTranslationSettings()
	{
		List list = new List("Translation", List.IMPLICIT, LANGUAGES, null);
		list.setSelectedIndex(translation, true);
		show(list);
	}
}
