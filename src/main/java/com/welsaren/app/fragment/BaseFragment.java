/*
 * Base fragment holding a root view and a main activity reference, with two empty hooks that
 * subclasses may override.
 */
package com.welsaren.app.fragment;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.welsaren.app.activity.MainActivity;

public class BaseFragment extends Fragment {
	
	public View pView = null;
	
	public MainActivity mainActivity;
	
	public void onFragmentAdded(){}
	
	public void changeLoginStatus(){}

}
