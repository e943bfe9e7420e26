/*
 * Holds one animation set read from a binary stream and draws it as layered sprite parts. load
 * fills every table in a fixed order. An action is a run of cell pairs starting at
 * rowOffsets[action]: each frame's first short picks a step and its duration, and the second
 * carries four event nibbles. drawParts expands a step into packed parts, each naming a sheet, a
 * frame, an offset and a transform, while advanceFrame moves a caller-held [frame, tick] pair.
 * drawWithPose can switch parts to alternate sheets through levelIds before drawing.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Animation set read from a binary stream. Parts name sprites by id in the shared static
 * sheets table; levelIds holds the id actually drawn for each part and starts equal to ids.
 */
public final class AnimationSet {
	/**
	 * Indexed by the values in ids, levelIds and altIds; a null entry makes drawParts skip that
	 * part.
	 */
	public static SpriteSheet[] sheets;
	private short count;
	private short[] ids;
	/**
	 * Sheet id actually drawn per part; drawWithPose changes it, and the choice stays for later
	 * draws until another pose sets it.
	 */
	private short[] levelIds;
	private short[] states;
	private short[][] subIds;
	private short[][] altIds;
	private short intCount;
	private int[] codes;
	private short stepCount;
	private byte[] indexBytes;
	private byte[] counts;
	private short[] offsets;
	private short codeCount;
	private int[] packed;
	private short charCount;
	private byte[] charIndex;
	public byte[] widths;
	public short[] rowOffsets;
	private short cellCount;
	public short[] cells;
	private short boxCountA;
	private short boxCountB;
	private short[] boxesA;
	private short[] boxesB;
	private short animCount;
	private byte[] animData;

	public final void drawAnimated(Graphics g, int a, short[] s, int x, int y,
			boolean mirrored, short[] pose) {
		drawWithPose(g, 0, s[0], x, y, false, pose);
	}

	public final void drawFrame(Graphics g, int a, short[] s, int x, int y,
			boolean mirrored) {
		// s is a [frame, tick] pair and is moved on by one tick after drawing.
		drawParts(g, 0, s[0], 120, 160, false);
		advanceFrame((short) 0, s);
	}

	public final void drawWithPose(Graphics g, int actionId, int frame, int x,
			int y, boolean mirrored, short[] pose) {
		int i;
		// A negative pose entry leaves that part as it was. Otherwise the high byte picks the
		// sheet (0 for the base id, n for altIds[i][n-1]) and the low byte goes to copyPalette as
		// the effect; 0x0203 gives altIds[i][1] with effect 3.
		if (pose != null) {
			for (i = 0; i < count; i++) {
				if (pose[i] >= 0) {
					int sub = pose[i] >> 8 & 255;
					int effectCode = pose[i] & 255;
					if (sub == 0) {
						levelIds[i] = ids[i];
					} else {
						levelIds[i] = altIds[i][sub - 1];
					}

					sheets[levelIds[i]].copyPalette(sheets[ids[i]],
							effectCode);
				}
			}
		}

		drawParts(g, actionId, frame, x, y, mirrored);
	}

	public final void drawParts(Graphics g, int actionId, int frame, int x,
			int y, boolean mirrored) {
		// Each frame has two shorts in cells; the low 10 bits of the first index the step whose
		// parts are drawn.
		int i = cells[rowOffsets[actionId] + (frame << 1)] & 1023;

		for (int j = 0; j < counts[i]; j++) {
			// Packed part layout: bits 28-30 transform, 18-27 index into codes, 9-17 and 0-8
			// signed 9-bit x and y offsets.
			int m = packed[offsets[i] + j] >> 18 & 1023;
			int dx = packed[offsets[i] + j] >> 9 & 511;
			int dy = packed[offsets[i] + j] & 511;
			int flip = packed[offsets[i] + j] >> 28 & 7;
			// Sign-extends the 9-bit offset: 496 has bit 256 set and becomes 496 | -512 = -16.
			if ((dx & 256) != 0) {
				dx |= -512;
			}

			if ((dy & 256) != 0) {
				dy |= -512;
			}

			// A codes entry holds a sheet id in its high half and a frame number in its low half.
			int partAnimId = codes[m] >> 16 & '\uffff';
			int partFrameNum = codes[m] & '\uffff';

			int k;
			// Finds the part slot with that id, so the sheet drawn comes from levelIds.
			for (k = 0; k < count && ids[k] != partAnimId; k++) {
			}

			SpriteSheet partAnim;
			if ((partAnim = sheets[levelIds[k]]) != null) {
				if (mirrored) {
					// mirror the part's transform horizontally
					switch (flip) {
					// Transforms 0 and 4 swap, as do 2 and 5, while 1 becomes 6 and 3 becomes 7; 6
					// and 7 keep their value.
					case 0:
						flip = 4;
						break;
					case 1:
						flip = 6;
						break;
					case 2:
						flip = 5;
						break;
					case 3:
						flip = 7;
						break;
					case 4:
						flip = 0;
						break;
					case 5:
						flip = 2;
						break;
					}

					// Reflects the offset about x: with dx 10 and width 20 the part starts at -30.
					// Transforms 6 and 7 use the frame height instead of the width.
					if (flip != 6 && flip != 7) {
						dx = -dx - partAnim.getWidth(partFrameNum);
					} else {
						dx = -dx - partAnim.getHeight(partFrameNum);
					}
				}

				// dx and dy place the part's top-left corner.
				partAnim.draw(g, partFrameNum, x + dx, y + dy, Graphics.TOP | Graphics.LEFT, flip);
			}
		}

	}

	public final short[] getStates() {
		// Created lazily as zeros; callers get a fresh copy, so changing the result leaves states
		// untouched.
		if (states == null) {
			states = new short[count];
		}

		short[] out = new short[count];
		System.arraycopy(states, 0, out, 0, count);
		return out;
	}

	public final short[] getBoxes(byte boxType, int actionId, int frame,
			short[] out) {
		int cellId = cells[rowOffsets[actionId] + (frame << 1)] & 1023;
		// indexBytes holds two bytes per step, the first choosing a box in boxesA and the second
		// one in boxesB. Each box is four shorts, so byte 3 reads from offset 12. Other types
		// return null and leave out unchanged.
		switch (boxType) {
		case 1:
			cellId = (indexBytes[cellId << 1] & 255) << 2;
			System.arraycopy(boxesA, cellId, out, 0, 4);
			return out;
		case 2:
			cellId = (indexBytes[(cellId << 1) + 1] & 255) << 2;
			System.arraycopy(boxesB, cellId, out, 0, 4);
			return out;
		default:
			return null;
		}
	}

	/**
	 * Event nibbles come from the frame's second short: for 0x4321 this and the next three getters
	 * return 1, 2, 3 and 4.
	 */
	public final int getLowNibble(int actionId, int frame) {
		return cells[rowOffsets[actionId] + ((frame << 1) + 1)] & 15;
	}

	public final int getSecondNibble(int actionId, int frame) {
		return (cells[rowOffsets[actionId] + ((frame << 1) + 1)] & 240) >> 4;
	}

	public final int getThirdNibble(int actionId, int frame) {
		return (cells[rowOffsets[actionId] + ((frame << 1) + 1)] & 3840) >> 8;
	}

	public final int getHighNibble(int actionId, int frame) {
		return (cells[rowOffsets[actionId] + ((frame << 1) + 1)] & '\uf000') >> 12;
	}

	/**
	 * cur is [frame, tick]. The duration is bits 10-14 of the frame's first short. With duration 3
	 * the tick runs 1, 2, 3, then resets as the frame moves on, wrapping to 0 after
	 * widths[actionId] frames. A duration of 0 advances on every call.
	 */
	public final void advanceFrame(short actionId, short[] cur) {
		++cur[1];
		if (cur[1] >= (cells[rowOffsets[actionId] + (cur[0] << 1)] >> 10 & 31)) {
			cur[1] = 0;
			++cur[0];
			if (cur[0] >= widths[actionId]) {
				cur[0] = 0;
			}

		}
	}

	/**
	 * The stream must hold the tables in exactly this order, each after its count; running out of
	 * data throws IOException.
	 */
	public static AnimationSet load(DataInputStream in) throws IOException {
		AnimationSet as = new AnimationSet();
		as.count = in.readShort();
		as.ids = new short[as.count];
		as.levelIds = new short[as.count];
		as.subIds = new short[as.count][];
		as.altIds = new short[as.count][];

		int i;
		short n;
		for (i = 0; i < as.count; ++i) {
			as.ids[i] = in.readShort();
			as.levelIds[i] = as.ids[i];
		}

		for (i = 0; i < as.count; ++i) {
			n = in.readShort();
			as.subIds[i] = new short[n];

			for (int j = 0; j < n; ++j) {
				as.subIds[i][j] = in.readShort();
			}
		}

		for (i = 0; i < as.count; ++i) {
			byte n1 = in.readByte();
			as.altIds[i] = new short[n1];

			for (int j = 0; j < n1; ++j) {
				as.altIds[i][j] = in.readShort();
			}
		}

		as.intCount = in.readShort();
		as.codes = new int[as.intCount];

		for (i = 0; i < as.intCount; ++i) {
			as.codes[i] = in.readInt();
		}

		as.stepCount = in.readShort();
		as.indexBytes = new byte[as.stepCount << 1];
		in.readFully(as.indexBytes);
		as.counts = new byte[as.stepCount];
		in.readFully(as.counts);
		// One more offset than steps.
		as.offsets = new short[as.stepCount + 1];

		for (i = 0; i < as.offsets.length; ++i) {
			as.offsets[i] = in.readShort();
		}

		as.codeCount = in.readShort();
		as.packed = new int[as.codeCount];

		for (i = 0; i < as.codeCount; ++i) {
			as.packed[i] = in.readInt();
		}

		as.charCount = in.readShort();
		as.charIndex = new byte[as.charCount];
		in.readFully(as.charIndex);
		as.widths = new byte[as.charCount];
		in.readFully(as.widths);
		// One more row offset than actions.
		as.rowOffsets = new short[as.charCount + 1];

		for (i = 0; i < as.rowOffsets.length; ++i) {
			as.rowOffsets[i] = in.readShort();
		}

		as.cellCount = in.readShort();
		// Two shorts per frame cell.
		as.cells = new short[as.cellCount << 1];

		for (i = 0; i < as.cells.length; ++i) {
			as.cells[i] = in.readShort();
		}

		as.boxCountA = in.readShort();
		as.boxCountB = in.readShort();
		as.boxesA = new short[as.boxCountA << 2];
		as.boxesB = new short[as.boxCountB << 2];

		for (i = 0; i < as.boxesA.length; ++i) {
			as.boxesA[i] = in.readShort();
		}

		for (i = 0; i < as.boxesB.length; ++i) {
			as.boxesB[i] = in.readShort();
		}

		as.animCount = in.readShort();
		// Five bytes per entry.
		as.animData = new byte[as.animCount * 5];
		in.readFully(as.animData);
		// Ensures states exists before first use.
		as.getStates();
		return as;
	}

	/**
	 * Sets one bit per base and alternate sheet id in a bitmap of longs, so id 70 sets bit 6 of
	 * bits[1]; the array must reach the largest id.
	 */
	public final void markBits(long[] bits) {
		for (int i = 0; i < this.ids.length; ++i) {
			bits[this.ids[i] / 64] |= 1L << this.ids[i] % 64;

			for (int j = 0; j < this.altIds[i].length; ++j) {
				bits[this.altIds[i][j] / 64] |= 1L << this.altIds[i][j] % 64;
			}
		}

	}

	/**
	 * Keeps ids, levelIds, altIds, offsets and rowOffsets, so markBits and getStates still work,
	 * while drawing, boxes, nibbles and advanceFrame then meet null arrays.
	 */
	public final void release() {
		this.codes = null;
		this.indexBytes = null;
		this.counts = null;
		this.packed = null;
		this.charIndex = null;
		this.widths = null;
		this.cells = null;
		this.boxesA = null;
		this.boxesB = null;
		this.animData = null;
	}
}
