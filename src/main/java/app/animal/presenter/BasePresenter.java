/*
 * Holds the context and view that a screen's presenter works through, and builds toast and
 * progress-dialog helpers on that context. attach sets both references. destroy hides any dialog
 * and then drops both, so getContext and getView return null after it. The progress dialog is
 * built on the first showLoading and reused by later calls.
 */
package app.animal.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.anim.callback.BaseCallback;

public class BasePresenter<V extends BaseCallback> {
    private Context context;
    private V view;
    /**
     * Built once, with the context current at that moment, and then kept; a later setContext does
     * not change the context the dialog already holds.
     */
    private ProgressDialog progressDialog;

    public void clearContext() {
        this.context = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The bundle is not read here; onCreate is a separate, empty hook that subclasses may
     * override.
     */
    public void attach(Context context, V v, Bundle bundle) {
        setContext(context);
        setView(v);
    }

    public void onCreate(Bundle bundle) {
    }

    public void setView(V v) {
        this.view = v;
    }

    /**
     * 短的Toast消息
     *
     * @param msg 消息
     */
    protected void showShortToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长的Toast消息
     *
     * @param msg 消息
     */
    protected void showLongToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示ProgressDialog
     *
     * @param msg        显示的消息
     * @param cancelable 是否允许取消
     */
    public void showLoading(String msg, boolean cancelable) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(context);
        // The message and the cancel flag are applied to the same dialog instance on each call, so
        // a second showLoading replaces the first text.
        progressDialog.show();
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
    }

    /**
     * 隐藏ProgressDialog
     */
    public void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 清除Presenter的view引用
     */
    public void clearView() {
        view = null;
    }

    /**
     * 销毁Presenter，清理持有的对象引用
     */
    public void destroy() {
        // A loading dialog whose hide message is dropped at destroy would outlive the screen.
        hideLoading();
        // After these two calls, subclass code that calls getContext or getView gets null.
        clearContext();
        clearView();
    }

    public Context getContext() {
        return context;
    }

    public V getView() {
        return view;
    }
}
