/*
 * Draws texture-atlas regions that were packed with their whitespace trimmed, adding the region's
 * trim offsets back so the visible pixels land where they would in the untrimmed image. Each
 * overload makes a single Batch.draw call. Two of the sized overloads scale the offsets and the
 * packed size by the ratio of a requested size to the region's original size.
 */
package com.seldanix.bubble.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * 按 AtlasRegion 的裁剪偏移绘制图片
 */
public class SpriteBatchUtils {

	/**
	 * No scaling: the region is drawn at its packed size, and the offsets shift it from the
	 * untrimmed corner at x, y.
	 */
	public static void draw(Batch batch, TextureAtlas.AtlasRegion region, float x, float y) {
		batch.draw(region, x + region.offsetX, y + region.offsetY, region.packedWidth, region.packedHeight);
	}

	public static void draw(Batch batch, TextureAtlas.AtlasRegion region, float x, float y, float width, float height) {
		// Example: originalWidth 100 drawn at width 50 gives scaleX 0.5, so an offsetX of 10
		// shifts the draw by 5 and a packedWidth of 80 draws 40 wide.
		float scaleX = width / region.originalWidth;
		float scaleY = height / region.originalHeight;
		batch.draw(region, x + region.offsetX * scaleX, y + region.offsetY * scaleY, region.packedWidth * scaleX, region.packedHeight * scaleY);
	}

	public static void draw(Batch batch, TextureAtlas.AtlasRegion region, float x, float y, float width, float height, float originX, float originY, float rotation) {
		// In this overload the offsets and the packed size are used unscaled.
		float offsetX1 = region.offsetX;
		float offsetY1 = region.offsetY;
		batch.draw(region, x + offsetX1, y + offsetY1, width - offsetX1, height - offsetY1, region.packedWidth, region.packedHeight, originX, originY, rotation);
	}

	public static void draw(Batch batch, TextureAtlas.AtlasRegion region, float x, float y, float width, float height, float originalWidth, float originalHeight, float originX, float originY, float rotation) {
		// Here the scale comes from the originalWidth and originalHeight arguments measured
		// against the region's own original size, not from width and height.
		float scaleX = originalWidth / region.originalWidth;
		float scaleY = originalHeight / region.originalHeight;
		float offsetX1 = region.offsetX * scaleX;
		float offsetY1 = region.offsetY * scaleY;
		batch.draw(region, x + offsetX1, y + offsetY1, width - offsetX1, height - offsetY1, region.packedWidth * scaleX, region.packedHeight * scaleY, originX, originY, rotation);
	}

}
