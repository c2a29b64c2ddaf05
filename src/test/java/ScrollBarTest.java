import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ScrollBar rules that the reader rests on, on a 240x208 canvas: bar at 232, track 200. */
public class ScrollBarTest
{
	ScrollBar bar = new ScrollBar(240, 208);

	/** A tap at y 1 lies on the unpainted thumb, so positionFor(1) gives the position. */
	@Test
	public void positionStaysWithinTheItems()
	{
		bar.setItemCount(20);
		for(int i = 0; i < 25; i++)
			bar.increment();
		assertEquals(20, bar.positionFor(1));
		bar.setPosition(21);
		assertEquals(20, bar.positionFor(1));
		for(int i = 0; i < 25; i++)
			bar.decrement();
		assertEquals(1, bar.positionFor(1));
		bar.setPosition(7);
		bar.reset(true);
		assertEquals(1, bar.positionFor(1));
	}

	@Test
	public void positionForMapsTheTrackAndHitsFindTheThumb()
	{
		bar.setItemCount(20);
		bar.setPosition(5);
		assertEquals(11, bar.positionFor(105));
		assertEquals(20, bar.positionFor(208));
		assertEquals(1, bar.positionFor(0));
		assertEquals(5, bar.positionFor(18));
		assertTrue(bar.inBar(232, 100));
		assertFalse(bar.inBar(231, 100));
		assertTrue(bar.hitsThumb(239, 18));
		assertFalse(bar.hitsThumb(239, 19));
		bar.setItemCount(1);
		assertEquals(1, bar.positionFor(150));
	}
}
