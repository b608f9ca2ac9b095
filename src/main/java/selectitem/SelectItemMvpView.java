/*
 * The view contract that receives loaded fee structures and each course or subject after the
 * presenter has added it.
 */
package selectitem;

import java.util.List;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import mvp.MvpBaseView;

/**
 * The select-item screen of a new batch as its presenter sees it.
 */
public interface SelectItemMvpView extends MvpBaseView {
    void showFeeStructures(List<FeeStructureModel.FeeStructure> structures);

    void onItemAdded(NameId item);
}
