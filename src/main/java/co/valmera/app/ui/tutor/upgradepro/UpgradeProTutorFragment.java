/*
 * Shows an upgrade-to-pro dialog whose content can be changed by a stored JSON model. onCreate
 * injects DataManager through a Dagger component built from the activity and the application's
 * component. onCreateView inflates the layout on a transparent window and binds the views. onStart
 * parses the stored JSON and replaces the image, texts, button labels and deeplink. The contact
 * button opens that deeplink, or dismisses the dialog when none is set, and the later link always
 * dismisses it.
 */
package co.valmera.app.ui.tutor.upgradepro;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.login_signup_otp.UpgradeToProModel;
import co.valmera.app.utils.ImageUtils;

import com.google.gson.Gson;

import javax.inject.Inject;

import helpers.DeeplinkHelper;

import data.DataManager;

import upgradepro.DaggerUpgradeProComponent;
import upgradepro.UpgradeProComponent;
import upgradepro.UpgradeProModule;

public class UpgradeProTutorFragment extends DialogFragment {
    public static final String TAG = UpgradeProTutorFragment.class.getSimpleName();

    @Inject
    public DataManager dataManager;

    @BindView(R.id.b_contact_sales)
    public Button b_contact_sales;

    @BindView(R.id.tv_do_later)
    public TextView tv_do_later;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.desc)
    public TextView desc;

    @BindView(R.id.ll_pro)
    public LinearLayout ll_pro;

    @BindView(R.id.ll_container_pro)
    public LinearLayout ll_container_pro;

    @BindView(R.id.backView)
    public ImageView backView;

    public DeeplinkModel deeplinkModel;
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onStart, which reads from dataManager.
        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_tutor_upgrade_pro, container);
        // Clears the dialog window's default background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Unbinder is kept so the bindings can be released in onDestroy.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    public void injectDependencies() {
        getComponent().inject(this);
    }

    public UpgradeProComponent getComponent() {
        // Builds a new component on each call; requireActivity throws if the fragment is not
        // attached.
        return DaggerUpgradeProComponent.builder()
                .upgradeProModule(new UpgradeProModule(requireActivity()))
                .appComponent(((ValmeraApplication) requireActivity().getApplication()).getAppComponent()).build();
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public final void handleContactSales(DeeplinkModel deeplinkModel) {
        // With no deeplink from the stored model the button only dismisses; opening a deeplink
        // leaves the dialog open.
        if (deeplinkModel != null) {
            DeeplinkHelper.openDeeplink(requireActivity(), deeplinkModel, null);
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.b_contact_sales)
    public void onContactSales() {
        handleContactSales(deeplinkModel);
    }

    @OnClick(R.id.tv_do_later)
    public void onDoLaterClicked() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A one-element array lets the posted lambda write into a local value.
            final int[] containerHeight = {0};
            // The post runs after layout, when the container's height has been measured.
            ll_container_pro.post(() -> {
                containerHeight[0] = ll_container_pro.getHeight();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String upgradeProModelJson = dataManager.getUpgradeProModelJson();
        // Guards against a missing value and the literal text null, which Gson would parse into a
        // null model.
        if (upgradeProModelJson != null && !upgradeProModelJson.contentEquals("null")) {
            UpgradeToProModel upgradeToProModel = new Gson().fromJson(upgradeProModelJson, UpgradeToProModel.class);

            // Each field replaces the layout's default only when non-empty, so missing fields keep
            // the default text or image.
            if (!TextUtils.isEmpty(upgradeToProModel.getImageUrl())) {
                Drawable placeHolder = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.tutor_premium);
                ImageUtils.loadImage(backView, upgradeToProModel.getImageUrl(), placeHolder);
            }
            if (!TextUtils.isEmpty(upgradeToProModel.getTitle())) {
                title.setText(upgradeToProModel.getTitle());
            }
            if (!TextUtils.isEmpty(upgradeToProModel.getDescription())) {
                desc.setText(upgradeToProModel.getDescription());
            }
            if (upgradeToProModel.getCta() != null) {
                if (!TextUtils.isEmpty(upgradeToProModel.getCta().getTitle())) {
                    b_contact_sales.setText(upgradeToProModel.getCta().getTitle());
                }
                if (!TextUtils.isEmpty(upgradeToProModel.getCta().getCancel())) {
                    tv_do_later.setText(upgradeToProModel.getCta().getCancel());
                }

                // Set on each onStart that has a CTA; without a CTA the previous value stays.
                deeplinkModel = upgradeToProModel.getCta().getDeepLink();
            }
        }
    }
}
