/*
 * Walks a shuffled permutation of 0..size-1 with a cursor that moves forward or back with
 * wrap-around. Going past the end reshuffles the order for a new round.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;

import java.util.ArrayList;
import java.util.Collections;

public class ShuffleIndex implements Refreshable
{
    private ArrayList<Integer> order = new ArrayList<>();
    private int position;

    public int getCurrent()
    {
        // Throws when order is empty, so reset must first be called with a positive size.
        return order.get(position);
    }

    public void reset(int size)
    {
        order.clear();

        for (int i = 0; i < size; i++)
        {
            order.add(Integer.valueOf(i));
        }

        Collections.shuffle(order);
        position = 0;
    }

    public int next()
    {
        Integer current = getCurrent();

        boolean retry = true;
        int attempts = 3;

        // With size 3 and position 2, the cursor wraps to 0 and the order is reshuffled.
        position++;

        if (position >= order.size())
        {
            position = 0;
            Collections.shuffle(order);

            // Reshuffle a few times so the new round does not start with the item just returned
            while (order.size() > 1 && current.equals(order.get(position)) && retry)
            {
                Collections.shuffle(order);
                attempts--;
                retry = attempts > 0;
            }
        }

        return order.get(position);
    }

    public void seek(int index)
    {
        for (int i = 0; i < order.size(); i++)
        {
            // Compares the unboxed value; if index is absent, position stays unchanged.
            if (order.get(i) == index)
            {
                position = i;
                break;
            }
        }
    }

    public int previous()
    {
        // Stepping back never reshuffles; from 0 it wraps to the last slot.
        position--;

        if (position < 0)
        {
            position = order.size() - 1;
        }

        return order.get(position);
    }

    public boolean isFirst()
    {
        return position == 0;
    }

    public boolean isLast()
    {
        return position == order.size() - 1;
    }

    @Override
    public void refresh()
    {
        if (order != null)
        {
            order.clear();
            order = null;
        }
    }
}
