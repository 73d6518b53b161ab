package net.welleria.core.managers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import net.welleria.core.AppPrefs;
import net.welleria.core.boardtools.BoardTool;
import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.boardtools.damexchange.ChatWindow;
import net.welleria.core.boardtools.editor.Editor;
import net.welleria.core.boardtools.history.History;
import net.welleria.core.boardtools.moves.AvailableMoves;
import net.welleria.core.boardtools.timer.TimeInfo;
import net.welleria.core.managers.interfaces.ComponentManager;
import net.welleria.gui.LookAndFeels;
import net.welleria.gui.Skin;
import net.welleria.utilities.Swinger;

/**
 * Desktop manager controls content of application desktop.
 * There are tools that are managed through manager: draw board,
 * chat, timers, available moves, edit etc.
 * Each of those implement interface BoardTool.
 * 
 */
public final class DesktopManager implements ComponentManager, InternalFrameListener, ChangeListener{

	/**
	 * Desktop pane as internal desktop
	 */
	private final JDesktopPane pane = new JDesktopPane();

	/**
	 * Director points to manager director.
	 */
	private final ManagerDirector director;

	/**
	 * Collection of all presented tools keyed by their codes
	 */
	private volatile Hashtable<String, BoardTool> tools = new Hashtable<String, BoardTool>(4);
	
	/**
	 * Default constructor.
	 * 
	 * @param managerDirector
	 */
	public DesktopManager(ManagerDirector managerDirector) {
		this.director = managerDirector;
		pane.setDragMode(JDesktopPane.LIVE_DRAG_MODE);
		// The desktop background is painted by this border. Its insets are zero, so frames are not
		// shifted.
		pane.setBorder(new BackgroundPanel());
		// Client property read by the Substance look and feel to leave its watermark off this
		// component.
		pane.putClientProperty("substancelaf.watermark.toignore", Boolean.TRUE); //$NON-NLS-1$
		pane.setVisible(true);
		// On a skin change, stateChanged repaints the pane so the border draws the new background.
		LookAndFeels.getInstance().addChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see net.welleria.core.managers.interfaces.ComponentManager#getManagerComponent()
	 */
	@Override
	public final Component getManagerComponent() {
		return pane;
	}
	
	/**
	 * Method creates internal frame and uses given board tool object.
	 * @param boardTool board tool object with additional methods
	 * @param title internal frame title
	 * @param isResizable
	 * @param isClosable
	 * @param isMaximizable
	 * @param isIconifiable
	 * @param hideOnClose frame is only hidden on close
	 * @return internal frame object
	 */
	private JInternalFrame createInternalFrame(BoardTool boardTool, String title,
			boolean isResizable, boolean isClosable, boolean isMaximizable,
			boolean isIconifiable, boolean hideOnClose) {
		JInternalFrame frame = new JInternalFrame(title, isResizable,
				isClosable, isMaximizable, isIconifiable);
		frame.setFrameIcon(boardTool.getIcon());
		// The frame name is the tool code. Listener callbacks and getInternalFrameByCode find the
		// tool through this name only.
		frame.setName(boardTool.getCode());
		// Such tools stay registered after their frame is closed.
		if(hideOnClose)
			frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		frame.addInternalFrameListener(this);
		// Registered before the frame is shown, so internalFrameOpened finds the tool. That lookup
		// has no null check, so every frame on the pane must come through here.
		tools.put(boardTool.getCode(),boardTool);
		boardTool.onToolInit(frame);
		boardTool.setToolbarVisible(AppPrefs.getProperty("visibleToolbars",true)); //$NON-NLS-1$
		frame.getContentPane().add(boardTool.getComponent());
		return frame;
	}
	
	/**
	 * Constructor for {@link DrawBoard} board tool.
	 */
	public final void addDrawBoard() {
		// There is no single-instance check here. Each call adds a new frame and replaces the map
		// entry under DrawBoard.CODE.
		BoardManager boardManager = director.getGameStyleManager().getBoardManager();
		DrawBoard boardTool = new DrawBoard(boardManager);
		JInternalFrame frame = createInternalFrame(
				boardTool,
				boardTool.getTitle(), false, false, false, false, false);
		initDrawBoardFrame(frame);
		frame.setFocusable(false);
		frame.putClientProperty("substancelaf.watermark.toignore", Boolean.TRUE); //$NON-NLS-1$
		makeVisible(
				frame,
				DrawBoard.CODE
				);
	}

	/**
	 * Constructor for {@link AvailableMoves} board tool.
	 */
	public final void addAvailableMoves() {
		//clipping of multiple instances
		if(tools.get(AvailableMoves.CODE)!=null)
			return;
		//constructing of tool
		AvailableMoves boardTool = new AvailableMoves(director.getGame());
		makeVisible(
				createInternalFrame(
						boardTool,
						boardTool.getTitle(), true, true, false,
						false, false),
				AvailableMoves.CODE);
	}

	/**
	 * Constructor for {@link History} board tool.
	 */
	public final void addHistory() {
		//clipping of multiple instances
		if(tools.get(History.CODE)!=null)
			return;
		//constructing tool
		History boardTool = new History(director.getGame());
		makeVisible(createInternalFrame(
				boardTool,
				boardTool.getTitle(), true, true, false,
				false, false),
				History.CODE);
	}

	/**
	 * Displays internal frame on desktop pane.
	 * @param frame
	 * @param code identifier of tool
	 */
	private void makeVisible(JInternalFrame frame, String code) {
		// Packing first gives the frame its real size, which both placement paths read.
		frame.pack();
		// Placement runs before the frame is added to the pane, so the frame is not counted among
		// the frames it must avoid.
		placeToLocation(frame,code);
		pane.add(frame);
		frame.setVisible(true);
		frame.moveToFront();
	}

	/**
	 * Internal frame position reference.
	 */
	private void placeToLocation(JInternalFrame frame, String code) {
		if(AppPrefs.getProperty("position",true)) //$NON-NLS-1$
		{
			String postfix = "."+code; //$NON-NLS-1$
			// A stored x of -1 counts as "no saved position". A frame saved at x = -1 is placed
			// automatically.
			if(AppPrefs.getProperty("posX"+postfix,-1)!=-1) //$NON-NLS-1$
			{
				Dimension ps = frame.getPreferredSize();
				Rectangle r = new Rectangle();
				r.x = AppPrefs.getProperty("posX"+postfix,frame.getX()); //$NON-NLS-1$
				r.y = AppPrefs.getProperty("posY"+postfix,frame.getY()); //$NON-NLS-1$
				// Non-resizable frames keep their packed size. The saved size is used only to test
				// for overlap.
				if(frame.isResizable())
				{
					r.height = AppPrefs.getProperty("posH"+postfix,ps.height); //$NON-NLS-1$
					r.width = AppPrefs.getProperty("posW"+postfix,ps.width); //$NON-NLS-1$
					frame.setSize(new Dimension(r.width,r.height));
				}
				else
				{
					r.height = ps.height;
					r.width = ps.width;
				}
				// A saved spot is used only if it overlaps no frame now on the pane; otherwise the
				// frame is placed automatically.
				if(!checkIntersectsActual(r))
				{
					frame.setLocation(r.x,r.y);
					return;
				}
			}
		}
		placeFrameAuto(frame);
	}

	/**
	 * Checks if given rectangle intersects with existing frame objects.
	 * @param r rectangle object to check intersects with frames
	 * @return <b>true</b> if given rectangle intersects at least one frame, <b>false</b> otherwise
	 */
	private boolean checkIntersectsActual(Rectangle r) {
		for(JInternalFrame f : pane.getAllFrames())
			if(f.getBounds().intersects(r))
				return true;
		return false;
	}

	/**
	 * Places frame automatically on free place. It checks edges of every frame
	 * and selects free rectangle that adjacents to edge of existing frame.
	 * @param frame to automatically place on existing frames
	 */
	private void placeFrameAuto(JInternalFrame frame) {
		JInternalFrame[] frames = pane.getAllFrames();
		// The first frame on an empty pane goes to (2,2).
		if(frames.length==0){
			frame.setLocation(2, 2);
			return;
		}
		Rectangle selected = frame.getBounds();
		// This rectangle starts at 0,0. While the pane is still 0x0 no candidate fits, and the
		// frame is centred.
		Rectangle parent = new Rectangle(pane.getSize().width,pane.getSize().height);
		for(JInternalFrame f : frames)
		{
			// Candidates for each frame are tried in order: below it, to its right, above it, to
			// its left. The first one inside the pane that overlaps no frame wins.
			selected.x = f.getX();
			// A 2-pixel gap is left below and to the right.
			selected.y = f.getY()+f.getHeight()+2;
			if(testPlacement(parent,frame,frames,selected))
				return;
			selected.x = f.getX()+f.getWidth()+2;
			selected.y = f.getY();
			if(testPlacement(parent,frame,frames,selected))
				return;
			selected.x = f.getX();
			selected.y = f.getY()-selected.height;
			if(testPlacement(parent,frame,frames,selected))
				return;
			selected.x = f.getX()-selected.width;
			selected.y = f.getY();
			if(testPlacement(parent,frame,frames,selected))
				return;
		}
		//fallback
		Swinger.centerDialog(pane, frame);
	}

	private static boolean testPlacement(Rectangle parent, JInternalFrame frame,
			JInternalFrame[] frames, Rectangle selected) {
		// The candidate must lie wholly inside the pane and intersect no frame.
		if(!parent.contains(selected))
			return false;
		boolean bOk=true;
		for(JInternalFrame fAux : frames)
		{
			if(fAux.getBounds().intersects(selected))
			{
				bOk = false;
				break;
			}
		}
		if(bOk)
		{
			frame.setLocation(selected.x,selected.y);
			return true;
		}
		return false;
	}

	/**
	 * Removes {@link AvailableMoves} board tool.
	 */
	public final void removeAvailableMoves() {
		closeTool(AvailableMoves.CODE);
	}

	/**
	 * Constructor of {@link Editor} board tool.
	 */
	public final void addEditor() {
		//clipping of multiple instances
		if(tools.get(Editor.CODE)!=null)
			return;
		//constructor of tool
		Editor boardTool = new Editor();
		makeVisible(
				createInternalFrame(
						boardTool,
						boardTool.getTitle(), true, true, false, false, false),
				Editor.CODE);
	}

	/**
	 * Generic close method for tools.
	 * @param code
	 */
	private JInternalFrame closeTool(String code) {
		JInternalFrame frame = getInternalFrameByCode(code);
		if (frame != null){
			// With the default DISPOSE_ON_CLOSE this fires internalFrameClosed, which saves the
			// position and removes the tool. The frame is returned so callers can check its close
			// operation.
			frame.doDefaultCloseAction();
		}
		return frame;
	}

	/**
	 * Removes tool from application.
	 * @param code
	 */
	private void removeTool(String code) {
		BoardTool tool = tools.get(code);
		if(tool!=null){
			// The entry is removed before onToolDestroy, so getTool no longer returns the tool
			// while it is being destroyed.
			tools.remove(code);
			tool.onToolDestroy();
		}
	}
	
	/**
	 * Returns internal frame by specified code.
	 * @param code
	 * @return frame
	 */
	private JInternalFrame getInternalFrameByCode(String code) {
		for(JInternalFrame f : pane.getAllFrames())
			if(f.getName().equals(code))
				return f;
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameOpened(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameOpened(InternalFrameEvent e) {
		tools.get(e.getInternalFrame().getName()).onToolStart();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameClosing(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameClosing(InternalFrameEvent e) {
		String btName = e.getInternalFrame().getName(); 
		BoardTool bt = tools.get(btName);
		if(bt!=null)
			bt.onToolClosing();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameClosed(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameClosed(InternalFrameEvent e) {
		JInternalFrame frame = e.getInternalFrame();
		disposeTool(frame, frame.getName());
	}

	private void disposeTool(JInternalFrame frame, String code) {
		// The position is read while the frame still has its bounds, before the tool is removed.
		storeWindowPosition(frame, code);
		removeTool(code);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameIconified(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameIconified(InternalFrameEvent e) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameDeiconified(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameDeiconified(InternalFrameEvent e) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameActivated(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameActivated(InternalFrameEvent e) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.InternalFrameListener#internalFrameDeactivated(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameDeactivated(InternalFrameEvent e) {
	}
	
	/**
	 * @param code
	 * @return board tool object or <b>null</b> if not found
	 */
	public final BoardTool getTool(String code) {
		return tools.get(code);
	}

	/**
	 * Removes editor tool;
	 */
	public final void removeEditor() {
		closeTool(Editor.CODE);
	}

	/**
	 * Closes all opened windows and tools.
	 */
	public final void closeAll() {
		for(JInternalFrame frame : pane.getAllFrames()){
			// Hide-on-close frames are only hidden here and stay registered.
			frame.doDefaultCloseAction();
		}
	}

	/**
	 * Removes history tool.
	 */
	public final void removeHistory() {
		closeTool(History.CODE);
	}

	/**
	 * Constructor of {@link TimeInfo} board tool.
	 */
	public void addTimer() {
		//clipping of multiple instances
		if(tools.get(TimeInfo.CODE)!=null)
			return;
		//construction of tool
		TimeInfo boardTool = new TimeInfo(director.getGame());
		makeVisible(
				createInternalFrame(
						boardTool,
						boardTool.getTitle(), true, true, false, false, false),
				TimeInfo.CODE);
	}

	/**
	 * Removes timer tool.
	 */
	public void removeTimer() {
		closeTool(TimeInfo.CODE);
	}

	/**
	 * Reinitializes Look and Feel sensitive stuff.
	 */
	public void lookAndFeelChanged() {
		// A Look and Feel change installs a new UI delegate, which brings back the title bar. The
		// draw board settings are applied again here.
		JInternalFrame frame = getInternalFrameByCode(DrawBoard.CODE);
		if(frame!=null){
			initDrawBoardFrame(frame);
		}
	}

	/**
	 * Initialization specific for draw board tool internal frame.
	 * @param frame draw board frame
	 */
	private void initDrawBoardFrame(JInternalFrame frame) {
		// The cast requires the frame's UI to be a BasicInternalFrameUI; otherwise it throws
		// ClassCastException.
		frame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE); //$NON-NLS-1$
		frame.setBackground(null);
		frame.setOpaque(true);
		frame.setBorder(null);
		((BasicInternalFrameUI)frame.getUI()).setNorthPane(null);
	}

	/**
	 * Shows or hides toolbars of all tools.
	 * @param visible toolbars visibility
	 */
	public void updateToolbars(boolean visible) {
		for(BoardTool tool : tools.values())
			tool.setToolbarVisible(visible);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		pane.revalidate();
		pane.repaint();
	}

	/**
	 * Returns null while a chat tool is registered. This includes a chat frame that was only
	 * hidden, so removeChatWindow must run before a new one can be added.
	 */
	public JInternalFrame addChatWindow() {
		//clipping of multiple instances
		if(tools.get(ChatWindow.CODE)!=null)
			return null;
		//construction of tool
		ChatWindow boardTool = new ChatWindow(director.getGame());
		JInternalFrame frame = createInternalFrame(
				boardTool,
				boardTool.getTitle(), true, true, false, false, true);
		makeVisible(
				frame,
				ChatWindow.CODE);
		return frame;
	}
	
	public void removeChatWindow() {
		JInternalFrame frame = closeTool(ChatWindow.CODE);
		// A chat frame uses HIDE_ON_CLOSE, so closing it only hides it and internalFrameClosed
		// never runs. Its position is saved and its tool removed here. dispose() then takes the
		// frame off the pane.
		if(frame!=null && frame.getDefaultCloseOperation()==JInternalFrame.HIDE_ON_CLOSE){
			// dispose() fires internalFrameClosed, which runs disposeTool a second time.
			// removeTool finds no entry then, so onToolDestroy runs only once.
			disposeTool(frame,frame.getName());
			frame.dispose();
		}
	}
	
	/**
	 * Special border panel that draws image or background color from skin info.
	 */
	private static final class BackgroundPanel implements Border{

		/**
		 * Image offset x
		 */
		@SuppressWarnings("unused")
		private float alignmentX=0.5f;
		
		/**
		 * Image offset y
		 */
		@SuppressWarnings("unused")
		private float alignmentY=0.5f;

		/**
		 * Default constructor.
		 */
		public BackgroundPanel() {
		}
		
		/**
		 * Alignment used when painting an image.
		 * @param alignmentX The alignment to set.
		 */
		@SuppressWarnings("unused")
		public final void setImageAlignmentX(float alignmentX) {
			// Clamped to 0..1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
			this.alignmentX = alignmentX>1.0f ? 1.0f : alignmentX<0.0f ? 0.0f : alignmentX; 
		}

		/**
		 * Alignment used when painting an image.
		 * @param alignmentY The alignment to set.
		 */
		@SuppressWarnings("unused")
		public final void setImageAlignmentY(float alignmentY) {
			this.alignmentY = alignmentY>1.0f ? 1.0f : alignmentY<0.0f ? 0.0f : alignmentY;
		}

		/* (non-Javadoc)
		 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
		 */
		@Override
		public final Insets getBorderInsets(Component component) {
			return new Insets(0,0,0,0);
		}

		/* (non-Javadoc)
		 * @see javax.swing.border.Border#isBorderOpaque()
		 */
		@Override
		public final boolean isBorderOpaque() {
			return true;
		}

		/* (non-Javadoc)
		 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
		 */
		@Override
		public final void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
			Skin activeSkin = LookAndFeels.getInstance().getActiveSkin();
			Image i = activeSkin.getBackgroundImage();
			if(i!=null){
				if(activeSkin.isBackgroundTiled()){
					drawTiled(i,g, width, height);
				}else if(activeSkin.isBackgroundStretched()){
					// Transparent pixels of the stretched image are filled with the skin
					// background colour.
					g.drawImage(i, 0, 0, width, height, activeSkin.getBackgroundColor(), null);
				}else{
					drawActual(i,g, width, height);
				}
			}else
			{
				g.setColor(activeSkin.getBackgroundColor());
				g.fillRect(0, 0, width, height);
			}
		}

		private void drawTiled(Image image, Graphics g, int width, int height) {			
			// The image must be fully loaded with a positive size. A width or height of zero or
			// less would keep the loop from moving on.
			int iW = image.getWidth(null);
			int iH = image.getHeight(null);
			for(int x=0;x<width;x+=iW){
				for(int y=0;y<height;y+=iH){
					g.drawImage(image, x, y, null, null);
				}
			}
		}

		private void drawActual(Image image, Graphics g, int width, int height) {
			// Offset = (area - image) * alignment. For example, an 800 wide area, a 600 wide image
			// and 0.5 give x = 100. A larger image gives a negative offset, cropping both sides
			// equally at 0.5.
			g.drawImage(image, (int)((width-image.getWidth(null))*alignmentX), (int)((height-image.getHeight(null))*alignmentY), null);
		}

	}

	/**
	 * @param frame internal frame to take its bounds
	 * @param code identifier of tool
	 */
	private static void storeWindowPosition(JInternalFrame frame, String code) {
		String postfix = "."+code; //$NON-NLS-1$
		// When position memory is off, saved keys are deleted, so turning it back on starts from
		// automatic placement.
		if(AppPrefs.getProperty("position",true)) //$NON-NLS-1$
		{
			// Size is stored for every frame, but placeToLocation applies it only to resizable
			// ones.
			AppPrefs.storeProperty("posH"+postfix,frame.getHeight()); //$NON-NLS-1$
			AppPrefs.storeProperty("posW"+postfix,frame.getWidth()); //$NON-NLS-1$
			AppPrefs.storeProperty("posX"+postfix,frame.getX()); //$NON-NLS-1$
			AppPrefs.storeProperty("posY"+postfix,frame.getY()); //$NON-NLS-1$
		}else
		{
			AppPrefs.removeProperty("posH"+postfix); //$NON-NLS-1$
			AppPrefs.removeProperty("posW"+postfix); //$NON-NLS-1$
			AppPrefs.removeProperty("posX"+postfix); //$NON-NLS-1$
			AppPrefs.removeProperty("posY"+postfix); //$NON-NLS-1$
		}
	}

}
