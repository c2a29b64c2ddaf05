import javax.microedition.lcdui.Graphics;

/** This ScrollBar is intended for a Canvas */
public final class ScrollBar
{

    /** position and width of the scrollbar */
    private int  barX, barY, barWidth;
    /** the height of the scrollbar track and the thumb geometry */
    private int  trackHeight, thumbY, thumbHeight, trackLength;
    /** the number of items in the list */
    private int  itemCount;
    /** the current selection position */
    private int  position;
    /** the height of the canvas */
    private int  screenHeight;
    /** the width of the canvas */
    private int  screenWidth;

    
    /**
     * Bar width is 6 pixels up to 128 wide, 10 from 350, otherwise 8. A 240-wide screen gives barX
     * 232.
     */
    public ScrollBar(final int width, final int height)
    {
        screenWidth = width;
        screenHeight = height;
        if (screenWidth <= 128)
        {
            barWidth = 6;
        }
        else if (screenWidth >= 350)
        {
            barWidth = 10;
        }
        else
        {
            barWidth = 8;
        }
        // drawRect covers height+1 rows, so one less keeps the border on screen.
        trackHeight = screenHeight -1;
        barX = screenWidth - barWidth;
        barY = 0 ;
        // The 8 pixels held back match the minimum 8 added to every thumb height.
        trackLength = screenHeight - 8;
    }

    public void setItemCount(int _itemCount)
    {
        initItems(_itemCount);
    }

    /**
     *  Initialize the Scroll Bar 
     */
    private void initItems(int _itemCount)
    {
    	try
    	{
	    	itemCount = _itemCount;
	        // Positions are 1-based, from 1 to itemCount.
	        position = 1;
	        thumbY = 0;
	        // A 208-high screen with 20 items gives 200/20+8 = 18 pixels.
	        thumbHeight = ((screenHeight-8)/itemCount) + 8;
    	}
    	catch(Exception e) {
    		// an item count of zero leaves the thumb height unchanged
    	}
    }

    public int getWidth()
    {
        return barWidth;
    }

    public final void paint(Graphics g)
    {
        drawBar(g);
    }

    public final void increment()
    {
        // This stops once position reaches itemCount.
        if ((position + 1) > itemCount)
        {
            return;
        }
        position++;
    }

    public final void setPosition(int newPos)
    {
    	// Values above itemCount are rejected and leave position unchanged.
    	if( (newPos + 1) > (itemCount + 1) ) return;
    	position = newPos;
    }
    
    public final void decrement()
    {
        // This keeps position at 1 or more.
        if ((position - 1) <= 0)
        {
            return;
        }
        position--;
    }

    public final void reset(boolean up)
    {
        position = 1;
    }

    /**
     * Test whether given coordinates are on the scroll bar slider.
     * @param x
     * @param y
     * @return true if the point lies on the thumb
     */
    public boolean hitsThumb(int x, int y)
    {
        // Only the left edge is tested in x.
        if (x >= barX)
        {
            if (y >= thumbY && y <= thumbY + thumbHeight)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Test whether given coordinates are in the scroll bar 
     * @param x
     * @param y
     * @return true if the point lies within the bar's columns
     */
    public boolean inBar(int x, int y)
    {
        return (x >= barX);
    }

    /**
     * Get scrollbar position for given screen coordinate
     * @param y screen y coordinate
     * @return the position in the scrollbar 
     */
    public int positionFor(int y)
    {
        if (itemCount == 1)
        {
            return 1;
        }
        if (y >= screenHeight)
        {
            return itemCount;
        }
        if (y <= 0)
        {
            return 1;
        }
        // A tap on the thumb keeps the current position.
        if ((y >= thumbY && y <= thumbY + thumbHeight) || y >= screenHeight)
        {
            return position;
        } else
        {
            // With trackLength 200, 20 items and y 105, this gives 105*20/200+1 = 11.
            int newPos = ((y * itemCount) / trackLength) + 1;
            if (newPos > itemCount)
            {
                newPos = itemCount;
            }
            return newPos;
        }
    }
    
    
    private void drawBar(Graphics g)
    {
        g.setColor(0xffffff); //the background color is white!
        g.fillRect(barX, barY, barWidth-1, trackHeight);

        g.setColor(0);
        g.drawRect(barX, barY, barWidth-1, trackHeight);

        // Thumb geometry is recomputed on every paint, so hit tests use the last painted thumb.
        // Position 11 of 20 with trackLength 200 gives thumbY 100.
        thumbHeight = ((trackLength)/itemCount) + 8;
        if ((position - 1) <= 0)
        {
            thumbY = 0;
        } else
        {
            thumbY = ((position - 1) * trackLength)/itemCount;
        }
        // This clips the thumb so it ends at the bottom of the track.
        if (thumbY + thumbHeight > trackHeight)
        {
            thumbHeight = trackHeight - thumbY;
        }
        g.drawRect(barX, thumbY, barWidth, thumbHeight);
        
        g.setColor(0xcccccc);
        g.fillRect(barX+1, thumbY +1, barWidth - 2, thumbHeight-1);

        g.setColor(0); //print lines inside
        int midY = thumbY + (thumbHeight >> 1);
        g.drawLine(barX + 2, midY, barX + barWidth - 3, midY);
        // The outer grip lines are drawn only when the thumb is tall enough to hold them.
        if (midY - 2 > thumbY + 1)
        {
            g.drawLine(barX + 2, midY - 2, barX + barWidth - 3, midY - 2);
            g.drawLine(barX + 2, midY + 2, barX +  barWidth - 3, midY + 2);
        }
    }
}
