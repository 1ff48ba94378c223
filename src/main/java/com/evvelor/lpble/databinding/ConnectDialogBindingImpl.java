/*
 * Wires the connect_dialog views to clicks: tapping refresh calls ConnectDialog.refresh() and
 * tapping connectedState calls reconnect(). The long mDirtyFlags records what changed. The setters
 * and invalidateAll set bits and request a rebind, and executeBindings then takes and clears the
 * bits under the lock and attaches the listeners. Both listeners call back into
 * _internalCallbackOnClick with their source id, and that method reads mCtx at click time, so ctx
 * can be set or replaced after the listeners are attached.
 */
package com.evvelor.lpble.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.BR;
import com.evvelor.lpble.R;

public class ConnectDialogBindingImpl extends ConnectDialogBinding implements com.evvelor.lpble.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 2 belong to the tagged views
        // (root, refresh, connectedState), and the ids below take slots 3 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.label, 3);
        sViewsWithIds.put(R.id.connected, 4);
        sViewsWithIds.put(R.id.connected_name, 5);
        sViewsWithIds.put(R.id.label1, 6);
        sViewsWithIds.put(R.id.device_list, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ConnectDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the total slot count, 0 through 7, one slot per referenced view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ConnectDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is watched, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // The views have been located, so the layout tags used to find them are cleared.
        this.connectedState.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.refresh.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 2);
        // Ensures the first executeBindings pass attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: only bit 0x4, the constant listener setup, drives any
                // work, and it replaces any pending 0x1 for ctx.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any set bit counts as pending, including a lone ctx bit that executeBindings
                // does no work for.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids this layout does not declare, so generic callers can tell the
        // variable was not taken.
        if (BR.ctx == variableId) {
            setCtx((com.evvelor.lpble.ui.ConnectDialog) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.evvelor.lpble.viewmodels.ConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCtx(@Nullable com.evvelor.lpble.ui.ConnectDialog Ctx) {
        this.mCtx = Ctx;
        synchronized(this) {
            // Sets bit 0x1 under the same lock executeBindings uses, then notifies observers of
            // ctx and schedules a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ctx);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.evvelor.lpble.viewmodels.ConnectViewModel ViewModel) {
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
            // Copying and zeroing under the lock means bits set by another thread after this point
            // wait for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evvelor.lpble.ui.ConnectDialog ctx = mCtx;

        // Example: after invalidateAll the flags are 0x4, so both listeners are set. After setCtx
        // alone they are 0x1, this block is skipped, and the existing listeners pick up the new
        // mCtx when clicked.
        if ((dirtyFlags & 0x4L) != 0) {

            this.connectedState.setOnClickListener(mCallback2);
            this.refresh.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ctx
        com.evvelor.lpble.ui.ConnectDialog ctx = mCtx;
        // ctx != null
        boolean ctxJavaLangObjectNull = false;



        // Ids match those given at construction, and any other id does nothing. A null ctx turns
        // the click into a no-op.
        switch(sourceId) {
            case 1: {
                // ctx != null
                ctxJavaLangObjectNull = (ctx) != (null);
                if (ctxJavaLangObjectNull) {


                    ctx.refresh();
                }
                break;
            }
            case 2: {
                // ctx != null
                ctxJavaLangObjectNull = (ctx) != (null);
                if (ctxJavaLangObjectNull) {


                    ctx.reconnect();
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
