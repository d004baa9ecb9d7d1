/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 用 java.awt（headless）画 PNG：图片验证码和头像。
 * 数字用自带的 5x7 点阵画，不依赖系统字体。
 */
public class Pictures {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** 0-9 的 5x7 点阵，每行 5 位 */
    private static final String[][] DIGITS = {
            { "01110", "10001", "10011", "10101", "11001", "10001", "01110" },
            { "00100", "01100", "00100", "00100", "00100", "00100", "01110" },
            { "01110", "10001", "00001", "00010", "00100", "01000", "11111" },
            { "11111", "00010", "00100", "00010", "00001", "10001", "01110" },
            { "00010", "00110", "01010", "10010", "11111", "00010", "00010" },
            { "11111", "10000", "11110", "00001", "00001", "10001", "01110" },
            { "00110", "01000", "10000", "11110", "10001", "10001", "01110" },
            { "11111", "00001", "00010", "00100", "01000", "01000", "01000" },
            { "01110", "10001", "10001", "01110", "10001", "10001", "01110" },
            { "01110", "10001", "10001", "01111", "00001", "00010", "01100" } };

    private static final int CELL = 4;

    /** 画验证码：浅底、每个数字一种深色、上下错开，加几条干扰线 */
    public static byte[] captcha(String answer) {
        int width = 16 + answer.length() * 6 * CELL;
        int height = 7 * CELL + 16;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random random = new Random();
        g.setColor(new Color(0xF2, 0xF4, 0xE8));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        for (int i = 0; i < answer.length(); i++) {
            String[] glyph = DIGITS[answer.charAt(i) - '0'];
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), 60 + random.nextInt(120)));
            int x0 = 8 + i * 6 * CELL;
            int y0 = 4 + random.nextInt(9);
            for (int row = 0; row < glyph.length; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph[row].charAt(col) == '1') {
                        g.fillRect(x0 + col * CELL, y0 + row * CELL, CELL, CELL);
                    }
                }
            }
        }
        g.dispose();
        return png(img);
    }

    /** 画头像：底色由 owner 算出，上面一个头一个肩 */
    public static byte[] avatar(String owner) {
        int size = 96;
        int hash = owner.hashCode();
        Color back = new Color(60 + (hash & 0x7F), 60 + ((hash >> 8) & 0x7F), 60 + ((hash >> 16) & 0x7F));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(back);
        g.fillRect(0, 0, size, size);
        g.setColor(back.brighter().brighter());
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("PNG", e);
        }
    }
}
