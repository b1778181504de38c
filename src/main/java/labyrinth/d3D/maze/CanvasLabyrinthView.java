/*
 * Draws a maze model as a flat grid of wall lines on an Android view. onSizeChanged stores the
 * view size in recrBorders, which doDraw uses both to fill the background and to split the area
 * into model.width by model.height cells, drawing each wall the model reports for a cell. With no
 * model set, it draws a fixed 10 by 10 grid with every wall. generateMaze and clearMaze pass
 * through to the model when one is set but do not themselves request a redraw.
 */
package labyrinth.d3D.maze;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CanvasLabyrinthView extends View {

	private MazeModel model;
	/**
	 * Left and top keep the Rect default of 0, so after onSizeChanged the rectangle covers the
	 * whole view.
	 */
	Rect recrBorders = new Rect();
    Paint paint = new Paint();
    
	public CanvasLabyrinthView(Context context) {
		super(context);
	}
	
	public CanvasLabyrinthView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public void setModel(MazeModel model){
		this.model = model;
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setup recrBorders
        recrBorders.right = w;
        recrBorders.bottom = h;
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	doDraw(canvas);
    }
    
    private void doDraw(Canvas canvas){
    	// Draw background
        paint.setColor(0xFF59FFF6);
    	canvas.drawRect(recrBorders, paint);
    	
    	// Draw maze walls
    	if(model != null){
    		
        	// Cell size in pixels is fractional; for example, a width of 1080 over 10 columns
        	// gives 108.0.
        	float cellX = ((float)recrBorders.right)/((float)model.width);
        	float cellY = ((float)recrBorders.bottom)/((float)model.height);

    		paint.setColor(0xFF8F13B5);
    		paint.setStrokeWidth(4.0f);
    		
    		for(int y = 0; y < model.height; y++){
    			for(int x = 0; x < model.width; x++){
    				
    				int left = (int) (x * cellX);
    				// Right and bottom edges stop one pixel short of the next cell's start, so
    				// with cellX 108 cell 0 spans 0 to 107 and cell 1 starts at 108.
    				int right = (int)((x + 1) * cellX - 1);
    				int top = (int) (y * cellY);
    				int down = (int)((y + 1) * cellY - 1);
    				
    				// The model is queried as (row, column), which is y before x.
    				if(model.leftWall(y, x)){
    					canvas.drawLine(left, top, left, down, paint);
    				}
    				
    				if(model.rightWall(y, x)){
    					canvas.drawLine(right, top, right, down, paint);
    				}
    				
    				if(model.topWall(y, x)){
    					canvas.drawLine(left, top, right, top, paint);
    				}
    				
    				if(model.bottomWall(y, x)){
    					canvas.drawLine(left, down, right, down, paint);
    				}
    			}
    		}
    	} else{
    		testDraw(canvas);
    	}
    	
    }
    
    private void testDraw(Canvas canvas){
    	float sizeX = 10, sizeY = 10;
    	float cellX = recrBorders.right/sizeX;
    	float cellY = recrBorders.bottom/sizeY;
    	paint.setColor(Color.BLACK);
    	paint.setStrokeWidth(4.0f);
    	
    	for(int i = 0; i < sizeY; i++){
    		for (int j = 0; j < sizeX; j++){
    			
    			int left = (int) (j * cellX);
    			int right = (int)((j + 1) * cellX - 1);
    			int top = (int) (i * cellY);
    			int down = (int)((i + 1) * cellY - 1);
    			
    			canvas.drawLine(left, top, left, down, paint);
    			canvas.drawLine(right, top, right, down, paint);
    			canvas.drawLine(left, top, right, top, paint);
    			canvas.drawLine(left, down, right, down, paint);
    		}
    	}
    }

	public void generateMaze() {
		if(model != null) 
			model.generateRecursive();
	}

	public void clearMaze() {
		if(model != null)
			model.clear();
	}
}
