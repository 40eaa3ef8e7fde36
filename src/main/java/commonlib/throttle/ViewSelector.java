/*
 * Keeps an ordered list of views and tracks at most one selected view, notifying a listener on
 * each change. By default the listener toggles View.setSelected().
 */
package commonlib.throttle;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewSelector<T extends View> {

    private List<T> views = new ArrayList<T>();
    private T selected;

    public interface SelectionListener<T extends View> {
        void onSelected(T view);

        void onUnselected(T view);
    }

    public static class DefaultSelectionListener<T extends View> implements SelectionListener<T> {

        @Override
        public void onSelected(T view) {
            view.setSelected(true);
        }

        @Override
        public void onUnselected(T view) {
            view.setSelected(false);
        }
    }

    private SelectionListener<T> listener = new DefaultSelectionListener<T>();

    public void setListener(SelectionListener<T> listener) {
        this.listener = listener;
    }

    public void addView(T v) {
        views.add(v);
    }

    /**
     * The previous view is unselected before the new one is selected, so selecting the same index
     * twice fires both callbacks on that view. index must lie within the views added so far.
     */
    public void select(int index) {
        if(selected != null) {
            listener.onUnselected(selected);
        }

        selected = views.get(index);
        listener.onSelected(selected);
    }
}
