package net.welleria.pdn;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import net.welleria.pdn.exceptions.LexException;
import net.welleria.utilities.Utils;

/**
 * Лексический анализатор. Осуществляет лексический анализ PDN-записи. Класс
 * разбивает входную строку на лексемы в соответствии со спецификацией PDN
 * формата. Лексемы описаны в перечислении {@link LexSymbol}. Класс не является
 * потокобезопасным.
 */
final class PDNLexAn {

    private Scanner scanner;
    /**
     * Current line with its '\n' restored. index is the position of the next character to read
     * from it.
     */
    private String buf = null;
    private int index;
    /**
     * Current lookahead character, or -1 once input is exhausted. Every process method leaves it
     * on the first character after its token.
     */
    private int ch;
    private StringBuilder ident;
    private StringBuilder sectionValue;
    private StringBuilder comment;
    /**
     * Value of the last number read, or -1 until the first one.
     */
    private int number;
    private int lineIndex;

    /**
     * Подготавливает анализатор к работе.
     *
     * @param pdnText
     *            строка с исходной PDN записью.
     */
    public final void init(String pdnText) {
        scanner = new Scanner(pdnText);
        ident = new StringBuilder();
        sectionValue = new StringBuilder();
        comment = new StringBuilder();
        number = -1;
        lineIndex = 0;
        index = 0;
        buf = null;
        // Primes the lookahead so readSymbol always starts with a character already in ch.
        ch = readCharacter();
    }

    /**
     * Метод вызывается при обнаружении лексических ошибок во входном потоке.
     *
     * @param expectedChar
     *            ожидаемый символ.
     * @param ch
     *            текущий активный символ (ошибочный).
     * @throws LexException
     *             вызывает соответствующее исключение.
     */
    private void lexError(char expectedChar, int ch) throws LexException {
        String msg = (ch == -1 ? "Unexpected end of file. '" + expectedChar
                + "' was expected" : "Unexpected character '" + (char) ch + "' " + '\''
                + expectedChar + "' was expected.");
        throw new LexException(msg, String.valueOf(expectedChar), String.valueOf((char) ch),
                lineIndex);
    }

    /**
     * Метод читает следующий символ из входного потока. Каждый раз, когда
     * анализатор читает новую строку входного текста, он увеличивает счетчик
     * строк.
     *
     * @return очередной символ из строки с исходным PDN текстом. Если конец
     *         строки достигнут и читать больше неоткуда, то метод возвращает
     *         <tt>-1</tt>.
     */
    private int readCharacter() {
        // An empty line leaves buf with length 0, so the loop moves on to the next line while
        // still counting it in lineIndex.
        while (buf == null || index >= buf.length()) {
            // hasNext looks for another token, so trailing lines holding only whitespace are never
            // read and simply end the input.
            if (!scanner.hasNext()) {
                // After this ch stays -1, and readSymbol keeps returning EOI without reading
                // again.
                scanner.close();
                return -1;
            }

            String line = scanner.nextLine();
            // Every line except the last gets its '\n' back, so a token at the end of one line
            // stays separated from the first token of the next line.
            if (scanner.hasNext())
                buf = line + '\n';
            else
                buf = line;

            ++lineIndex;
            index = 0;
        }
        return buf.charAt(index++);
    }

    /**
     * Обрабатывает секционное значение инициализированное в Tag Pair секции.
     *
     * @throws LexException
     *             вызывает исключение в случае лексических ошибок во входном
     *             потоке.
     */
    private void processSectionValue() throws LexException {
        sectionValue.setLength(0);

        // The opening quote is already in ch. Everything up to the closing quote, line breaks
        // included, becomes the value.
        while ((ch = readCharacter()) != -1 && ch != '"') {
            sectionValue.append((char) ch);
        }

        // Input ending inside a value is an error rather than a truncated value.
        if (ch == -1)
            lexError('\"', ch);

        ch = readCharacter();
    }

    /**
     * Обрабатывает комментарии.
     *
     * @throws LexException
     *             вызывает исключение в случае лексических ошибок во входном
     *             потоке.
     */
    private void processComment() throws LexException {
        comment.setLength(0);

        // The first '}' ends the comment, so comments cannot nest.
        while ((ch = readCharacter()) != -1 && ch != '}') {
            comment.append((char) ch);
        }

        if (ch == -1)
            lexError('}', ch);

        ch = readCharacter();
    }

    /**
     * Обрабатывает идентификаторы и координаты на шашечной доске. Считывает
     * буквы, цифры и символы подчеркивания. Чтение прекращается на символе
     * 'x', следующем за двухсимвольной координатой вида буква-цифра, чтобы
     * взятие (например, c3xe5) разбиралось отдельными лексемами.
     */
    private void processIdent() {
        ident.setLength(0);

        // Entered with a letter in ch, so the identifier always has at least one character.
        do {
            ident.append((char) ch);
            ch = readCharacter();
        } while ((ch != 'x' || ident.length() != 2 || !Character.isDigit(ident.charAt(1)))
                && (Character.isLetterOrDigit(ch) || ch == '_'));
    }

    /**
     * Возвращает одну лексему из исходного PDN текста поданного на вход
     * анализатора.
     *
     * @return очередная лексема из поданного на вход анализатора текста. Если
     *         обрабатываемый текст завершился, то метод возвращает лексему
     *         обозначающую конец входного потока.
     * @throws LexException
     *             в случае, когда не удается разобрать входной текст.
     */
    public final LexSymbol readSymbol() throws LexException {
        LexSymbol symbol;

        while (Character.isWhitespace(ch)) {
            ch = readCharacter();
        }

        if (Character.isLetter(ch)) {
            // A lone 'x' is the capture sign, so an identifier can never begin with 'x'.
            if (ch == 'x') {
                ch = readCharacter();
                symbol = LexSymbol.JUMP;
            } else {
                processIdent();
                symbol = findCoords(ident.toString());
            }
        } else if (Character.isDigit(ch)) {
            // Results start with 0 or 1 ("1-0", "0-1", "1/2-1/2"), so those two values need one
            // more character to tell them from a move number or a square.
            number = processNumber();
            if (number == 1) {
                if (ch == '-') {
                    ch = readCharacter();
                    if (ch == '0') {
                        symbol = LexSymbol.WHITE_WINS;
                        ch = readCharacter();
                    } else if (ch == -1) {
                        // Input ending in "1-" has no character to step back to, and the scanner is
                        // closed.
                        symbol = LexSymbol.WHITE_WINS;
                        lexError('0', ch);
                    } else {
                        // Not "1-0": steps back one character so the one after '-' is read again,
                        // and makes '-' current. So "1-5" yields POSITION(1), DASH, POSITION(5).
                        --index;
                        ch = '-';
                        symbol = LexSymbol.POSITION;
                    }
                } else if (ch == '/') {
                    // ch is '/'. The remaining "2-1/2" must follow exactly, making "1/2-1/2".
                    processSameValue("2-1/2");
                    symbol = LexSymbol.DRAW;
                } else if (ch == '.') {
                    symbol = LexSymbol.MOVE_NUMBER;
                    ch = readCharacter();
                } else {
                    symbol = LexSymbol.POSITION;
                }
            } else {
                if (number == 0) {
                    if (ch == '-') {
                        ch = readCharacter();
                        if (ch == '1') {
                            symbol = LexSymbol.BLACK_WINS;
                            ch = readCharacter();
                        } else {
                            // The assignment only satisfies definite assignment, since lexError
                            // always throws.
                            symbol = LexSymbol.BLACK_WINS;
                            lexError('1', ch);
                        }
                    } else if (ch == '.') {
                        symbol = LexSymbol.MOVE_NUMBER;
                        ch = readCharacter();
                    } else {
                        symbol = LexSymbol.POSITION;
                    }
                } else {
                    // Any other number followed by '.' is a move number, and otherwise a square in
                    // numeric notation. For example, "12." is MOVE_NUMBER(12) and "12-16" starts
                    // with POSITION(12).
                    if (ch == '.') {
                        symbol = LexSymbol.MOVE_NUMBER;
                        ch = readCharacter();
                    } else {
                        symbol = LexSymbol.POSITION;
                    }
                }
            }
        } else if (ch == '-') {
            ch = readCharacter();
            symbol = LexSymbol.DASH;
        } else if (ch == '[') {
            symbol = LexSymbol.LEFT_BRACKET;
            ch = readCharacter();
        } else if (ch == ']') {
            symbol = LexSymbol.RIGHT_BRACKET;
            ch = readCharacter();
        } else if (ch == '"') {
            processSectionValue();
            symbol = LexSymbol.VALUE;
        } else if (ch == '{') {
            processComment();
            symbol = LexSymbol.COMMENT;
        } else if (ch == '*') {
            ch = readCharacter();
            symbol = LexSymbol.UNDECIDED;
        } else if (ch == '.') {
            symbol = LexSymbol.DOTS;
            ch = readCharacter();

            // Only exactly three dots are accepted; "." or ".." is an error.
            if (ch == '.') {
                ch = readCharacter();
                if (ch == '.') {
                    ch = readCharacter();
                } else {
                    lexError('.', ch);
                }
            } else {
                lexError('.', ch);
            }
        } else if (ch == -1) {
            symbol = LexSymbol.EOI;
        } else {
            // Any other character is an error. symbol is set only for definite assignment.
            symbol = LexSymbol.EOI;
            lexError('-', ch);
        }
        return symbol;
    }

    /**
     * Проверяет, что следующие символы входного потока совпадают с заданной
     * строкой.
     */
    private void processSameValue(String value) throws LexException {
        // value must be non-empty. Each character is read and compared before the loop test.
        int i = 0;
        int length = value.length();
        do {
            ch = readCharacter();
            char expectedCh = value.charAt(i);
            if (ch != expectedCh)
                lexError(expectedCh, ch);
        } while (++i < length);

        // Leaves ch on the character after the matched text.
        ch = readCharacter();
    }

    /**
     * Считывает десятичное число из входного потока до первого нецифрового
     * символа.
     *
     * @return Выделенное целочисленное значение
     */
    private int processNumber() {
        // Entered with a digit in ch. "32." returns 32 and leaves ch on '.'.
        int ret = 0;
        do {
            ret = ret * 10 + ch - '0';
            ch = readCharacter();
        } while (Character.isDigit(ch));
        return ret;
    }

    /**
     * Проверяет, соответствует ли идентификатор координате в шашечной нотации:
     * ровно два символа, первый - буква от a до j, второй - цифра.
     *
     * @param ident
     *            рассматриваемый идентификатор.
     * @return <b>COORDS</b> - в случае подтверждения того, что это координата,
     *         или <b>IDENT</b> в противном случае.
     */
    private static LexSymbol findCoords(String ident) {
        // Columns run from a to j, so "k1" and "a10" are IDENT.
        if (ident.length() == 2) {
            char ch = ident.charAt(0);
            if (ch >= 'a' && ch <= 'j' && Character.isDigit(ident.charAt(1))) {
                return LexSymbol.COORDS;
            }
        }
        return LexSymbol.IDENT;
    }

    /**
     * Prints each token with its value in parentheses, one per line, until EOI or the first
     * LexException.
     */
    public static void main(String[] args) throws IOException {
        File file = new File("e:\\My Programs\\JWelleRia\\gp2001.pdn");
        PDNLexAn lexer = new PDNLexAn();
        lexer.init(Utils.loadFile(file));
        LexSymbol symbol;

        try {
            while ((symbol = lexer.readSymbol()) != LexSymbol.EOI) {
                System.out.printf("%s", symbol);
                switch (symbol) {
                case UNDECIDED:
                    System.out.printf("(%s)", "*");
                    break;

                case DASH:
                    System.out.printf("(%s)", "-");
                    break;

                case DOTS:
                    System.out.printf("(%s)", "...");
                    break;

                case DRAW:
                    System.out.printf("(%s)", "1/2-1/2");
                    break;

                case COORDS:
                    System.out.printf("(%s)", lexer.ident);
                    break;

                case IDENT:
                    System.out.printf("(%s)", lexer.ident);
                    break;

                case VALUE:
                    System.out.printf("(%s)", lexer.sectionValue);
                    break;

                case COMMENT:
                    System.out.printf("(%s)", lexer.comment);
                    break;

                case MOVE_NUMBER:
                    System.out.printf("(%s)", lexer.number);
                    break;

                case POSITION:
                    System.out.printf("(%s)", lexer.number);
                    break;

                case WHITE_WINS:
                    System.out.printf("(%s)", "1-0");
                    break;

                case BLACK_WINS:
                    System.out.printf("(%s)", "0-1");
                    break;

                case LEFT_BRACKET:
                    System.out.printf("(%s)", "[");
                    break;

                case RIGHT_BRACKET:
                    System.out.printf("(%s)", "]");
                    break;

                case JUMP:
                    System.out.printf("(%s)", "x");
                    break;

                case EOI:
                    System.out.printf("(%s)", "end of input");
                    break;

                default:
                    assert (false) : "symbol:" + symbol;
                }
                System.out.println();
            }
        } catch (LexException ex) {
            System.err.println(ex);
        }
    }

    /**
     * Возвращает идентификатор (на самом деле координаты на шашечной доске)
     * текущей обрабатываемой лексемы.
     *
     * @return строка с идентификатором.
     */
    public final String getIdent() {
        return ident.toString();
    }

    /**
     * Возвращает секционное значение инициализированное в Tag пары секциях PDN
     * формата.
     *
     * @return строка с секционным значением.
     */
    public final String getSectionValue() {
        return sectionValue.toString();
    }

    /**
     * Возвращает строку комментария из входного потока.
     *
     * @return строка с комментарием.
     */
    public final String getComment() {
        return comment.toString();
    }

    /**
     * Возвращает номер обрабатываемой в данный момент строки.
     *
     * @return номер обрабатываемой в данный момент строки.
     */
    public final int getLineIndex() {
        return lineIndex;
    }

    /**
     * Meaningful only after a POSITION or MOVE_NUMBER token; otherwise it still holds the previous
     * number.
     */
    public int getPositionNumber() {
        return number;
    }

    /**
     * Uses the same buffer as getIdent.
     */
    public String getCoords() {
        return ident.toString();
    }
}
