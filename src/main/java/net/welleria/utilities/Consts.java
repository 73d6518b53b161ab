package net.welleria.utilities;

public final class Consts {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/** The program's version, shown in the about box. */
	public static final String VERSION = "1.0";

	private Consts() {
	}
}
