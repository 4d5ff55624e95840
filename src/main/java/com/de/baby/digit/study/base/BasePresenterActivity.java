/*
 * Ties a presenter to its screen and runs a fixed start-up order. onCreate attaches the presenter,
 * restoring its saved bundle, then calls initParams, sets the layout, and calls initViews,
 * initData and initListeners before registering the activity on the shared ActivityStack.
 * onSaveInstanceState writes the presenter's state under the same key that the next onCreate
 * reads. onDestroy dismisses the progress dialog, destroys the presenter and removes the activity
 * from the stack. The fragment helpers share currentFragment: addFragment sets it, and
 * switchFragment hides it and shows the new one.
 */
package com.de.baby.digit.study.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import app.animal.presenter.BasePresenter;
import app.anim.callback.BaseCallback;
import app.util.ActivityStack;
import com.base.frame.lib.core.util.ActivityUtil;

public abstract class BasePresenterActivity<V extends BaseCallback, P extends BasePresenter<V>>
        extends AppCompatActivity implements BaseCallback
{
    private P presenter;
    protected Fragment currentFragment;
    private ProgressDialog progressDialog;
    
    /**
     * An existing presenter is reused, so a second call only reattaches it. If createPresenter
     * returns null, start-up stops with a NullPointerException.
     */
    private void initPresenter(Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
        }
        
        if (presenter == null) {
            throw new NullPointerException("presenter can not be null");
        }
        
        // This is null on a fresh start; after recreation it is the bundle that
        // onSaveInstanceState stored.
        Bundle bundle = savedInstanceState == null ? null :
                savedInstanceState.getBundle("KEY_PRESENTER_BUNDLE");
        // The unchecked cast means the concrete activity must itself implement V.
        presenter.attach(this, (V) this, bundle);
    }
    
    protected void addFragment(int containerId, Fragment fragment) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.add(containerId, fragment, fragment.getClass().getName());
            currentFragment = fragment;
        }
        // The transaction is committed even when fragment is null, which gives an empty
        // transaction. commitAllowingStateLoss lets it run after state is saved, at the cost of
        // the change being lost on restore.
        ft.commitAllowingStateLoss();
    }
    
    protected void addFragments(int containerId, Fragment... fragments) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each fragment is added hidden and tagged with its class name, so it must be non-null.
        // currentFragment is not changed, so a later switchFragment chooses which one shows.
        for (Fragment fragment : fragments) {
            ft.add(containerId, fragment, fragment.getClass().getName());
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }
    
    protected void switchFragment(Fragment newFragment) {
        // This only hides and shows, so newFragment must already have been added, as addFragments
        // does.
        if (currentFragment == newFragment) {
            return;
        }
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        currentFragment = newFragment;
        ft.show(currentFragment);
        ft.commitAllowingStateLoss();
    }
    
    public void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            // One dialog is kept and reused across calls.
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
    }
    
    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    protected abstract P createPresenter();
    
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    protected abstract int getLayoutId();
    
    public P getPresenter() {
        return presenter;
    }
    
    protected abstract void initViews();
    
    protected abstract void initListeners();
    
    /**
     * currentFragment still refers to the removed fragment afterwards.
     */
    public void removeCurrentFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        ft.commitAllowingStateLoss();
    }
    
    protected abstract void initParams();
    
    protected abstract void initData();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setup(this);
        // attach the presenter to this view.
        initPresenter(savedInstanceState);
        initParams();
        this.setContentView(getLayoutId());
        initViews();
        initData();
        initListeners();
        
        ActivityStack.getInstance().push(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing would outlive the window it belongs to.
        dismissProgress();
        // destroy the presenter, while the view was destroying.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        
        ActivityStack.getInstance().remove(this);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            Bundle bundle = new Bundle();
            presenter.onCreate(bundle);
            // save the presenter's state into outState.
            outState.putBundle("KEY_PRESENTER_BUNDLE", bundle);
        }
        super.onSaveInstanceState(outState);
    }
    
    
}
