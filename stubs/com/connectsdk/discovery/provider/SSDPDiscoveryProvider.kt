// A stand-in for Connect SDK's SSDP discovery provider (Connect SDK is not served here); it only
// names the provider that DiscoveryManager.registerDeviceService is given.
package com.connectsdk.discovery.provider

class SSDPDiscoveryProvider
