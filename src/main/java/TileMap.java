/*
 * Loads one level map from map.bin and draws it against the camera. load reads three byte layers
 * of cell ids, two object tables, a tile-to-sprite lookup and pattern part lists. It loads into
 * the shared sheets array only the sprite sheets that the tables name. draw paints layer0 tiles
 * directly and queues layer1 patterns in RenderQueue, which later calls drawPattern to draw each
 * pattern's parts. setTile edits one cell, and clear drops the layer and table arrays.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap {

	public static SpriteSheet[] sheets;

	private short mapWidth;

	private short mapHeight;

	private byte tileWidth;

	private byte tileHeight;

	private short pixelWidth;

	private short pixelHeight;

	/**
	 * Row-major, mapWidth * mapHeight cells, indexed by row * mapWidth + col; draw skips negative
	 * bytes.
	 */
	private byte[] layer0;

	/**
	 * Pattern ids, one per cell; non-negative cells are queued with a wider margin than the
	 * screen.
	 */
	private byte[] layer1;

	private byte[] layer2;

	private byte levelId;

	private short[] objectIds;

	private short[][] objectLists;

	/**
	 * Pairs of (sheet index, frame id), indexed by the first byte of a frameRefs pair.
	 */
	private byte[] spriteRefs;

	/**
	 * One pair per tile id: an index into the spriteRefs pairs, then a transform.
	 */
	private byte[] frameRefs;

	private byte objectCount;

	private byte secondaryId;

	private short[] secondaryObjectIds;

	private short[][] secondaryObjectLists;

	/**
	 * Pairs of (sheet index, frame id) used by pattern parts.
	 */
	private byte[] animationRefs;

	/**
	 * For each pattern, four bytes per part: animationRefs pair index, transform flags, dx and dy.
	 */
	private byte[][] animationFrames;

	private byte secondaryObjectCount;

	private static int startCol;

	private static int startRow;

	private static int offsetX;

	private static int offsetY;

	private static int endCol;

	private static int endRow;

	/**
	 * Static and set by load: the columns needed to cover 240 pixels, plus one for a partly
	 * scrolled column.
	 */
	private static byte visibleCols;

	private static byte visibleRows;

	public final void drawPattern(Graphics g, int x, int y, int patternId) {
		// Each part takes four bytes, so a 12-byte entry draws three parts.
		int frameCount = animationFrames[patternId].length >> 2;
		for (int i = 0; i < frameCount; i++) {
			int offset = i << 2;
			byte spriteId = animationFrames[patternId][offset++];
			byte flags = animationFrames[patternId][offset++];
			byte dx = animationFrames[patternId][offset++];
			byte dy = animationFrames[patternId][offset];
			offset = spriteId << 1;
			byte type = animationRefs[offset++];
			byte frameId = animationRefs[offset];
			// (x + dx, y + dy) is the part's top-left corner.
			sheets[type].draw(g, frameId, x + dx, y + dy, Graphics.TOP | Graphics.LEFT, flags);
		}
	}

	/**
	 * Returns null if any read fails. Entries already written into the shared sheets array stay
	 * replaced.
	 */
	public static TileMap load(int levelIndex) {
		TileMap map = null;
		try {
			// bit set of the sprites this map needs
			long[] neededObjs = new long[GameState.sheetCount / 64 + 1];
			DataInputStream dis = GameState.openStream("map.bin");
			int[] mapOffs = new int[dis.readByte() + 1];
			for (int i = 0; i < mapOffs.length; i++) {
				mapOffs[i] = dis.readInt();
			}
			int[] levelOffs = new int[dis.readByte() + 1];
			for (int i = 0; i < levelOffs.length; i++) {
				levelOffs[i] = dis.readInt();
			}
			// Offsets count from the end of their table, so skipping levelOffs[levelIndex] lands
			// on this level's record.
			dis.skip(levelOffs[levelIndex]);
			map = new TileMap();
			map.mapWidth = dis.readShort();
			map.mapHeight = dis.readShort();
			map.tileWidth = dis.readByte();
			map.tileHeight = dis.readByte();
			map.pixelWidth = (short) (map.mapWidth * map.tileWidth);
			map.pixelHeight = (short) (map.mapHeight * map.tileHeight);
			map.levelId = dis.readByte();
			map.secondaryId = dis.readByte();
			map.layer0 = new byte[map.mapWidth * map.mapHeight];
			dis.readFully(map.layer0);
			map.layer1 = new byte[map.mapWidth * map.mapHeight];
			dis.readFully(map.layer1);
			map.layer2 = new byte[map.mapWidth * map.mapHeight];
			dis.readFully(map.layer2);
			// This skips the remaining levels: the final offset minus the end of this level. With
			// offsets {0, 100, 250}, level 0 skips 0, reads its record, then skips 150.
			dis.skip(levelOffs[levelOffs.length - 1] - levelOffs[levelIndex + 1]);
			// Masking lets the count byte reach 255 entries.
			int[] tableOffs = new int[(dis.readByte() & 0xff) + 1];
			for (int j = 0; j < tableOffs.length; j++) {
				tableOffs[j] = dis.readInt();
			}
			// The object table is chosen by levelId from the level record, not by levelIndex.
			dis.skip(tableOffs[map.levelId]);
			map.objectCount = dis.readByte();
			map.objectIds = new short[map.objectCount];
			map.objectLists = new short[map.objectCount][];
			for (int j = 0; j < map.objectCount; j++) {
				map.objectIds[j] = dis.readShort();
				neededObjs[map.objectIds[j] / 64] |= 1L << map.objectIds[j] % 64;
			}
			for (int j = 0; j < map.objectCount; j++) {
				int listLen = dis.readShort();
				map.objectLists[j] = new short[listLen];
				for (int k = 0; k < listLen; k++) {
					map.objectLists[j][k] = dis.readShort();
				}
			}
			map.spriteRefs = new byte[(dis.readByte() & 0xff) << 1];
			dis.readFully(map.spriteRefs);
			map.frameRefs = new byte[(dis.readByte() & 0xff) << 1];
			dis.readFully(map.frameRefs);
			dis.skip(tableOffs[tableOffs.length - 1] - tableOffs[map.levelId + 1]);
			int[] animOffs = new int[dis.readByte() + 1];
			for (int j = 0; j < animOffs.length; j++) {
				animOffs[j] = dis.readInt();
			}
			// The pattern table is chosen by secondaryId.
			dis.skip(animOffs[map.secondaryId]);
			map.secondaryObjectCount = dis.readByte();
			map.secondaryObjectIds = new short[map.secondaryObjectCount];
			map.secondaryObjectLists = new short[map.secondaryObjectCount][];
			for (int j = 0; j < map.secondaryObjectCount; j++) {
				map.secondaryObjectIds[j] = dis.readShort();
				neededObjs[map.secondaryObjectIds[j] / 64] |= 1L << map.secondaryObjectIds[j] % 64;
			}
			for (int j = 0; j < map.secondaryObjectCount; j++) {
				int listLen = dis.readShort();
				map.secondaryObjectLists[j] = new short[listLen];
				for (int k = 0; k < listLen; k++) {
					map.secondaryObjectLists[j][k] = dis.readShort();
				}
			}
			map.animationRefs = new byte[dis.readByte() << 1];
			dis.readFully(map.animationRefs);
			byte animCount = dis.readByte();
			map.animationFrames = new byte[animCount][];
			for (int j = 0; j < animCount; j++) {
				byte frameCount = dis.readByte();
				map.animationFrames[j] = new byte[frameCount << 2];
				dis.readFully(map.animationFrames[j]);
			}
			dis.skip(animOffs[animOffs.length - 1] - animOffs[map.secondaryId + 1]);
			// The sprite section is sheetCount + 1 offsets followed by every sheet in id order;
			// unneeded sheets are skipped by the difference between their offsets.
			int[] spriteOffs = new int[GameState.sheetCount + 1];
			for (int j = 0; j < spriteOffs.length; j++) {
				spriteOffs[j] = dis.readInt();
			}
			for (int k = 0; k < GameState.sheetCount; k++) {
				if ((neededObjs[k / 64] & (1L << k % 64)) != 0) {
					// Ids that aren't needed keep whatever sprite a previous load left in the
					// static sheets array.
					sheets[k] = SpriteSheet.load(dis);
					if (Debug.enabled) {
						System.out.print(k + ",");
					}
				} else {
					dis.skip(spriteOffs[k + 1] - spriteOffs[k]);
				}
			}
			dis.close();
			// Tile width 16 gives 15 with no remainder, plus one, so 16 columns; width 32 gives 7,
			// plus one for the remainder, plus one, so 9.
			visibleCols = (byte) (240 / map.tileWidth);
			visibleRows = (byte) (320 / map.tileHeight);
			if (240 % map.tileWidth != 0) {
				visibleCols++;
			}
			if (320 % map.tileHeight != 0) {
				visibleRows++;
			}
			visibleCols++;
			visibleRows++;
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The id limit is the tile count for layer 0 and the pattern count for layer 1; for layer 2
	 * the limit is 0, so only negative ids pass. Returns the cell offset, or -1 when rejected; col
	 * and row are not range-checked.
	 */
	public final short setTile(byte map, int col, int row, byte tileId) {
		int tileCount = 0;
		if (map == 0) {
			tileCount = frameRefs.length >> 1;
		} else if (map == 1) {
			tileCount = animationFrames.length;
		}
		if (tileId > tileCount - 1) {
			return -1;
		}
		int offset = row * mapWidth + col;
		switch (map) {
		case 0:
			layer0[offset] = tileId;
			break;
		case 1:
			layer1[offset] = tileId;
			break;
		case 2:
			layer2[offset] = tileId;
			break;
		}
		return (short) offset;
	}

	public final void clear() {
		layer0 = null;
		layer1 = null;
		layer2 = null;
		objectIds = null;
		objectLists = null;
		spriteRefs = null;
		frameRefs = null;
		secondaryObjectIds = null;
		secondaryObjectLists = null;
		animationRefs = null;
		animationFrames = null;
	}

	public final void draw(Graphics g, int cameraX, int cameraY) {
		// The results go into the static fields shared by all maps. Camera x 50 with 16-pixel
		// tiles gives start column 3 and offset -2, so column 3 is drawn at x = -2.
		startRow = cameraY / tileHeight;
		startCol = cameraX / tileWidth;
		endRow = startRow + visibleRows;
		endCol = startCol + visibleCols;
		offsetY = -(cameraY % tileHeight);
		offsetX = -(cameraX % tileWidth);
		for (int rowIndex = startRow; rowIndex < endRow; rowIndex++) {
			if (rowIndex < 0) {
				continue;
			}
			if (rowIndex >= mapHeight) {
				break;
			}
			int mapOffset = rowIndex * mapWidth;
			for (int colIndex = startCol; colIndex < endCol; colIndex++) {
				if (colIndex < 0) {
					continue;
				}
				if (colIndex >= mapWidth) {
					break;
				}
				if (layer0[mapOffset + colIndex] >= 0) {
					int tileId = layer0[mapOffset + colIndex] & 0xff;
					int currentX = (colIndex - startCol) * tileWidth + offsetX;
					int currentY = (rowIndex - startRow) * tileHeight + offsetY;
					if (tileId == 255) {
						continue;
					}
					int frameOffset = tileId << 1;
					// A tile id leads to a frameRefs pair, which leads to a spriteRefs pair, which
					// names a sheet and a frame.
					int spriteRefIndex = frameRefs[frameOffset++] & 0xff;
					int transform = frameRefs[frameOffset] & 0xff;
					frameOffset = spriteRefIndex << 1;
					int spriteTypeId = spriteRefs[frameOffset++] & 0xff;
					int actualFrameId = spriteRefs[frameOffset] & 0xff;
					sheets[spriteTypeId].draw(g, actualFrameId, currentX, currentY, Graphics.TOP | Graphics.LEFT, transform);
				}
			}
		}
		// the pattern layer is queued with a wider margin than the visible area
		startRow -= 4;
		startCol -= 4;
		endRow += 4;
		endCol += 4;
		// With the margin, this loop returns from draw at the first row past the map's height.
		for (int rowIndex = startRow; rowIndex < endRow; rowIndex++) {
			if (rowIndex < 0) {
				continue;
			}
			if (rowIndex >= mapHeight) {
				return;
			}
			int mapOffset = rowIndex * mapWidth;
			for (int colIndex = startCol; colIndex < endCol; colIndex++) {
				if (colIndex < 0) {
					continue;
				}
				if (colIndex >= mapWidth) {
					break;
				}
				byte tileId;
				if ((tileId = layer1[mapOffset + colIndex]) >= 0) {
					// Queued at the cell's world pixel position with order 1, using the tile size
					// of GameState.currentMap rather than this map's own fields.
					RenderQueue.push((short) tileId, (byte) 1, (short) (colIndex * GameState.currentMap.tileWidth),
							(short) (rowIndex * GameState.currentMap.tileHeight), (short) 1);
				}
			}
		}
	}

	public final int getPixelWidth() {
		return pixelWidth;
	}

	public final int getPixelHeight() {
		return pixelHeight;
	}

	public final int getTileWidth() {
		return tileWidth;
	}

	public final int getTileHeight() {
		return tileHeight;
	}
}
