/*
 * Shows a DamExchange session as a styled chat log inside a board tool panel, and sends the chat
 * lines typed into the input field. The window registers with the game's DamExchangeManager and
 * its connection provider in onToolInit and removes itself in onToolDestroy. Chat and protocol
 * messages, connection events, socket errors and "invalidmove" property changes all pass through
 * insertLineMessage. That method appends one styled line on the event dispatch thread, marks URLs
 * in it and scrolls to the end. An incoming game request opens a NewGameDialog whose result is
 * sent back as an acceptance or a rejection. Mouse listeners show a hand cursor over marked URLs
 * and open them on click.
 */
package net.welleria.core.boardtools.damexchange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.BitSet;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.actions.InetGameStart;
import net.welleria.core.actions.ShowChatWindowAction;
import net.welleria.core.boardtools.AbstractBoardTool;
import net.welleria.core.managers.Game;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.damexchange.ConnectionEvent;
import net.welleria.damexchange.ConnectionListener;
import net.welleria.damexchange.DamExMessage;
import net.welleria.damexchange.DamExchangeManager;
import net.welleria.damexchange.DamExchangeMsgEvent;
import net.welleria.damexchange.DamExchangeMsgListener;
import net.welleria.damexchange.ServerConnection;
import net.welleria.damexchange.messages.ChatMessage;
import net.welleria.damexchange.messages.GameAccMessage;
import net.welleria.damexchange.messages.GameReqMessage;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.LimitedPlainDocument;
import net.welleria.dialogs.damexchange.NewGameDialog;
import net.welleria.gui.ToolbarSeparator;
import net.welleria.utilities.BrowserControl;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

public final class ChatWindow extends AbstractBoardTool implements 
                                                                  DamExchangeMsgListener, 
                                                                  ConnectionListener,
                                                                  PropertyChangeListener {

  /**
   * Returned by getCode; it is the simple class name.
   */
  public final static String CODE = ChatWindow.class.getSimpleName();
  
  /** logger for this class */
  private static final Logger logger = Logger.getLogger(ChatWindow.class.getName());
  
  /**
   * Every style built in createDefaultStyles is added to this context, so the styles and the
   * document below share one StyleContext.
   */
  private final StyleContext sc = new StyleContext();
  private final StyledDocument document = new DefaultStyledDocument(sc);

  private final JPanel panel = new JPanel(new BorderLayout());
  
  /** input field for text  */
  private JTextField inputField = new JTextField();

  /** tool bar */
  private JToolBar toolbar;
 
  /**
   * The rectangle lies far below any content, so scrollRectToVisible moves the scroll pane's
   * viewport as far down as it can go, which shows the last line.
   */
  private final Rectangle scrollRect = new Rectangle(4,
                                                     Integer.MAX_VALUE,
                                                     0,
                                                     0);
  
  private final Game game;
  private final DamExchangeManager damExManager;
  private javax.swing.JTextPane pane = new javax.swing.JTextPane(document);
  
  /**
   * These are static, so every instance shares them, and each new ChatWindow's createDefaultStyles
   * replaces them with styles from its own context.
   */
  private static Style normalStyle, messageStyleOut, messageStyleIn,
                       systemStyle, errorStyle, protocolStyle, urlStyle;
  
  /**
   * This name and userThereName prefix sent and received chat lines as name:text; while a name is
   * empty, a line reads ":text".
   */
  private String userHereName = "";
  private String userThereName = "";
  
  
  /**
   * Constructor.
   */
  public ChatWindow(Game game) {    
    this.game = game;
    damExManager = game.getDamExchangeManager();
    init();
  }
 
  /**
   * grabURLS ends a URL at the first character whose bit is set here. Characters without a set
   * bit, including any above 255 (BitSet.get returns false past the set bits), stay part of the
   * URL.
   */
  public final static BitSet URL_SEPARATORS = new BitSet(256);
  //
  // bit set for URL separators
  //
  static {
    URL_SEPARATORS.set(' ');
    URL_SEPARATORS.set('\n');
    URL_SEPARATORS.set(',');
    URL_SEPARATORS.set('\t');
    URL_SEPARATORS.set('!');
    URL_SEPARATORS.set(';');
    URL_SEPARATORS.set('*');
    URL_SEPARATORS.set(')');
    URL_SEPARATORS.set('(');
    URL_SEPARATORS.set('^');
    URL_SEPARATORS.set('[');
    URL_SEPARATORS.set(']');
    URL_SEPARATORS.set('<');
    URL_SEPARATORS.set('>');
    URL_SEPARATORS.set('{');
    URL_SEPARATORS.set('}');
  }
  
  /**
   * Initiate layout of this component.
   */
  private void init() {
    panel.add(toolbar = new JToolBar("Main Toolbar"), BorderLayout.NORTH);
    panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    // Applies the current look and feel to the new toolbar before its layout and buttons are set.
    SwingUtilities.updateComponentTreeUI(toolbar);
    toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    toolbar.setFocusable(false);
    toolbar.setFloatable(false);
    
    // The three actions are singletons, so these buttons share enabled state and icons with any
    // other place that uses the same actions.
    toolbar.add(getButton(StartServerAction.getInstance()));
    toolbar.add(getButton(ConnectToAction.getInstance()));
    toolbar.add(new ToolbarSeparator());
    toolbar.add(getButton(TerminateConnectionAction.getInstance()));
    
    // scrollDown relies on the pane sitting inside this scroll pane's viewport.
    panel.add(new javax.swing.JScrollPane(pane), BorderLayout.CENTER);
    // createDefaultStyles reads this font's family, so this must come first.
    pane.setFont(new java.awt.Font("SansSerif", Font.BOLD, 13));
    pane.setEditable(false);
    
    Swinger.addKeyActions(inputField);
    // The pattern .{0,120} matches zero to 120 characters with no line break.
    inputField.setDocument(new LimitedPlainDocument(".{0,120}"));    
    inputField.addKeyListener(new EnterListener());
    pane.addMouseMotionListener(new MouseMoveAdapter());
    pane.addMouseListener(new MouseEventsAdapter());

    panel.add(inputField, BorderLayout.SOUTH);
    pane.setPreferredSize(new java.awt.Dimension(300, 200));
    
    // create styles used for text
    createDefaultStyles();
  }    
  
  /**
   * Builds a toolbar button for the action, using the button size that WelleriaUI gives for every
   * toolbar.
   */
  private static AbstractButton getButton(Action action) {
    return WelleriaUI.getButton(action, WelleriaUI.getButtonDimension());
  }
  
  public final JComponent getComponent() {
    return panel;
  }
  
  public final String getCode() {
    return CODE;
  }  

  /**
   * The three registrations are undone one for one in onToolDestroy; otherwise the manager and
   * provider would keep calling this window after it is destroyed.
   */
  public final void onToolInit(JInternalFrame frame) {
    // add me as listener
    damExManager.addDamExchangeMsgListener(this);
    damExManager.addPropertyChangeListener(this);
    damExManager.getProvider().addConnectionListener(this);
  }
  
  public final void onToolStart() {
    
  }
  
  /**
   * ShowChatWindowAction runs only while it reports selected, with a null event, so its
   * actionPerformed must accept null.
   */
  @Override
  public void onToolClosing() {
    ShowChatWindowAction instance = ShowChatWindowAction.getInstance();
    if (instance.isSelected()) {
      instance.actionPerformed(null);
    }    
  }
  
  public final void onToolDestroy() {
    // remove me as listener
    damExManager.removeDamExchangeMsgListener(this);
    damExManager.removePropertyChangeListener(this);
    damExManager.getProvider().removeConnectionListener(this);
  }  
 
  public final String getTitle() {
    return Lng.getLabel("ChatWindow");
  }
  
  /**
   * The icon is the small icon of the action that shows this window; if the action has none, the
   * result is null.
   */
  public final Icon getIcon() {
    return (Icon) ShowChatWindowAction.getInstance().getValue(
                                                          Action.SMALL_ICON);
  }
  
  public void setToolbarVisible(boolean visible) {
    toolbar.setVisible(visible);
  }  

  /**
   * Chat messages are shown in the outgoing or incoming colour. Any other message is shown as a
   * protocol line. Only incoming non-chat messages, such as a game request or an acceptance from
   * the other side, then go on to answerGameMessage.
   */
  public void messageReceived(DamExchangeMsgEvent event) {
    if (event.getDamExMessage().getCode() == DamExchangeMsgEvent.MSG_CHAT) {
      if (event.isSent()) {
        insertSentChatMessage(
          ((ChatMessage) event.getDamExMessage()).getMessage());
      } else {
        insertReceivedChatMessage(
          ((ChatMessage) event.getDamExMessage()).getMessage());
      }
    } else {
      insertProtocolMessage(event.isSent(),
                            event.getDamExMessage().toString());
      if (!event.isSent()) {
        answerGameMessage(event.getDamExMessage());
      }
    }    
  }

  /**
   * The game request received is shown to be accepted or rejected. The side that accepts, and the
   * side that requested once the acceptance comes, start the agreed game.
   */
  private void answerGameMessage(DamExMessage message) {
    // This is an identity check: the branch runs only when the incoming message is the very object
    // the manager holds as its pending game request.
    if (message == damExManager.getGameReqMessage()) {
      GameReqMessage request = (GameReqMessage) message;
      NewGameDialog dialog = new NewGameDialog(MainApp.getInstance().getMainAppFrame(), game, request, true);
      // Closed by the manager when the request is withdrawn
      damExManager.setActiveDialog(dialog);
      // getModalResult is read straight after setVisible, so the answer depends on setVisible
      // returning only once the dialog has been closed.
      dialog.setVisible(true);
      // RESULT_OK gives an acceptance and any other result gives a rejection; either way the
      // answer carries the nickname from the dialog.
      GameAccMessage answer = new GameAccMessage(dialog.getModalResult() == AppDialog.RESULT_OK ? GameAccMessage.RESULT_GAME_ACCEPTED
          : GameAccMessage.RESULT_GAME_REJECTED, dialog.getNickname());
      damExManager.removeActiveDialog(dialog);
      damExManager.acceptGame(answer);
      // This is called after a rejection too; startAgreedGame's isPlaying check decides whether a
      // game starts.
      startAgreedGame(request, answer);
    } else if (message.getCode() == DamExchangeMsgEvent.MSG_GAMEACC) {
      // On the requesting side, the stored request is paired with the received acceptance.
      startAgreedGame(damExManager.getGameReqMessage(), (GameAccMessage) message);
    }
  }

  private void startAgreedGame(GameReqMessage request, GameAccMessage answer) {
    // The game starts only while the manager reports play, with a null event passed to
    // InetGameStart.
    if (damExManager.isPlaying()) {
      new InetGameStart(request, answer).actionPerformed(null);
    }
  }

  /**
   * An invalid move received is reported.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if ("invalidmove".equals(evt.getPropertyName())) {
      // The new value of the event fills the localized invalid-move label.
      insertError(Lng.getLabel("ChatWindow.invalidMove", evt.getNewValue()));
    }
  }
  
  /**
   * The document always ends with one newline. The first line is inserted as msg then "\n", and
   * each later line goes in just before that final newline as "\n" + msg. For example, "a" gives
   * "a\n" (length 2), and then "bc" gives "a\nbc\n" (length 5).
   */
  private void insertLineMessage(final String msg, final Style style) {
    // Connection events come on the connection threads, which a close interrupts; the document is
    // changed on the event dispatch thread only.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // On the event dispatch thread, the call is made again with the same arguments and takes
          // the branch below.
          insertLineMessage(msg, style);
        }
      });
      return;
    }
    try {
      if (document.getLength() == 0) {
        // The paragraph at the start gets normalStyle as its logical style before the first text
        // goes in.
        document.setLogicalStyle(0, normalStyle);
        document.insertString(0, msg, style);       
        document.insertString(document.getLength(), "\n", normalStyle);
      } else {
        document.insertString(document.getLength() - 1, "\n" + msg, style);
      }
    } catch (BadLocationException ex) {
      LogUtils.processException(logger, ex);
    }
    
    // grabURLS must run right after the insert, because it locates msg as the text that ends one
    // character before the document's end.
    grabURLS(msg);
    scrollDown(true);
  }
  
  private void scrollDown(boolean async) {
    // scroll down
    if (async) {
      // Queued with invokeLater even when already on the event dispatch thread, so the scroll runs
      // after the current event has finished.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          pane.scrollRectToVisible(scrollRect);
        }
      });
    } else {
      pane.scrollRectToVisible(scrollRect);
    }
  }
  
  private void grabURLS(String message) {
    // search for http
    int fromIndex = -7;  
    int len = message.length();
    boolean found = false;
    
    while ((fromIndex = message.indexOf("http://", fromIndex + 7)) != -1) {
      // search for first separator starting from given position
      int end = fromIndex + 6;
      while ((end < len) && (!URL_SEPARATORS.get(message.charAt(end)))) {
        ++end;
      }
      
      // get URL
      String url = message.substring(fromIndex, end);
      if (url.length() > 10) {
        found = true;
        // urlStyle is changed for each match, so the range styled below carries this match's "url"
        // and "position". paneMouseMoved and paneMouseClicked read the "url" value back.
        urlStyle.addAttribute("url", url);
        // This maps the index in msg to a document offset, using the trailing newline. With
        // "a\nbc\n" (length 5), msg "bc" and fromIndex 0, the offset is 0 + 5 - 2 - 1 = 2, where
        // "b" starts.
        int position = fromIndex + document.getLength() - message.length() - 1;
        urlStyle.addAttribute("position", position);            
        // With true, the run's attributes are replaced by urlStyle; the www branch below passes
        // false, which merges them instead.
        document.setCharacterAttributes(position, url.length(), urlStyle, true);
      }
    } 
    
    // in case there is nothing found try www.something
    if (!found) {
      fromIndex = -4;
      while ((fromIndex = message.indexOf("www.", fromIndex + 4)) != -1) {
        // search for first separator starting from given position
        int end = fromIndex + 3;
        while ((end < len) && (!URL_SEPARATORS.get(message.charAt(end)))) {
          ++end;
        }
      
        // get URL
        String url = message.substring(fromIndex, end);
        if (url.length() > 7) {
          urlStyle.addAttribute("url", url);
          int position = fromIndex + document.getLength() 
                                   - message.length() - 1;
          urlStyle.addAttribute("position", position);            
          document.setCharacterAttributes(position, url.length(), urlStyle, false);
        }
      }
    }
  }
  
  private void insertMessageServer(String message) {
    // Server and client status lines both use systemStyle, so they look the same.
    insertLineMessage(message, systemStyle);
  }  
 
  private void insertMessageClient(String message) {
    insertLineMessage(message, systemStyle);
  }  
 
  private void insertSentChatMessage(String message) {
    insertLineMessage(userHereName + ":" + message, messageStyleOut);
  }  
 
  private void insertReceivedChatMessage(String message) {
    insertLineMessage(userThereName + ":" + message, messageStyleIn);
  }  
  
  private void insertError(String message) {
    insertLineMessage("Error - " + message, errorStyle);
  }
  
  private void insertProtocolMessage(boolean sent, String message) {
    // The prefix shows direction: ">" for a message sent and "<" for one received.
    insertLineMessage((sent ? ">" : "<") + message, protocolStyle);
  }
  
  
  /**
   * Event ids without a case here are ignored.
   */
  public void onSocketEvent(ConnectionEvent evt) {
    switch (evt.getId()) {
    case SERVER_INIT:
      insertMessageServer("Initializing server...");
      break;
    case SERVER_STARTED:
      ServerSocket serverSocket =
          ((ServerConnection)evt.getConnectionSocket()).getServerSocket();
      InetAddress inetAddress = serverSocket.getInetAddress();
      String ip;
      if (inetAddress == null) {
        ip = getLocalhost();
      } else {
        if (inetAddress.getHostAddress() != null &&
            inetAddress.getHostAddress().equals("0.0.0.0")) {
          ip = getLocalhost();
        } else {
          ip = inetAddress.getHostAddress();
        } 
      }
      insertMessageServer("Started server on port " + 
                          serverSocket.getLocalPort() + ", " + ip);
      break;
    case SERVER_ACCEPT:
      insertMessageServer("Connection attempt...");
      break;
    case CLIENT_CONNECT:
      Socket socket = evt.getConnectionSocket().getSocket();
      // InetAddress.toString() gives "hostname/address", with an empty host part when no name is
      // known.
      insertMessageServer("Client connected from " + socket.getInetAddress());
      break;
    case CLIENT_DISCONNECT:
      insertMessageServer("Client disconnected");
      break;
    case SERVER_CLOSED:
      insertMessageServer("Server closed");
      break;
    case CONNECTING:
      insertMessageClient("Connecting ...");
      break;
    case CONNECT:
      insertMessageClient("Succesfully connected");
      break;
    case DISCONNECT:
      insertMessageClient("Disconnected.");
      break;
    case CLIENT_CLOSED:
      insertMessageClient("Connection was closed.");
      break;
    }
  }
  
  private String getLocalhost() {
    String ip;
    try {
      ip = InetAddress.getLocalHost().toString();
    } catch (java.net.UnknownHostException ex) {
      // If the local host name cannot be resolved, the plain text "localhost" is used instead.
      ip = "localhost";
    }
    return ip;
  }

  public void onError(ConnectionEvent evt, IOException exception) {
    // An UnknownHostException adds a fixed notice line before the exception's own text, so it
    // yields two error lines.
    if (exception instanceof java.net.UnknownHostException) {
      insertError("Internetove spojeni neni k dispozici");
    }
    // A null exception message is shown as "Error - null" through string concatenation.
    insertError(exception.getMessage());
  }
  
  public void onMessage(ConnectionEvent evt, String msg) {}

  // styles for text in the pane
  
  private void createDefaultStyles() {
    // normalStyle is the parent of every other style, so they all inherit size 13, bold and the
    // pane's font family. Each child sets only its own colour, and urlStyle also sets underline.
    normalStyle = sc.addStyle("normal", null);
    StyleConstants.setFontSize(normalStyle, 13);
    StyleConstants.setFontFamily(normalStyle, pane.getFont().getFamily());
    StyleConstants.setBold(normalStyle, true);
    messageStyleOut = sc.addStyle("messageout", normalStyle);
    messageStyleIn = sc.addStyle("messagein", normalStyle);
    errorStyle = sc.addStyle("error", normalStyle);
    protocolStyle = sc.addStyle("protocol", normalStyle);
    systemStyle = sc.addStyle("system", normalStyle);
    urlStyle = sc.addStyle("url", normalStyle);
    StyleConstants.setUnderline(urlStyle, true); 
    StyleConstants.setForeground(normalStyle, Color.BLACK);
    StyleConstants.setForeground(errorStyle, Color.RED);
    StyleConstants.setForeground(protocolStyle, Color.MAGENTA);
    StyleConstants.setForeground(messageStyleOut, Color.ORANGE);
    StyleConstants.setForeground(messageStyleIn, Color.GREEN);
    StyleConstants.setForeground(systemStyle, Color.DARK_GRAY);
    StyleConstants.setForeground(urlStyle, Color.BLUE);
  }
   
  /**
   * Removes the trailing newline as well, so the next insertLineMessage takes its empty-document
   * branch. This runs on the calling thread, with no hand-off to the event dispatch thread.
   */
  public void clearScreen() {
    try {
      pane.getDocument().remove(0, pane.getDocument().getLength());
    } catch (BadLocationException ex) {
      LogUtils.processException(logger, ex);
    }
  }
  
  // inner class ---------------------------------------------------------------
  
  /**
   * Listener for ENTER for sending message.
   */
  private class EnterListener extends KeyAdapter {
  
    /**
     * Constructor.
     */
    public EnterListener() {}
    
    /**
     * Sends message.
     * 
     * @param event
     */
    public void keyPressed(KeyEvent event) {
      // The typed text is not inserted here; sent chat lines appear when messageReceived gets them
      // with isSent true. Empty text makes a beep and sends nothing.
      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
        String message = inputField.getText();
        if ((message != null) && (message.length() > 0)) {
          damExManager.sendChatMessage(message);
          inputField.setText("");       
        } else {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
  }    
    
  // inner class ----------------------------------------------------------------
  /**
   * Adaptee class for <code>javax.swing.event.MouseMotionListener</code>
   * 
   */
  private final class MouseMoveAdapter extends MouseMotionAdapter {

    /**
     * Constructor.
     */
    public MouseMoveAdapter() {}

    /**
     * Invoked when the mouse moves over the text pane.
     * 
     * @param event
     */
    public void mouseMoved(MouseEvent event) {
      paneMouseMoved(event);
    }

  }

  /**
   * viewToModel maps the mouse point to a document offset. The cursor becomes a hand when the
   * character there carries a "url" attribute set by grabURLS, and it is changed only when its
   * type differs.
   */
  private void paneMouseMoved(MouseEvent evt) {
    AttributeSet a = 
        document.getCharacterElement(pane.viewToModel(evt.getPoint()))
           .getAttributes();  
    
    if (a.getAttribute("url") != null) {
      if (pane.getCursor().getType() != java.awt.Cursor.HAND_CURSOR) {
        pane.setCursor(java.awt.Cursor.getPredefinedCursor(
            java.awt.Cursor.HAND_CURSOR));
      }
    } else {
      if (pane.getCursor().getType() != java.awt.Cursor.DEFAULT_CURSOR) {
        pane.setCursor(java.awt.Cursor.getDefaultCursor());
      }
    }    
  }
  
  // inner class ----------------------------------------------------------------
  /**
   * Adaptee class for <code>java.awt.event.MouseListener</code>
   * 
   */
  private final class MouseEventsAdapter extends MouseAdapter {

    /**
     * Constructor.
     */
    public MouseEventsAdapter() {}

    /**
     * Empty implementation of method <code>mouseEntered(MouseEvent)</code>.
     * 
     * @param event
     */
    public void mouseEntered(MouseEvent event) {}

    /**
     * Empty implementation of method <code>mouseExited(MouseEvent)</code>.
     * 
     * @param event
     */
    public void mouseExited(MouseEvent event) {}

    /**
     * Invoked when the mouse has been clicked on a component.
     * 
     * @param event
     */
    public void mouseClicked(MouseEvent event) {
      paneMouseClicked(event);
    }
  }


  /**
   * The click acts only while paneMouseMoved has set the hand cursor, meaning the pointer is over
   * a marked URL. The "url" attribute at that point is then opened and the event consumed.
   */
  private void paneMouseClicked(MouseEvent evt) {
    //methods call when Url label is clicked..
    JComponent jc = (JComponent) evt.getSource();
    if (jc.getCursor().getType() == java.awt.Cursor.HAND_CURSOR) {
      AttributeSet a = 
          document.getCharacterElement(pane.viewToModel(evt.getPoint()))
               .getAttributes();  
      BrowserControl.showURL((String)a.getAttribute("url"));
   
      pane.invalidate();
      pane.repaint();
      evt.consume();
    }
  }

}
