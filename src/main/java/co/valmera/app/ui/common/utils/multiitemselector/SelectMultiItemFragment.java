/*
 * onCreateView builds the button and the select-all box, and onViewCreated draws one tick box per
 * item before calling the view-ready listener, so the host can set items and redraw once the view
 * exists. Every row's box writes its state straight into its Selectable, so the objects returned
 * by getItems always carry the current ticks. Select-all writes every item and then redraws. A
 * button click goes to the host's Runnable, which reads the ticks back.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import co.valmera.app.R;
import co.valmera.app.ui.base.Selectable;

/**
 * A list to tick any number of items from, with an optional "select all" and one action button.
 * The host fills it once its view is ready and reads the ticks back from getItems().
 */
public class SelectMultiItemFragment extends Fragment {
    public static final String TAG = SelectMultiItemFragment.class.getSimpleName();
    private static final String ARG_BUTTON_TEXT = "PARAM_BUTTON_TEXT";
    private static final String ARG_SHOW_SELECT_ALL = "PARAM_SHOW_SELECT_ALL";

    /**
     * The list is this fragment's own, but its Selectable objects are the ones the host passed in,
     * so ticks also show on the host's objects.
     */
    private ArrayList<Selectable> items = new ArrayList<>();
    private Runnable onButtonClickListener;
    private Runnable onViewReadyListener;
    private LinearLayout itemsLayout;

    public static SelectMultiItemFragment newInstance(ArrayList<? extends Selectable> items, String buttonText, boolean showSelectAll) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BUTTON_TEXT, buttonText);
        bundle.putBoolean(ARG_SHOW_SELECT_ALL, showSelectAll);
        fragment.setArguments(bundle);
        fragment.setItems(items);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_multi_item, container, false);
        itemsLayout = view.findViewById(R.id.ll_items);
        Button button = view.findViewById(R.id.btn_action);
        // requireArguments throws when the fragment was created without newInstance's bundle.
        button.setText(requireArguments().getString(ARG_BUTTON_TEXT));
        button.setOnClickListener(v -> {
            if (onButtonClickListener != null) onButtonClickListener.run();
        });
        CheckBox selectAll = view.findViewById(R.id.cb_select_all);
        selectAll.setVisibility(requireArguments().getBoolean(ARG_SHOW_SELECT_ALL) ? View.VISIBLE : View.GONE);
        // Unticking select-all clears every item. The redraw is needed because the row boxes were
        // built from the old flags.
        selectAll.setOnCheckedChangeListener((v, checked) -> {
            for (Selectable item : items) item.setSelected(checked);
            notifyItemsChanged();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The items are drawn before the ready listener runs; anything the listener changes only
        // shows if it calls notifyItemsChanged.
        notifyItemsChanged();
        if (onViewReadyListener != null) onViewReadyListener.run();
    }

    public void setOnButtonClickListener(Runnable listener) {
        onButtonClickListener = listener;
    }

    public void setOnViewReadyListener(Runnable listener) {
        onViewReadyListener = listener;
    }

    public void setItems(ArrayList<? extends Selectable> items) {
        this.items = new ArrayList<>(items);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Selectable> getItems() {
        return items;
    }

    /** Shows the items again, one tick box each. */
    public void notifyItemsChanged() {
        // Clearing first lets repeated calls redraw without doubling the rows. itemsLayout is set
        // in onCreateView, so this needs the view to exist.
        itemsLayout.removeAllViews();
        for (Selectable item : items) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(item.getName());
            box.setChecked(item.isSelected());
            // The listener is attached after setChecked, so drawing a row never writes back into
            // its item.
            box.setOnCheckedChangeListener((v, checked) -> item.setSelected(checked));
            itemsLayout.addView(box);
        }
    }
}
