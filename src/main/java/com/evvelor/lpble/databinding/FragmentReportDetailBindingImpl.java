/*
 * Attaches one click listener, to back, and forwards it to ReportDetailFragment.back(), reading
 * mCtx at click time. In mDirtyFlags, bit 0x1 marks ctx and bit 0x2 marks the constant listener
 * setup. invalidateAll sets 0x2, and executeBindings attaches the listener when it sees that bit.
 */
package com.evvelor.lpble.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.BR;
import com.evvelor.lpble.R;

public class FragmentReportDetailBindingImpl extends FragmentReportDetailBinding implements com.evvelor.lpble.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids take slots 2 to 4; slot 0 is the root FrameLayout and slot 1 is the tagged back
        // image.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loadingIndicatorLayout, 2);
        sViewsWithIds.put(R.id.upReportData, 3);
        sViewsWithIds.put(R.id.pdf_view, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public FragmentReportDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots, 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentReportDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (com.github.barteksc.pdfviewer.PDFView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The views have been located, so their layout tags are cleared.
        this.back.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Here the listener bit is 0x2, not 0x4, because the flag map below puts the
                // constant setup at bit 1 after ctx at bit 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ctx is accepted; any other id, including a view model, returns false.
        if (BR.ctx == variableId) {
            setCtx((com.evvelor.lpble.ui.ReportDetailFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCtx(@Nullable com.evvelor.lpble.ui.ReportDetailFragment Ctx) {
        this.mCtx = Ctx;
        synchronized(this) {
            // Sets bit 0x1 under the lock, then notifies ctx observers and schedules a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ctx);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock keeps any concurrently set bit for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evvelor.lpble.ui.ReportDetailFragment ctx = mCtx;

        // Example: invalidateAll leaves 0x2, so the listener is attached. setCtx alone leaves 0x1,
        // so nothing runs and the listener reads the new mCtx on the next click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.back.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ctx
        com.evvelor.lpble.ui.ReportDetailFragment ctx = mCtx;
        // ctx != null
        boolean ctxJavaLangObjectNull = false;



        // ctx != null
        ctxJavaLangObjectNull = (ctx) != (null);
        // sourceId is ignored because only one listener exists; a null ctx makes the click a
        // no-op.
        if (ctxJavaLangObjectNull) {


            ctx.back();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ctx
        flag 1 (0x2L): null
    flag mapping end*/
}
