/*
 * Encodes a back-move request that names a move number and the side on move, as B, three digits
 * and W or Z. The value constructor formats the text immediately. The String constructor keeps
 * received text, and parse splits its fixed-width fields back into moveNumber and sideOnMove.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;
import net.welleria.gamestyle.Side;

public class BackReqMessage extends DamExMessage
{
    private static final char CODE = 'B';
    /**
     * Exactly five characters: index 0 is B, indices 1 to 3 hold the zero-padded move number and
     * index 4 holds the side letter.
     */
    private static final Pattern msgPattern = Pattern.compile("^B\\d\\d\\d(W|Z)$");

    private int moveNumber;
    private Side sideOnMove;

    public BackReqMessage(String msg)
    {
        super(msg);
    }


    public BackReqMessage(int moveNumber, Side sideOnMove)
    {
        super();
        this.moveNumber = moveNumber;
        this.sideOnMove = sideOnMove;
        // %03d pads the number, so move 7 with whites on move becomes "B007W"; any side other than
        // WHITES is written as Z, and only numbers 0 to 999 fit the three digits.
        setStringValue(String.format("%c%03d%s", CODE, moveNumber, sideOnMove == Side.WHITES ? "W" : "Z"));
    }
    
    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    //*****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
        moveNumber = Integer.parseInt(msg.substring(1, 4));
        // Only W maps to whites; the pattern allows Z as the only other letter, and it is read as
        // BLACKS.
        sideOnMove = msg.charAt(4) == 'W' ? Side.WHITES : Side.BLACKS;
    }

    protected Pattern getMsgPattern()
    {
        return msgPattern;
    }

    public char getCode()
    {
        return CODE;
    }

    // ****************************************************************************************************************
    // Setters/getters.
    // ****************************************************************************************************************

    public int getMoveNumber()
    {
        return moveNumber;
    }

    public Side getSideOnMove()
    {
        return sideOnMove;
    }
}
