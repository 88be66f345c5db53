/*
 * Decides whether a discovered UPnP device gets a renderer object, and which one. createRenderer
 * first requires a device type named MediaRenderer or dial and a device ID from RendererManager. A
 * device whose full type string contains the player URN then gets a RokuRenderer. Any other device
 * is sorted into an alias string by a chain of comparisons on manufacturer, model and URI fields,
 * with RemoteAppResolver.lookupMappedValue as a fallback. Only an alias equal to "LGDLNATV",
 * ignoring case, yields a UdapRenderer; every other path ends in null. The object keeps no state,
 * so each call depends only on the device passed in.
 */
package app.applist

import android.util.Log
import app.cast2.BaseRenderer
import app.cast2.RemoteAppResolver
import app.cast2.RendererRegistry
import app.cast2.RokuRenderer
import app.cast2.UdapRenderer
import app.cast3.DebugLog
import app.discovery.RendererManager
import org.fourthline.cling.model.meta.RemoteDevice
import java.util.Locale

/**
 * Factory for creating and validating renderer devices based on their capabilities.
 * 
 * Contains logic for:
 * - Determining if a UPnP device can render media (MediaRenderer vs dial)
 * - Matching devices to known renderers (LG, Samsung, Roku, etc.)
 * - Creating appropriate renderer instances
 */
object RendererFactory {

    /**
     * Creates a BaseRenderer instance for the given UPnP device if it's a compatible MediaRenderer.
     * Returns null if the device is not a valid MediaRenderer or doesn't match any known renderer.
     * 
     * @param remoteDevice The discovered UPnP device
     * @return BaseRenderer instance or null
     */
    @JvmStatic
    fun createRenderer(remoteDevice: RemoteDevice): BaseRenderer? {
        // The friendly name is logged before any check, so rejected devices also show up in the
        // log.
        Log.d("RendererFactory", "check validity of device " + remoteDevice.details.friendlyName)
        // The rest of the method runs only when this flag is set; any other type skips straight to
        // the final null.
        var typeAccepted = false
        // A device with no type is rejected at once, before its type name is read.
        if (remoteDevice.type == null) {
            DebugLog.log("RendererFactory", "addUPNPDevice remoteDevice getType null")
            return null
        } else if (remoteDevice.type.type.equals(
                "MediaRenderer",
                ignoreCase = true
            )
                || remoteDevice.type.type.equals(
                "dial",
                ignoreCase = true
            )
        ) {
            // Only the bare type name is compared, and case is ignored, so "mediarenderer" is
            // accepted as well as "MediaRenderer".
            typeAccepted = true
        } else DebugLog.log(
            "RendererFactory",
            "addUPNPDevice not TYPE_MEDIARENDERER or dial"
        )

        if (typeAccepted) {
            // added UDN check so we don't add invalid devices
            val udnString = RendererManager.deviceIdOf(remoteDevice)
            // A device without an ID is logged and rejected, so it never reaches the renderer
            // classes.
            if (udnString != null) {
                val deviceDetails = remoteDevice.details
                if (deviceDetails != null && deviceDetails.dlnaCaps != null) {
                    val alias = RemoteAppResolver.lookupMappedValue(
                        remoteDevice.details?.modelDetails?.modelName,
                        deviceDetails.manufacturerDetails?.manufacturer
                    )
                    if (alias == null) {
                        Log.d(
                            RendererRegistry.RENDERER_NAME,
                            "got null alias for " + remoteDevice.details.friendlyName
                        )
                    } else {
                        val appName = RemoteAppResolver.toDisplayName(alias)
                        if (appName == null) {
                            Log.d(
                                RendererRegistry.RENDERER_NAME,
                                "got empty appName for alias $alias"
                            )
                        } else if (appName != "Samsung Remote Control") {
                            // result is not used
                            deviceDetails.manufacturerDetails?.manufacturer?.uppercase(Locale.getDefault())
                                ?.contains("SAMSUNGTV")
                        }
                    }
                }

                // This check runs before any manufacturer matching, so a player device gets a
                // RokuRenderer whatever its manufacturer fields hold; the log line handles a null
                // details object.
                if (remoteDevice.type.toString().lowercase(Locale.getDefault())
                        .contains("urn:roku-com:device:player")
                ) {
                    Log.d(
                        "RendererFactory",
                        " got a roku device " + remoteDevice + (if (remoteDevice.details != null)
                            " model Name " + remoteDevice.details.modelDetails.modelName + " friendlyName " +
                                    remoteDevice.details.friendlyName
                        else "")
                    )
                    return RokuRenderer(remoteDevice)
                } else {
                    val details = remoteDevice.details
                    val manufacturerDetails = details.manufacturerDetails
                    val manufacturer = manufacturerDetails.manufacturer
                    val manufactureUri = manufacturerDetails.manufacturerURI
                    // Because this is a val, Kotlin requires exactly one assignment on every
                    // branch below. The first branch that matches wins, so the order of the checks
                    // sets their priority.
                    val aliasLetsPretendSo: String?
                    if (!(manufacturer?.equals(
                            "Sony Corporation",
                            ignoreCase = true
                        ) == true || manufactureUri?.toString()?.equals(
                            "http://www.sony.net/".lowercase(Locale.ROOT),
                            ignoreCase = true
                        ) == true)
                    ) {
                        // This chain is reached only when neither the manufacturer name nor the
                        // manufacturer URI matches the string tested just above; a device that
                        // matches either one goes to the else branch at the end.
                        val modelDetails = details.modelDetails
                        val modelName = modelDetails.modelName
                        val modelUri = modelDetails.modelURI
                        val modelNumber = modelDetails.modelNumber
                        val modelDescription = modelDetails.modelDescription
                        if (manufactureUri?.toString()
                                .equals("http://www.lge.com", ignoreCase = true)
                            || modelUri?.toString()
                                .equals("http://www.lge.com", ignoreCase = false)
                            || manufacturer?.equals("LG Electronics", ignoreCase = true) == true
                        ) {
                            aliasLetsPretendSo = "LGDLNATV"
                        } else if (manufactureUri?.toString()?.equals(
                                "www.mstarsemi.com",
                                ignoreCase = true
                            ) == true || modelUri?.toString()
                                ?.equals("www.mstarsemi.com", ignoreCase = true) == true
                        ) {
                            // Reached when either URI equals a bare host string with no scheme,
                            // compared without case.
                            aliasLetsPretendSo = "SharpTV"
                        } else if (manufacturer?.equals(
                                "ACCESS CO., LTD.",
                                ignoreCase = true
                            ) == true
                            && manufactureUri?.toString()?.equals(
                                "http://www.access-company.com/",
                                ignoreCase = true
                            ) == true
                            && modelUri?.toString()?.equals(
                                "http://www.access-company.com/",
                                ignoreCase = true
                            ) == true
                            && modelDescription != null && modelDescription.equals(
                                "IPI Media Renderer",
                                ignoreCase = true
                            )
                        ) aliasLetsPretendSo = "ToshibaTV" else if (details.friendlyName.uppercase(Locale.ROOT).contains("TOSHIBA")) {
                            // Unlike the branch above, which needs all four fields to match, this
                            // one and the next two each need only one field: the friendly name,
                            // the model name or the exact manufacturer.
                            aliasLetsPretendSo = "ToshibaTV"
                        } else if (modelName != null && modelName.uppercase(Locale.getDefault()).contains("TOSHIBA")) {
                            aliasLetsPretendSo = "ToshibaTV"
                        } else if (
                            manufacturer?.equals("TOSHIBA", ignoreCase = true) == true) {
                            aliasLetsPretendSo = "ToshibaTV"
                        } else if (
                                    RemoteAppResolver.equalsIgnoreCaseSafe(modelName,"TCL Media Renderer")
                                    || RemoteAppResolver.equalsIgnoreCaseSafe(manufacturer ,"TCL")
                                    || RemoteAppResolver.equalsIgnoreCaseSafe(manufactureUri?.toString(),"http://www.tcl.com")
                                    || RemoteAppResolver.equalsIgnoreCaseSafe(modelUri?.toString(),"http://www.tcl.com")
                                    || RemoteAppResolver.equalsIgnoreCaseSafe(modelName,"NFLC SDK v1.5")
                                    && RemoteAppResolver.equalsIgnoreCaseSafe(manufacturer ,"ACCESS CO., LTD.")
                                    || RemoteAppResolver.equalsIgnoreCaseSafe(manufacturer,"Novatek")
                ) {
                            // && binds tighter than ||, so the SDK model name counts only when
                            // paired with the ACCESS manufacturer, while each other comparison is
                            // enough by itself. For example, modelName "NFLC SDK v1.5" with a
                            // different manufacturer does not match here.
                            aliasLetsPretendSo = "TCLTV"
                        } else if (
                            RemoteAppResolver.equalsIgnoreCaseSafe(modelName,"HisenseRenderer")
                            || RemoteAppResolver.equalsIgnoreCaseSafe(manufacturer,"Hisense")
                            || RemoteAppResolver.equalsIgnoreCaseSafe(manufactureUri?.toString(),"http://www.hisense.com")
                            || RemoteAppResolver.equalsIgnoreCaseSafe(modelUri?.toString(),"http://www.hisense.com")
                            || RemoteAppResolver.equalsIgnoreCaseSafe(modelName,"Renderer")
                            || RemoteAppResolver.equalsIgnoreCaseSafe(modelName,"TVRenderer")
                        ) {
                            // The generic model names "Renderer" and "TVRenderer" also land here,
                            // so any device with those exact names that no earlier branch caught
                            // gets this alias.
                            aliasLetsPretendSo = "HisenseTV"
                        } else if (RemoteAppResolver.equalsIgnoreCaseSafe(manufacturer, "DorneTor BV")) {
                            // Devices from DorneTor BV are split by model name into FireTV and
                            // all other receiver apps.
                            aliasLetsPretendSo = if (RemoteAppResolver.equalsIgnoreCaseSafe(modelName, "EvviViaTV FireTV DLNA DMR")) {
                                "FireTV"
                            } else {
                                "OtherReceiverApp"
                            }
                        } else {

                            // The mapped-value lookup is tried only after every fixed rule has
                            // failed. An empty result is treated the same as null.
                            val mappedAlias = RemoteAppResolver.lookupMappedValue(modelName,manufacturer)
                            if (mappedAlias!=null && mappedAlias!="") {
                                DebugLog.log("TAG","got alias $mappedAlias for ${details.friendlyName}")
                                aliasLetsPretendSo = mappedAlias

                            } else if (manufacturer?.lowercase(Locale.getDefault())?.contains("panasonic") == true
                                || manufacturer != null && details.friendlyName.lowercase(Locale.getDefault())
                                    .contains("panasonic")) {
                                // The second test reads the friendly name but still requires a
                                // non-null manufacturer.
                                aliasLetsPretendSo = "PanasonicTV"
                            } else if (manufacturer?.uppercase(Locale.getDefault())?.contains("SAMSUNGTV") == true) {
                                aliasLetsPretendSo = "SamsungTV"
                            } else if (manufacturer?.lowercase(Locale.getDefault())?.contains("sony") == true) {
                                aliasLetsPretendSo = "SonyTV"
                            } else if (manufacturer?.lowercase(Locale.getDefault())
                                    ?.contains("amazon") == true && modelName!!.uppercase(
                                    Locale.getDefault()
                                ).contains("AFT")
                            ) {
                                // Both the manufacturer substring and the uppercased model
                                // substring must hold for this alias.
                                aliasLetsPretendSo = "FIRETVDIAL"
                            } else {
                                if (remoteDevice.type != null) {
                                    // result is not used
                                    remoteDevice.type.toString()
                                        .lowercase(Locale.getDefault())
                                        .contains("urn:roku-com:device:player")
                                }
                                // This is the last resort: an exact model description, ignoring
                                // case, gives an alias; otherwise the alias stays null.
                                aliasLetsPretendSo = if (modelDescription != null && modelDescription.equals(
                                        "IPI Media Renderer", ignoreCase = true
                                    )
                                ) {
                                    "IPIMediaRenderer"
                                } else {
                                    null
                                }
                            }
                        }
                        if (aliasLetsPretendSo != null) {
                            // Only this alias builds a renderer. The alias is set on it so that
                            // the renderer carries the same classification that was found here.
                            if (aliasLetsPretendSo.equals("LGDLNATV", ignoreCase = true)) {
                                val renderer = UdapRenderer(remoteDevice)
                                renderer.alias = "LGDLNATV"
                                return renderer
                            } else {
                                // Every other alias, whether it came from a fixed rule or from the
                                // lookup, is rejected here.
                                return null
                            }
                        } else {
                            return null
                        }
                    } else {
                        // This path builds no renderer; control leaves the branch and reaches the
                        // final null.
                        aliasLetsPretendSo = "SonyTV"
                    }

                }
            } else {
                DebugLog.log("RendererFactory", "addUPNPDevice udnString null")
                return null
            }
        }
        // Reached for types that are not accepted and for the path above that assigns an alias
        // without returning.
        return null
    }
}
