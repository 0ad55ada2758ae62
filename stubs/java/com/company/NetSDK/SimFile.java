package com.company.NetSDK;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for a picture file a simulated device holds (e.g. a face picture): its channel, start
 * and end time (ms since 1970), path on the device and JPEG bytes.
 */
public class SimFile {
	public int channel;
	public long start;
	public long end;
	public String path;
	public byte[] picture;

	public SimFile(int channel, long start, long end, String path, byte[] picture) {
		this.channel = channel;
		this.start = start;
		this.end = end;
		this.path = path;
		this.picture = picture;
	}

	/** A JPEG of width x height in one colour (0xRRGGBB), written with the JDK's ImageIO. */
	public static byte[] jpeg(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
