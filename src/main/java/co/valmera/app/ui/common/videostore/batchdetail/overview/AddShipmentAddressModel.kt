package co.valmera.app.ui.common.videostore.batchdetail.overview

/** The address the user saves, as it is sent; pincode -1 when empty, isDefault a TriState flag. */
class AddShipmentAddressModel(
    val addressLine1: String,
    val addressLine2: String,
    val locality: String,
    val landmark: String,
    val country: String,
    val state: String,
    val pincode: Int,
    val name: String,
    val isDefault: Int
)
