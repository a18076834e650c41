// Stand-in for fr.ganfra.materialspinner.MaterialSpinner (material-spinner, not served by any
// registry here): a spinner whose first row is an empty hint row. The app's adapter sits behind it:
// setSelection(0) selects the hint and setSelection(i + 1) the adapter's item i; the item-selected
// listener gets the adapter's position (-1 for the hint) with this spinner as parent, and
// getAdapter() gives back the app's adapter.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Wraps the app's adapter in an inner adapter that forwards its data-set changes and shifts every
 * row by one. The hint row is a TextView tagged with a shared marker, so a recycled hint view is
 * reused only for the hint and is never passed to the app's adapter. The hint text and typeface
 * are read each time a hint row is built, so new values appear on the next layout.
 */
public class MaterialSpinner extends AppCompatSpinner {
    private SpinnerAdapter userAdapter;
    private CharSequence hint = "";
    private Typeface typeface;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        userAdapter = adapter;
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return userAdapter;
    }

    @Override
    public Object getSelectedItem() {
        int position = getSelectedItemPosition() - 1;
        return userAdapter == null || position < 0 ? null : userAdapter.getItem(position);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(MaterialSpinner.this, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(MaterialSpinner.this);
            }
        });
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint == null ? "" : hint;
        requestLayout();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** The typeface of the hint row. */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        requestLayout();
    }

    private static final Object HINT = new Object();

    private final class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : inner.getItemId(position - 1);
        }

        /** A Spinner takes one view type only: a recycled view goes back to the kind that made it. */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(convertView, parent) : inner.getView(position - 1, own(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(convertView, parent) : inner.getDropDownView(position - 1, own(convertView), parent);
        }

        private View own(View convertView) {
            return convertView != null && convertView.getTag() == HINT ? null : convertView;
        }

        private View hintView(View convertView, ViewGroup parent) {
            TextView view = convertView != null && convertView.getTag() == HINT ? (TextView) convertView : new TextView(parent.getContext());
            view.setTag(HINT);
            view.setText(hint);
            if (typeface != null) {
                view.setTypeface(typeface);
            }
            return view;
        }
    }
}
