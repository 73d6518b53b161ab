/*
 * A move as an ordered, copyable sequence of board positions.
 */
package net.welleria.gamestyle.interfaces;

public interface Move {
	Move doCopy();
	
	int getPosition(int positionNr);
	int getFirstPosition();
	int getLastPosition();
	int size();
}
