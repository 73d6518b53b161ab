package net.welleria.utilities;

public final class Consts {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private Consts() {
	}
}
