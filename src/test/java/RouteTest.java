import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class RouteTest {
	/** A unit as Unit.load reads it: stats, params, moving, waitTicks, route, pending waypoint, routes. */
	static NullUnit routed(int x, int y, byte[][] routes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(16);
		for (int i = 0; i < 16; i++) out.writeShort(i == 8 ? x : i == 9 ? y : i == 6 ? -1 : 0);
		out.writeShort(0);
		out.writeBoolean(false);
		out.writeInt(0);
		out.writeInt(-1);
		out.writeInt(-1);
		out.writeInt(-1);
		out.writeShort(routes.length);
		for (int i = 0; i < routes.length; i++) {
			out.writeShort(routes[i].length);
			out.write(routes[i]);
		}
		out.writeShort(0);
		NullUnit unit = new NullUnit(0);
		unit.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return unit;
	}

	static void update(Unit unit, int ticks) {
		for (int i = 0; i < ticks; i++) unit.update();
	}

	@Test
	public void aUnitWalksItsRouteWaypointByWaypoint() throws Exception {
		Game.level();
		// three ticks a leg, from tile (1,1) to (3,1) to (3,4); a second route goes on from (3,4)
		NullUnit unit = routed(16, 16, new byte[][] { { 3, 1, 1, 3, 1, 3, 4 }, { 2, 3, 4, 5, 4 } });
		update(unit, 1);
		assertTrue(unit.moving);
		assertEquals(16, unit.stats[8]);
		// a leg takes its three ticks of waiting and one to arrive
		update(unit, 4);
		assertEquals(48, unit.stats[8]);
		assertEquals(16, unit.stats[9]);
		update(unit, 4);
		assertEquals(48, unit.stats[8]);
		assertEquals(64, unit.stats[9]);
		// the first route has ended; the second starts where the unit stands
		update(unit, 4);
		assertEquals(80, unit.stats[8]);
		update(unit, 10);
		assertEquals(80, unit.stats[8]);
		assertEquals(64, unit.stats[9]);
		assertFalse(unit.moving);
	}

	@Test
	public void withoutARouteFromWhereItStandsAUnitStays() throws Exception {
		Game.level();
		NullUnit unit = routed(0, 0, new byte[][] { { 3, 1, 1, 3, 1 } });
		update(unit, 10);
		assertFalse(unit.moving);
		assertEquals(0, unit.stats[8]);
		unit = routed(16, 16, new byte[][] { { 3, 1, 1, 3, 1 } });
		unit.stats[5] = -1;
		update(unit, 10);
		assertEquals(16, unit.stats[8]);
	}

	@Test
	public void aBuffReleasesItsOwnersWait() throws Exception {
		Game.level();
		NullUnit owner = routed(16, 16, new byte[][] { { 100, 1, 1, 3, 1 } });
		update(owner, 1);
		assertTrue(owner.moving);
		Buff buff = new Buff();
		short[] stats = new short[16];
		stats[6] = GameState.effectAnimSet;
		buff.bind(stats);
		buff.attachTo(owner, 1, 2, true);
		javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
		// action 1 of the overlay set lasts four ticks; the second pass over its last tick releases
		for (int i = 0; i < 7; i++) {
			buff.update();
			buff.render(g, 0, 0);
			owner.update();
		}
		assertTrue(owner.moving);
		buff.update();
		assertFalse(owner.moving);
		assertEquals(0, buff.stats[3]);
	}
}
