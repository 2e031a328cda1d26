package unnamed;

import java.util.Vector;

/**
 * The level's grid, indexed [y][x]: 0 ground, 1 road, 2 blocked, 3 to 5 a built unit. The road
 * runs from its cell on the left edge to the wall, its last cell.
 */
public final class Board {
	private static final int[][] MOVES={{1,0},{0,1},{0,-1},{-1,0}};
	public static byte[][] cells;
	/** The road's cells in walking order, each {x, y}. */
	static int[][] road;

	static void load(String[] lines,int from){
		cells=new byte[lines.length-from][];
		for(int y=0;y<cells.length;++y){
			cells[y]=new byte[lines[from+y].length()];
			for(int x=0;x<cells[y].length;++x){
				cells[y][x]=(byte)(lines[from+y].charAt(x)-'0');
			}
		}
		Vector path=new Vector();
		int x=0;
		int y=0;
		int previousX=-1;
		int previousY=-1;
		while(cells[y][0]!=1){
			++y;
		}
		for(boolean moved=true;moved;){
			path.addElement(new int[]{x,y});
			moved=false;
			for(int i=0;i<MOVES.length && !moved;++i){
				int nextX=x+MOVES[i][0];
				int nextY=y+MOVES[i][1];
				if(nextY>=0 && nextY<cells.length && nextX>=0 && nextX<cells[nextY].length && cells[nextY][nextX]==1 && (nextX!=previousX || nextY!=previousY)){
					previousX=x;
					previousY=y;
					x=nextX;
					y=nextY;
					moved=true;
				}
			}
		}
		road=new int[path.size()][];
		path.copyInto(road);
	}
}
