/*
 * Overlays meme bitmaps on a background photo and lets the user select, drag, pinch-scale and
 * twist them. Memes are placed on faces found by the platform face detector or added by hand.
 * initialize must run before drawing or touching, because it creates the meme and listener lists
 * that onDraw, onTouchEvent and the list helpers read. The selected field holds a memeslist index,
 * SELECTED_ALL or SELECTED_NONE, and drawing, the zoom and rotate controls, flip, removal and
 * updateFaces all branch on it. getBitmapToSave redraws the memes onto a full-size copy of a given
 * bitmap, scaling them by that bitmap's ratio to the on-screen one.
 */
package br.com.quarinex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import br.com.evvemex.MemeFace;
import br.com.beldelix.CustomTouchListener;
import br.com.beldelix.ModUtils;
import br.com.beldelix.RemoveAllException;
import br.com.beldelix.TouchType;

import java.util.ArrayList;
import java.util.List;

public class ModView extends View {
	/**
	 * Memes in insertion order; the index into this list is what selected holds. Null until
	 * initialize runs.
	 */
	public List<MemeFace> memeslist;
	/**
	 * Background photo, kept at the view's size and drawn first on every frame.
	 */
	private Bitmap myBitmap;
	/**
	 * Both markers are negative, so checks such as selected >= 0 mean exactly one meme is
	 * selected.
	 */
	int selected = SELECTED_NONE;
	/**
	 * Last bitmap copied or scaled from memeSrc; detectFaces overwrites it once per face.
	 */
	private Bitmap modBitmap;
	private Paint paint, rect_paint;
	/**
	 * Gesture mode: MOVE once a finger lands on a meme, SCALE once a second finger lands near the
	 * selected meme.
	 */
	private int state = NONE;
	private boolean initialized = false;
	/**
	 * Finger spacing at the previous scale step; each move divides the new spacing by it, so
	 * setScale receives a per-step ratio, not a total.
	 */
	private float dist = 0;
	private float rotationAngle = 0;
	private boolean onePointDown = false;
	/**
	 * Set once a drag has started on the selected meme; cleared on ACTION_UP, which also reports
	 * TOUCH_UP.
	 */
	private boolean moving = false;
	/**
	 * True while a two-finger gesture is active; reset when either finger lifts.
	 */
	private boolean scaling = false;
	public final int SELECTED_ALL = -1;
	
	public static final int SELECTED_NONE = -2;
	
	private static final int NONE = 0;
	private static final int SCALE = 1;
	private static final int MOVE = 2;
	
	/**
	 * Two ACTION_DOWN events less than this many milliseconds apart count as a double touch.
	 */
	private static final int DOUBLE_CLICK_TIMER = 250;
	private long lastClickTime;
	private float lastMovedX,lastMovedY;
	/**
	 * Distance in pixels the first finger must move from the last recorded point before a drag or
	 * scale step is acted on.
	 */
	private static final float MIN_TOUCH_MOVE_DISTANCE = 4;
	/**
	 * Cap shared by face detection results and manual additions.
	 */
	private final int MAX_FACES = 10;

	private int screenW;
	private int screenH;
	
	private List<CustomTouchListener> listeners;
	/**
	 * Unscaled meme image from which every meme bitmap is scaled or set; stays null until
	 * setMemeBitmap runs.
	 */
	private Bitmap memeSrc;
	private ImageButton bTrash;

	
    public ModView(Context context, AttributeSet attrs) {
        super(context, attrs);
        modBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.troll1);
        paint = new Paint();
                
        rect_paint = new Paint();
        // Selection frame: a red 4 px dashed stroke (6 on, 6 off) with an emboss effect.
        rect_paint.setColor(Color.RED);
        rect_paint.setStyle(Paint.Style.STROKE);
        rect_paint.setStrokeWidth(4);

        rect_paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 },
                0.6f, 7, 4.5f));
        rect_paint.setPathEffect(new DashPathEffect(new float[] {6, 6}, 2));
    }
    
    /**
     * The screen size is stored before setOriginalBitmap so the background is scaled to it;
     * lastClickTime 0 means the first tap can never count as a double touch.
     */
    public void initialize(Bitmap src, int scrw, int scrh){
    	memeslist = new ArrayList<MemeFace>();
    	screenW = scrw;
    	screenH = scrh;
    	this.setOriginalBitmap(src);
    	lastClickTime = 0;
    	lastMovedX=lastMovedY=0;
    	listeners = new ArrayList<CustomTouchListener>();
    	initialized = true;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A null bitmap keeps the current background. The old one is recycled first to release its
     * pixel memory before a new copy is allocated.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (myBitmap != null) {
				myBitmap.recycle();
				myBitmap = null;
				System.gc();
			}
			// An RGB_565 copy is what FaceDetector requires, and detectFaces reads this bitmap.
			myBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
			myBitmap = Bitmap.createScaledBitmap(myBitmap, screenW, screenH, true);
		}
	}
    
	/**
	 * memeSrc keeps the given bitmap itself, while modBitmap gets a separate mutable ARGB_4444
	 * copy.
	 */
	public void setMemeBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			Bitmap.Config config = Bitmap.Config.ARGB_4444;
			memeSrc =  null; modBitmap = null; System.gc();
			memeSrc = bitmap;
			modBitmap = memeSrc.copy(config, true);
		}
	}

    /**
     * getWidth and getHeight return 0 until the view has been laid out.
     */
    public void setScreenSize(){
    	screenW = this.getWidth();
    	screenH = this.getHeight();
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(myBitmap!=null){
			// The background is rescaled whenever the canvas size differs so it always fills the
			// view, and the screen fields follow the canvas so later setOriginalBitmap calls
			// match.
			if(myBitmap.getHeight() != canvas.getHeight() || myBitmap.getWidth() != canvas.getWidth()){
				myBitmap = Bitmap.createScaledBitmap(myBitmap, canvas.getWidth(),canvas.getHeight(), true);
			}
			
			screenW = canvas.getWidth();
			screenH = canvas.getHeight();
			
			if(myBitmap != null){
				canvas.drawBitmap(myBitmap, 0, 0, paint);
			}
			// Memes are drawn over the background, and selection frames go last so they sit on
			// top.
			drawDetectedFaces(canvas);
			drawRect(canvas);
		}
	}
    /**
     * Adds one meme per detected face to the existing list, sized to four times the eye distance:
     * for example, 30 px between the eyes gives a 120x120 meme. The scan stops at the first empty
     * slot because findFaces fills the array from the start. A face whose meme cannot be built,
     * for example because memeSrc is still null, is skipped. Afterwards every meme is selected.
     */
    public void detectFaces(){
		FaceDetector fDetector = new FaceDetector(myBitmap.getWidth(), myBitmap.getHeight(), MAX_FACES);
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		fDetector.findFaces(myBitmap, faces);
		for (int i = 0; i < faces.length; i++){
			FaceDetector.Face face = faces[i];
			if(face==null) break;
			try {
				// meme sized from the distance between the eyes
				float myEyesDistance = face.eyesDistance();
				modBitmap = Bitmap.createScaledBitmap(memeSrc, 
						(int)(4*myEyesDistance), 
						(int)(4*myEyesDistance), true);
				memeslist.add(new MemeFace(modBitmap,face));
			} catch (Exception e) {
				System.out.println("Cannot drawn face: "+i);
			}
		}
		selectAll();
	}
    /**
     * Returns an ARGB_8888 copy of b with every meme drawn on it, scaled by b's size relative to
     * the background. For example, with b 2000 px wide over a 500 px view, div_factx is 4, so a
     * 120 px meme centred at x 100 becomes 480 px wide and is drawn from (100-60)*4 = 160. Memes
     * that fail to draw are skipped.
     */
    public Bitmap getBitmapToSave(Bitmap b){
    	Bitmap nBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(nBitmap);
		float div_factx = (float)nBitmap.getWidth()/myBitmap.getWidth();
		float div_facty = (float)nBitmap.getHeight()/myBitmap.getHeight();
		for(int i = 0; i < memeslist.size(); i++){
			try {
				MemeFace memeFace = memeslist.get(i);
				Bitmap memeBitmap = memeFace.getMemeBitmap().copy(Bitmap.Config.ARGB_8888, true);
				
				memeBitmap = Bitmap.createScaledBitmap(memeBitmap, 
						(int)(memeBitmap.getWidth()*div_factx), 
						(int)(memeBitmap.getHeight()*div_facty), false);
				// The top-left corner is found from the on-screen meme size and then mapped into
				// output pixels.
				float x1 = (memeFace.getX() - memeFace.getMemeBitmap().getWidth()/2) * div_factx;
				float y1 = (memeFace.getY() - memeFace.getMemeBitmap().getHeight()/2) * div_facty;
				
				c.drawBitmap(memeBitmap, x1 , y1, paint);
				
				System.gc();
			} catch (Exception e) {
				System.out.println("Cannot drawn face: "+i);
			}
		}
		return nBitmap;
	}
	/**
	 * Memes with isAcc false are drawn first and those with isAcc true second, so the latter
	 * always cover the former. Within each pass the list is walked backwards, so lower indexes
	 * land on top, matching onTouchEvent, which selects the lowest index that was hit.
	 */
	public void drawDetectedFaces(Canvas canvas){
		for(int i = memeslist.size()-1; i >= 0; i--){
			try {
				MemeFace memeFace = memeslist.get(i);
				if(!memeFace.isAcc()){
					float x1 = (memeFace.getX() - memeFace.getMemeBitmap().getWidth()/2);
					float y1 = (memeFace.getY() - memeFace.getMemeBitmap().getHeight()/2);
					
					canvas.drawBitmap(memeFace.getMemeBitmap(), x1 , y1, paint);
				}
			} catch (Exception e) {
				System.out.println("Cannot drawn face: "+i);
			}
		}
		for(int i = memeslist.size()-1; i >= 0; i--){
			try {
				MemeFace memeFace = memeslist.get(i);
				if(memeFace.isAcc()){
					float x1 = (memeFace.getX() - memeFace.getMemeBitmap().getWidth()/2);
					float y1 = (memeFace.getY() - memeFace.getMemeBitmap().getHeight()/2);
					
					canvas.drawBitmap(memeFace.getMemeBitmap(), x1 , y1, paint);
				}
			} catch (Exception e) {
				System.out.println("Cannot drawn face: "+i);
			}
		}
	}
	
	RelativeLayout zoomControl,rotateControl;
	/**
	 * Needs setZoomControl and setRotateControl to have run before the first draw. With
	 * SELECTED_ALL it frames every meme and hides the controls. With one meme selected it frames
	 * that meme and lays the controls out centred on it. With SELECTED_NONE it hides the controls.
	 */
	public void drawRect(Canvas srcCanvas){
		if(selected!=SELECTED_NONE){
			if(selected==SELECTED_ALL){
				zoomControl.setVisibility(View.INVISIBLE);
				rotateControl.setVisibility(View.INVISIBLE);
				for(int i = 0; i < memeslist.size(); i++){
					MemeFace memeFace = memeslist.get(i);
					Bitmap memeBitmap = memeFace.getMemeBitmap();
					// The frame extends a tenth of the meme's size past each side: a meme 100 wide
					// centred at 200 is framed from 140 to 260.
					float x1 = memeFace.getX()-memeFace.getWidth()/2.0f - (memeFace.getWidth()/10);
					float y1 = memeFace.getY()-memeFace.getHeight()/2.0f - (memeFace.getHeight()/10);
					float x2 = memeFace.getX()+memeFace.getWidth()/2.0f + (memeFace.getWidth()/10);
					float y2 = memeFace.getY()+memeFace.getHeight()/2.0f + (memeFace.getHeight()/10);
					
					srcCanvas.drawRect( (int)x1, (int)y1, 
										(int)x2, (int)y2, 
										rect_paint);
					
				}
			}else{
				if(memeslist.size()==0) return;
				MemeFace memeFace = memeslist.get(selected);
				if(zoomControl.getVisibility()!=View.VISIBLE) {
					zoomControl.setVisibility(View.VISIBLE);
					rotateControl.setVisibility(View.VISIBLE);
				}
				
				float x1 = (memeFace.getX()-memeFace.getWidth()/2) - memeFace.getWidth()/10 ;
				float y1 = (memeFace.getY()-memeFace.getHeight()/2) - memeFace.getHeight()/10 ;
				float x2 = (memeFace.getX()+memeFace.getWidth()/2) + memeFace.getWidth()/10 ;
				float y2 = (memeFace.getY()+memeFace.getHeight()/2) + memeFace.getHeight()/10 ;
				
				srcCanvas.drawRect( (int)x1, (int)y1, 
									(int)x2, (int)y2, 
									rect_paint);
				
				// controls go above the selection when it reaches below the zoom position, otherwise below it
				if(y2 > ModUtils.zoomPosition()){
					// The left edge works out as the meme's centre minus half the control width.
					// The rotate control is stacked one control height further from the meme than
					// the zoom control.
					zoomControl.layout((int)x1+memeFace.getWidth()/10+memeFace.getWidth()/2-zoomControl.getWidth()/2,
							(int)y1 - zoomControl.getHeight(), 
							(int)x1+memeFace.getWidth()/10+zoomControl.getWidth()+memeFace.getWidth()/2-zoomControl.getWidth()/2, 
							(int)y1);
					zoomControl.invalidate();
					
					rotateControl.layout((int)x1+memeFace.getWidth()/10+memeFace.getWidth()/2-zoomControl.getWidth()/2,
							(int)y1 - zoomControl.getHeight()*2, 
							(int)x1+memeFace.getWidth()/10+zoomControl.getWidth()+memeFace.getWidth()/2-zoomControl.getWidth()/2, 
							(int)y1 - zoomControl.getHeight());
					rotateControl.invalidate();
				}else{
					zoomControl.layout((int)x1+memeFace.getWidth()/10+memeFace.getWidth()/2-zoomControl.getWidth()/2,
							(int)y2, 
							(int)x1+memeFace.getWidth()/10+zoomControl.getWidth()+memeFace.getWidth()/2-zoomControl.getWidth()/2, 
							(int)y2+zoomControl.getHeight());
					zoomControl.invalidate();
					
					rotateControl.layout((int)x1+memeFace.getWidth()/10+memeFace.getWidth()/2-zoomControl.getWidth()/2,
							(int)y2 + zoomControl.getHeight(), 
							(int)x1+memeFace.getWidth()/10+zoomControl.getWidth()+memeFace.getWidth()/2-zoomControl.getWidth()/2, 
							(int)y2 + zoomControl.getHeight()*2);
					rotateControl.invalidate();
				}
			}
			
		}else{
			zoomControl.setVisibility(View.INVISIBLE);
			rotateControl.setVisibility(View.INVISIBLE);
		}
	}
	
	//calculating the distance between two points
	private float getDistance(float x1, float y1, float x2, float y2) {
		// Example: points (0,0) and (3,4) give 5.
		return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
   	}
	
	@Override
    public synchronized boolean onTouchEvent(MotionEvent event)
    {
        // On a press, the point is recorded and the memes are hit-tested in list order. The first
        // meme hit becomes selected in MOVE state, and its offset from the finger is kept so a
        // drag holds the grip point. A miss clears the selection.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	lastMovedX = event.getX();
			lastMovedY = event.getY();
        	
        	//doubleclick recognizer
			long clickTime = System.currentTimeMillis();
			// lastClickTime is not refreshed on a double touch, so a further quick tap is still
			// measured against the first tap.
			if (clickTime - lastClickTime < DOUBLE_CLICK_TIMER) {
				notifyListeners(TouchType.DOUBLE_TOUCH);
			    return super.onTouchEvent(event);
			}
			lastClickTime = clickTime;
        	
        	onePointDown = false;
			for(int i = 0; i < memeslist.size(); i++){
				MemeFace face = memeslist.get(i);
				if(isFaceTouched(face,event.getX(),event.getY())){
					onePointDown = true;
					state = MOVE;
					selected = i;
					moveOffsetX = event.getX()-face.getX();
					moveOffsetY = event.getY()-face.getY();
					break;
				}
			}
			if(!onePointDown){
				selected = SELECTED_NONE;
				state = NONE;
			}
			
			invalidate();
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
        	onePointDown = false;
			if(moving){
				state = NONE;
				moving = false;
				//NOTIFY TOUCH UP LISTENERESS
				notifyListeners(TouchType.TOUCH_UP);
			}
        }
        
        // A second finger only matters with one meme selected, and pointer 1 must fall inside that
        // meme's box widened by 20%.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
        	if(selected < 0) {
        		return super.onTouchEvent(event);
			}
            MemeFace face = memeslist.get(selected);
            if (isFaceTouchedWithOffset(face,event.getX(1),event.getY(1),0.2f)) {
            	state = SCALE;
            	dist = spacing(event);
            	System.out.println("TWO POINTS DOWN");
            }
        }
        else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            state = MOVE;
            scaling = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	// Moves only act on a single selected meme whose index is still within the list.
        	if(selected==SELECTED_ALL|| selected==SELECTED_NONE){
        		return super.onTouchEvent(event);
        	}
        	if(selected >= memeslist.size()){
        		return super.onTouchEvent(event);
        	}
        	
        	// Until a drag starts, steps under 4 px are swallowed and each becomes the new
        	// reference point.
        	if(!moving &&  Math.abs(getDistance(lastMovedX, lastMovedY, event.getX(0), event.getY(0))) < MIN_TOUCH_MOVE_DISTANCE){
        		lastMovedX = event.getX();
				lastMovedY = event.getY();
				return super.onTouchEvent(event);
        	}
            //scaling
        	if (state == SCALE) {
        		MemeFace face = memeslist.get(selected);
        		// Scaling begins only when finger 0 is on the meme and finger 1 is within the
        		// 50%-widened box; TOUCH_MOVE is reported once at that moment.
        		if (!scaling && isFaceTouched(face,event.getX(0),event.getY(0)) && isFaceTouchedWithOffset(face,event.getX(1),event.getY(1),0.5f)) {
        			scaling = true;
        			rotationAngle = rotation(event);
        			//NOTIFY  TOUCHLISTENERS
                	notifyListeners(TouchType.TOUCH_MOVE);
        		}
        		if (scaling){
                    float newDist = spacing(event);
                    float newAngle = rotation(event);
                    // At 10 px or less, where small jitter yields large ratios, scale and rotation
                    // are left unchanged, but the references below are still updated.
                    if (newDist > 10f) {
                    	// Example: dist 200 and newDist 220 give setScale(1.1).
                    	float scale = newDist/dist;
                        face.setScale(scale);
                        rotationAngle =  newAngle - rotationAngle;
                        // a turn across the -180/180 line is the short way round
                        if(rotationAngle > 180) rotationAngle -= 360;
                        if(rotationAngle < -180) rotationAngle += 360;
                        // The meme turns in fixed 15-degree steps once one event's turn reaches 10
                        // degrees. Example: going from 175 to -170 gives -345, which wraps to +15,
                        // so the meme rotates +15.
                        if(rotationAngle >= 10) face.rotate(15);
                        if(rotationAngle <=-10) face.rotate(-15);
                    }
					dist = newDist;
					rotationAngle = newAngle;
	                invalidate();
        		}
            }
            //moving
            else if (state == MOVE) {
            	MemeFace face = memeslist.get(selected);
				// The first qualifying move only starts the drag and reports TOUCH_MOVE. Later
				// moves put the meme's centre at the finger minus the grab offset.
				if(!moving) {
					if(isFaceTouched(face,event.getX(0),event.getY(0))) {
						moving = true;
						//NOTIFY  TOUCHLISTENERS
						notifyListeners(TouchType.TOUCH_MOVE);
					}
				}
				else {
					face.setX(event.getX()-moveOffsetX);
					face.setY(event.getY()-moveOffsetY);
					invalidate();
				}
            }
        }

        return super.onTouchEvent(event);
    }

    public Bitmap getModBitmap(){
    	return modBitmap;
    }
    
    public Bitmap getMemeSrcBitmap(){
    	return memeSrc;
    }
    
    /**
     * moveOffsetX and moveOffsetY hold the finger position minus the meme centre, taken at
     * ACTION_DOWN.
     */
    float mX,mY,moveOffsetX,moveOffsetY;
    
    /**
     * The hit box is the meme bitmap centred on the meme's position, with inclusive edges.
     */
    public boolean isFaceTouched(MemeFace face,float x,float y){
    	float x1 = face.getX() - face.getMemeBitmap().getWidth()/2;
		float x2 = face.getX() + face.getMemeBitmap().getWidth()/2;
		float y1 = face.getY() - face.getMemeBitmap().getHeight()/2;
		float y2 = face.getY() + face.getMemeBitmap().getHeight()/2;
		
		if(x < x1) return false;
		if(y < y1) return false;
		if(x > x2) return false;
		if(y > y2) return false;
		
		return true;
    }
    
    /**
     * Each edge moves by the given fraction of its own coordinate, not of the box size: with
     * offset 0.2, a box spanning 100 to 200 becomes 80 to 240.
     */
    public boolean isFaceTouchedWithOffset(MemeFace face,float x,float y,float offset){
    	float x1 = face.getX() - face.getMemeBitmap().getWidth()/2;
		float x2 = face.getX() + face.getMemeBitmap().getWidth()/2;
		float y1 = face.getY() - face.getMemeBitmap().getHeight()/2;
		float y2 = face.getY() + face.getMemeBitmap().getHeight()/2;
		
		x1-=x1*offset;
		x2+=x2*offset;
		y1-=y1*offset;
		y2+=y2*offset;
		
		if(x < x1) return false;
		if(y < y1) return false;
		if(x > x2) return false;
		if(y > y2) return false;
		
		return true;
    }
    
	/**
	 * Gives the selected meme, or every meme under SELECTED_ALL, the current memeSrc and the isAcc
	 * flag that chooses its drawing pass. A meme that fails is printed and skipped.
	 */
	public void updateFaces(boolean isAcc) {
		if(selected == SELECTED_ALL){
			for(int i = 0; i < memeslist.size(); i++){
				try {
					MemeFace memeFace = memeslist.get(i);
					memeFace.setMemeBitmap(this.memeSrc);
					memeFace.setAcc(isAcc);
					System.out.println("======= Upou como acc =D");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			if(selected!=SELECTED_NONE){
				try {
					MemeFace memeFace = memeslist.get(selected);
					memeFace.setMemeBitmap(this.memeSrc);
					memeFace.setAcc(isAcc);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		invalidate();
	}
	/**
	 * The new meme is added and selected only below MAX_FACES; at the limit nothing changes, and
	 * checkFacesLimit reports that case.
	 */
	public void addNewFace(){
		MemeFace memeFace = new MemeFace(memeSrc);
		if(memeslist.size()<MAX_FACES){
			memeslist.add(memeFace);
			selected = memeslist.size()-1;
		}
	}
	public boolean checkFacesLimit(){
		return memeslist.size() == MAX_FACES;
	}
	
	/**
	 * Returns true only when a single selected meme was removed. Under SELECTED_ALL it throws
	 * RemoveAllException and leaves the list alone for the caller to handle; with an empty list or
	 * no selection it returns false.
	 */
	public boolean removeMeme() throws RemoveAllException{
		boolean ret = false;
		if(memeslist.size()!=0 && selected!=SELECTED_NONE){
			if(selected==SELECTED_ALL){
				throw new RemoveAllException();
			}else{
				memeslist.remove(selected);
				selected=SELECTED_NONE;
				invalidate();
				ret = true;
			}
		}
		return ret;
	}
	public void setTrashButton(ImageButton bTrash){
		this.bTrash = bTrash;
	}
	public void flip(){
		if(selected!=SELECTED_NONE){
			if(selected==SELECTED_ALL){
				for(int i = memeslist.size()-1; i >= 0; i--){
					MemeFace memeFace = memeslist.get(i);
					memeFace.flip();
				}
			}else{
				MemeFace memeFace = memeslist.get(selected);
				memeFace.flip();
			}
		}
		
	}
	
	public boolean isMultiTouched(){
		return scaling;
	}
	public boolean isTouchMoving(){
		return moving;
	}
	public void notifyListeners(TouchType touch_type){
		switch (touch_type) {
		case TOUCH_UP:
			for(CustomTouchListener t : listeners){
				t.onTouchUp();
			}
			break;
		case TOUCH_DOWN:
			for(CustomTouchListener t : listeners){
				t.onTouchDown();
			}
			break;
		case TOUCH_MOVE:
			for(CustomTouchListener t : listeners){
				t.onTouchMoved();
			}
			break;
		case DOUBLE_TOUCH:
			for(CustomTouchListener t : listeners){
				t.onDoubleTouch();
			}
			break;
		}
	}
	public void addTouchListener(CustomTouchListener listener){
		listeners.add(listener);
	}
	
	public boolean haveFaces(){
		return memeslist.size() > 0;
	}
	public int getNumberOfFaces(){
		return memeslist.size();
	}

	public void removeAll() {
		// A new list is assigned instead of clearing the old one.
		memeslist = new ArrayList<MemeFace>();
		selected = SELECTED_NONE;
		invalidate();
	}

	/**
	 * A lone meme gets index 0 so the controls appear. Any other count, zero included, uses
	 * SELECTED_ALL; with no memes, drawRect then draws nothing and hides the controls.
	 */
	public void selectAll() {
		if(memeslist.size() == 1){
			selected = 0;
		}else{
			selected = SELECTED_ALL;
		}		
		invalidate();
	}

	public void setZoomControl(RelativeLayout zoomControl) {
		// Child 1 grows the selected meme by 10% and child 0 shrinks it to 90%, only when exactly
		// one meme is selected.
		this.zoomControl = zoomControl; this.zoomControl.getChildAt(1).setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	if(selected >= 0){
		    		memeslist.get(selected).setScale(1.1f);
		    		invalidate();
		    	}
			}
		});
		
		this.zoomControl.getChildAt(0).setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	if(selected >= 0){
		    		memeslist.get(selected).setScale(.9f);
					invalidate();
		    	}
			}
		});
	}
	
	public void setRotateControl(RelativeLayout rotateControl) {
		// Child 1 rotates the selected meme by +15 degrees and child 0 by -15.
		this.rotateControl = rotateControl; this.rotateControl.getChildAt(1).setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	if(selected>=0){
		    		memeslist.get(selected).rotate(15);
		    		invalidate();
		    	}
			}
		});
		
		this.rotateControl.getChildAt(0).setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	if(selected>=0){
		    		memeslist.get(selected).rotate(-15);
		    		invalidate();
		    	}
			}
		});
	}
	
	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Example: fingers at (0,0) and (30,40) are 50 apart.
        return FloatMath.sqrt(x * x + y * y);
   	}
	
	// Calculate the angle between the line drawn from the first touch point to the second one and the horizontal axis.
	private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        // The result lies between -180 and 180, which the wrap in the scale step relies on.
        return (float) Math.toDegrees(radians);
	}
}
