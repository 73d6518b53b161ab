/*
 * Reports one move under the code M: a four-digit time, two-digit from and to fields, a two-digit
 * capture count, then one two-digit field number per captured piece. The list constructor
 * deduplicates the captured fields into a set and composes the text. For received text, parse
 * fills the numeric fields and adds each captured pair to the set.
 */
package net.welleria.damexchange.messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;

public class MoveMessage extends DamExMessage
{
    private static final char CODE = 'M';
    /**
     * The ten digits after M are fixed: 1 to 4 time, 5 to 6 from, 7 to 8 to and 9 to 10 count; any
     * number of digit pairs may follow.
     */
    private static final Pattern msgPattern = Pattern.compile("^M\\d{10}(\\d\\d)*$");

    private int time;
    private int fromField;
    private int toField;
    private int numberCaptured;
    /**
     * Held as a set, so each captured field appears once and in no fixed order.
     */
    private Set<Integer> capturedPieces;

    public MoveMessage(String msg)
    {
        super(msg);
        numberCaptured = -1;
        // parse adds into this set, so it must exist before parse runs; -1 marks the count as
        // unread.
        capturedPieces = new HashSet<Integer>(5);
    }


    public MoveMessage(int time, int fromField, int toField, List<Integer> capturedPieces)
    {
        super();
        this.time = time;
        this.fromField = fromField;
        this.toField = toField;
        numberCaptured = capturedPieces.size();
        StringBuilder builder = new StringBuilder(numberCaptured * 2);

        this.capturedPieces = new HashSet<Integer>(5);

        this.capturedPieces.addAll(capturedPieces);
        // The pairs follow the set's iteration order, not the order of the given list.
        Iterator<Integer> iter = this.capturedPieces.iterator();
        while (iter.hasNext())
        {
            Integer capturedPiece = iter.next();
            // Pads to two digits, so field 5 becomes "05".
            if (capturedPiece < 10)
            {
                builder.append('0');
            }
            builder.append(capturedPiece);
        }

        // Time 12, from 32, to 19 with field 23 captured gives "M001232190123".
        setStringValue(String.format("%c%04d%02d%02d%02d%s", CODE, time, fromField, toField, numberCaptured,
                                     builder.toString()));
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
        time = Integer.parseInt(msg.substring(1, 5));
        fromField = Integer.parseInt(msg.substring(5, 7));
        toField = Integer.parseInt(msg.substring(7, 9));
        numberCaptured = Integer.parseInt(msg.substring(9, 11));
        // Pairs are read only when the count is positive, and then every pair from index 11 to the
        // end of the text is taken.
        if (numberCaptured > 0)
        {
            for (int i = 11; i < msg.length(); i += 2)
            {
                // Each two-character slice is one field number, so "0523" adds 5 and 23.
                capturedPieces.add(Integer.parseInt(msg.substring(i, i+2)));
            }
        }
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

    public int getTime()
    {
        return time;
    }


    public int getFromField()
    {
        return fromField;
    }


    public int getToField()
    {
        return toField;
    }


    public int getNumberCaptured()
    {
        return numberCaptured;
    }


    public Set<Integer> getCapturedPieces()
    {
        return capturedPieces;
    }
}
