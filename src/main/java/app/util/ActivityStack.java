/*
 * Process-wide registry of presenter activities, held in a stack that is created on the first
 * push. getInstance hands out one shared instance, which is made lazily when the holder class
 * first loads.
 */
package app.util;

import com.de.baby.digit.study.base.BasePresenterActivity;

import java.util.Stack;

public class ActivityStack {

    private Stack<BasePresenterActivity> stack;
    private static class ActivityStackHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }

    private ActivityStack(){
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.INSTANCE;
    }

    public void push(BasePresenterActivity activity) {
        if (activity == null) {
            return;
        }
        if (stack == null) {
            stack = new Stack<>();
        }
        stack.add(activity);
    }

    public void remove(BasePresenterActivity activity) {
        // Ignores null input and a stack that was never created or is empty.
        if (activity == null || stack == null || stack.size() == 0) {
            return;
        }
        stack.remove(activity);
    }
}
