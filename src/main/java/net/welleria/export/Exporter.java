/*
 * Declares three exporter operations: setup, producing output bytes, and a boolean append flag.
 */
package net.welleria.export;

public interface Exporter {
	void init();
	byte[] processData();
	boolean appendToFile();
}
