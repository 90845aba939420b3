/*
 * Builds and updates the actors of a 9 by 9 puzzle screen and maps game state onto them. create
 * must run first: it builds the board, the cells, the numbers, a movable input menu, a timer, and
 * the game-over trophies and stars, with the parent screen as touch and button listener. Each
 * frame or event, the screen calls drawCells, drawBoard, drawMenu and checkMenuButton, which read
 * WorldState, Board and Level and set each actor's index, visibility, checked and enabled flags.
 * The menu position is stored in WorldState per orientation and shared with every menu actor
 * through one position provider. drag, dragDone and autoplaceMenu all move that provider.
 */
package de.teltavia.sudoku.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;

import de.teltavia.common.actors.DigitsUtil;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ThemePropertyPositionProvider;
import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.theme.Orientation;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.util.Rnd;
import de.teltavia.sudoku.actors.NumberActor;
import de.teltavia.sudoku.actors.StarActor;
import de.teltavia.sudoku.model.Board;
import de.teltavia.sudoku.model.BoardCell;
import de.teltavia.sudoku.model.GamePhase;
import de.teltavia.sudoku.model.Level;
import de.teltavia.sudoku.model.LocalState;
import de.teltavia.sudoku.model.WorldState;

import java.util.Random;

public class GameView implements DebugShapeInterface
{
	/**
	 * Lookup tables indexed by cell index, used by autoplaceMenu: destX and destY give the column
	 * and row of the anchor cell the menu is placed against, and destXDir and destYDir give the
	 * sign of the offset from it. For cell 0 they give column 3, row 1 and offset signs +1, +1.
	 */
	private static final int [] destX = new int [] {3,3,3,6,6,6,5,5,5,3,3,3,6,6,6,5,5,5,  3,3,3,6,6,6,5,5,5,3,3,3,6,6,6,5,5,5,  3,3,3,6,6,6,5,5,5,3,3,3,6,6,6,5,5,5,  3,3,3,6,6,6,5,5,5,3,3,3,6,6,6,5,5,5,  3,3,3,6,6,6,5,5,5};
	private static final int [] destY = new int [] {1,1,1,1,1,1,1,1,1,2,2,2,2,2,2,2,2,2,  3,3,3,3,3,3,3,3,3,4,4,4,4,4,4,4,4,4,  5,5,5,5,5,5,5,5,5,6,6,6,6,6,6,6,6,6,  5,5,5,5,5,5,5,5,5,6,6,6,6,6,6,6,6,6,  7,7,7,7,7,7,7,7,7};
	private static final int [] destXDir = new int []{1,1,1,1,1,1,-1,-1,-1,  1,1,1,1,1,1,-1,-1,-1,  1,1,1,1,1,1,-1,-1,-1,   1,1,1,1,1,1,-1,-1,-1,1,1,1,1,1,1,-1,-1,-1,1,1,1,1,1,1,-1,-1,-1,1,1,1,1,1,1,-1,-1,-1,1,1,1,1,1,1,-1,-1,-1,1,1,1,1,1,1,-1,-1,-1};
	private static final int [] destYDir = new int []{1,1,1,1,1,1, 1,1,1,  1,1,1,1,1,1,1,1,1,   1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,  1,1,1,1,1,1,1,1,1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1}; 
	/**
	 * Indices into symbolActors, also passed to each SymbolSActor as its id. The first
	 * SYMBOL_AMOUNT_SMALL indices (0 to 2) are the small entry-mode toggles and are treated
	 * separately in create and updateMenuButtons.
	 */
	public static final int SYMBOL_AMOUNT = 11;
	public static final int SYMBOL_AMOUNT_SMALL = 3;
	public static final int SYMBOL_MINI_SMALL = 0;
	public static final int SYMBOL_BLACK_SMALL = 1;
	public static final int SYMBOL_RED_SMALL = 2;
	public static final int SYMBOL_PAUSE = 3;
	public static final int SYMBOL_HELP = 4;
	public static final int SYMBOL_CHANGE_COLOR = 5;
	public static final int SYMBOL_TRASH_BLACK = 6;
	public static final int SYMBOL_TRASH_RED = 7;
	public static final int SYMBOL_UNDO = 8;
	public static final int SYMBOL_PLAY = 9;
	public static final int SYMBOL_TIME_CLOSE = 10;
	
	
	/**
	 * Touch ids reported to the parent: cells use ID_CELL+i (1000 to 1080), number buttons use
	 * ID_NUMBER+i (2000 to 2008), then the space button, then the menu back and handle. The ranges
	 * do not overlap.
	 */
	public static final int ID_BOARD = 3000;
	public static final int ID_CELL = 1000;
	public static final int ID_NUMBER = 2000;
	public static final int ID_SPACE = 2100;

	private TextureSActor trophyActors[];
	private TextureSActor highscoreActor;
	private StarActor starActors[];
	private Group timeGroup;
	private TextureSActor monitorTimeActor;
	private TextureSActor monitorTimeIconActor;
	private TextureSActor monitorTimeCloseActor;
	private TextureSActor menuhandleActor;
	private TextureSActor timeActors[];
	private TextureSActor titleActor;
	private SymbolSActor symbolActors[];
	private Group menuGroup;
	private Group boardGroup;
	private Group gameOverGroup;
	private SymbolSActor menuNumberButtons[];
	private SymbolSActor menuSpaceButton;
	
	private TextureSActor menubackActor;
	private TextureSActor boardBackground;
	private GameScreen parent;
	
	private Level geom;
	private TextureSActor cellActors[];
	private NumberActor numberActors[];

	/**
	 * posProvMenu is shared by the menu back, handle, number buttons, space button and small
	 * symbols, so setting its position moves the whole menu together. posProvNumbers is shared by
	 * all 81 number actors.
	 */
	private ThemePropertyPositionProvider posProvMenu;
	private ThemePropertyPositionProvider posProvNumbers;
	/**
	 * Added once per crossed 3 by 3 block boundary, so the blocks get a visible gap: column 4
	 * becomes 4.1, and column 7 becomes 7.2.
	 */
	private static final float EXTRA_SPACING = 0.1f;

	/////////////////////////////////////////////
	//                                         //
	//   M A I N                               //
	//                                         //
	/////////////////////////////////////////////
	

	public GameView(GameScreen parent)
	{
		this.parent = parent;
		// Used in this class only to convert between cell index and column and row for 81 cells.
		this.geom = new Level(81);
		
	}


	public void create(WorldState ws)
	{
		
		// Actors are added in draw order, so the timer and game-over groups sit behind the board,
		// and the menu is drawn over the board.
		Group g = parent.topGroup();
		g.addActor(timeGroup = new Group());
		timeGroup.setTransform(false);
		g.addActor(gameOverGroup = new Group());
		gameOverGroup.setTransform(false);
		
		g.addActor(boardGroup = new Group());
		g.addActor(menuGroup = new Group());
		posProvMenu = new ThemePropertyPositionProvider("menuPos_0(game)");
		posProvMenu.setShiftFromParent(false);
		posProvMenu.setAsOffset(true);
		posProvMenu.setAutoTheme(false);
		
		
		posProvNumbers = new ThemePropertyPositionProvider("numberPosition(game)");
		
		g.addActor(titleActor = new TextureSActor(parent,"title(game)"));

		
		boardGroup.addActor(boardBackground = new TextureSActor(parent,"boardBackground(game)"));
		boardBackground.setVisible(true);
		
		// Each cell actor gets its grid position plus block spacing. It reports ID_CELL+i on touch
		// and stays hidden until drawCells runs.
		cellActors = new TextureSActor[81];
		for(int i=0;i<cellActors.length;i++)
		{
			float x = geom.toX(i);
			float y = geom.toY(i);
			
			// Values from 3 up to below 6 are in the middle block and get one gap; 6 and above get
			// two gaps.
			if(x>=3&&x<6)
			{
				x+=EXTRA_SPACING;
			} else if(x>=6)
			{
				x+=EXTRA_SPACING*2;
			}
			
			if(y>=3&&y<6)
			{
				y+=EXTRA_SPACING;
			} else if(y>=6)
			{
				y+=EXTRA_SPACING*2;
			}
			
			cellActors[i] = new TextureSActor(parent,"cell(game)");
			cellActors[i].setShift(x,y);
			cellActors[i].setTouchInterface(parent,ID_CELL+i);
			boardGroup.addActor(cellActors[i]);
			cellActors[i].setVisible(false);
		}
		
		// Number actors use the same spaced grid as the cells. They ignore touch, so touches fall
		// through to the cell beneath.
		numberActors = new NumberActor[81];
		for(int i=0;i<numberActors.length;i++)
		{
			float x = geom.toX(i);
			float y = geom.toY(i);
			
			if(x>=3&&x<6)
			{
				x+=EXTRA_SPACING;
			} else if(x>=6)
			{
				x+=EXTRA_SPACING*2;
			}
			
			if(y>=3&&y<6)
			{
				y+=EXTRA_SPACING;
			} else if(y>=6)
			{
				y+=EXTRA_SPACING*2;
			}
			
			numberActors[i] = new NumberActor(parent);
			// The order of these child names matches the NumberActor ids used in drawBoard to
			// choose black, purple, their marked variants, or gray.
			numberActors[i].setChildren(new String[] {"numberBlack(game)","numberPurple(game)","numberBlackMark(game)","numberPurpleMark(game)","numberGray(game)"},true);
			numberActors[i].setPositionProvider(posProvNumbers);
			numberActors[i].setAutoTheme(true);
			numberActors[i].setShift(x,y);
			numberActors[i].setTouchable(null);
			numberActors[i].setVisible(false);
			numberActors[i].setVisible(0,false);
			boardGroup.addActor(numberActors[i]);
		}
		
		
		
		symbolActors = new SymbolSActor[SYMBOL_AMOUNT];
		symbolActors[SYMBOL_MINI_SMALL] = new SymbolSActor(parent,"symbolSmallMiniNumbers(game)","106",SYMBOL_MINI_SMALL,true);
		symbolActors[SYMBOL_BLACK_SMALL] = new SymbolSActor(parent,"symbolSmallBlackNumbers(game)","106",SYMBOL_BLACK_SMALL,true);
		symbolActors[SYMBOL_RED_SMALL] = new SymbolSActor(parent,"symbolSmallRedNumbers(game)","106",SYMBOL_RED_SMALL,true);
		symbolActors[SYMBOL_PAUSE] = new SymbolSActor(parent,"symbolPause(game)","128",SYMBOL_PAUSE,false);
		symbolActors[SYMBOL_HELP] = new SymbolSActor(parent,"symbolHelp(game)","128",SYMBOL_HELP,false);
		symbolActors[SYMBOL_CHANGE_COLOR] = new SymbolSActor(parent,"symbolChangeColor(game)","128",SYMBOL_CHANGE_COLOR,false);
		symbolActors[SYMBOL_TRASH_BLACK] = new SymbolSActor(parent,"symbolTrashBlack(game)","128",SYMBOL_TRASH_BLACK,false);
		symbolActors[SYMBOL_TRASH_RED] = new SymbolSActor(parent,"symbolTrashRed(game)","128",SYMBOL_TRASH_RED,false);
		symbolActors[SYMBOL_UNDO] = new SymbolSActor(parent,"symbolUndo(game)","128",SYMBOL_UNDO,false);
		symbolActors[SYMBOL_PLAY] = new SymbolSActor(parent,"symbolPlay(game)","128",SYMBOL_PLAY,false);
		symbolActors[SYMBOL_TIME_CLOSE] = new SymbolSActor(parent,"symbolTimeClose(game)","90",SYMBOL_TIME_CLOSE,true);
		// Registers the large symbols (index 3 and up) with the listener and adds them to the menu
		// group. The small symbols are added later, so they draw above the number buttons.
		for(int i=SYMBOL_AMOUNT_SMALL;i<symbolActors.length;i++)
		{
			symbolActors[i].setButtonListener(parent);
			menuGroup.addActor(symbolActors[i]);
			if(i<SYMBOL_AMOUNT_SMALL)
			{
				symbolActors[i].setPositionProvider(posProvMenu);
				symbolActors[i].setVisible(false);
			}
		}
		
		monitorTimeIconActor  = new TextureSActor(parent,"iconClock(game)");
		timeGroup.addActor(monitorTimeIconActor);
		monitorTimeCloseActor = new TextureSActor(parent,"iconClockClose(game)");
		timeGroup.addActor(monitorTimeCloseActor);
		monitorTimeActor = new TextureSActor(parent,"monitorTime(game)");
		timeGroup.addActor(monitorTimeActor);
		// Six slots in one row: 0 to 2 hold minute digits, 3 holds the colon, and 4 and 5 hold
		// seconds. Each slot is shifted by its own index.
		timeActors = new TextureSActor[6];
		for(int i=0;i<timeActors.length;i++)
		{
			if(i<3)
			{
				timeActors[i] = new TextureSActor(parent,"numberTimeMin(game)");
			} else if(i==3)
			{
				timeActors[i] = new TextureSActor(parent,"numberTimeColon(game)");
			} else
			{
				timeActors[i] = new TextureSActor(parent,"numberTimeSec(game)");
			}
			timeActors[i].setShift(i, 0);
			timeActors[i].setVisible(false);
			timeActors[i].setTouchable(null);
			timeGroup.addActor(timeActors[i]);
		}
		
		// Four trophies, named trophy0(game) to trophy3(game), placed side by side. They stay
		// hidden until startGameOver.
		trophyActors = new TextureSActor[4];
		for(int i=0;i<trophyActors.length;i++)
		{
			trophyActors[i] = new TextureSActor(parent,"trophy"+i+"(game)");
			trophyActors[i].setVisible(false);
			trophyActors[i].setShift(i,0);
			gameOverGroup.addActor(trophyActors[i]);
		}
		highscoreActor = new TextureSActor(parent,"highscore(game)");
		highscoreActor.setVisible(false);
		menuGroup.addActor(highscoreActor);
		starActors = new StarActor[7];
		for(int i=0;i<starActors.length;i++)
		{
			starActors[i] = new StarActor(parent,"star(game)");
			starActors[i].setVisible(false);
			starActors[i].setShift(i,0);
			menuGroup.addActor(starActors[i]);
		}
		
		
		
		// The handle and the back both report ID_BOARD. Both follow posProvMenu, so dragging moves
		// the whole menu.
		menuGroup.addActor(menuhandleActor = new TextureSActor(parent,"menuHandle(game)"));
		
		menuhandleActor.setTouchInterface(parent,ID_BOARD);
		menuhandleActor.setVisible(false);
		menuhandleActor.setAutoTheme(true);
		menuhandleActor.actionListener().setAllowDrag(true);
		menuGroup.addActor(menubackActor  = new TextureSActor(parent,"menuBack(game)"));
		menubackActor.setTouchInterface(parent,ID_BOARD);
		menubackActor.setVisible(false);
		menubackActor.setAutoTheme(true);
		menubackActor.actionListener().setAllowDrag(true);
		menubackActor.actionListener().setAllowDrag(false);
		
		menubackActor.setPositionProvider(posProvMenu);
		menuhandleActor.setPositionProvider(posProvMenu);
		
		
		menuNumberButtons = new SymbolSActor[9];
		for(int i=0;i<menuNumberButtons.length;i++)
		{
			menuNumberButtons[i] = new SymbolSActor(parent,"buttonNumber(game)","buttonNumber(game)",ID_NUMBER+i,true);
			menuNumberButtons[i].addChild("decoNumber(game)");
			menuNumberButtons[i].child(1).setIndex(i+1);
			menuNumberButtons[i].setButtonListener(parent);
			// Lays the nine buttons out as a 3 by 3 keypad around the provider position. i=0 gets
			// shift (-1, 1), i=4 gets (0, 0), and i=8 gets (1, -1). Child 1 shows the digit i+1.
			menuNumberButtons[i].setShift(i%3-1,-(i/3-1));
			menuNumberButtons[i].setVisible(false);
			menuNumberButtons[i].setPositionProvider(posProvMenu);
			menuNumberButtons[i].setAutoTheme(true);
			menuGroup.addActor(menuNumberButtons[i]);
		}
		
		menuSpaceButton = new SymbolSActor(parent,"buttonSpace(game)","buttonSpace(game)",ID_SPACE,false);
		menuSpaceButton.addChild("decoSpace(game)");
		menuSpaceButton.setButtonListener(parent);
		menuSpaceButton.setVisible(true);
		menuSpaceButton.setPositionProvider(posProvMenu);
		menuSpaceButton.setAutoTheme(true);
		menuGroup.addActor(menuSpaceButton);
		
		// The small mode symbols are added after the back and the buttons, then moved to the top,
		// so they stay drawn above the rest of the menu.
		for(int i=0;i<SYMBOL_AMOUNT_SMALL;i++)
		{
			symbolActors[i].setButtonListener(parent);
			menuGroup.addActor(symbolActors[i]);
			if(i<SYMBOL_AMOUNT_SMALL)
			{
				symbolActors[i].setPositionProvider(posProvMenu);
				symbolActors[i].setVisible(false);
			}
		}
		for(int i=0;i<symbolActors.length;i++)
		{
			if(i<SYMBOL_AMOUNT_SMALL)
			{
				symbolActors[i].moveToTop();
			}
		}
		
	}
	
	
	/**
	 * Moves the menu by dx, dy from its stored position, clamped so the menu back stays inside the
	 * world and leaves room at the top for the handle. Only the provider is updated; dragDone
	 * stores the result.
	 */
	public void drag(WorldState ws,float dx,float dy)
	{
		float maxX = Theme.it().worldWidth()/2;
		float maxY = Theme.it().worldHeight()/2;
		
		float minX = -maxX+menubackActor.getWidth()/2;
		maxX = maxX-menubackActor.getWidth()/2;
		float minY = -maxY+menubackActor.getHeight()/2;
		maxY = maxY-menubackActor.getHeight()/2-menuhandleActor.getHeight();
		
		float mx,my;
		
		if(Theme.it().orientation()==Orientation.PORTRAIT)
		{
			 mx = ws.menuX_P;
			 my = ws.menuY_P;
		} else
		{
			mx = ws.menuX_L;
			 my = ws.menuY_L;
		}
		
			
		// Example: world width 1000 and menu width 300 give a range of -350 to 350. With mx=300
		// and dx=100, dx is cut to 50, so x ends at 350.
		if(dx+mx>maxX)
		{
			dx = maxX-mx;
		}
		if(dx+mx<minX)
		{
			dx = minX-mx;
		}
		if(dy+my>maxY)
		{
			dy = maxY-my;
		}
		if(dy+my<minY)
		{
			dy = minY-my;
		}
		posProvMenu.setPosition(mx+dx,my+dy);
	}
	/**
	 * Copies the provider's current position into the stored position for the current orientation.
	 * dx and dy are not read.
	 */
	public void dragDone(WorldState ws,float dx,float dy)
	{
		if(Theme.it().orientation()==Orientation.PORTRAIT)
		{
			ws.menuX_P = posProvMenu.getX();
			ws.menuY_P = posProvMenu.getY();
		} else
		{
			ws.menuX_L = posProvMenu.getX();
			ws.menuY_L = posProvMenu.getY();
		}
	}
	
	/**
	 * Places the menu against the anchor cell chosen by the lookup tables and stores the result
	 * for the current orientation. A negative index (no selection) leaves everything unchanged.
	 */
	private void autoplaceMenu(WorldState ws,int cellIndex)
	{
		if(cellIndex<0)
		{
			return;
		}
		int xDir = destXDir[cellIndex];
		int yDir = destYDir[cellIndex];
		int destX  = GameView.destX[cellIndex];
		int destY = GameView.destY[cellIndex];
		
		int dest = geom.toIdx(destX, destY);
		
		// Refreshes sizes first, because the offset below depends on the current widths and
		// heights of the menu and the cell.
		menubackActor.updateSizePos();
		cellActors[dest].updateSizePos();
		
		// Shifts by half the size difference in the direction of the table sign. For example, a
		// menu 300 wide, a cell 60 wide and xDir +1 put x at the cell's x plus 120.
		float newX = cellActors[dest].getX()+xDir*(menubackActor.getWidth()/2-cellActors[dest].getWidth()/2);
		float newY = cellActors[dest].getY()+yDir*(menubackActor.getHeight()/2-cellActors[dest].getHeight()/2);
		
		posProvMenu.setPosition(newX,newY);
		if(Theme.it().orientation()==Orientation.PORTRAIT)
		{
			ws.menuX_P = newX;
			ws.menuY_P = newY;
		} else
		{
			ws.menuX_L = newX;
			ws.menuY_L = newY;
		}
	}


	/////////////////////////////////////////////
	//                                         //
	//   S T A N D A R D                       //
	//                                         //
	/////////////////////////////////////////////
	

	public void stop()
	{
	}

	public void gfx(Batch b,float delta)
	{
		
	}
	
	public void debug()
	{
	}
	
	public void update(WorldState ws)
	{
		// The local time is in milliseconds and is truncated to whole seconds. 125900 gives 125.
		updateTimer((int) (ws.local().time/1000f));
	}

	public void resize(int w, int h)
	{
		emptyGarbage();
	}
	public void emptyGarbage()
	{
	}

	/**
	 * Splits whole seconds into minutes and seconds and writes them into the digit slots. 3725
	 * gives 62 minutes and 5 seconds.
	 */
	private void updateTimer(int time)
	{
		int min = time/60;
		int sec = time%60;
		// Three minute digits cannot show 1000 or more, so the display stops at 999:59.
		if(min>=1000)
		{
			min = 999;
			sec = 59;
		}
		DigitsUtil.updateNumberActors(timeActors,0,3,min,false);
		DigitsUtil.updateNumberActors(timeActors,4,2,sec,true);
		// The colon slot is made visible and set to index 10 on each update.
		timeActors[3].setVisible(true);
		timeActors[3].setIndex(10);
		
	}
	
	/**
	 * Returns true as soon as any number actor reports an animation in progress.
	 */
	public boolean isNumbersOngoing()
	{
		for(int i=0;i<numberActors.length;i++)
		{
			if(numberActors[i].isOngoing()) return true;
		}
		return false;
	}
	
	public void stopStars()
	{
		for(int i=0;i<starActors.length;i++)
		{
			starActors[i].setVisible(false);
			starActors[i].stop();		
		}
	}
	
	public void explodeNumbers()
	{
		for(int i=0;i<numberActors.length;i++)
		{
			numberActors[i].startExplode();
		}
	}
	
	/**
	 * Each number actor that is not already animating starts a jump with its own random value in
	 * [0, 5000), which staggers the jumps. Actors still animating are left alone.
	 */
	public void restartNumbers()
	{
		float t = 0;
		
		Random rnd = Rnd.instance().rnd();
		for(int i=0;i<numberActors.length;i++)
		{
			if(!numberActors[i].isOngoing())
			{
				t = rnd.nextFloat()*5000;
				numberActors[i].startJumpAutothemeOn(t,1000,null,-1);
			}
		}
		
	}
	public void startGameOver(WorldState ws)
	{
		LocalState state = ws.local();
		for(int i=0;i<trophyActors.length;i++)
		{
			trophyActors[i].setVisible(true);
		}
		// The highscore badge appears only if the stored high score equals this game's time in
		// whole seconds, computed the same way as the timer.
		if(state.highScore==(int) (state.time/1000f))
		{
			highscoreActor.setVisible(true);
		}
		
		// The board background's size is refreshed before the stars take it as their drift area.
		boardBackground.updateSizePos();
		for(int i=0;i<starActors.length;i++)
		{
			starActors[i].startDrift(boardBackground);
		}
		
		restartNumbers();
	}
	/**
	 * Reverses startGameOver: hides and stops trophies, the badge and the stars. Number actors get
	 * auto theme back and re-read their size and position.
	 */
	public void stopGameOver()
	{
		for(int i=0;i<trophyActors.length;i++)
		{
			trophyActors[i].setVisible(false);
			trophyActors[i].stop();
		}
		highscoreActor.setVisible(false);
		for(int i=0;i<starActors.length;i++)
		{
			starActors[i].setVisible(false);
			starActors[i].stop();
		}
		for(int i=0;i<numberActors.length;i++)
		{
			numberActors[i].stop();
			numberActors[i].setAutoTheme(true);
			numberActors[i].updateSizePos();
		}
	}

	/**
	 * Debug overlay: in line mode it draws the world axes in half-transparent white, plus yellow
	 * lines at plus and minus 102 on both axes. Filled mode draws nothing.
	 */
	@Override
	public void draw(ShapeRenderer shaper,ShapeRenderer.ShapeType type)
	{
		float worldWidth = parent.scaledViewPort().getWorldWidth();
		float worldHeight = parent.scaledViewPort().getWorldHeight();
		if(type==ShapeRenderer.ShapeType.Line)
		{
			shaper.setColor(1f,1f,1f,0.5f);
			shaper.line(-worldWidth/2,0,worldWidth/2,0);
			shaper.line(0,-worldHeight/2,0,worldHeight/2);
			shaper.setColor(1f,1f,0f,0.5f);
			shaper.line(-worldWidth/2,102,worldWidth/2,102);
			shaper.line(102,-worldHeight/2,102,worldHeight/2);
			shaper.line(-worldWidth/2,-102,worldWidth/2,-102);
			shaper.line(-102,-worldHeight/2,-102,worldHeight/2);
		}
		if(type==ShapeRenderer.ShapeType.Filled)
		{
		}
	}




	/**
	 * Chooses a color index for every cell and shows it. selected is a cell index, and a negative
	 * value means no selection.
	 */
	public void drawCells(Level level,Board board,int selected)
	{
		boolean full = board.isFull();
		int selectedX = board.toX(selected);
		int selectedY = board.toY(selected);
		for(int b=0;b<board.size();b++)
		{
			int x = board.toX(b);
			int y = board.toY(b);
			BoardCell mc = board.get(b);
			boolean marked = mc.marked;
			int colorIndex = Board.COLOR_INDEX_WARN;
			// The order of the branches sets priority. The selected cell wins first. A full
			// board's marked closed cells warn next. Then come cells in the same row or column
			// inside the selected block, then the rest of the block, then the rest of the row and
			// column. With selection (4,4): (4,3) gets the overlap color, (3,3) the block color,
			// and (4,0) the row color.
			if(selected>=0)
			{
				if(x==selectedX&&y==selectedY)
				{
					colorIndex = Board.COLOR_INDEX_HIGHLIGHT;
				} else if(full&&marked&&!mc.isOpen)
				{
					colorIndex = Board.COLOR_INDEX_WARN;
				} else if((x==selectedX||y==selectedY)&&(x/3==selectedX/3)&&y/3==selectedY/3)
				{
					colorIndex = Board.COLOR_INDEX_OVERLAP;
				} else if((x/3==selectedX/3)&&(y/3==selectedY/3))
				{
					colorIndex = Board.COLOR_INDEX_FIELD;
				} else if((x==selectedX||y==selectedY))
				{
					colorIndex = Board.COLOR_INDEX_ROW;
				} else if(mc.isOpen) 
				{
					colorIndex = Board.COLOR_INDEX_REVEALED;
				} else
				{
					colorIndex= Board.COLOR_INDEX_CELL;
				}
				
			} else
			{
			
				if(mc.isOpen)
				{
					colorIndex = Board.COLOR_INDEX_REVEALED;
				} else if(full&&marked)
				{
					colorIndex = Board.COLOR_INDEX_WARN;
				} else
				{
					colorIndex = Board.COLOR_INDEX_CELL;
				}
			}
			
			
			cellActors[b].setIndex(colorIndex);
			cellActors[b].setVisible(true);
		}
	}

	
	
	/**
	 * Sets each number actor from the level's value for open cells and from the board cell's value
	 * otherwise.
	 */
	public void drawBoard(Level level,Board board)
	{
		for(int b =0;b<board.size();b++)
		{
			BoardCell mc = board.get(b);
		
			boolean open = level.get(b).isOpen;
		
			int value;
		
			if(open)
			{
				value = level.get(b).value;
			} else
			{
				value = mc.value();
			}
			
			numberActors[b].setVisible(true);
			
			// A value of 0 or more is shown with index value+1, so value 4 shows index 5. Open
			// cells are black. Entered numbers choose black or purple by which number is set, with
			// a marked variant when the cell is marked.
			if(value>=0)
			{
				if(open)
				{
					numberActors[b].setIndex(NumberActor.ID_BLACK,value+1);
					numberActors[b].setMainVisible(NumberActor.ID_BLACK,true);
				} else if(mc.blackNumber>=0&&mc.marked)
				{
					numberActors[b].setIndex(NumberActor.ID_BLACK_MARK,value+1);
					numberActors[b].setMainVisible(NumberActor.ID_BLACK_MARK,true);
				} else if(mc.blackNumber>=0)
				{
					numberActors[b].setIndex(NumberActor.ID_BLACK,value+1);
					numberActors[b].setMainVisible(NumberActor.ID_BLACK,true);
				} else if(mc.redNumber>=0&&mc.marked)
				{
					numberActors[b].setIndex(NumberActor.ID_PURPLE_MARK,value+1);
					numberActors[b].setMainVisible(NumberActor.ID_PURPLE_MARK,true);
				} else
				{
					numberActors[b].setIndex(NumberActor.ID_PURPLE,value+1);
					numberActors[b].setMainVisible(NumberActor.ID_PURPLE,true);
				}
			
			} else
			{
				numberActors[b].setMainVisible(NumberActor.ID_BLACK,false);
			}
			// Small guess marks show only while the cell has no main value; otherwise all of them
			// are hidden.
			for(int j=0;j<mc.guesses.length;j++)
			{
				if(value<0)
				{
					numberActors[b].modifyMiniVisible(j,mc.guesses[j]);
				} else
				{
					numberActors[b].modifyMiniVisible(j,false);
				}
			}
		}
		
	}
	
	/**
	 * Enables the trash and color buttons by what the board contains, and shows or hides the input
	 * controls by show. It also enables undo only when the undo list is not empty, and switches
	 * the tool buttons for game over.
	 */
	private void updateMenuButtons(WorldState ws,Board board,boolean show)
	{
		LocalState state = ws.local();
		if(board.hasRed())
		{
			symbolActors[SYMBOL_TRASH_RED].setEnabled(true);
			symbolActors[SYMBOL_CHANGE_COLOR].setEnabled(true);
		} else
		{
			symbolActors[SYMBOL_TRASH_RED].setEnabled(false);
			symbolActors[SYMBOL_CHANGE_COLOR].setEnabled(false);
		}
		if(board.hasBlack())
		{
			symbolActors[SYMBOL_TRASH_BLACK].setEnabled(true);
		} else
		{
			symbolActors[SYMBOL_TRASH_BLACK].setEnabled(false);
		}
		
		if(!show)
		{
			for(int i=0;i<menuNumberButtons.length;i++)
			{
				menuNumberButtons[i].setVisible(false);
			}
			menuSpaceButton.setVisible(false);
			symbolActors[SYMBOL_MINI_SMALL].setVisible(false);
			symbolActors[SYMBOL_BLACK_SMALL].setVisible(false);
			symbolActors[SYMBOL_RED_SMALL].setVisible(false);
		} else
		{
			for(int i=0;i<menuNumberButtons.length;i++)
			{
				menuNumberButtons[i].setVisible(true);
			}
			menuSpaceButton.setVisible(true);
			symbolActors[SYMBOL_MINI_SMALL].setVisible(true);
			symbolActors[SYMBOL_BLACK_SMALL].setVisible(true);
			symbolActors[SYMBOL_RED_SMALL].setVisible(showAdvanced(ws));
		}
		if(ws.local().undo.size()==0)
		{
			symbolActors[SYMBOL_UNDO].setEnabled(false);
		} else
		{
			symbolActors[SYMBOL_UNDO].setEnabled(true);
		}
		// In game over the editing tools are hidden and play is enabled; otherwise they show, and
		// play is disabled.
		if(ws.local().phase==GamePhase.GAME_OVER)
		{
			symbolActors[SYMBOL_HELP].setVisible(false);
			symbolActors[SYMBOL_CHANGE_COLOR].setVisible(false);
			symbolActors[SYMBOL_TRASH_BLACK].setVisible(false);
			symbolActors[SYMBOL_TRASH_RED].setVisible(false);
			symbolActors[SYMBOL_UNDO].setVisible(false);
			symbolActors[SYMBOL_PLAY].setEnabled(true);
		} else
		{
			symbolActors[SYMBOL_HELP].setVisible(true);
			symbolActors[SYMBOL_CHANGE_COLOR].setVisible(showAdvanced(ws));
			symbolActors[SYMBOL_TRASH_BLACK].setVisible(showAdvanced(ws));
			symbolActors[SYMBOL_TRASH_RED].setVisible(showAdvanced(ws));
			symbolActors[SYMBOL_UNDO].setVisible(true);
			symbolActors[SYMBOL_PLAY].setEnabled(false);
		}
		timeGroup.setVisible(state.showTimer);
	}
	
	/**
	 * True whenever gameCounter is not negative.
	 */
	private boolean showAdvanced(WorldState ws)
	{
		return ws.gameCounter>=0;
	}
	private boolean showMedium(WorldState ws)
	{
		return ws.gameCounter>=0;
	}
	
	/**
	 * Sets the checked state of the timer toggle and of the mode symbols; the symbol of the
	 * current mode is set unchecked. Then, for a selected cell, it checks the number buttons that
	 * match the cell's content in the current mode.
	 */
	public void checkMenuButton(WorldState ws,int cellIndex)
	{
		LocalState state = ws.local();
		Board board = state.board;
		symbolActors[SYMBOL_TIME_CLOSE].setChecked(state.showTimer);
		if(ws.enterMode==WorldState.ID_ENTER_MODE_MINI)
		{
			symbolActors[SYMBOL_MINI_SMALL].setChecked(false);	
		} else
		{
			symbolActors[SYMBOL_MINI_SMALL].setChecked(true);
		}
		if(ws.enterMode==WorldState.ID_ENTER_MODE_BLACK)
		{
			symbolActors[SYMBOL_BLACK_SMALL].setChecked(false);	
		} else
		{
			symbolActors[SYMBOL_BLACK_SMALL].setChecked(true);
		}
		if(ws.enterMode==WorldState.ID_ENTER_MODE_RED)
		{
			symbolActors[SYMBOL_RED_SMALL].setChecked(false);	
		} else
		{
			symbolActors[SYMBOL_RED_SMALL].setChecked(true);
		}
		
		// The number buttons are reset only when a cell is selected.
		if(cellIndex<0) return;
		
		BoardCell c = board.get(cellIndex);
		
		for(int b=0;b<menuNumberButtons.length;b++)
		{
			menuNumberButtons[b].setChecked(false);
		}
		// Button i stands for digit i+1 and is compared with 0-based guesses, black and red
		// values.
		for(int i=0;i<menuNumberButtons.length;i++)
		{
			if(ws.enterMode==WorldState.ID_ENTER_MODE_MINI)
			{
				if(c.guesses[i])
				{
					menuNumberButtons[i].setChecked(true);
				}
			} else if(ws.enterMode==WorldState.ID_ENTER_MODE_BLACK)
			{
				if(c.blackNumber==i)
				{
					menuNumberButtons[i].setChecked(true);
				}
			} else if(ws.enterMode==WorldState.ID_ENTER_MODE_RED)
			{
				if(c.redNumber==i)
				{
					menuNumberButtons[i].setChecked(true);
				}
			}
		}
	}
	
	/**
	 * Shows the menu back only for a selected cell, and the handle only in move mode. It then
	 * positions the menu and updates its buttons.
	 */
	public void drawMenu(WorldState ws,Board board,int cellIndex)
	{
		if(cellIndex<0)
		{
			
			menubackActor.setVisible(false);
			menuhandleActor.setVisible(false);
		} else
		{
			menubackActor.setVisible(true);
			
			if(ws.moveMenu)
			{
				menuhandleActor.setVisible(true);
			} else
			{
				menuhandleActor.setVisible(false);
			}
		}
		
		// A stored value of -10000 or below means no position yet for that orientation, so it is
		// filled from the provider's theme default.
		if(Theme.it().orientation()==Orientation.PORTRAIT&&ws.menuX_P<=-10000)
		{
			ws.menuX_P = posProvMenu.getX(null,null,0,1,true);
			ws.menuY_P = posProvMenu.getY(null,null,0,1,true);
		} 
		if(Theme.it().orientation()==Orientation.LANDSCAPE&&ws.menuX_L<=-10000)
		{
			ws.menuX_L = posProvMenu.getX(null,null,0,1,true);
			ws.menuY_L = posProvMenu.getY(null,null,0,1,true);
		}
		
		
		// Without move mode the menu snaps next to the selected cell. In move mode, a zero drag
		// followed by dragDone clamps the stored position to the current bounds and writes it
		// back.
		if(!ws.moveMenu)
		{
			autoplaceMenu(ws,cellIndex);
		} else
		{
			drag(ws,0,0);
			dragDone(ws,0,0);
		}
		updateMenuButtons(ws,board,cellIndex>=0);
	}
	
}
