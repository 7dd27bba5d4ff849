package com.elsadex.fb.printutility.dicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clipping a photo of a page (libdice-jni), as the clipping screen and the auto correction do. */
@RunWith(RobolectricTestRunner.class)
public class DiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsThePageCornersAndClipsThePageStraight() throws Exception {
        // a tilted white page on a dark table; corners top-left, top-right, bottom-right, bottom-left
        int[] xs = {150, 600, 650, 120}, ys = {100, 80, 520, 500};
        BufferedImage photo = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(new Color(40, 50, 60));
        g.fillRect(0, 0, 800, 600);
        g.setColor(Color.WHITE);
        g.fillPolygon(xs, ys, 4);
        g.dispose();
        File in = new File(tmp.getRoot(), "photo.jpg");
        ImageIO.write(photo, "jpg", in);

        Dice dice = new Dice(RuntimeEnvironment.getApplication());
        int[] apexes = dice.getApexes(in.getPath());
        assertEquals(0, apexes[0]);
        for (int i = 0; i < 4; i++) {
            assertEquals(xs[i], apexes[1 + 2 * i], 8);
            assertEquals(ys[i], apexes[2 + 2 * i], 8);
        }

        File out = new File(tmp.getRoot(), "photo-clip.jpg");
        assertEquals(0, dice.clipImageDice001(in.getPath(), out.getPath()));
        BufferedImage page = ImageIO.read(out);
        // the longer of each pair of opposite edges: 530 x 443
        assertEquals(530, page.getWidth(), 10);
        assertEquals(443, page.getHeight(), 10);
        for (int[] p : new int[][] {{8, 8}, {page.getWidth() - 9, 8}, {8, page.getHeight() - 9}, {page.getWidth() - 9, page.getHeight() - 9}}) {
            assertTrue("page white at its corners", (page.getRGB(p[0], p[1]) & 0xff) > 200);
        }
    }
}
