/*
 * Inflates the add-address screen and looks up its toolbar, address text fields, state selector,
 * default-address check box and save button once, so an activity can use them as fields. inflate
 * builds the view tree, the private constructor resolves each id against the root, and getRoot
 * hands the tree back for setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.R;

/** View binding of activity_add_address, written as the generated one reads. */
public final class ActivityAddAddressBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final EditText etName;
    public final EditText etAddressLine1;
    public final EditText etAddressLine2;
    public final EditText etLocality;
    public final EditText etLandmark;
    public final EditText etCountry;
    public final View stateSelector;
    public final EditText etState;
    public final EditText etPincode;
    public final CheckBox cbSetDefault;
    public final Button btnSave;

    /**
     * Each lookup runs once, here. findViewById gives null for an id the layout lacks, so a field
     * can be null, and that shows only when the field is used.
     */
    private ActivityAddAddressBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        etName = rootView.findViewById(R.id.et_name);
        etAddressLine1 = rootView.findViewById(R.id.et_address_line1);
        etAddressLine2 = rootView.findViewById(R.id.et_address_line2);
        etLocality = rootView.findViewById(R.id.et_locality);
        etLandmark = rootView.findViewById(R.id.et_landmark);
        etCountry = rootView.findViewById(R.id.et_country);
        stateSelector = rootView.findViewById(R.id.state_selector);
        etState = rootView.findViewById(R.id.et_state);
        etPincode = rootView.findViewById(R.id.et_pincode);
        cbSetDefault = rootView.findViewById(R.id.cb_set_default);
        btnSave = rootView.findViewById(R.id.btn_save);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAddAddressBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root element's own layout_ attributes are ignored until the
        // caller attaches the tree. The cast throws ClassCastException if the layout's root is not
        // a LinearLayout.
        return new ActivityAddAddressBinding((LinearLayout) inflater.inflate(R.layout.activity_add_address, null, false));
    }
}
