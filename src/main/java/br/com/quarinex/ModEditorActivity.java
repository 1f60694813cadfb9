/*
 * Hosts the meme editor screen, where face images are laid over a camera bitmap and then saved or
 * shared. onCreate builds a ModView from the camera bitmap and screen size, then either detects
 * faces with a random image each or restores the saved meme list. Button clicks, gallery picks and
 * touch callbacks all act on that one view, and each is followed by an invalidate so it redraws.
 * checkAddLimit and checkRemoveLimit keep the add, trash and flip buttons enabled to match the
 * face count. The side menus fade out while the user drags and fade back in on touch up.
 */
package br.com.quarinex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beldelix.CustomTouchListener;
import br.com.beldelix.ModUtils;
import br.com.beldelix.RemoveAllException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own listener for buttons, long clicks, fade animations, ModView touch
 * callbacks and chooser item clicks, so one handler method per interface serves every source.
 */
public class ModEditorActivity extends Activity implements
		OnClickListener,OnLongClickListener,AnimationListener,CustomTouchListener,OnItemClickListener{

	/**
	 * The editing canvas. Most handlers change its selection, bitmap or face list and then call
	 * invalidate so the change is drawn.
	 */
	private ModView cv;
	
	//Camera bitmap
	Bitmap src;
	/**
	 * Bitmap of the image currently applied to the selected face or faces. It is decoded again on
	 * every pick and handed to cv.setMemeBitmap.
	 */
	Bitmap imgMeme;
	
	//Gallery selected meme
	int selectedPosition=0;
	
	// Menu options
	public static final int mHide = 1;
	public static final int mAbout = 2;
	public static final int mHelp = 3;
	
	//Animations
	private boolean  hasFinishedMovement;
	/**
	 * Set by a double touch that hides the menus. While true, onTouchUp does not fade them back
	 * in.
	 */
	private boolean isFaded;
	/**
	 * Both animations are reloaded on each fade. onAnimationStart and onAnimationEnd compare
	 * against these fields to tell which fade fired.
	 */
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	/**
	 * True when the last pick was an accessory image. It is passed to cv.updateFaces by the add
	 * button, so a new face gets the same treatment as the last pick.
	 */
	private boolean isAcc = false;
	
	/**
	 * Both layouts are hidden at start and handed to cv, which controls their visibility from then
	 * on.
	 */
	private RelativeLayout zoomControl;
	private RelativeLayout rotateControl;
	
	/**
	 * The editor uses this button's shown state to tell whether the side menus are visible, when
	 * it decides to fade them in or out.
	 */
	ImageButton b_meme; // The meme and gallery button
	
    /**
     * Full-size images, indexed by the same positions as mImageIconsIds. The chooser's adapter
     * shows the icon array, and onItemClick uses the clicked position to index this array. Both
     * arrays must therefore stay the same length and in the same order. For example, position 0 is
     * icon troll1a, which maps to troll1.
     */
    public Integer[] mImageIds = {
    		//Troll Face
    		R.drawable.troll1
	    		,R.drawable.trolln7
	    		,R.drawable.trolln6
	    		,R.drawable.trolln11
	    		,R.drawable.trolln12
	    		,R.drawable.trolln5
	    		,R.drawable.trolln15
	    		,R.drawable.trolln16
	    		,R.drawable.adding12
    		,R.drawable.troll3
    		,R.drawable.trolln14
    		,R.drawable.trolln8
    		,R.drawable.trolln9
    		,R.drawable.troll4
    		,R.drawable.troll6
    		,R.drawable.troll2
    		,R.drawable.adding14
    		,R.drawable.adding13
    		,R.drawable.adding15
    		,R.drawable.adding16
    		,R.drawable.troll7
			,R.drawable.troll8
			,R.drawable.troll9
			,R.drawable.trolln13
			
			//Hollywood
    		,R.drawable.h1
    		,R.drawable.h2
    		,R.drawable.h3
    		,R.drawable.h4
    		,R.drawable.h5
    		,R.drawable.h6
    		,R.drawable.h7
    		,R.drawable.h8
    		
    		//Lion Face
    		,R.drawable.adding5
    		,R.drawable.l1
    		,R.drawable.l3
    		,R.drawable.l2
    		
    		//Suprised Face
    		,R.drawable.s2
    		,R.drawable.adding21
    		,R.drawable.s1
    		,R.drawable.new4
    		,R.drawable.new5
    		,R.drawable.adding8
    		,R.drawable.adding11
    				
    		//Angry Face
    		,R.drawable.face1j
    		,R.drawable.face2
    		,R.drawable.face3
    		,R.drawable.face4
    		,R.drawable.face5
    		,R.drawable.face6
    		,R.drawable.face7
    		,R.drawable.face8
    		,R.drawable.face9
    		,R.drawable.face10
    		,R.drawable.face11
    		
    		//Awesome face
    		,R.drawable.awe1
    		,R.drawable.awe2
    		,R.drawable.awe3
    		,R.drawable.awe4
    		,R.drawable.awe5
    		,R.drawable.awe6
    		,R.drawable.awe7
    		,R.drawable.awe8
    		,R.drawable.awe9
    		,R.drawable.awe10
    		,R.drawable.awe15
    		,R.drawable.awe11
    		,R.drawable.awe12
    		,R.drawable.awe13
    		,R.drawable.awe14
    		
    		//Miscellanous
    		,R.drawable.misc2
    		,R.drawable.misc6
    		,R.drawable.misc7
    		,R.drawable.misc8
    		,R.drawable.misc9
    		,R.drawable.misc10
    		,R.drawable.misc11
    		,R.drawable.misc12
    		,R.drawable.misc13
    		   		
    		,R.drawable.misc15
    		
    		//Multi-Face
    		,R.drawable.multi1
    		,R.drawable.multi2
    		,R.drawable.multi7
    		,R.drawable.multi8
    		
    		//Fucking Images
    		,R.drawable.fnew1
    		,R.drawable.f2
    		,R.drawable.f22
    		,R.drawable.f23
    		,R.drawable.fnew9
    		
    		,R.drawable.fnew11
    		,R.drawable.fnew8
    		,R.drawable.fnew10
    		,R.drawable.fnew2
    		,R.drawable.f1
    		,R.drawable.f12
    		,R.drawable.f13
    		,R.drawable.fnew4
    		,R.drawable.fnew5
    		,R.drawable.fnew6
    		,R.drawable.fnew7
    		,R.drawable.fnew20
    		,R.drawable.fnew3
    		,R.drawable.f3
    		,R.drawable.f32
    		,R.drawable.f33
    		,R.drawable.fnew12
    		,R.drawable.fnew13
    		,R.drawable.fnew14
    		,R.drawable.fnew15
    		,R.drawable.fnew29
    		,R.drawable.fnew30
    		,R.drawable.fnew16
    		,R.drawable.fnew17
    		,R.drawable.fnew18
    		,R.drawable.fnew19
    		,R.drawable.f4
    		,R.drawable.f42
    		,R.drawable.f43
    		
    		//Suprised Images
    		,R.drawable.s4
    		,R.drawable.s5
    		,R.drawable.s3
    		,R.drawable.adding9
    		
    		//Sad Images
    		,R.drawable.sad3
    		,R.drawable.sad1
    		,R.drawable.sad5
    		,R.drawable.sad4
    		,R.drawable.sad2
    		
    		//Stupid Image
    		,R.drawable.stupid1
    		
    		//Angry Images
    		,R.drawable.adding4	
    		,R.drawable.adding7
    		
    		//Laughing Images
    		,R.drawable.n5
    		,R.drawable.new2
    		,R.drawable.n7_1
    		,R.drawable.n11_1
    		,R.drawable.multi3
    		,R.drawable.n10
    		,R.drawable.n6
    		,R.drawable.n8
    		
    		//Happy
    		,R.drawable.adding6
    		,R.drawable.adding17	
    		,R.drawable.adding18
    		,R.drawable.adding19
    		,R.drawable.fuck_yea
    		,R.drawable.challenge_accepted
    		
    		,R.drawable.adding10
    		
    		//Jealous face
    		,R.drawable.angry1
    		,R.drawable.angry2
    		,R.drawable.angry3		
    		,R.drawable.adding3
    		,R.drawable.rage1
    		,R.drawable.rage2
    		,R.drawable.multi5
    		,R.drawable.multi6
    		
    		//Drugs images
    		,R.drawable.multi4
    		,R.drawable.d2
    		,R.drawable.d4
    		,R.drawable.d3
    		
    		//Miscellaneous
    		,R.drawable.adding1		
    		,R.drawable.adding2	
    		
    		//Porn
    		,R.drawable.p1
    		,R.drawable.p2
    		,R.drawable.p3
    		,R.drawable.fap_fap
    		
    		//Memes
    		,R.drawable.m1
    		,R.drawable.m0
    		
    		//zombie face
    		,R.drawable.zombie1
    		,R.drawable.zombie2
    		,R.drawable.zombie3
    		,R.drawable.zombie4
    		,R.drawable.zombie5
    		,R.drawable.zombie6
    		,R.drawable.zombie7
    		,R.drawable.zombie8
    		,R.drawable.zombie9
    		,R.drawable.zombie10
    		,R.drawable.zombie11
    		,R.drawable.zombie12
    		,R.drawable.zombie13
    		
    		//Zombie Fice (Fake)
    		,R.drawable.zombief1
    		,R.drawable.zombief2
    		,R.drawable.zombief3
    		,R.drawable.zombief4
    		,R.drawable.zombief5

			//Accessories
			,R.drawable.zombieacc1
			,R.drawable.zombieacc2
			,R.drawable.zombieacc5
			,R.drawable.zombieacc3
			,R.drawable.zombieacc4

			//ChristmasTrolls
			,R.drawable.xmas0
			,R.drawable.xmas1
			,R.drawable.xmas2
			,R.drawable.xmas3
			,R.drawable.xmas4
			,R.drawable.xmas5
			,R.drawable.xmas6
			,R.drawable.xmas7
			,R.drawable.xmas8
			,R.drawable.xmas9

			,R.drawable.xmas11
			,R.drawable.xmas12
			,R.drawable.xmas13
			,R.drawable.xmas14
			,R.drawable.xmas15
			,R.drawable.xmas16
			,R.drawable.xmas17
			,R.drawable.xmas18
			,R.drawable.xmas19
			,R.drawable.xmas20
			,R.drawable.xmas21
			,R.drawable.xmas22
			,R.drawable.xmas23
			,R.drawable.xmas24
			,R.drawable.xmas25
			,R.drawable.xmas26
			,R.drawable.xmas27
			,R.drawable.xmas28
			,R.drawable.xmas29
			,R.drawable.xmas30

			,R.drawable.xmas35
			,R.drawable.xmas36
			,R.drawable.xmas37
			,R.drawable.xmas38
			,R.drawable.xmas39
			,R.drawable.xmas40
			,R.drawable.xmas41
			,R.drawable.xmas42
			,R.drawable.xmas43
			,R.drawable.xmas44
			,R.drawable.xmas45

			//ChristmasAcessories
			,R.drawable.xmasa1
			,R.drawable.xmasa2
			,R.drawable.xmasa3
			,R.drawable.xmasa4
			,R.drawable.xmasa5
			,R.drawable.xmasa6
			,R.drawable.xmasa7
			,R.drawable.xmasa8

			//Accesories
			,R.drawable.acc1
			,R.drawable.acc2
			,R.drawable.acc3
			,R.drawable.acc4
			,R.drawable.acc5
			,R.drawable.acc6
			,R.drawable.acc7
			,R.drawable.acc8
			,R.drawable.acc9
			,R.drawable.acc10
			,R.drawable.acc11
			,R.drawable.acc12
			,R.drawable.acc13
			,R.drawable.acc14
			,R.drawable.acc15
			,R.drawable.acc16
			,R.drawable.acc17
			,R.drawable.acc18

			,R.drawable.newacc1 //Top Hair
			,R.drawable.newacc2 //Bottom Hair
			,R.drawable.acc19 //Chin Hair
			,R.drawable.acc20
			,R.drawable.acc21
			,R.drawable.acc22
			,R.drawable.acc23
			,R.drawable.acc24
    };
	
	//Images icons
	public Integer[] mImageIconsIds={
			
			//0 - Troll Face
			R.drawable.troll1a
			,R.drawable.trolln7a
			,R.drawable.trolln6a
			,R.drawable.trolln11a
			,R.drawable.trolln12a
			,R.drawable.trolln5a
			,R.drawable.trolln15a
			,R.drawable.trolln16a
			,R.drawable.adding12a
			
			,R.drawable.troll3a
			,R.drawable.trolln14a
			,R.drawable.trolln8a
			,R.drawable.trolln9a
    		,R.drawable.troll4a
    		,R.drawable.troll6a
    		,R.drawable.troll2a
    		,R.drawable.adding14a
    		,R.drawable.adding13a
    		,R.drawable.adding15a
    		,R.drawable.adding16a
    		,R.drawable.troll7a
			,R.drawable.troll8a
			,R.drawable.troll9a
			,R.drawable.trolln13a

    		
    		//Hollywood
    		,R.drawable.h1a
    		,R.drawable.h2a
    		,R.drawable.h3a
    		,R.drawable.h4a
    		,R.drawable.h5a
    		,R.drawable.h6a
    		,R.drawable.h7a
    		,R.drawable.h8a
    		
    		//Lion Face
    		,R.drawable.adding5a
    		,R.drawable.l1a
    		,R.drawable.l3a
    		,R.drawable.l2a
    		
    		//Suprised Face
    		,R.drawable.s2a
    		,R.drawable.adding21a
    		,R.drawable.s1a
    		,R.drawable.new4a
    		,R.drawable.new5a
    		,R.drawable.adding8a
    		,R.drawable.adding11a
    				
    		//Angry Face
    		,R.drawable.face1ja
    		,R.drawable.face2a
    		,R.drawable.face3a
    		,R.drawable.face4a
    		,R.drawable.face5a
    		,R.drawable.face6a
    		,R.drawable.face7a
    		,R.drawable.face8a
    		,R.drawable.face9a
    		,R.drawable.face10a
    		,R.drawable.face11a
    		
    		//Awesome face
    		,R.drawable.awe1a
    		,R.drawable.awe2a
    		,R.drawable.awe3a
    		,R.drawable.awe4a
    		,R.drawable.awe5a
    		,R.drawable.awe6a
    		,R.drawable.awe7a
    		,R.drawable.awe8a
    		,R.drawable.awe9a
    		,R.drawable.awe10a
    		,R.drawable.awe15a
    		,R.drawable.awe11a
    		,R.drawable.awe12a
    		,R.drawable.awe13a
    		,R.drawable.awe14a
    		
    		//Miscellanous icons
    		,R.drawable.misc2a
    		,R.drawable.misc6a
    		,R.drawable.misc7a
    		,R.drawable.misc8a
    		,R.drawable.misc9a
    		,R.drawable.misc10a
    		,R.drawable.misc11a
    		,R.drawable.misc12a
    		,R.drawable.misc13a
 
    		,R.drawable.misc15a
    		
    		//Multi-Face
    		,R.drawable.multi1a
    		,R.drawable.multi2a
    		,R.drawable.multi7a
    		,R.drawable.multi8a
    		
    		//Fucking Images
    		,R.drawable.fnew1a
    		,R.drawable.f2a
    		,R.drawable.f22a
    		,R.drawable.f23a
    		,R.drawable.fnew9a
    		
    		,R.drawable.fnew11a
    		,R.drawable.fnew8a
    		,R.drawable.fnew10a
    		,R.drawable.fnew2a
    		,R.drawable.f1a
    		,R.drawable.f12a
    		,R.drawable.f13a
    		,R.drawable.fnew4a
    		,R.drawable.fnew5a
    		,R.drawable.fnew6a
    		,R.drawable.fnew7a
    		,R.drawable.fnew20a
    		,R.drawable.fnew3a
    		,R.drawable.f3a
    		,R.drawable.f32a
    		,R.drawable.f33a
    		,R.drawable.fnew12a
    		,R.drawable.fnew13a
    		,R.drawable.fnew14a
    		,R.drawable.fnew15a
    		,R.drawable.fnew29a
    		,R.drawable.fnew30a
    		,R.drawable.fnew16a
    		,R.drawable.fnew17a
    		,R.drawable.fnew18a
    		,R.drawable.fnew19a	
    		,R.drawable.f4a
    		,R.drawable.f42a
    		,R.drawable.f43a
    		
    		//Suprised Images
    		,R.drawable.s4a
    		,R.drawable.s5a
    		,R.drawable.s3a
    		,R.drawable.adding9a
    		
    		//Sad Images
    		,R.drawable.sad3a
    		,R.drawable.sad1a
    		,R.drawable.sad5a
    		,R.drawable.sad4a	
    		,R.drawable.sad2a
    		
    		//Stupid Image
    		,R.drawable.stupid1a
    		
    		//Angry Images
    		
    		,R.drawable.adding4a
    		,R.drawable.adding7a
    		
    		
    		//Laughing Images
    		,R.drawable.n5a
    		,R.drawable.new2a	
    		,R.drawable.n7_1a
    		,R.drawable.n11_1a
    		,R.drawable.multi3a
    		,R.drawable.n10a
    		,R.drawable.n6a
    		,R.drawable.n8a
    		
    		//Happy
    		,R.drawable.adding6a
    		,R.drawable.adding17a	
    		,R.drawable.adding18a	
    		,R.drawable.adding19a
    		,R.drawable.fuck_yeaa
    		,R.drawable.challenge_accepteda
    		
    		,R.drawable.adding10a
    		
    		//Jealous face
    		,R.drawable.angry1a
    		,R.drawable.angry2a
    		,R.drawable.angry3a		
    		,R.drawable.adding3a
    		,R.drawable.rage1a
    		,R.drawable.rage2a	
    		,R.drawable.multi5a
    		,R.drawable.multi6a
    		
    		//Drugs images
    		,R.drawable.multi4a
    		,R.drawable.d2a
    		,R.drawable.d4a
    		,R.drawable.d3a
    		
    		//Miscellaneous
    		,R.drawable.adding1a		
    		,R.drawable.adding2a	
    		
    		//Porn
    		,R.drawable.p1a
    		,R.drawable.p2a
    		,R.drawable.p3a
    		,R.drawable.fap_fapa
    		
    		//Memes
    		,R.drawable.m1a
    		,R.drawable.m0a
    		
    		//zombie face
    		,R.drawable.zombie1a
    		,R.drawable.zombie2a
    		,R.drawable.zombie3a
    		,R.drawable.zombie4a
    		,R.drawable.zombie5a
    		,R.drawable.zombie6a
    		,R.drawable.zombie7a
    		,R.drawable.zombie8a
    		,R.drawable.zombie9a
    		,R.drawable.zombie10a
    		,R.drawable.zombie11a
    		,R.drawable.zombie12a
    		,R.drawable.zombie13a 
    		
    		//Zombie Fice (Fake)
    		,R.drawable.zombief1a
    		,R.drawable.zombief2a
    		,R.drawable.zombief3a
    		,R.drawable.zombief4a
    		,R.drawable.zombief5a

			//Accessories
			,R.drawable.zombieacc1a
			,R.drawable.zombieacc2a
			,R.drawable.zombieacc5a
			,R.drawable.zombieacc3a
			,R.drawable.zombieacc4a

			//ChristmasTrolls
			,R.drawable.xmas0a
			,R.drawable.xmas1a
			,R.drawable.xmas2a
			,R.drawable.xmas3a
			,R.drawable.xmas4a
			,R.drawable.xmas5a
			,R.drawable.xmas6a
			,R.drawable.xmas7a
			,R.drawable.xmas8a
			,R.drawable.xmas9a

			,R.drawable.xmas11a
			,R.drawable.xmas12a
			,R.drawable.xmas13a
			,R.drawable.xmas14a
			,R.drawable.xmas15a
			,R.drawable.xmas16a
			,R.drawable.xmas17a
			,R.drawable.xmas18a
			,R.drawable.xmas19a
			,R.drawable.xmas20a
			,R.drawable.xmas21a
			,R.drawable.xmas22a
			,R.drawable.xmas23a
			,R.drawable.xmas24a
			,R.drawable.xmas25a
			,R.drawable.xmas26a
			,R.drawable.xmas27a
			,R.drawable.xmas28a
			,R.drawable.xmas29a
			,R.drawable.xmas30a

			,R.drawable.xmas35a
			,R.drawable.xmas36a
			,R.drawable.xmas37a
			,R.drawable.xmas38a
			,R.drawable.xmas39a
			,R.drawable.xmas40a
			,R.drawable.xmas41a
			,R.drawable.xmas42a
			,R.drawable.xmas43a
			,R.drawable.xmas44a
			,R.drawable.xmas45a

			//ChristmasAcessories
			,R.drawable.xmasa1a
			,R.drawable.xmasa2a
			,R.drawable.xmasa3a
			,R.drawable.xmasa4a
			,R.drawable.xmasa5a
			,R.drawable.xmasa6a
			,R.drawable.xmasa7a
			,R.drawable.xmasa8a

			//Accesories
			,R.drawable.acc1a
			,R.drawable.acc2a
			,R.drawable.acc3a
			,R.drawable.acc4a
			,R.drawable.acc5a
			,R.drawable.acc6a
			,R.drawable.acc7a
			,R.drawable.acc8a
			,R.drawable.acc9a
			,R.drawable.acc10a
			,R.drawable.acc11a
			,R.drawable.acc12a
			,R.drawable.acc13a
			,R.drawable.acc14a
			,R.drawable.acc15a
			,R.drawable.acc16a
			,R.drawable.acc17a
			,R.drawable.acc18a

			,R.drawable.newacc1a
			,R.drawable.newacc2a
			,R.drawable.acc19a
			,R.drawable.acc20a
			,R.drawable.acc21a
			,R.drawable.acc22a
			,R.drawable.acc23a
			,R.drawable.acc24a
    };
	
	/**
	 * Created anew each time the chooser opens. onItemClick uses it to move the selection
	 * highlight.
	 */
	ImageAdapter galleryAdapter;
	ImageView selectedMeme;
	
	
	/**
	 * Kept as a field so the expand button can set the same inflated layout as the dialog content
	 * again with a new size.
	 */
	View chooserLayout;
	
	boolean expanded=false; // Expanded or reduced meme's board
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before the window flags are set. requestWindowFeature must come
		// before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Remove notification bar to use the whole screen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				
		setContentView(R.layout.editor);
		// A stored orientation of 90 or 270 degrees locks this screen to portrait. Any other value
		// leaves rotation free.
		if (MainMenu.orientation==90 || MainMenu.orientation==270)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Load images
		imgMeme=BitmapFactory.decodeResource(getResources(), R.drawable.troll1);

		//Camera Bitmap
		src = ModFaceActivity.cameraBitmap;
		
		//Get the correct pixels (gets the pixels of the screen)
		DisplayMetrics metric = new DisplayMetrics();
		// The full display size in pixels is read once and passed to ModUtils, height first, and
		// to cv.initialize, width first.
		Display d= getWindowManager().getDefaultDisplay();
		d.getMetrics(metric);
		
		//Initialize view size
		ModUtils.initializeSize(metric.heightPixels, metric.widthPixels);
		
		// The six toolbar buttons all route to onClick, which switches on the view id.
		b_meme=(ImageButton)findViewById(R.id.button_meme);
		b_meme.setOnClickListener(this);
		ImageButton bAdd=(ImageButton)findViewById(R.id.button_add);
		bAdd.setOnClickListener(this);
		ImageButton bSend=(ImageButton)findViewById(R.id.button_send);
		bSend.setOnClickListener(this);
		ImageButton bTrash=(ImageButton)findViewById(R.id.button_trash);
		bTrash.setOnClickListener(this);
		ImageButton bFlip=(ImageButton)findViewById(R.id.button_flip);
		bFlip.setOnClickListener(this);		
		ImageButton bSave=(ImageButton)findViewById(R.id.button_save);
		bSave.setOnClickListener(this);
		
		// The view is initialized with the camera bitmap and a default troll1 image before any
		// faces exist, so a face added later always has a bitmap.
		cv = (ModView)this.findViewById(R.id.modView1);	
		
		//Initialize the MemeView
		cv.initialize(src,metric.widthPixels,metric.heightPixels);
		cv.setMemeBitmap(imgMeme);
		cv.setTrashButton(bTrash);
		
		//Detect Faces and default meme
		if(savedInstanceState!=null)
		{
			// A bundle is only trusted when onSaveInstanceState put the "Initialized" flag.
			// Otherwise the view keeps whatever list it started with.
			boolean initialized=savedInstanceState.getBoolean("Initialized",false);
			if(initialized)
			{
				// Restore value of members from saved state
				cv.memeslist=savedInstanceState.getParcelableArrayList("Faces");
			}
		}
		else
		{
			// A first start runs face detection. A restored state skips it, so the user's edits
			// are not replaced.
			cv.detectFaces();
			cv.updateFaces(false);
		}
		// cv.invalidate asks the view to redraw with the restored or detected faces.
		cv.invalidate();
		
		
		// The long click selects all faces. The touch listener feeds onTouchDown, onTouchMoved,
		// onDoubleTouch and onTouchUp.
		cv.setOnLongClickListener(this);
		cv.addTouchListener(this);
		
		//Verify face limit
		checkAddLimit();
		
		//Variable to see when the animation will hide menus
		isFaded=false;
		// This flag is cleared in onTouchUp when the menus are faded back in.
		hasFinishedMovement=true;
		
		//Setup Zoom and Rotate control
		zoomControl=(RelativeLayout)findViewById(R.id.zoomControl);
		// The zoom and rotate controls stay hidden until ModView shows them for a selected face.
		zoomControl.setVisibility(View.INVISIBLE);
		cv.setZoomControl(zoomControl);
		rotateControl=(RelativeLayout)findViewById(R.id.rotateControl);
		rotateControl.setVisibility(View.INVISIBLE);
		cv.setRotateControl(rotateControl);
		
		//Disable remove button if there is no face
		checkRemoveLimit();
		
		// Each face detected on a first start gets its own random image; restored memes keep
		// theirs. cv.selected is set to the face's index before its bitmap and update calls.
		if (savedInstanceState==null && cv.getNumberOfFaces()>0)
		{			
			// checkAddLimit runs again here, before each detected face gets an image.
			checkAddLimit();
			Random myRandom=new Random();
			
			for (int i=0;i<cv.getNumberOfFaces();i++)
			{
				cv.selected=i;
				// nextInt(length - 1) returns 0 through length - 2. If that draw lands on an
				// accessory, troll1 at position 0 is used instead, so a detected face never starts
				// with an accessory image.
				int position=myRandom.nextInt(mImageIds.length-1);
				
				//Ignore accessories
				if(isAcessory(position))
				{
					// Position is reset to 0 so the chooser's highlight matches the troll1 image
					// actually applied.
					imgMeme=BitmapFactory.decodeResource(getResources(), R.drawable.troll1);
					position=0;
				}
				else
					imgMeme=BitmapFactory.decodeResource(getResources(),mImageIds[position]);
									
				// The bitmap must be set before updateFaces(false), which applies it to the face
				// chosen by cv.selected.
				cv.setMemeBitmap(imgMeme);
				
				// false marks a face image, not an accessory, since accessories were replaced
				// above.
				cv.updateFaces(false);
				cv.invalidate();
				//Update gallery
				selectedPosition=position;				
			}
			
			// With one face it stays selected. With several, all are selected.
			if (cv.getNumberOfFaces()==1)
				cv.selected=0;
			else
				cv.selected=cv.SELECTED_ALL;	
			}
	}
	
	/**
	 * Returns true when the resource at this position is one of the listed accessory images. It
	 * compares resource ids, not indices, so reordering mImageIds does not break it. A new
	 * accessory must be added to this list, or it is treated as a face image. An out-of-range
	 * position throws ArrayIndexOutOfBoundsException.
	 */
	private boolean isAcessory(int position) {
		return 	mImageIds[position]==R.drawable.awe9 ||
				mImageIds[position]==R.drawable.adding18 ||
				mImageIds[position]==R.drawable.fnew1 ||
				mImageIds[position]==R.drawable.fnew2 ||
				mImageIds[position]==R.drawable.fnew3 ||
				mImageIds[position]==R.drawable.xmasa1 ||
				mImageIds[position]==R.drawable.xmasa2 ||
				mImageIds[position]==R.drawable.xmasa3 ||
				mImageIds[position]==R.drawable.xmasa4 ||
				mImageIds[position]==R.drawable.xmasa5 ||
				mImageIds[position]==R.drawable.xmasa6 ||
				mImageIds[position]==R.drawable.xmasa7 ||
				mImageIds[position]==R.drawable.xmasa8 ||
				mImageIds[position]==R.drawable.zombieacc1 ||
				mImageIds[position]==R.drawable.zombieacc2 ||
				mImageIds[position]==R.drawable.zombieacc3 || 
				mImageIds[position]==R.drawable.zombieacc4 ||
				mImageIds[position]==R.drawable.zombieacc5 ||
				mImageIds[position]==R.drawable.acc1 ||
				mImageIds[position]==R.drawable.acc2 ||
				mImageIds[position]==R.drawable.acc3 ||
				mImageIds[position]==R.drawable.acc4 ||
				mImageIds[position]==R.drawable.acc5 ||
				mImageIds[position]==R.drawable.acc6 ||
				mImageIds[position]==R.drawable.acc7 ||
				mImageIds[position]==R.drawable.acc8 ||
				mImageIds[position]==R.drawable.acc9 ||
				mImageIds[position]==R.drawable.acc10 ||
				mImageIds[position]==R.drawable.acc11 ||
				mImageIds[position]==R.drawable.acc12 ||
				mImageIds[position]==R.drawable.acc13 ||
				mImageIds[position]==R.drawable.acc14 ||
				mImageIds[position]==R.drawable.acc15 ||
				mImageIds[position]==R.drawable.acc16 ||
				mImageIds[position]==R.drawable.acc17 ||
				mImageIds[position]==R.drawable.acc18 ||
				mImageIds[position]==R.drawable.acc19 ||
				mImageIds[position]==R.drawable.acc20 ||
				mImageIds[position]==R.drawable.acc21 ||
				mImageIds[position]==R.drawable.acc22 ||
				mImageIds[position]==R.drawable.acc23 ||
				mImageIds[position]==R.drawable.acc24 ||
				mImageIds[position]==R.drawable.newacc1 ||
				mImageIds[position]==R.drawable.newacc2;
	}

	/** Initiate the menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   // The items come from the editor_menu resource. Returning true shows the menu.
	   super.onCreateOptionsMenu(menu);
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.editor_menu, menu);
	   return true;
	}
	
	//onClick event handler
	public void onClick(View v) {
		// Each case runs the limit check that matches its action, so button states follow the face
		// count.
		switch(v.getId()) {
			case R.id.button_save:
				this.onSave(v);
				break;
			// The new face is updated with the isAcc flag of the last pick, then checkAddLimit may
			// disable adding.
			case R.id.button_add:
				cv.addNewFace();
				cv.updateFaces(isAcc);
				checkAddLimit();
				break;
			case R.id.button_meme:
				loadChooseScreen();
				break;
			// removeMeme either removes the selection and returns true, which refreshes the
			// buttons, or throws RemoveAllException. The exception leads to the confirmation
			// dialog instead.
			case R.id.button_trash:
				try {
					// The view is invalidated in every outcome, including after the dialog is only
					// shown.
					if (cv.removeMeme())
			    		checkRemoveLimit();
				} catch (RemoveAllException e) {
					showRemoveAllDialog();
				}
	    		cv.invalidate();
				break;
			case R.id.button_flip:
				cv.flip();
				cv.invalidate();
				break;
			case R.id.button_send:
				onWeb(v);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Asks before clearing every face. Yes calls cv.removeAll and then checkRemoveLimit, which
	 * disables trash and flip. No does nothing.
	 */
	private void showRemoveAllDialog() {
		AlertDialog.Builder dialogRemoveAll = new AlertDialog.Builder(this);
		dialogRemoveAll.setMessage(getText(R.string.quest_remove_meme));

		dialogRemoveAll.setPositiveButton(getText(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int arg) {
								cv.removeAll();
								checkRemoveLimit();
							}

		        });

		dialogRemoveAll.setNegativeButton(getText(R.string.no),
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface di, int arg) {
		            }
		        });

		dialogRemoveAll.setTitle(getText(R.string.remove_all));
		dialogRemoveAll.show();
	}

	/**
	 * When cv reports the face limit reached, add is dimmed to alpha 75 of 255 and disabled, and
	 * its label gets the t_white color. Either way, trash and flip are re-enabled if they were
	 * disabled. Callers run it after a face is added or detected.
	 */
	private void checkAddLimit() {
		if (cv.checkFacesLimit()) {
			ImageButton bAdd=(ImageButton)findViewById(R.id.button_add);
			bAdd.setAlpha(75);
			bAdd.setEnabled(false);
			// Set textview alpha to 0
			TextView t = (TextView) findViewById(R.id.addtextView);
			if (t != null) {
				t.setTextColor(this.getResources().getColor(R.color.t_white));
			}
		}
    	// Trash and flip are enabled together, and the state of trash alone decides for both.
    	ImageButton b=(ImageButton)findViewById(R.id.button_trash);
    	if (!b.isEnabled()) {
    		b.setAlpha(255);
    		b.setEnabled(true);
    		ImageButton b1=(ImageButton)findViewById(R.id.button_flip);
    		b1.setAlpha(255);
    		b1.setEnabled(true);
    		// Set alpha to full
    		TextView t = (TextView) findViewById(R.id.trashtextView);
    		if (t != null) {
    			t.setTextColor(this.getResources().getColor(R.color.white));
    			t = (TextView) findViewById(R.id.fliptextView);
        		t.setTextColor(this.getResources().getColor(R.color.white));
    		}
    	}
	}

	/**
	 * Mirror of checkAddLimit. With no faces left, trash and flip are dimmed and disabled. Either
	 * way, add is re-enabled, since a removal can bring the count back under the limit.
	 */
	private void checkRemoveLimit() {
		if (!cv.haveFaces()) {
			ImageButton b=(ImageButton)findViewById(R.id.button_trash);
			b.setAlpha(75);
			b.setEnabled(false);
			ImageButton b1=(ImageButton)findViewById(R.id.button_flip);
			b1.setAlpha(75);
			b1.setEnabled(false);
			// Set textview alpha to 0
			TextView t = (TextView) findViewById(R.id.trashtextView);
			if (t != null) {
				t.setTextColor(this.getResources().getColor(R.color.t_white));
				t = (TextView) findViewById(R.id.fliptextView);
        		t.setTextColor(this.getResources().getColor(R.color.t_white));
			}
		}
    	// Add is re-enabled even while faces remain, because removal is the only path that calls
    	// this method.
    	ImageButton bAdd=(ImageButton)findViewById(R.id.button_add);
    	if (!bAdd.isEnabled()) {
    		bAdd.setAlpha(255);
    		bAdd.setEnabled(true);
    		// Set alpha to full
    		TextView t = (TextView) findViewById(R.id.addtextView);
    		if (t != null) {
    			t.setTextColor(this.getResources().getColor(R.color.white));
    		}
    	}
	}
	
	//Menu Handling
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	    // Only help and about are handled here. Other ids, including the mHide, mAbout and mHelp
	    // constants, are not matched and go to the superclass.
	    switch (item.getItemId()){
	        case R.id.help:
	        	onHelp();
	        	return true;
	        case R.id.about:
	        	onAbout();
	        	return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A dialog with no title that closes when touched outside.
	 */
	public void onAbout(){
		Dialog aboutD=new Dialog(this);
		aboutD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutD.setContentView(R.layout.about_dialog);
		aboutD.setCanceledOnTouchOutside(true);
		aboutD.show();
	}
	
	/**
	 * Shows a dialog with two buttons. buyButton opens the URI from AppRater.getMarket() in a
	 * viewer activity and then closes the dialog. notBuyButton only closes it.
	 */
	public void onBuy(){
		final Dialog d=new Dialog(this);
		d.setTitle("SHOP");
		d.setContentView(R.layout.buy_dialog);
		d.setCanceledOnTouchOutside(true);
		Button b1=(Button)d.findViewById(R.id.buyButton);
				
		b1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppRater.getMarket()));
					startActivity(intent);
					d.dismiss();
			}
    	});							
				
		Button b2=(Button)d.findViewById(R.id.notBuyButton);
		b2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					d.dismiss();
			}
			});				
		d.show();
	}
	
	/**
	 * setTitle is called, but FEATURE_NO_TITLE is also requested, so the title bar is not shown.
	 */
	public void onHelp(){
		Dialog helpD=new Dialog(this);
		helpD.setTitle(R.string.help);
		helpD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpD.setContentView(R.layout.help_editor_dialog);
		helpD.setCanceledOnTouchOutside(true);
		helpD.show();
	}
	
	/**
	 * Renders the composed image, writes it as a JPEG and reports the result in toasts. The saving
	 * toast is shown before the work, which runs on the UI thread.
	 */
	public void onSave(View v) {
		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.saving), Toast.LENGTH_LONG);
		toast.show();
		// ModUtils supplies the target file path. A FileOutputStream to a missing directory throws
		// FileNotFoundException, which the matching catch reports.
		String path=ModUtils.getNamePath();

		File fout = new File(path);
		// cv merges the memes onto the camera bitmap for output.
		Bitmap b=cv.getBitmapToSave(src);
		
		BufferedOutputStream bos = null;
		try { 
			bos = new BufferedOutputStream(new FileOutputStream(fout));
			// JPEG quality 80 on the 0 to 100 scale.
			b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// Asks the media scanner to scan the new JPEG so that it appears in gallery apps.
			MediaScannerConnection.scanFile(this, new String[] { fout.getPath() }, null, null);
			toast = Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_LONG);
			toast.show();
		} 
		catch (FileNotFoundException e) {
			toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.c_err_filenotfound), Toast.LENGTH_LONG);
			toast.show();
		} catch (IOException e) {
			toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.c_err_io), Toast.LENGTH_LONG);
			toast.show();
		} finally {
			// The finally block closes the stream again if it was opened. It covers the error
			// paths, where the close in the try was never reached.
			try { if (bos != null) bos.close(); } catch (IOException e) { }
		}
	}
	
	// On Share Meme Button Pressed
	public void onWeb(View v) {
		// Writes the same JPEG as onSave, then offers it through an ACTION_SEND chooser with the
		// file URI as EXTRA_STREAM.
		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.saving), Toast.LENGTH_LONG);
		toast.show();
		Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
		picMessageIntent.setType("image/*");
		
		String path=ModUtils.getNamePath();

		File fout = new File(path);
		Bitmap b=cv.getBitmapToSave(src);

		
		BufferedOutputStream bos = null;
		try { 
			bos = new BufferedOutputStream(new FileOutputStream(fout));
			b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			
			MediaScannerConnection.scanFile(this, new String[] { fout.getPath() }, null, null);
			
			// The chooser is only started after the file is written and closed. A write failure
			// goes to the catch blocks, and no share is offered.
			picMessageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fout));		
	        // The chooser title is the share string followed by a colon.
	        startActivity (Intent.createChooser(picMessageIntent, getString(R.string.share)+":"));
	        
	        toast = Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_LONG);
			toast.show();
		}
		catch (FileNotFoundException e) {
			toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.c_err_filenotfound), Toast.LENGTH_LONG);
			toast.show();
		} catch (IOException e) {
			toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.c_err_io), Toast.LENGTH_LONG);
			toast.show();
		} finally {
			try { if (bos != null) bos.close(); } catch (IOException e) { }
		}
	}
	
	//KeyListener Handling
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back starts a new MainMenu activity and finishes this one. Returning true keeps the
	    // default back handling from running too.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        Intent i = new Intent();
			i.setClass(this, MainMenu.class);
			startActivity(i);
	        finish();
	        return true;
	    }
	    return (super.onKeyDown(keyCode, event));
	}

	/**
	 * Builds the image chooser as a dialog at the bottom of the screen. It holds a one-row Gallery
	 * and a GridView, both on the same adapter, with the current pick highlighted. The expand
	 * button switches between them and resizes the dialog.
	 */
	private void loadChooseScreen() {
				// Open the dialog to choose a meme
		
				expanded=false;

				// expanded is reset before the dialog is built, so each opening starts in the
				// compact gallery form.
				final Dialog chooser=new Dialog(this, R.style.popupStyle);
				
				chooserLayout=LayoutInflater.from(this).inflate(R.layout.comment_view, null);		
				chooser.getWindow().setGravity(Gravity.BOTTOM);
				
				// The compact height is a third of the screen, with integer division. A
				// 1280-pixel-high screen gives 426 pixels.
				chooser.setContentView(chooserLayout, new LayoutParams(ModUtils.width,ModUtils.height/3));
				final Gallery gallery=(Gallery)chooserLayout.findViewById(R.id.dialogGallery);
				// The adapter shows the icon array. Clicks in either view send their position to
				// onItemClick, which indexes mImageIds.
				galleryAdapter=new ImageAdapter(this,mImageIconsIds);
				galleryAdapter.setSelectedMemePosition(selectedPosition);
				gallery.setAdapter(galleryAdapter);
				gallery.setOnItemClickListener(ModEditorActivity.this);
				gallery.setSelection(selectedPosition);
				final GridView grid=(GridView)chooserLayout.findViewById(R.id.memes_grid);
				grid.setAdapter(galleryAdapter);
				grid.setOnItemClickListener(ModEditorActivity.this);
				grid.setSelection(selectedPosition);
				
				// The expand button toggles between the two layouts. The dialog content is set
				// again with the new size, one view is shown and the other hidden, the current
				// pick is scrolled into view, and the icon is swapped.
				final ImageButton exp=(ImageButton)chooserLayout.findViewById(R.id.button_expand);
				exp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("It worked!!");
						// When expanded, the chooser returns to a third of the screen height and
						// the gallery. Otherwise it grows to full height and the grid.
						if (expanded){
							chooser.setContentView(chooserLayout, new LayoutParams(ModUtils.width,ModUtils.height/3));
							grid.setVisibility(GridView.INVISIBLE);
							gallery.setVisibility(Gallery.VISIBLE);
							gallery.setSelection(selectedPosition);
							exp.setImageDrawable(getResources().getDrawable(R.drawable.bt_expand));
						}
						else{
							chooser.setContentView(chooserLayout, new LayoutParams(ModUtils.width,ModUtils.height));
							gallery.setVisibility(Gallery.INVISIBLE);
							grid.setVisibility(GridView.VISIBLE);
							grid.setSelection(selectedPosition);
							exp.setImageDrawable(getResources().getDrawable(R.drawable.bt_reduce));
						}
						expanded = !expanded;
					}
				});
				
				chooser.setCanceledOnTouchOutside(true);
				chooser.show();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Starts fade-in on both side menus only when no fade-out is running. onAnimationStart then
	 * makes them visible.
	 */
	public void fadeInButtons()
	{
		// Both fade methods test fadeOutAnimation, which is null before the first fade or ended
		// after one. A running fade-out therefore blocks both methods.
		if(fadeOutAnimation==null || fadeOutAnimation.hasEnded())
		{
		fadeInAnimation=AnimationUtils.loadAnimation(this, R.animator.fade_in_animation);
		fadeInAnimation.setAnimationListener(this);
		LinearLayout left=(LinearLayout)findViewById(R.id.left_menu);
		LinearLayout right=(LinearLayout)findViewById(R.id.right_menu);
		left.startAnimation(fadeInAnimation);
		right.startAnimation(fadeInAnimation);
		}
	}
	/**
	 * Starts fade-out on both menus. onAnimationEnd then sets them invisible, so they stay hidden
	 * once the animation ends.
	 */
	public void fadeOutButtons()
	{
		if(fadeOutAnimation==null || fadeOutAnimation.hasEnded())
		{
		fadeOutAnimation=AnimationUtils.loadAnimation(this, R.animator.fade_out_animation);
		fadeOutAnimation.setAnimationListener(this);
		LinearLayout left=(LinearLayout)findViewById(R.id.left_menu);
		LinearLayout right=(LinearLayout)findViewById(R.id.right_menu);
		left.startAnimation(fadeOutAnimation);
		right.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * Visibility only changes at the end of a fade-out. Without it the menus would reappear once
	 * the animation ended.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Fields are compared because the same listener receives both fade animations.
		if(animation.equals(fadeOutAnimation))
		{
			LinearLayout left=(LinearLayout)findViewById(R.id.left_menu);
			LinearLayout right=(LinearLayout)findViewById(R.id.right_menu);
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Visibility is set at the start of a fade-in, so the views are visible while they
		// animate.
		if(animation.equals(fadeInAnimation))
		{
			LinearLayout left=(LinearLayout)findViewById(R.id.left_menu);
			LinearLayout right=(LinearLayout)findViewById(R.id.right_menu);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}

	//OnLongClick on CameraBitmap
	@Override
	public boolean onLongClick(View v) {
		//Select all only if nothing is being moved or multi-touched
		
		if(!cv.isTouchMoving() && !cv.isMultiTouched()){
			// selectAll runs only when ModView reports no drag and no multi-touch, so a long press
			// during a gesture does not change the selection.
			cv.selectAll();
		}
		
		return true;
	}

	@Override
	public void onTouchDown() {

	}
	
	@Override
	public void onTouchMoved() {

		// Dragging fades the menus out only while they are showing, so a fade is not restarted on
		// every move event.
		if (b_meme.isShown())
			fadeOutButtons();
	}

	/**
	 * Toggles the menus. Hiding sets isFaded, so later touch ups do not bring them back. Showing
	 * clears it.
	 */
	@Override
	public void onDoubleTouch() {
		//Avoid animation problems
		LinearLayout left=(LinearLayout)findViewById(R.id.left_menu);
		LinearLayout right=(LinearLayout)findViewById(R.id.right_menu);
		left.clearAnimation();
		right.clearAnimation();
		// Animations are cleared first, so a fade in progress does not finish after the toggle and
		// undo it.
		if (b_meme.isShown())
		{
			fadeOutButtons();
			isFaded=true;
		}
		else
		{
			fadeInButtons();
			isFaded=false;
		}
	}
	
	@Override
	public void onTouchUp() {
		// After a drag hid the menus, lifting the finger fades them back in, unless a double touch
		// hid them on purpose.
		if (!isFaded)
			{
			//Avoid animation problems
			LinearLayout left=(LinearLayout)findViewById(R.id.left_menu);
			LinearLayout right=(LinearLayout)findViewById(R.id.right_menu);
			left.clearAnimation();
			right.clearAnimation();
			if (!b_meme.isShown())
			{
				fadeInButtons();
				// hasFinishedMovement is cleared here once the menus are faded back in.
				hasFinishedMovement=false;
			}
			}
	}

	/**
	 * Saves the meme list with an "Initialized" flag. onCreate checks the flag before it restores
	 * the list instead of detecting faces again.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("Initialized", true);		
		// The list is cast to ArrayList of Parcelable for the bundle, so memeslist must be an
		// ArrayList whose items implement Parcelable, or this cast fails.
		savedInstanceState.putParcelableArrayList("Faces", (ArrayList<? extends Parcelable>) cv.memeslist);
		super.onSaveInstanceState(savedInstanceState);
	}

	//onItemClick event handler
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The old bitmap reference is dropped and System.gc is called before the new full-size
		// image is decoded.
		imgMeme=null;
		System.gc();
		imgMeme=BitmapFactory.decodeResource(getResources(),mImageIds[position]);
		// The accessory flag is recorded before updateFaces, which receives it, and it is kept for
		// the add button.
		isAcc=isAcessory(position);

		cv.setMemeBitmap(imgMeme);
		cv.updateFaces(isAcc);
		cv.invalidate();		
		//Set position for selected meme
		selectedPosition=position;		
		// The new position is stored in the adapter, and notifyDataSetChanged redraws the item
		// backgrounds so the highlight moves.
		galleryAdapter.setSelectedMemePosition(selectedPosition);
		galleryAdapter.notifyDataSetChanged();
	}

 
    /**
     * Adapter over an array of drawable ids. Each view is a galeria_meme row whose image gets the
     * selected or unselected background.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
 
        /**
         * The array passed in, which is mImageIconsIds in this activity, hides the outer field of
         * the same name inside this class.
         */
        private Integer[] mImageIds;
        
        /**
         * Position of the highlighted item. It starts at 0 until setSelectedMemePosition is
         * called.
         */
        private int selectedMeme;
        
 
        public ImageAdapter(Context c, Integer[] imgs) {
            mContext = c;
            mImageIds = imgs;
        }
 
        /**
         * One item per id in the array.
         */
        public int getCount() {
            return mImageIds.length;
        }
        
        public void setSelectedMemePosition(int p)
        {
        	selectedMeme=p;
        }
 
        /**
         * Both the item and its id are the position itself. Callers only need the index.
         */
        public Object getItem(int position) {
        	return position;
        }
 
        public long getItemId(int position) {
            return position;
        }
 
        
        //Get a View that displays the -img- at the specified positon in the data set
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	View row = convertView;
        	// A recycled row is reused. A new one is inflated only when none is given, and the
        	// image and background are always reset, so a reused row never keeps old content.
        	if(row==null){
        		LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		row = inflater.inflate(R.layout.galeria_meme, parent, false);
        	}
        	
        	ImageView memeImage = (ImageView)row.findViewById(R.id.galleryMeme);
        	// getResources resolves against the outer activity, since this is an inner class.
        	memeImage.setImageDrawable(getResources().getDrawable(mImageIds[position]));
            
            // Only the item at selectedMeme gets the selected background. Every other item is
            // reset to the unselected one, which matters for recycled rows.
            if(position==selectedMeme){
            	memeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bt_selected));
            }            	
            else{
            	memeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bt_unselected));
            }            
        	return row;
        }
    }
}
