/*
 * Keeps a report-list row's text views in step with its ReportItemModel variable and forwards row
 * clicks to its ReportListFragment variable. setReport and setCtx store the value, set a dirty bit
 * and request a rebind. executeBindings later reads and clears those bits once and updates only
 * the views they concern. The row's click listener is the OnClickListener wrapper built with
 * source id 1, which calls back into _internalCallbackOnClick.
 */
package com.evvelor.lpble.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.BR;
import com.evvelor.lpble.R;

/**
 * Shows one report row (time, type, heart rate, diagnosis) and routes a click on the row to
 * ReportListFragment.toDetail(report).
 */
public class FragmentReportItemBindingImpl extends FragmentReportItemBinding implements com.evvelor.lpble.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the bpm view, which has no binding expression, to slot 5 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bpm, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public FragmentReportItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentReportItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.hr.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.time.setTag(null);
        this.type.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.evvelor.lpble.generated.callback.OnClickListener(this, 1);
        // Forces a first full binding, so the click listener is attached even before any variable
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full rebind; it replaces the all-ones starting value.
                mDirtyFlags = 0x4L;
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
        // Unknown variable ids return false, so the caller knows this layout doesn't declare them.
        if (BR.report == variableId) {
            setReport((com.evvelor.lpble.model.ReportItemModel) variable);
        }
        else if (BR.ctx == variableId) {
            setCtx((com.evvelor.lpble.ui.ReportListFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReport(@Nullable com.evvelor.lpble.model.ReportItemModel Report) {
        this.mReport = Report;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.report);
        super.requestRebind();
    }
    public void setCtx(@Nullable com.evvelor.lpble.ui.ReportListFragment Ctx) {
        this.mCtx = Ctx;
        synchronized(this) {
            // Setting ctx marks bit 0x2, which executeBindings never tests: the fragment is only
            // read when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.ctx);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No variable here is observable, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and zeroed under the lock, so a setter running during binding sets fresh
        // bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String reportTime = null;
        java.lang.String reportType = null;
        java.lang.String reportHr = null;
        java.lang.String reportLabel = null;
        com.evvelor.lpble.model.ReportItemModel report = mReport;

        // Mask 0x5 means the report changed or a full rebind is due; a null report leaves all four
        // strings null, which clears the texts.
        if ((dirtyFlags & 0x5L) != 0) {
                if (report != null) {
                    // read report.time, report.type, report.hr, report.label
                    reportTime = report.getTime();
                    reportType = report.getType();
                    reportHr = report.getHr();
                    reportLabel = report.getLabel();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.hr.setText(reportHr);
            this.label.setText(reportLabel);
            this.time.setText(reportTime);
            this.type.setText(reportType);
        }
        // Only a full rebind (0x4) sets the listener, so a report change alone doesn't reattach
        // it.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback9);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evvelor.lpble.ui.ReportListFragment ctx = mCtx;
        // Both variables are copied to locals first, so a concurrent setter can't swap them
        // between the check and the call.
        com.evvelor.lpble.model.ReportItemModel report = mReport;
        // ctx != null
        boolean ctxJavaLangObjectNull = (ctx) != (null);
        // A click before ctx is set does nothing; report is passed as it is, even when null.
        if (ctxJavaLangObjectNull) {
            ctx.toDetail(report);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): report
        flag 1 (0x2L): ctx
        flag 2 (0x4L): null
    flag mapping end*/
}
