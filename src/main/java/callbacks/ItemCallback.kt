package callbacks

import com.dornetor.controlmeister.model.TVAppModel

/**
 * Hears a tap on one of the TV's apps.
 */
typealias ItemCallback = (TVAppModel) -> Unit
