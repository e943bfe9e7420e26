/*
 * Builds each game data file as bytes in memory with DataOutputStream and saves it under the
 * folder named by the first argument. main runs five builders in turn. Each builder fills a
 * ByteArrayOutputStream and passes it to write, which resolves names against the static out, so
 * out must be set before any builder runs. Sheet paints palette-index pictures that map() embeds
 * after its tile sections, and Anim packs the parts and frames that anims() emits. HOLES is shared
 * by anims() and level(), NOTICES by font() and level(), and SHEETS by map() and level().
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Writes the game's data into the folder given (src/main/resources) in the formats its readers
 * define: font.bin (BitmapFont), sound.bin (SoundManager), anims.bin (AnimationSet.load),
 * map.bin (TileMap.load with SpriteSheet.load) and level.bin (ResourceTable.read). The art is
 * placeholder flat colour. Run with the game's classes on the class path, since the font takes
 * its characters from Texts; it needs fonts-dejavu-core and fonts-droid-fallback.
 */
public class MakeData {
    /**
     * Nine hole centres as x, y pairs, row by row across the 240x320 screen; anims() turns them
     * into draw offsets for the hole sheet and level() copies all eighteen numbers into the board
     * unit.
     */
    static final int[] HOLES = {40, 120, 120, 120, 200, 120, 40, 190, 120, 190, 200, 190, 40, 260, 120, 260, 200, 260};
    /**
     * Nine entries, so the indexes GameState.showNotice is documented to take, 7 and 8, land on
     * the last two; font() adds their characters to the glyph set and level() stores them as the
     * notices table.
     */
    static final String[] NOTICES = {"", "", "", "", "", "", "", "\u6280\u80fd\u51b7\u5374\u4e2d", "\u6280\u80fd\u6b63\u5728\u4f7f\u7528"};
    /**
     * sheets() allocates this many, map() lists this many in its table, and level() puts it in
     * config[7], which GameScreen uses to size the shared SpriteSheet array.
     */
    static final int SHEETS = 11;
    /**
     * Output folder, set once by main before any builder runs.
     */
    static File out;

    public static void main(String[] args) throws Exception {
        // The folder must be given as the first argument; without it this line throws before any
        // file is written.
        out = new File(args[0]);
        // Each builder writes its own file and none reads another's output, so a failure stops the
        // run with only the earlier files written.
        font();
        sound();
        anims();
        map();
        level();
    }

    /**
     * Copies the buffered bytes to name inside out, replacing any file already there.
     */
    static void write(String name, ByteArrayOutputStream bytes) throws IOException {
        FileOutputStream f = new FileOutputStream(new File(out, name));
        bytes.writeTo(f);
        f.close();
    }

    // ---- font.bin: size, count, codes sorted as signed shorts, then size rows of 2 bytes a glyph
    static void font() throws Exception {
        // A TreeSet keeps each code once and orders them by signed short value, so a character at
        // or above 0x8000 would sort ahead of plain ASCII; the bitmaps below follow this same
        // order.
        TreeSet<Short> codes = new TreeSet<Short>();
        // Printable ASCII, space through tilde, is always included.
        for (char c = 32; c < 127; c++) codes.add((short) c);
        List<String> texts = new ArrayList<String>();
        for (String s : Texts.bonusTexts) texts.add(s);
        for (String s : NOTICES) texts.add(s);
        // Every character of the bonus texts and notices joins the set; duplicates drop out.
        for (String s : texts) for (char c : s.toCharArray()) codes.add((short) c);
        // Codes below 127 are drawn with this 10-point monospace face, all others with the
        // 11-point face below.
        Font mono = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf")).deriveFont(10f);
        Font cjk = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf")).deriveFont(11f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // Each glyph is a 12x12 cell, so a row of 12 pixels fits in one 16-bit short.
        int size = 12;
        d.writeByte(size);
        d.writeShort(codes.size());
        // All codes come first, then the bitmaps in the same order, so bitmap n belongs to code n;
        // the file is 3 bytes plus 26 a code.
        for (short c : codes) d.writeShort(c);
        for (short c : codes) {
            char ch = (char) c;
            // A fresh black image per glyph, so no pixels carry over from the previous character.
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.setFont(ch < 127 ? mono : cjk);
            // Baseline at y 10 leaves rows 10 and 11 of the cell below it.
            g.drawString(String.valueOf(ch), 0, 10);
            g.dispose();
            for (int y = 0; y < size; y++) {
                int row = 0;
                for (int x = 0; x < size; x++) {
                    // A pixel counts as set when its blue channel is above 127; column x sets bit
                    // 15 - x, so column 0 is the top bit and the low four bits stay clear. Lit
                    // columns 0 and 3 give 0x8000 | 0x1000 = 0x9000.
                    if ((img.getRGB(x, y) & 0xff) > 127) row |= 0x8000 >> x;
                }
                d.writeShort(row);
            }
        }
        write("font.bin", bytes);
    }

    // ---- sound.bin: ten midi clips; 0 is the looping music, 7-9 the hit and miss one-shots
    static void sound() throws Exception {
        // Each row is channel, program, ticks a note, then the notes in order. Channel 9 is the
        // General MIDI percussion channel, so clips 7 to 9 each strike one drum sound.
        int[][] clips = {
            {0, 72, 4, 60, 64, 67, 72, 67, 64, 60, 62, 65, 69, 72, 69, 65, 62},
            {0, 80, 2, 72, 76, 79, 84},
            {0, 80, 2, 60, 67, 72},
            {0, 56, 2, 67, 72, 76},
            {0, 80, 2, 84, 79, 76, 72},
            {0, 80, 2, 55, 60, 64, 67},
            {0, 80, 2, 48, 43, 36},
            {9, 0, 1, 36},
            {9, 0, 1, 38},
            {9, 0, 1, 75},
        };
        List<byte[]> data = new ArrayList<byte[]>();
        for (int[] clip : clips) {
            // Four ticks to a quarter note, so a note of 4 ticks lasts a quarter and one of 2 an
            // eighth.
            Sequence seq = new Sequence(Sequence.PPQ, 4);
            Track t = seq.createTrack();
            int ch = clip[0];
            // The program change at tick 0 picks the instrument before the first note.
            t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, ch, clip[1], 0), 0));
            for (int i = 3; i < clip.length; i++) {
                // Notes follow back to back: note k starts at k times the note length. Clip 1,
                // length 2, plays its four notes at ticks 0, 2, 4 and 6 and ends at 8.
                long at = (long) (i - 3) * clip[2];
                t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, ch, clip[i], 100), at));
                // Each note ends on the tick the next begins, so notes never overlap on the
                // channel.
                t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, ch, clip[i], 0), at + clip[2]));
            }
            ByteArrayOutputStream midi = new ByteArrayOutputStream();
            // Saved as a type 0 standard MIDI file with its single track.
            MidiSystem.write(seq, 0, midi);
            data.add(midi.toByteArray());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // Header: clip count, a zero int, then every clip's byte length; the bodies follow in the
        // same order, each preceded by an int 1.
        d.writeInt(data.size());
        d.writeInt(0);
        for (byte[] b : data) d.writeInt(b.length);
        for (byte[] b : data) {
            d.writeInt(1);
            d.write(b);
        }
        write("sound.bin", bytes);
    }

    // ---- sprite sheets: one picture of palette indexes, cut into frames
    static final int[] PALETTE = {0x00000000, 0xFF8B5A2B, 0xFFDEB887, 0xFF80D0FF, 0xFFFF4020, 0xFFFFE020,
        0xFF202020, 0xFF3A8A30, 0xFF4CA040, 0xFF9A7040, 0xFFD04040, 0xFF909090, 0xFFFFFFFF, 0xFFFF9020,
        0x9080D0FF, 0xB0FFB040, 0xA0C0E0FF, 0xFFFF80C0, 0xFF30C030, 0xFF000000};

    /**
     * Sprite sheet held as one byte of palette index per pixel, row by row, plus the frame
     * rectangles cut from it; the drawing methods return this, so a sheet is built in one chained
     * expression.
     */
    static class Sheet {
        int w, h;
        byte[] px;
        List<int[]> frames = new ArrayList<int[]>();
        /**
         * New pixels are index 0, whose palette entry has alpha 0, so undrawn areas are
         * transparent.
         */
        Sheet(int w, int h) { this.w = w; this.h = h; px = new byte[w * h]; }
        Sheet rect(int x, int y, int rw, int rh, int c) {
            // Fills rw by rh pixels from (x, y) with index c without clipping, so the rectangle
            // must lie inside the sheet.
            for (int j = y; j < y + rh; j++) for (int i = x; i < x + rw; i++) px[j * w + i] = (byte) c;
            return this;
        }
        Sheet oval(int x, int y, int rw, int rh, int c) {
            for (int j = 0; j < rh; j++) for (int i = 0; i < rw; i++) {
                // Pixel centre (i, j) measured from the box centre in half-widths and
                // half-heights; it is painted when inside the unit circle. For a 32-wide box, i =
                // 0 gives dx = (0.5 - 16) / 16 = -0.97, inside only near the middle row.
                double dx = (i + 0.5 - rw / 2.0) / (rw / 2.0), dy = (j + 0.5 - rh / 2.0) / (rh / 2.0);
                if (dx * dx + dy * dy <= 1) px[(y + j) * w + x + i] = (byte) c;
            }
            return this;
        }
        /**
         * Frames are x, y, width, height in sheet pixels, numbered in the order added.
         */
        Sheet frame(int x, int y, int fw, int fh) { frames.add(new int[] {x, y, fw, fh}); return this; }
        /**
         * Layout: frame count, four shorts a frame, width, height, palette size as a byte, each
         * colour as an ARGB int, then the w * h pixel bytes.
         */
        byte[] bytes() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeShort(frames.size());
            for (int[] f : frames) for (int v : f) d.writeShort(v);
            d.writeShort(w);
            d.writeShort(h);
            d.writeByte(PALETTE.length);
            for (int c : PALETTE) d.writeInt(c);
            d.write(px);
            return b.toByteArray();
        }
    }


    static Sheet[] sheets() {
        Sheet[] s = new Sheet[SHEETS];
        // 0: grass light, grass dark, dirt
        s[0] = new Sheet(48, 16).rect(0, 0, 16, 16, 8).rect(16, 0, 16, 16, 7).rect(32, 0, 16, 16, 9)
            .frame(0, 0, 16, 16).frame(16, 0, 16, 16).frame(32, 0, 16, 16);
        // 1: hole
        s[1] = new Sheet(44, 18).oval(0, 0, 44, 18, 6).frame(0, 0, 44, 18);
        // 2: mole normal, hit, frozen, burning, dying, low
        s[2] = new Sheet(192, 36);
        // Palette indexes of the body colour for frames 0 to 4.
        int[] bodies = {1, 10, 3, 13, 11};
        for (int i = 0; i < 5; i++) {
            // Each 32-pixel slot gets a body oval, a belly in index 2 and two 4x4 eyes in index
            // 19, all with the same geometry, so the five frames differ only in body colour.
            s[2].oval(i * 32, 0, 32, 36, bodies[i]).oval(i * 32 + 8, 16, 16, 18, 2)
                .rect(i * 32 + 9, 8, 4, 4, 19).rect(i * 32 + 19, 8, 4, 4, 19).frame(i * 32, 0, 32, 36);
        }
        // The last frame redraws the plain body but cuts only its top 18 rows.
        s[2].oval(160, 0, 32, 36, 1).rect(169, 8, 4, 4, 19).rect(179, 8, 4, 4, 19).frame(160, 0, 32, 18);
        // 3: hammer raised and down; 4-6 the same shapes with the ice, fire and electric heads
        for (int k = 0; k < 4; k++) {
            // k = 0 gives head index 9; k = 1, 2 and 3 give indexes 3, 4 and 5 for sheets 4, 5 and
            // 6.
            int head = k == 0 ? 9 : 2 + k;
            // Left 28 pixels: head at top, handle below; right 28 pixels: handle above, head at
            // bottom. Both frames are 28x36.
            s[3 + k] = new Sheet(56, 36).rect(0, 0, 28, 14, head).rect(11, 14, 6, 22, 2)
                .rect(28, 22, 28, 14, head).rect(39, 0, 6, 22, 2).frame(0, 0, 28, 36).frame(28, 0, 28, 36);
        }
        // 7: ice, small spark, big spark, dodge picture, shock bolt
        s[7] = new Sheet(140, 40).rect(0, 0, 36, 40, 14).rect(36, 0, 12, 12, 5).oval(48, 0, 22, 22, 15)
            .rect(70, 0, 40, 14, 18).rect(110, 0, 12, 12, 5).rect(118, 12, 12, 12, 12).rect(110, 24, 12, 12, 5)
            .frame(0, 0, 36, 40).frame(36, 0, 12, 12).frame(48, 0, 22, 22).frame(70, 0, 40, 14).frame(110, 0, 30, 36);
        // 8: skill band and column
        s[8] = new Sheet(320, 200).rect(0, 0, 240, 30, 15).rect(240, 0, 80, 200, 16)
            .frame(0, 0, 240, 30).frame(240, 0, 80, 200);
        // 9: cloud
        s[9] = new Sheet(40, 16).oval(0, 0, 40, 16, 12).frame(0, 0, 40, 16);
        // 10: flower, sun
        s[10] = new Sheet(30, 24).oval(0, 0, 6, 6, 17).oval(6, 0, 24, 24, 5).frame(0, 0, 6, 6).frame(6, 0, 24, 24);
        return s;
    }

    // ---- animation sets
    static class Anim {
        /**
         * Sheet numbers the set names; alts holds one list of substitute sheet numbers per entry
         * of ids.
         */
        int[] ids;
        int[][] alts;
        /**
         * Distinct sheet << 16 | frame pairs; packed parts refer to them by position in a 10-bit
         * field, so at most 1024 fit.
         */
        List<Integer> codes = new ArrayList<Integer>();
        /**
         * One entry a step: its boxA and boxB indexes, then one packed int per part.
         */
        List<int[]> steps = new ArrayList<int[]>();
        /**
         * Each action is a list of {step, ticks, events} frames.
         */
        List<List<int[]>> actions = new ArrayList<List<int[]>>();
        /**
         * Two box lists of four shorts each; slot 0 of each starts all zeros and is what a step
         * gets when passed 0.
         */
        List<int[]> boxesA = new ArrayList<int[]>();
        List<int[]> boxesB = new ArrayList<int[]>();

        Anim(int[] ids, int[][] alts) {
            this.ids = ids;
            this.alts = alts;
            boxesA.add(new int[4]);
            boxesB.add(new int[4]);
        }
        /**
         * Appends a box and returns its index; the first box added gets 1, since slot 0 is taken.
         */
        int box(List<int[]> list, int... b) { list.add(b); return list.size() - 1; }
        /** parts: sheet, frame, dx, dy, transform; five numbers each */
        Anim step(int boxA, int boxB, int... parts) {
            // Two box slots plus one int per five numbers; a remainder shorter than five is
            // ignored.
            int[] s = new int[2 + parts.length / 5];
            s[0] = boxA;
            s[1] = boxB;
            for (int p = 0; p < parts.length / 5; p++) {
                int code = parts[p * 5] << 16 | parts[p * 5 + 1];
                if (!codes.contains(code)) codes.add(code);
                // Transform in bits 28-30, code index in 18-27, dx in 9-17 and dy in 0-8, offsets
                // as 9-bit two's complement, so each lies in -256 to 255. The raised hammer, sheet
                // 3 frame 0 at (-14, -50) with code index 0, packs to 498 << 9 | 462 = 255438.
                s[2 + p] = (parts[p * 5 + 4] & 7) << 28 | codes.indexOf(code) << 18
                    | (parts[p * 5 + 2] & 511) << 9 | parts[p * 5 + 3] & 511;
            }
            steps.add(s);
            return this;
        }
        /** frames: step, ticks, event nibbles; three numbers each */
        Anim action(int... frames) {
            List<int[]> a = new ArrayList<int[]>();
            // Numbers are read three at a time, so their count must be a multiple of three.
            for (int i = 0; i < frames.length; i += 3) a.add(new int[] {frames[i], frames[i + 1], frames[i + 2]});
            actions.add(a);
            return this;
        }
        void write(DataOutputStream d) throws IOException {
            // Sheet numbers, then one zero short for each.
            d.writeShort(ids.length);
            for (int id : ids) d.writeShort(id);
            for (int i = 0; i < ids.length; i++) d.writeShort(0);
            // One count byte and list per entry of alts; every set here gives alts as many entries
            // as ids.
            for (int[] a : alts) {
                d.writeByte(a.length);
                for (int id : a) d.writeShort(id);
            }
            d.writeShort(codes.size());
            for (int c : codes) d.writeInt(c);
            d.writeShort(steps.size());
            for (int[] s : steps) { d.writeByte(s[0]); d.writeByte(s[1]); }
            for (int[] s : steps) d.writeByte(s.length - 2);
            int at = 0;
            // Start offset of each step's parts in the packed-int table, then the total, written
            // twice. Board steps of 9 and 1 parts give 0, 9, then 10 and 10.
            for (int[] s : steps) { d.writeShort(at); at += s.length - 2; }
            d.writeShort(at);
            d.writeShort(at);
            for (int[] s : steps) for (int i = 2; i < s.length; i++) d.writeInt(s[i]);
            d.writeShort(actions.size());
            // Each action's own index, in order, as a byte.
            for (int i = 0; i < actions.size(); i++) d.writeByte(i);
            for (List<int[]> a : actions) d.writeByte(a.size());
            int row = 0;
            // Each frame takes two shorts, so offsets advance by twice the frame count; the mole's
            // first action, two frames, moves the next start from 0 to 4. Then the total and the
            // frame count.
            for (List<int[]> a : actions) { d.writeShort(row); row += a.size() * 2; }
            d.writeShort(row);
            d.writeShort(row / 2);
            // Step in the low 10 bits with ticks above; step 5 for 3 ticks writes 5 | 3 << 10 =
            // 3077. The events short follows unchanged.
            for (List<int[]> a : actions) for (int[] f : a) { d.writeShort(f[0] | f[1] << 10); d.writeShort(f[2]); }
            d.writeShort(boxesA.size());
            d.writeShort(boxesB.size());
            // Box values in list order, A then B, then a closing zero short.
            for (int[] b : boxesA) for (int v : b) d.writeShort(v);
            for (int[] b : boxesB) for (int v : b) d.writeShort(v);
            d.writeShort(0);
        }
    }

    /**
     * Sets are written in list order, so each set's number is its position; level() and the config
     * refer to sets 0 to 5 by these numbers.
     */
    static void anims() throws IOException {
        List<Anim> sets = new ArrayList<Anim>();
        // 0: the hole board (action 0) and the strip's cloud (action 1)
        Anim board = new Anim(new int[] {1, 9}, new int[2][0]);
        // Nine hole parts of five numbers each.
        int[] holes = new int[45];
        for (int i = 0; i < 9; i++) {
            // Offset of the hole frame's top-left from the point 120, 160: hole 0 at (40, 120)
            // gives 40 - 22 - 120 = -102 and 120 - 9 - 160 = -49, where 22 and 9 are half the
            // 44x18 hole.
            int[] p = {1, 0, HOLES[i * 2] - 22 - 120, HOLES[i * 2 + 1] - 9 - 160, 0};
            System.arraycopy(p, 0, holes, i * 5, 5);
        }
        // Step 0 holds all nine holes and step 1 the cloud at offset 0, 0; each action shows one
        // step for 10 ticks.
        board.step(0, 0, holes).step(0, 0, 9, 0, 0, 0, 0).action(0, 10, 0).action(1, 10, 0);
        sets.add(board);
        // 1: the mole, one action a state; body box in list A
        Anim mole = new Anim(new int[] {2}, new int[1][0]);
        // Replaces the zero box in slot 0, so every mole step, passed 0, carries the body box.
        mole.boxesA.set(0, new int[] {-16, -34, 16, 0});
        for (int f = 0; f < 5; f++) mole.step(0, 0, 2, f, -16, -34, 0);
        // The short frame 5 is 18 rows drawn from -16, so its bottom meets the full frames', which
        // run from -34 to +2.
        mole.step(0, 0, 2, 5, -16, -16, 0);
        // Eight actions in list order; action 0 shows the short frame then the full one for 3
        // ticks each, action 3 the full frame for 2 then the short one for 3, and action 6 repeats
        // step 3 three times with event 2 on its first and third frames.
        mole.action(5, 3, 0, 0, 3, 0).action(1, 4, 0).action(0, 10, 0).action(0, 2, 0, 5, 3, 0)
            .action(2, 10, 0).action(0, 10, 0).action(3, 4, 2, 3, 4, 0, 3, 4, 2).action(4, 4, 0, 4, 4, 0);
        sets.add(mole);
        // 2: the hammer; suits swap its part for sheets 4-6; action 1 strikes on its second frame
        Anim hammer = new Anim(new int[] {3}, new int[][] {{4, 5, 6}});
        // The strike box is index 1 of list B, attached only to the lowered step.
        int strike = hammer.box(hammer.boxesB, -18, -10, 18, 30);
        // Action 1 lasts 7 ticks: raised for 2, lowered for 3 with event 1, then lowered 2 more
        // with no event.
        hammer.step(0, 0, 3, 0, -14, -50, 0).step(0, strike, 3, 1, -14, -20, 0)
            .action(0, 10, 0).action(0, 2, 0, 1, 3, 1, 1, 2, 0);
        sets.add(hammer);
        // 3: overlays and sparks: 0 ice breaking, 1 shock, 2 hit spark, 3 nothing, 4 dodge
        Anim fx = new Anim(new int[] {7}, new int[1][0]);
        // Steps 0 and 1 are the ice 4 pixels apart, 2 and 3 the bolt with transform 0 and 4, 4 and
        // 5 the sparks, 6 an empty step with no parts, 7 the dodge picture.
        fx.step(0, 0, 7, 0, -18, -38, 0).step(0, 0, 7, 0, -18, -34, 0).step(0, 0, 7, 4, -15, -36, 0)
            .step(0, 0, 7, 4, -15, -36, 4).step(0, 0, 7, 1, -6, -26, 0).step(0, 0, 7, 2, -11, -31, 0)
            .step(0, 0).step(0, 0, 7, 3, -20, 0, 0);
        // Action 0 swaps steps 0 and 1, action 1 steps 2 and 3, action 2 steps 4 and 5; action 3
        // shows the empty step and action 4 the dodge.
        fx.action(0, 3, 0, 1, 3, 0).action(2, 2, 0, 3, 2, 0).action(4, 2, 0, 5, 2, 0).action(6, 1, 0).action(7, 1, 0);
        sets.add(fx);
        // 4: the three skills, drawn at 120,160; hit frames carry event 1 and a box in list B
        Anim skill = new Anim(new int[] {8}, new int[1][0]);
        // Four strike boxes, indexes 1 to 4 of list B: whole field, middle band, left and right
        // columns.
        int all = skill.box(skill.boxesB, -120, -100, 120, 160);
        int middle = skill.box(skill.boxesB, -120, -10, 120, 40);
        int left = skill.box(skill.boxesB, -120, -100, -40, 160);
        int right = skill.box(skill.boxesB, 40, -100, 120, 160);
        // Step 1 draws the band four times, 60 rows apart from -70 to 110; steps 3 and 4 place the
        // 80-wide column at -120 and 40.
        skill.step(0, 0, 8, 0, -120, -15, 0)
            .step(0, all, 8, 0, -120, -70, 0, 8, 0, -120, -10, 0, 8, 0, -120, 50, 0, 8, 0, -120, 110, 0)
            .step(0, middle, 8, 0, -120, 15, 0)
            .step(0, left, 8, 1, -120, -60, 0)
            .step(0, right, 8, 1, 40, -60, 0);
        // Each skill shows the band for 2 ticks, then its hit steps; hit events carry low bit 1
        // plus a value in bits 12-15, e.g. 1 | 3 << 12 = 12289. Skill 1's last frame carries 8 <<
        // 12 with the low bit clear.
        skill.action(0, 2, 0, 1, 4, 1 | 3 << 12, 1, 3, 0)
            .action(0, 2, 0, 2, 4, 1 | 7 << 12, 2, 4, 8 << 12)
            .action(0, 2, 0, 3, 3, 1 | 1 << 12, 4, 3, 1 | 2 << 12);
        sets.add(skill);
        // 5: the sun, a level unit drawn through the render queue
        sets.add(new Anim(new int[] {10}, new int[1][0]).step(0, 0, 10, 1, -12, -12, 0).action(0, 10, 0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // The set count is one byte, followed by each set in order.
        d.writeByte(sets.size());
        for (Anim a : sets) a.write(d);
        write("anims.bin", bytes);
    }

    // ---- map.bin: one 15x20 map of 16 px tiles, its table of sheets and tiles, one pattern, the sheets
    static void map() throws IOException {
        // Level section: a header, then three layers of one byte a tile.
        ByteArrayOutputStream level = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(level);
        // 15 by 20 tiles of 16 pixels cover exactly the 240x320 screen.
        int w = 15, h = 20;
        d.writeShort(w);
        d.writeShort(h);
        d.writeByte(16);
        d.writeByte(16);
        d.writeByte(0);
        d.writeByte(0);
        // Rows 0 and 1 use tile 2; the rest alternate 0 and 1 by (x + y) & 1 in a checkerboard.
        // Tiles 0 to 2 map to sheet 0's three frames in the table below.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) d.writeByte(y < 2 ? 2 : (x + y) & 1);
        // Tile 0 where (7x + 3y) % 11 == 0 below row 2, -1 elsewhere; x 2, y 10 gives 44, a
        // multiple of 11.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) d.writeByte((x * 7 + y * 3) % 11 == 0 && y > 2 ? 0 : -1);
        // The third layer is -1 throughout.
        for (int i = 0; i < w * h; i++) d.writeByte(-1);

        ByteArrayOutputStream table = new ByteArrayOutputStream();
        d = new DataOutputStream(table);
        // Table: sheet count, sheet numbers 0 to 10, and a zero short each.
        d.writeByte(SHEETS);
        for (int i = 0; i < SHEETS; i++) d.writeShort(i);
        for (int i = 0; i < SHEETS; i++) d.writeShort(0);
        // Three tiles, each sheet 0 with frame 0, 1 or 2; then three pairs of (i, 0).
        d.writeByte(3);
        for (int i = 0; i < 3; i++) { d.writeByte(0); d.writeByte(i); }
        d.writeByte(3);
        for (int i = 0; i < 3; i++) { d.writeByte(i); d.writeByte(0); }

        ByteArrayOutputStream patterns = new ByteArrayOutputStream();
        d = new DataOutputStream(patterns);
        // One pattern with its fixed fields and a 12-byte body.
        d.writeByte(1);
        d.writeShort(10);
        d.writeShort(0);
        d.writeByte(1);
        d.writeByte(10);
        d.writeByte(0);
        d.writeByte(1);
        d.writeByte(3);
        d.write(new byte[] {0, 0, 2, 3, 0, 0, 9, 8, 0, 0, 4, 11});

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        d = new DataOutputStream(bytes);
        // File header: a byte 1 and two zero ints, then the three sections.
        d.writeByte(1);
        d.writeInt(0);
        d.writeInt(0);
        section(d, level);
        section(d, table);
        section(d, patterns);
        Sheet[] sheets = sheets();
        int at = 0;
        // Each sheet's start offset in the sheet block, then the total. Sheet 0 takes 2 + 24 + 4 +
        // 1 + 80 + 768 = 879 bytes, so sheet 1 starts at 879. bytes() is called again to write and
        // yields the same bytes, so the offsets match.
        for (Sheet s : sheets) { d.writeInt(at); at += s.bytes().length; }
        d.writeInt(at);
        for (Sheet s : sheets) d.write(s.bytes());
        write("map.bin", bytes);
    }

    /**
     * Wraps a block as a byte 1, a zero int, its length and its bytes.
     */
    static void section(DataOutputStream d, ByteArrayOutputStream one) throws IOException {
        d.writeByte(1);
        d.writeInt(0);
        d.writeInt(one.size());
        one.writeTo(d);
    }

    // ---- level.bin: config, hammer table, skills, notices and the level's units
    static void level() throws IOException {
        // Twelve units of 33 shorts, zero except where set below; stat 0 is the unit's id, its
        // index here, which GameState.register files it under.
        short[][] units = new short[12][];
        for (int i = 0; i < units.length; i++) {
            units[i] = new short[33];
            units[i][0] = (short) i;
        }
        // 0: spawner: six mole templates (units 6-11) with weights, at most 5 moles, a spawn every
        // 12 ticks, skill template unit 3
        short[] weights = {40, 25, 15, 10, 6, 4};
        // Stat 1 is the role GameScreen.loadLevel switches on: 1 spawner, 2 board, 3 hammer, 4
        // strip; units left at 0 get no handler there.
        units[0][1] = 1;
        for (int i = 0; i < 6; i++) {
            // Template ids go in stats 15, 17, up to 25, each followed by its weight; the weights
            // add to 100.
            units[0][15 + i * 2] = (short) (6 + i);
            units[0][16 + i * 2] = weights[i];
        }
        // Stat 27 caps moles at 5, stat 28 spawns every 12 ticks and stat 30 names unit 3.
        units[0][27] = 5;
        units[0][28] = 12;
        units[0][30] = 3;
        // 1: hole board
        units[1][1] = 2;
        // Stat 6 here, and for the units below, holds the number of the matching set in anims():
        // board 0, moles 1, hammer 2, skill 4, sun 5.
        units[1][6] = 0;
        // The eighteen hole coordinates fill stats 15 to 32, the last of the 33.
        for (int i = 0; i < 18; i++) units[1][15 + i] = (short) HOLES[i];
        // 2: hammer template, drawn above the moles
        units[2][1] = 3;
        // Stat 4 is the value GameScreen.render passes last to RenderQueue.push; the hammer's 3 is
        // above the moles' 2.
        units[2][4] = 3;
        units[2][6] = 2;
        units[2][7] = 1;
        // 3: skill template
        units[3][6] = 4;
        // 4: strip of clouds scrolling a pixel a tick
        units[4][1] = 4;
        // Stats 8 and 9 are the x and y that render passes to RenderQueue.push; the strip's y is
        // 44.
        units[4][9] = 44;
        units[4][7] = 1;
        units[4][16] = 1;
        units[4][18] = 1;
        units[4][19] = 120;
        // 5: the sun
        units[5][2] = 16;
        units[5][4] = 1;
        units[5][6] = 5;
        // Position 212, 70 in screen pixels.
        units[5][8] = 212;
        units[5][9] = 70;
        // 6-11: moles: type, health, lifetime (tenths of a second), armour, -, dodge (of 1000),
        // gold, score
        short[][] moles = {
            {0, 60, 30, 0, 0, 50, 5, 100}, {1, 120, 35, 30, 0, 50, 8, 150}, {2, 100, 30, 60, 0, 100, 10, 200},
            {3, 200, 40, 100, 0, 50, 15, 300}, {4, 150, 25, 40, 0, 200, 20, 400}, {5, 300, 30, 80, 0, 150, 50, 800}};
        // The mole templates keep role 0, so loadLevel hands them to nothing; stats 15 to 22 take
        // the eight values listed above.
        for (int i = 0; i < 6; i++) {
            units[6 + i][4] = 2;
            units[6 + i][6] = 1;
            System.arraycopy(moles[i], 0, units[6 + i], 15, 8);
        }
        // hammers: attack, dodge cut, crit (of 1000), layouts row, -, status chance %, {status,
        // seconds, amount}: 1 freeze, 3 burn, 2 shock
        short[][][] hammers = {
            {{40}, {0}, {50}, {0}, {0}, {0}, {0, 0, 0}},
            {{45}, {50}, {50}, {1}, {0}, {30}, {1, 2, 0}},
            {{50}, {0}, {100}, {2}, {0}, {30}, {3, 2, 5}},
            {{45}, {100}, {50}, {3}, {0}, {40}, {2, 3, 8}}};
        // Each row is the six values loadLevel copies into GameState.skillStates: cooldown left 0,
        // cooldown length 100, 160 or 240 ticks, 1 for ready, 0, attack 60, 80 or 120, and damage
        // row 0, 1 or 2. At 50 ms a tick, 100 ticks is 5 seconds.
        short[][][] skills = {{{0, 100, 1, 0, 60, 0}}, {{0, 160, 1, 0, 80, 1}}, {{0, 240, 1, 0, 120, 2}}};
        // ms a tick, speed divisor, difficulty, combo timeout ticks, overlay set, lives,
        // first bonus level, sheets, music
        short[][][] config = {{{50, 1, 0, 40, 3, 10, 1, SHEETS, 0}}};
        // Each unit becomes a block of one row, so loadLevel finds its stats at units[i][0].
        short[][][] unitTable = new short[units.length][][];
        for (int i = 0; i < units.length; i++) unitTable[i] = new short[][] {units[i]};

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // writeUTF gives each name a two-byte length then modified UTF-8; the byte 5 counts the
        // tables that follow.
        d.writeUTF("level");
        d.writeByte(5);
        shorts(d, "config", config);
        shorts(d, "hammer", hammers);
        shorts(d, "skills", skills);
        shorts(d, "units", unitTable);
        // The notices table copies the shorts layout with type string: one block of one row, the
        // zero short, then the row length and each text.
        d.writeUTF("notices");
        d.writeUTF("string");
        d.writeShort(1);
        d.writeShort(1);
        d.writeShort(0);
        d.writeShort(NOTICES.length);
        for (String s : NOTICES) d.writeUTF(s);
        write("level.bin", bytes);
    }

    /**
     * Layout: name, type, block count, each block's row count, a zero short, then every row as its
     * length and values; config gives 1, 1, 0, 9 and nine shorts.
     */
    static void shorts(DataOutputStream d, String name, short[][][] v) throws IOException {
        d.writeUTF(name);
        d.writeUTF("short");
        d.writeShort(v.length);
        for (short[][] block : v) d.writeShort(block.length);
        d.writeShort(0);
        for (short[][] block : v) for (short[] row : block) {
            d.writeShort(row.length);
            for (short x : row) d.writeShort(x);
        }
    }
}
