/*
 * Attaches four click listeners to the dashboard layout and routes each one to a DashboardFragment
 * method: device to showDialog, mboundView2 to back, collection to manualCollect and report to
 * toReportList. Changes are tracked in mDirtyFlags. invalidateAll and setCtx set bits and request
 * a rebind, and executeBindings takes and clears the bits under the lock. The listeners are
 * attached only when bit 0x4 is set and look up mCtx only when a click arrives, so setting ctx
 * never re-attaches them.
 */
package com.evvelor.lpble.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.BR;
import com.evvelor.lpble.R;

public class FragmentDashboradBindingImpl extends FragmentDashboradBinding implements com.evvelor.lpble.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The ids take slots 5 to 11. Slots 0 to 4 belong to the tagged views: root, device,
        // mboundView2, collection and report.
        sViewsWithIds.put(R.id.battery, 5);
        sViewsWithIds.put(R.id.amp, 6);
        sViewsWithIds.put(R.id.hr, 7);
        sViewsWithIds.put(R.id.bpm_text, 8);
        sViewsWithIds.put(R.id.bpm_img, 9);
        sViewsWithIds.put(R.id.wave_bg, 10);
        sViewsWithIds.put(R.id.wave, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public FragmentDashboradBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots, 0 through 11, one per referenced view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentDashboradBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (com.evvelor.lpble.widget.BatteryView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            );
        // The views have been located, so the layout tags used to find them are cleared.
        this.collection.setTag(null);
        this.device.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.report.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 1);
        // Ensures the first pass attaches all four listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only the listener-setup bit 0x4 stays pending.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even ctx's 0x1 alone, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for unknown ids so callers can tell the variable was not taken.
        if (BR.ctx == variableId) {
            setCtx((com.evvelor.lpble.ui.DashboardFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.evvelor.lpble.viewmodels.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCtx(@Nullable com.evvelor.lpble.ui.DashboardFragment Ctx) {
        this.mCtx = Ctx;
        synchronized(this) {
            // Sets bit 0x1 under the lock executeBindings also takes, then notifies ctx observers
            // and schedules a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ctx);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.evvelor.lpble.viewmodels.DashboardViewModel ViewModel) {
        // Only stores the reference; no bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step keeps bits set by another thread for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evvelor.lpble.ui.DashboardFragment ctx = mCtx;

        // Example: after setCtx alone the flags are 0x1, so nothing here runs; the listeners set
        // on the first pass still reach the new mCtx.
        if ((dirtyFlags & 0x4L) != 0) {

            this.collection.setOnClickListener(mCallback6);
            this.device.setOnClickListener(mCallback4);
            this.mboundView2.setOnClickListener(mCallback5);
            this.report.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ctx
        com.evvelor.lpble.ui.DashboardFragment ctx = mCtx;
        // ctx != null
        boolean ctxJavaLangObjectNull = false;



        // Each case rechecks ctx, so a click before ctx is set does nothing. Example: a tap on
        // collection arrives with source id 3 and calls manualCollect.
        switch(sourceId) {
            case 4: {
                // ctx != null
                ctxJavaLangObjectNull = (ctx) != (null);
                if (ctxJavaLangObjectNull) {


                    ctx.toReportList();
                }
                break;
            }
            case 2: {
                // ctx != null
                ctxJavaLangObjectNull = (ctx) != (null);
                if (ctxJavaLangObjectNull) {


                    ctx.back();
                }
                break;
            }
            case 3: {
                // ctx != null
                ctxJavaLangObjectNull = (ctx) != (null);
                if (ctxJavaLangObjectNull) {


                    ctx.manualCollect();
                }
                break;
            }
            case 1: {
                // ctx != null
                ctxJavaLangObjectNull = (ctx) != (null);
                if (ctxJavaLangObjectNull) {


                    ctx.showDialog();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ctx
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
