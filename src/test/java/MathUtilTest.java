/*
 * Checks MathUtil's random helpers by repeated sampling, and its box, angle and projection helpers
 * with fixed cases.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilTest {
	@Test
	public void chanceAndRangeKeepTheirBounds() {
		boolean lo = false, hi = false;
		for (int i = 0; i < 2000; i++) {
			// nextInt(1000) gives 0 to 999, so chance(0, 1000) is always false and chance(1000,
			// 1000) always true. 2000 draws of randomRange(-5, 5) over 11 values make reaching
			// both ends near certain.
			assertFalse(MathUtil.chance(0, 1000));
			assertTrue(MathUtil.chance(1000, 1000));
			assertFalse(MathUtil.rollChance(0));
			int v = MathUtil.randomRange(-5, 5);
			assertTrue(v >= -5 && v <= 5);
			lo |= v == -5;
			hi |= v == 5;
		}
		assertTrue("both ends are reached", lo && hi);
	}

	@Test
	public void pickFollowsTheWeights() {
		short[] weights = { 0, 30, 0, 10 };
		int[] counts = new int[4];
		for (int i = 0; i < 4000; i++) counts[MathUtil.pick(weights)]++;
		assertEquals(0, counts[0]);
		assertEquals(0, counts[2]);
		// Weights 30 and 10 give slots 1 and 3 about 3000 and 1000 of the 4000 picks; the test
		// asks only that slot 1 get more than twice slot 3's count.
		assertTrue(counts[1] > 2 * counts[3]);
		assertTrue(counts[3] > 0);
	}

	@Test
	public void boxesOverlapOnlyWhenTheyShareArea() {
		short[] a = { 0, 0, 10, 10 };
		assertTrue(MathUtil.intersects(a, new short[] { 5, 5, 15, 15 }));
		assertTrue(MathUtil.intersects(a, new short[] { 2, 2, 4, 4 }));
		// Boxes that only share the edge x = 10 do not overlap, and the box starting at y 11
		// misses by a pixel.
		assertFalse(MathUtil.intersects(a, new short[] { 10, 0, 20, 10 }));
		assertFalse(MathUtil.intersects(a, new short[] { 0, 11, 10, 20 }));
		short[] b = { -18, -10, 18, 30 };
		MathUtil.offsetBox(b, 120, 160);
		// Each value moves by the offset: -18 + 120 = 102, -10 + 160 = 150, 18 + 120 = 138, 30 +
		// 160 = 190.
		assertArrayEquals(new short[] { 102, 150, 138, 190 }, b);
	}

	@Test
	public void anglesAndProjectionsAgree() {
		assertEquals(0, MathUtil.angle(10, 0));
		assertEquals(90, MathUtil.angle(0, 10));
		assertEquals(225, MathUtil.angle(-10, -10));
		assertEquals(50, MathUtil.distance(30, 40));
		int a = MathUtil.angle(30, 40);
		// angle(30, 40) lands on 53, and 50 * cos 53 is about 30.1 and 50 * sin 53 about 39.9, so
		// both round back to within 1.
		assertEquals(30, MathUtil.projectX(50, a), 1);
		assertEquals(40, MathUtil.projectY(50, a), 1);
	}
}
