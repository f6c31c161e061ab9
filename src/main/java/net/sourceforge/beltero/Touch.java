package net.sourceforge.beltero;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Both buttons share one set of pointer state, so touches on either view update the same counters.
 */
public class Touch extends Activity implements View.OnTouchListener
{
    /*
     *  Important variables
     */
    View mGestureView;
    View mGestureView2;
    private ScaleGestureDetector mScaleDetector;
    private int mPtrCount = 0; // Number of pointers (fingers down)
    private float mPrimStartTouchEventX = -1f; // X and Y location of pointer with id = 0
    private float mPrimStartTouchEventY = -1f; // Updated on a down event.
    private float mSecStartTouchEventX = -1f; // X and Y location of pointer with id = 1
    private float mSecStartTouchEventY = -1f; // Updated on a down event.
    private float mPrimSecStartTouchDistance = 0f;
    /**
     * The touch slop in pixels is the distance a pointer must move before it counts as scrolling
     * or pinching.
     */
    private int mViewScaledTouchSlop = 0;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dark);


        mGestureView = findViewById(R.id.btnPhoto);
        mGestureView.setOnTouchListener(this);

        mGestureView2 = findViewById(R.id.btnvideo);
        mGestureView2.setOnTouchListener(this);
        this.mViewScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

    }
    /*
     * Handle touch events here
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        // getAction carries the pointer index in its upper bits. Masking leaves only the action
        // code, so POINTER_DOWN and POINTER_UP match their cases.
        final int action = event.getAction();
        final int evcode = action & MotionEvent.ACTION_MASK;
        boolean scrollXDetected = false;
        boolean scrollYDetected = false;
        
        // getResourceName throws if the view has no id. Both registered views have ids.
        String s = getResources().getResourceName(v.getId());
        Log.d("TOUCHE", "VIEW==" + s.substring(s.lastIndexOf("/")+1));
        
        //Begin switch
        switch(evcode)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Counted from the event: each view's stream has its own pointers.
                mPtrCount = event.getPointerCount();
                
                
                // The primary start is recorded only for the first finger and only while unset.
                // The value -1 marks "unset".
                if (mPtrCount == 1 && mPrimStartTouchEventY == -1f &&  mPrimStartTouchEventY == -1f)
                {
                    mPrimStartTouchEventX = event.getX(0);
                    mPrimStartTouchEventY = event.getY(0);
                        
                    Log.d("TOUCHE", String.format("POINTER ONE X = %.5f, Y = %.5f",
                            mPrimStartTouchEventX, mPrimStartTouchEventY));
                       
                }
                
                
                if (mPtrCount == 2)
                {
                    // The start distance is fixed when the second finger lands. Pinch detection
                    // compares later distances against it.
                    mSecStartTouchEventX = event.getX(1);
                    mSecStartTouchEventY = event.getY(1);
                    
                    mPrimSecStartTouchDistance = distance(event,0,1);         
                
                    Log.d("TOUCHE", String.format("POINTER TWO X = %.5f, Y = %.5f",
                        mSecStartTouchEventX, mSecStartTouchEventY));
                       
                }
             
                break;
            case MotionEvent.ACTION_MOVE:
                // Check first for scroll x or scroll y
            
                // Don't know if an event was action move or action pointer move
                if(isScrollGesture(event, 0, mPrimStartTouchEventX, mPrimStartTouchEventY))
                {
                    // This is set when pointer 0 passed the slop on either axis, not only on X.
                    scrollXDetected = true;
                }
                
                // Don't know if an event was action move or action pointer move
                if (mPtrCount > 1 && isScrollGesture(event, 1, mSecStartTouchEventX, mSecStartTouchEventY))
                {
                    // This is set when pointer 1 passed the slop on either axis, not only on Y.
                    scrollYDetected = true;
                }
                
                 
                // Check for pinch gesture if n > 1
                // If pinch is detected, we will not look for scroll events.
                if(mPtrCount > 1 && isPinchGesture(event))
                {
                    Log.d("TOUCHE", "PINCH! OUCH!");
                    // A pinch breaks out before the scroll checks, so it is never also reported as
                    // a scroll.
                    break;
                }
                
                // Check scroll
                
                if (!scrollXDetected && !scrollYDetected)
                {
                    break;
                }
                
                if (scrollXDetected && scrollYDetected)
                {
                    Log.d("TOUCHE", "Two finger scroll");
                }
                
                else
                    Log.d("TOUCHE", "One finger scroll");

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // The count drops on every up event; a cancel ends the gesture with no up to follow.
                // Start positions return to -1 so the next down records fresh values.
                mPtrCount = evcode == MotionEvent.ACTION_CANCEL ? 0 : mPtrCount - 1;
                
                // Reset sec x,y location; when the first finger lifts, the other one is pointer 0
                if (mPtrCount < 2)
                {
                    if (evcode == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0)
                    {
                        mPrimStartTouchEventX = mSecStartTouchEventX;
                        mPrimStartTouchEventY = mSecStartTouchEventY;
                    }
                    mSecStartTouchEventX = -1f;
                    mSecStartTouchEventY = -1f;
                }
                
                // Reset primary x,y location
                if (mPtrCount < 1)
                {
                    mPrimStartTouchEventX = -1f;
                    mPrimStartTouchEventY = -1f;
                }

                break;
        }
        // Returning true consumes every event. The buttons' own touch handling, including clicks,
        // never sees them.
        return true;
    }
    
    // A pointer counts as scrolling once it has moved beyond the touch slop
    private boolean isScrollGesture(MotionEvent event, int pIndex, float startX, float startY)
    {
        float diffX = Math.abs(event.getX(pIndex) - startX);
        float diffY = Math.abs(event.getY(pIndex) - startY);

        // Checking a slop value for x,y
        if(diffX > this.mViewScaledTouchSlop || diffY > this.mViewScaledTouchSlop)
        {
            return true;
        }
        return false;
    }     
    
    /**
     * A pinch needs exactly two pointers and a change in their distance beyond the slop. On each
     * axis the two fingers must also move in opposite directions or not at all, so the product is
     * <= 0. For example, finger 0 moving left 10 px while finger 1 moves right 10 px counts.
     */
    private boolean isPinchGesture(MotionEvent event)
    {
            int n = event.getPointerCount();
            
            if(n == 2)
            {
                float currPrimSecTouchDistance = distance(event,0,1);    
                float diffPrimX = mPrimStartTouchEventX - event.getX(0);
                float diffPrimY = mPrimStartTouchEventY - event.getY(0);
                float diffSecX = mSecStartTouchEventX - event.getX(1);
                float diffSecY = mSecStartTouchEventY - event.getY(1);
                
                float distanceChange =  Math.abs(currPrimSecTouchDistance - mPrimSecStartTouchDistance);
                
                if( (distanceChange > this.mViewScaledTouchSlop) && diffPrimY * diffSecY <= 0 && diffPrimX * diffSecX <= 0)
                {
                        return true;
                }
            }
              return false;
    }
    
    /**
     * Returns the straight-line distance between two pointers, or 0 when fewer than two are down.
     * For example, (0,0) and (3,4) give 5.
     */
    private float distance(MotionEvent event, int indexOne, int IndexTwo)
    {
        int n = event.getPointerCount();
        float diffX = 0;
        float diffY = 0;
        float dist = 0;
        
        if(n >= 2)
        {
            diffX = event.getX(indexOne) - event.getX(IndexTwo);            
            diffY = event.getY(indexOne) - event.getY(IndexTwo);            
            dist = (float) Math.sqrt(diffX*diffX + diffY*diffY);          
            
        }        
        return dist;
    }

    static class MyPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        /**
         * Returning true marks the event handled, so the detector restarts its scale accumulation
         * from here.
         */
        @Override public boolean onScale(ScaleGestureDetector scalegd) 
        {
            Log.d("TOUCHE", "PINCH! OUCH!");
            return true;
        }
    }
}
