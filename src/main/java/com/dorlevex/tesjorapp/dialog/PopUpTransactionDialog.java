/*
 * Shows a pop-up of transaction-type buttons (ids POF, PUF and DLF) just above an anchor view, and
 * opens a restaurant or brand screen for the type the user taps. Callers use show(view, item),
 * which stores the item and hides the buttons named in its pipe-separated transaction codes. It
 * then positions the window from the anchor's screen location and the content's measured height,
 * and animates those buttons back in one after another. onClick maps the tapped id to its code,
 * launches the matching activity, dismisses, and restarts a slider when the host is HomeActivity.
 */
package com.dorlevex.tesjorapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.HomeActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.ViewBrandActivity;
import com.dorlevex.tesjorapp.model.SearchPopularItem;

public class PopUpTransactionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView pof,puf,dlf;
    private SearchPopularItem item;

    /**
     * Root of the layout; show measures it to find the pop-up's height.
     */
    public View getContent() {
        return findViewById(R.id.content);
    }
    public PopUpTransactionDialog(Context context) {
        super(context);
        this.mContext =context;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_choose_transaction);
        pof = findViewById(R.id.POF);
        puf = findViewById(R.id.PUF);
        dlf = findViewById(R.id.DLF);
        pof.setOnClickListener(this);
        puf.setOnClickListener(this);
        dlf.setOnClickListener(this);
    }

    public void show(View view,SearchPopularItem item){
        this.show(view,item,"");
    }
    /**
     * Any non-empty value sends the tap to the restaurant detail screen; the empty default sends
     * it to the brand screen.
     */
    private String fromFav="";
    public void show(View view,SearchPopularItem item, String isFromFav){
        // The dialog is shown first; setAttributes below then moves the window that is already on
        // screen.
        show();
        fromFav =isFromFav;
        this.item = item;

        // Each code must match a view id name in the app package. For example, "POF|DLF" looks up
        // R.id.POF and R.id.DLF. getIdentifier returns 0 for an unknown name.
        String[] trans = item.getTransactionTypeCd().split("\\|");
        View[] views = new View[trans.length];
        for(int i=0;i<trans.length;i++){
            int resID = mContext.getResources().getIdentifier(trans[i] , "id", mContext.getPackageName());
            // Listed buttons start invisible so the animation can reveal them; buttons not listed
            // keep their layout visibility.
            findViewById(resID).setVisibility(View.INVISIBLE);
            views[i] =findViewById(resID);
        }
        Window window = getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        wmlp.gravity = Gravity.TOP;
        wmlp.x = loc[0];   //x position
        View content = getContent();
        // Measured without constraints, so the height is known without waiting for a layout pass.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For example, an anchor at y 600 with a height of 80 and content measuring 240 gives 600
        // - (80 + 240) = 280, which places the pop-up above the anchor.
        wmlp.y = loc[1] - (view.getHeight() + content.getMeasuredHeight());
        window.setAttributes(wmlp);
        doAnimate(views);
    }



    private void doAnimate(final View ...views){
        // The 100 ms delay lets the shown window lay out first; the pivots below read getWidth and
        // getHeight.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int duration = 250;
                int fadeoff= 200;
                float startDistance = 1.02f;
                float endDistance =0.93f;
                for(int i=0;i<views.length;i++) {
                    final View v = views[i];
                    v.clearAnimation();
                    float yF;
                    // The pivot y depends on position: the first button grows from below itself,
                    // the second from its centre, and later ones from above. For a 40 px tall view
                    // these pivots are 100, 20 and -60.
                    if (i == 0) {
                        yF = (v.getHeight()*2.5f);
                    } else if (i == 1) {
                        yF = (v.getHeight()/2.0f);
                    } else {
                        yF = (-v.getHeight()*1.5f);
                    }

                    ScaleAnimation scaleUp = new ScaleAnimation(0.5f, startDistance, 0.5f, startDistance, v.getWidth() / 2, yF);
                    ScaleAnimation scaleOriginal = new ScaleAnimation(startDistance, endDistance, startDistance,
                            endDistance, v.getWidth() / 2, v.getHeight() / 2);
                    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);

                    fadeIn.setDuration(duration);
                    scaleUp.setDuration(duration);
                    scaleOriginal.setDuration(duration);
                    // Starts after 200 ms, overlapping the last 50 ms of the 250 ms grow, then
                    // shrinks around the view's centre.
                    scaleOriginal.setStartOffset(200);

                    AnimationSet set = new AnimationSet(false);
                    // Buttons are staggered by 200 ms each, so the third starts at 400 ms.
                    set.setStartOffset(i*fadeoff);
                    // Fill after keeps the final transform once the set ends. Fill before applies
                    // the starting state during the stagger offset.
                    set.setFillAfter(true);
                    set.setFillBefore(true);
                    set.addAnimation(scaleUp);
                    set.addAnimation(scaleOriginal);
                    set.addAnimation(fadeIn);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The button becomes visible only when its set starts, so it stays
                            // hidden through its offset.
                            v.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.setAnimation(set);
                    set.start();
                }




            }
        },100);
    }

    @Override
    public void onClick(View v) {
        String tran;
        switch (v.getId()) {
            case R.id.DLF:
                tran = "DLF";
                break;
            case R.id.PUF:
                tran = "PUF";
                break;
            // Any other id, including POF, maps to POF.
            default:
                tran = "POF";
                break;
        }
        if(!fromFav.isEmpty())
            RestaurantDetailActivity.launch(mContext, item.getBrandId(), item.getMerchantId(),-1,tran);
        else
        ViewBrandActivity.launch(mContext, item.getId(), tran);
        dismiss();
        // Restarts the host's slider after the pop-up closes, but only when the host is
        // HomeActivity.
        if(mContext instanceof HomeActivity)
            ((HomeActivity)mContext).getTesJorSli().start();
    }
}
