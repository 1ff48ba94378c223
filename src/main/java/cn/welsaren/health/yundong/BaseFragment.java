/*
 * Fragment base class holding a public view reference, pView, initially null, plus two empty
 * methods that subclasses may override.
 */
package cn.welsaren.health.yundong;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public View pView = null;

    public void onFragmentAdded() {

    }

    public void changeLoginStatus() {

    }


}
