/*
 * Shows the quick balance panel as a frame that slides up when opened and back down when closed. A
 * click toggles only while the activity-scoped QuickBalanceStateViewModel holds false. The click
 * sets it true, and the end of each open or close animation sets it false again, so taps during an
 * animation are ignored. toggleDialog waits for a layout pass that gives the frame a height, and
 * showDialog clamps that height through adjustHeight. The enabled flag chooses between binding
 * quickBalanceData and wiring an enable button that leads to the login page.
 */
package com.dratarel.mobile.hybrid.quickbalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.lifecycle.ViewModelProviders;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.fragment.asyncTask.OpenLoginPageTask;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.QuickBalance.QuickBalanceData;

public class QuickBalanceFragment extends BaseNativeFragment {

    /**
     * Holds the container passed to onCreateView, not the inflated view; dialogFrame and the
     * scroll view are looked up inside it.
     */
    private ViewGroup rootView;
    private FrameLayout dialogFrame;
    /**
     * True from the start of showDialog until hideDialog or dismissDialog runs; toggleDialog uses
     * it to choose between opening and closing.
     */
    private boolean expanded = false;
    /**
     * Cleared by adjustHeight when the panel had to be clamped, which skips the 10dp settle step
     * after opening; hideDialog sets it back to true.
     */
    private boolean heightFits = true;
    private QuickBalanceStateViewModel stateViewModel;
    /**
     * While this is true, the next toggleDialog binds quickBalanceData and clears it, so the data
     * is bound once; if it is false when the view is created, the enable button is wired instead.
     */
    private boolean enabled = true;
    public QuickBalanceData quickBalanceData = null;
    /**
     * Must be set before the view is created: 0 makes onCreateView return no view, and then
     * onViewCreated is not called.
     */
    public int layoutId = 0;

    /**
     * The limit is the measured height of the activity's content frame. Example with a 1000px
     * limit and 10dp = 20px: a 1100px panel gives 1080 > 1000, so the container loses its bottom
     * padding, the scroll view is fixed at 1000px and 1000 is returned. A 1010px panel gives 990
     * and is returned as is.
     */
    private int adjustHeight(int dialogHeight) {
        FrameLayout mainContent = activity.findViewById(R.id.content_native_frame);
        int maxHeight = mainContent.getMeasuredHeight();

        if (dialogHeight - dpToPx(10) > maxHeight) {
            LinearLayout mainContainer = activity.findViewById(R.id.quick_balance_container);
            mainContainer.setPadding(mainContainer.getPaddingLeft(), mainContainer.getPaddingTop(), mainContainer.getPaddingRight(), 0);

            ScrollView scrollableView = rootView.findViewById(R.id.quick_balance_scroll_view);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    maxHeight
            );

            scrollableView.setLayoutParams(layoutParams);
            heightFits = false;
            return maxHeight;
        } else {
            return dialogHeight;
        }
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dpToPx(int value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    private void bindQuickBalance(View view) {
        QuickBalanceFactory quickBalance = new QuickBalanceFactory(quickBalanceData, view, this);

        quickBalance.bindTransactions();
        quickBalance.bindBalances();
        quickBalance.bindWaitingOrders();
    }

    /**
     * The negative bottom margin moves the frame's resting place one panel height lower, and the
     * translation lifts it by the same amount over 500ms. If the panel fits, it then drops back
     * 10dp in 100ms. The state becomes false only after the last step, so clicks stay blocked
     * until then.
     */
    private void showDialog(int height) {
        expanded = true;
        dialogFrame.clearAnimation();
        final int adjustedHeight = adjustHeight(height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogFrame.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, -adjustedHeight);
        dialogFrame.setLayoutParams(layoutParams);
        dialogFrame.setVisibility( View.VISIBLE );
        dialogFrame.bringToFront();
        dialogFrame.animate()
            .translationY( -adjustedHeight )
            .setDuration( 500 )
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (heightFits) {
                        dialogFrame.animate()
                                .translationY(-adjustedHeight + dpToPx(10))
                                .setDuration(100)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateViewModel.setState(false);
                                    }
                                });
                    } else {
                        stateViewModel.setState(false);
                    }
                }
            });
    }

    private void hideDialog(int height) {
        expanded = false;
        dialogFrame.clearAnimation();
        dialogFrame.animate().translationY(height - dpToPx(10)).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                try {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.quick_balance_dialog)).commit();
                } catch( NullPointerException ex ) {
                    AppLogger.logExceptionWithTag( "Fragment manager was null, possible switch to different view before animation finished", ex );
                }
                stateViewModel.setState(false);
                dialogFrame.setVisibility( View.GONE );
                heightFits = true;
            }
        });
    }

    public void toggleDialog(final View view) {
        if(enabled) {
            bindQuickBalance(view);
            setQuickBalanceEnabled(false);
        }

        if (!expanded) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // INVISIBLE, unlike GONE, keeps the frame out of sight but still gives it a
                    // measured height. The listener stays registered until that height is above 0,
                    // then removes itself so the panel opens only once.
                    dialogFrame.setVisibility( View.INVISIBLE );
                    final int height = dialogFrame.getHeight();

                    if (height > 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showDialog(height);
                    }
                }
            });
        } else {
            hideDialog(dialogFrame.getHeight());
        }
    }

    /**
     * Closes at once, without animation; it must run while the fragment is attached, since
     * getFragmentManager is used directly.
     */
    public void dismissDialog() {
        stateViewModel.setState(false);
        expanded = false;
        dialogFrame.clearAnimation();
        dialogFrame.setVisibility( View.GONE );
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.quick_balance_dialog)).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = container;
        // Scoped to the activity, so the state is shared with anything else in that activity that
        // uses this view model class.
        stateViewModel = ViewModelProviders.of(this.getActivity()).get(QuickBalanceStateViewModel.class);
        if(layoutId == 0) return null;

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogFrame = rootView.findViewById( R.id.quick_balance_dialog );
        LinearLayout balanceContainer = rootView.findViewById(R.id.quick_balance_container);
        balanceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a missing state means an animation has not finished yet
                if( stateViewModel.getState() != null && Boolean.FALSE.equals(stateViewModel.getState().getValue()) ) {
                    toggleDialog(v);
                    stateViewModel.setState(true);
                }
            }
        });

        if(!enabled){
            Button enableBalance = rootView.findViewById(R.id.dash_quick_balance_enable);

            enableBalance.setOnClickListener(new OnSafeClickListener(){
                @Override
                public void onSafeClick(View v) {
                    v.animate().setDuration(200).alpha(0.5f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            // Fades the button to half opacity for 200ms. It then stores the quick
                            // balance request path in a static field and starts the login task,
                            // and finally restores the button's opacity.
                            AppSettings.PropertiesKeys.EMPTY_VALUE = "accounts/quick_balance_request";
                            new OpenLoginPageTask(activity).execute(new String[0]);
                            v.setAlpha(1.0f);
                        }
                    });
                }
            });
        }

        // Opens the panel as soon as the view exists, without going through the click state check.
        toggleDialog(view);
    }

    public void setQuickBalanceEnabled( boolean enabled ) {
        this.enabled = enabled;
    }

// BaseNativeFragment
    @Override
    public String pageName() {
        return null;
    }

    @Override
    public int useFragmentLayoutId() {
        return layoutId;
    }

    @Override
    public int useTitleId() {
        return 0;
    }
}
