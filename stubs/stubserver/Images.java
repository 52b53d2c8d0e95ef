// Stand-in for the app's backend and for Instagram's web pages, written for running the app here:
// the small PNG pictures both serve (the captcha with its squares, solid-colour profile pictures
// and photos), drawn headless with java.awt.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

public class Images {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * A 240x120 picture with count black squares in random cells of a 4x2 grid (the same for the
     * same code) and a few grey lines as noise.
     */
    public static byte[] captcha(long code, int count) {
        BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 120);
        Random random = new Random(code);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(240), random.nextInt(120), random.nextInt(240), random.nextInt(120));
        }
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 8; i++) cells.add(i);
        Collections.shuffle(cells, random);
        g.setColor(Color.BLACK);
        for (int i = 0; i < count; i++) {
            int cell = cells.get(i);
            int size = 26 + random.nextInt(10);
            g.fillRect((cell % 4) * 60 + 8 + random.nextInt(60 - 8 - size), (cell / 4) * 60 + 8 + random.nextInt(60 - 8 - size), size, size);
        }
        g.dispose();
        return png(image);
    }

    /**
     * A 150x150 picture of one colour taken from the name, so each profile and photo has its own.
     */
    public static byte[] solid(String name) {
        BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.55f, 0.85f));
        g.fillRect(0, 0, 150, 150);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
