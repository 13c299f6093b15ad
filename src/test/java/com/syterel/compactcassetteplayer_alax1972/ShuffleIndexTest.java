/*
 * One shuffled round, started by reset(6), visits six distinct tracks. previous walks the round
 * back and wraps from its first step to its last, and next from the last step starts a new round.
 */
package com.syterel.compactcassetteplayer_alax1972;

import com.syterel.compactcassetteplayer_alax1972.util.ShuffleIndex;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shuffled play order under shuffle: one round holds every track once, and previous retraces it. */
public class ShuffleIndexTest {

    @Test
    public void aRoundPlaysEveryTrackOnceAndPreviousWalksItBack() {
        ShuffleIndex order = new ShuffleIndex();
        order.reset(6);
        assertTrue(order.isFirst());
        List<Integer> round = new ArrayList<>();
        round.add(order.getCurrent());
        while (!order.isLast()) round.add(order.next());
        assertEquals(6, round.size());
        assertEquals(6, new HashSet<>(round).size());

        // From the last step, previous returns steps 4 down to 0 in reverse.
        for (int i = 4; i >= 0; i--) assertEquals((int) round.get(i), order.previous());
        assertTrue(order.isFirst());
        // previous from the first step wraps to the round's last step.
        assertEquals((int) round.get(5), order.previous());
        assertTrue(order.isLast());

        // next from the last step begins a fresh round, so isFirst is true again.
        int next = order.next();
        assertTrue(order.isFirst());
        assertTrue(next >= 0 && next < 6);
        assertFalse(order.isLast());
    }
}
