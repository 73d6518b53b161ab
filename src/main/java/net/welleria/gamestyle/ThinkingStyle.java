/*
 * Holds the maximum search depth, given directly or read from the "level" preference with 5 as the
 * fallback.
 */
package net.welleria.gamestyle;

import net.welleria.core.AppPrefs;

public final class ThinkingStyle {
	final int maxDepth;
	
	public ThinkingStyle(final int maxDepth) {
		this.maxDepth = maxDepth;
	}
	public ThinkingStyle() {
		this.maxDepth = AppPrefs.getProperty("level", 5);
	}
	public int getMaxDepth() {
		return maxDepth;
	}
}
