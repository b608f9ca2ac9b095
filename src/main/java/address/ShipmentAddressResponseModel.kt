package address

import co.valmera.app.ui.common.videostore.batchdetail.overview.ShipmentAddressModel

/** The server's answer to a saved address: its message and the address as stored. */
class ShipmentAddressResponseModel(val message: String?, val data: ShipmentAddressModel?)
